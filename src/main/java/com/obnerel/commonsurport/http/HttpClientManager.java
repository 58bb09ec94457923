/*
 * Builds Apache HTTP clients set up for the current network, from a lazily created instance that
 * stores its Context in a static field. getHttpClient rebuilds the shared parameters on every call
 * through setParams. setParams sets pool limits and timeouts and, when getPsType(Context) reports
 * a WAP connection, reads the system proxy through setWapDefaultProxy and makes it the default
 * proxy. The private getPsType classifies the active network into NetType codes; its result is
 * kept in the static psType while the public overload reduces it to WiFi, WAP or NET.
 * getSimpleHttpClient and getAndroidHttpClient return clients without these network-dependent
 * settings.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;
import android.telephony.TelephonyManager;

import com.obnerel.commonsurport.MLog;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Http连接管理类
 */
public class HttpClientManager {
    private static final String TAG = "HttpConnectionManager";
    private final static int MAX_TOTAL_CONNECTIONS = 10;
    /**
     * Milliseconds to wait for a free connection from the pool.
     */
    private static final int WAIT_TIMEOUT = 10000;
    private final static int MAX_ROUTE_CONNECTIONS = 30;
    private final static int CONNECT_TIMEOUT = 10000;
    private final static int READ_TIMEOUT = 10000;
    /**
     * Static, so it holds the Context passed to the most recently constructed instance;
     * getInstance constructs only once.
     */
    private static Context mContext = null;
    /**
     * Detailed network code from the last getPsType(Context) call that saw an active network;
     * stays TYPE_NEED_INIT until then.
     */
    private static int psType = NetType.TYPE_NEED_INIT;
    private static HttpClientManager instance = null;
    private HttpParams httpParams;
    /**
     * Set by setWapDefaultProxy and read by getWapDefaultProxy; null when no usable proxy is
     * configured.
     */
    private HttpHost defaulthttpHostProxy;

    /**
     * Replaces httpParams on each call, so a client built after the network changes picks up the
     * new proxy state.
     */
    private void setParams() {
        httpParams = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);
        // 从连接池中取连接的超时时间
        ConnManagerParams.setTimeout(httpParams, WAIT_TIMEOUT);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
        HttpHost localhost = new HttpHost("localhost", 80);
        // Raises the limit for the localhost port-80 route to 50, above the default per-route
        // limit of 30.
        connPerRoute.setMaxForRoute(new HttpRoute(localhost), 50);
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
        int type = getPsType(mContext);
        // Only WAP connections get a proxy; WiFi, NET and unknown leave DEFAULT_PROXY unset.
        if (NetType.WAP == type) {
            setWapDefaultProxy(mContext);
            final HttpHost defaultProxy = getWapDefaultProxy();
            if (defaultProxy != null) {
                MLog.d(TAG, "createHttpClient() set proxy.");
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, defaultProxy);
            }
        }
    }

    public HttpClientManager(Context context) {
        mContext = context;
    }

    public static HttpClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClientManager(context);
        }
        return instance;
    }

    /**
     * 获取一个简单的httpclient
     *
     * @return
     */
    public DefaultHttpClient getSimpleHttpClient() {
        HttpParams params = new BasicHttpParams();
        //设置连接超时时间为10秒(连接建立耗时)
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        //设置socket 读取超时时间10秒(数据传输过程耗时)
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        DefaultHttpClient mHttpClient = new DefaultHttpClient(params);
        // The true flag allows retrying requests that were already sent, up to 3 times.
        mHttpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
        return mHttpClient;
    }

    /**
     * 获取AndroidHttpClient
     *
     * @return
     */
    public AndroidHttpClient getAndroidHttpClient() {
        // Null means no user agent string is supplied; AndroidHttpClient instances must be closed
        // by the caller when done.
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null, mContext);
        return httpClient;
    }

    /**
     * 获取DefaultHttpClient
     *
     * @return
     */
    public HttpClient getHttpClient() {
        // Must run first so the client below is built from freshly set parameters.
        setParams();
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
        httpclient.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
                final HeaderElementIterator it = new BasicHeaderElementIterator(
                        response.headerIterator(HTTP.CONN_KEEP_ALIVE));
                long seconds = -1;
                long keepAlive = -1;
                while (it.hasNext()) {
                    final HeaderElement he = it.nextElement();
                    final String param = he.getName();
                    final String value = he.getValue();
                    // Reads the timeout element of the Keep-Alive response header; for example
                    // timeout=5 gives 5 * 1000 = 5000 ms. A non-numeric value is skipped and the
                    // loop moves on to the next element.
                    if (null != value && param.equalsIgnoreCase("timeout")) {
                        try {
                            seconds = Long.parseLong(value);
                            keepAlive = seconds * 1000;
                            return keepAlive;
                        } catch (final NumberFormatException ignore) {
                        }
                    }
                }
                // Without a usable timeout, the keep-alive time falls back by target host: 60
                // seconds for the one host named here and 30 seconds for every other host.
                HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                if ("hispaceclt.hicloud.com".equalsIgnoreCase(target.getHostName())) {
                    keepAlive = 60 * 1000;
                } else {
                    keepAlive = 30 * 1000;
                }
                return keepAlive;
            }
        });
        httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
        return httpclient;
    }

    /**
     * 设置WAP接入点方式的代理相关信息
     *
     * @param context 代理上下文信息
     */
    public void setWapDefaultProxy(Context context) {
        String proxyHost = Proxy.getHost(context);
        int proxyPort = Proxy.getPort(context);
        HttpHost proxy = null;
        // Proxy.getPort returns -1 when no proxy is set, so both a non-empty host and a real port
        // are required.
        if (null != proxyHost && proxyHost.length() > 0 && proxyPort != -1) {
            proxy = new HttpHost(proxyHost, proxyPort);
        }
        // Assigned even when null, so an earlier proxy is cleared once the system no longer
        // reports one.
        defaulthttpHostProxy = proxy;
    }

    /**
     * 获取wap网络连接方式的代理
     *
     * @return 代理信息
     */
    public HttpHost getWapDefaultProxy() {
        return defaulthttpHostProxy;
    }

    /**
     * 获取正在使用的网络类型
     *
     * @param netInfo 网络信息
     * @return int 0为没有网络连接，1为WIFI，2为2G网络，3为3G网络，4为4G网络
     */
    private static int getPsType(NetworkInfo netInfo) {
        // A network that is absent or not yet connected stays TYPE_UNKNOWN (0).
        int type = NetType.TYPE_UNKNOWN;
        if ((null != netInfo) && (netInfo.isConnected())) {
            int sType = netInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == sType) {
                type = NetType.TYPE_WIFI;
            } else if (sType == ConnectivityManager.TYPE_MOBILE) {
                int networkType = netInfo.getSubtype();
                // Maps mobile subtypes to generations: for example HSDPA gives TYPE_3G (3), while
                // any subtype not listed here falls to the default and is reported as TYPE_2G.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN: {
                        type = NetType.TYPE_2G;
                    }
                    break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA: {
                        type = NetType.TYPE_3G;
                    }
                    break;
                    // 暂未有4G
                    default:
                        type = NetType.TYPE_2G;
                        break;
                }
            } else if (ConnectivityManager.TYPE_WIMAX == sType) {
                type = NetType.TYPE_4G;
            }
        }
        return type;
    }

    public static int getPsType(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        int type = NetType.TYPE_UNKNOWN;
        if (null == netInfo) {
            type = NetType.TYPE_UNKNOWN;
        } else {
            // Stores the detailed code in the static psType as a side effect; the value this
            // overload returns never carries the 2G, 3G or 4G distinction.
            psType = getPsType(netInfo);
            if (NetType.TYPE_WIFI == psType) {
                type = psType;
            } else {
                // A non-WiFi connection becomes WAP when isWap agrees and NET otherwise, so for
                // example a connected 3G link returns -2 or -3, not 3.
                if (isWap(netInfo, context)) {
                    type = NetType.WAP;
                } else {
                    type = NetType.NET;
                }
            }
        }
        return type;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo();
        return aActiveInfo;
    }

    private static boolean isWap(NetworkInfo netInfo, Context context) {
        boolean isWap = false;
        // Only mobile networks are checked further; the decision then rests on ApnUtil's isWap.
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && ApnUtil.getInstance(context).isWap()) {
            isWap = true;
        }
        return isWap;
    }

    /**
     * Codes 0 to 4 come from the private getPsType; NET and WAP are returned by the public
     * getPsType; TYPE_NEED_INIT marks psType as not yet computed.
     */
    public interface NetType {
        int TYPE_UNKNOWN = 0;
        int TYPE_WIFI = 1;
        int TYPE_2G = 2;
        int TYPE_3G = 3;
        int TYPE_4G = 4;
        int NET = -2;
        int WAP = -3;
        int TYPE_NEED_INIT = -1;
    }
}
