/*
 * Object that ActWebview exposes to page JavaScript as "appmgr". Its methods receive strings from
 * the page and log them. isInstalled and installApp post their work through a Handler.
 */
package com.sybera.widget.webview;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class AppMgrJavascriptInterface {
    private Context mContext;
    /**
     * The Handler binds to the Looper of the constructing thread, which is the main thread in
     * ActWebview.onCreate. post() moves the JavaScript-thread calls onto it.
     */
    private Handler mHandler = new Handler();

    public AppMgrJavascriptInterface(Context context) {
        mContext = context;
    }

    public void isInstalled(final String packageName) {
        Log.i("tag", "isInstalled()  refreshUrl= +refreshUrlisInstalled");
        mHandler.post(new Runnable() {
            public void run() {
            }
        });
    }

    public void installApp(final String appId, final String refreshUrl) {
        mHandler.post(new Runnable() {
            public void run() {
                Log.i("tag", "installApp() appId=" + appId
                        + " refreshUrl=" + refreshUrl);

            }
        });
    }

    public void setVar(String aVar) {
        Log.i("tag", "aVar = " + aVar);
    }
}
