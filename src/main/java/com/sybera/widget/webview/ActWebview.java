/*
 * Loads the URL from the intent extra "webview_url" into a WebView with JavaScript, file access,
 * plugins and zoom enabled. A progress bar follows the load progress, and JavaScript alerts are
 * shown as native dialogs. Page script can reach an AppMgrJavascriptInterface under the name
 * "appmgr". After loading, it calls UpdateInfoGetter.checkUpdate with the "appoid" extra. The back
 * key walks the WebView history before finishing, and the lifecycle callbacks report to
 * YJRAnalysis.
 */
package com.sybera.widget.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.util.NullUtil;
import com.sybera.R;

public class ActWebview extends Activity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.act_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        // The initial scale is given in percent, so 120 opens the page at 120%.
        mWebView.setInitialScale(120);
        mWebView.setHorizontalScrollbarOverlay(false);

        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setPluginsEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setPluginsEnabled(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Loading the URL in this same view and returning true keeps every link navigation inside
        // this WebView.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, so it reappears on
                // each new navigation.
                if (newProgress == 100) {
                    // 网页加载完成
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                } else {

                    // 网页加载中
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {
                // The positive button confirms the JsResult and cancelling the dialog cancels it.
                // The page's alert() call returns only once one of these runs. Returning true
                // tells the WebView the alert was handled here.
                new AlertDialog.Builder(ActWebview.this).setTitle("提示信息")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).show();
                return true;
            }

        });
        // Page script can call the public methods of this object as appmgr.isInstalled(...),
        // appmgr.installApp(...) and appmgr.setVar(...).
        mWebView.addJavascriptInterface(
                new AppMgrJavascriptInterface(ActWebview.this), "appmgr");
        String url = getIntent().getStringExtra("webview_url");
        String appoid = getIntent().getStringExtra("appoid");
        // If NullUtil.isNull reports the url as absent, nothing is loaded. The update check below
        // runs either way.
        if (!NullUtil.isNull(url)) {
            mWebView.loadUrl(getIntent().getStringExtra("webview_url"));
        }
        UpdateInfoGetter.checkUpdate(ActWebview.this, appoid);
    }

    /**
     * Back consumes the event: the WebView steps back through its history, and the activity
     * finishes only when no history is left. Returning true stops the default back handling. Other
     * keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onResume and onPause calls bracket the time this activity is visible, for
        // YJRAnalysis.
        YJRAnalysis.onResume_addActBegin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJRAnalysis.onPause_addActEnd(ActWebview.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the application context because the activity is being torn down.
        YJRAnalysis.sendCommonData(getApplicationContext());
    }
}
