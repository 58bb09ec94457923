/*
 * Answers questions about the device's active network through the system ConnectivityManager, from
 * a lazily created shared instance. getNetTypeStr gives a lowercase name, isConnected gives a
 * yes/no answer, and isWifiConnected builds on getNetTypeStr.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnerel.commonsurport.MLog;

/**
 * @Description:网络连接判断类
 */
public class ConnectChecker {
    private static ConnectChecker connectChecker = null;

    public static ConnectChecker getInstance() {
        if (connectChecker == null) {
            connectChecker = new ConnectChecker();
        }
        return connectChecker;
    }

    /**
     * 判断网络类型，wifi，cmwap等
     *
     * @return
     */
    public String getNetTypeStr(Context context) {
        String typeName = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network, info is null and the resulting exception is caught below, so
            // the method returns null.
            typeName = info.getTypeName().toLowerCase();
            if (typeName.equalsIgnoreCase("wifi")) {
                typeName = "wifi";
            } else {
                // For any non-WiFi network the lowercased extra info string is returned instead of
                // the type name; a null extra info also ends in the catch and a null result.
                typeName = info.getExtraInfo().toLowerCase();
            }
        } catch (Exception e) {
            MLog.e("tag", "getNetTypeStr()", e);
        }
        MLog.d("tag", "typeName=" + typeName);
        return typeName;
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public boolean isConnected(Context context) {
        boolean bConnected = false;
        ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        bConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        return bConnected;
    }

    public boolean isWifiConnected(Context context){
        // Calling equals on the literal keeps this false when getNetTypeStr returns null.
        return "wifi".equals(getNetTypeStr(context));
    }
}
