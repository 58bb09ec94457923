/*
 * Stand-in for android.net.http.AndroidHttpClient, which the SDK jar no longer carries.
 * Only the members the app calls; the HTTP work is handed on to Apache httpclient.
 */
package android.net.http;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient() {
	}

	public static AndroidHttpClient newInstance(String userAgent, Context context) {
		AndroidHttpClient client = new AndroidHttpClient();
		if (userAgent != null) {
			client.getParams().setParameter("http.useragent", userAgent);
		}
		return client;
	}
}
