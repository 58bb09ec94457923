/*
 * Registers a new user with a POST, then logs in with a GET and with the two-map POST overload of
 * HttpDoRequest. The server must answer each request with a success status.
 */
package com.obnerel.commonsurport.http;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDoRequestTest {

	/**
	 * Builds a mutable map holding a single entry.
	 */
	private static HashMap<String, String> map(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}

	@Test
	public void getAndPostFormsCarryTheirParameters() {
		StubServer.ensureStarted();
		Context ctx = RuntimeEnvironment.getApplication();
		// The request helper is used only after the connectivity checker reports a connection.
		assertTrue(ConnectChecker.getInstance().isConnected(ctx));
		HttpDoRequest request = HttpDoRequest.getInstance(ctx);
		String host = "http://book.serverhost.example:9090/";
		// nanoTime makes the username differ on each run, so registration always uses a name not
		// seen before.
		HashMap<String, String> user = map("username", "http" + System.nanoTime());
		// both is a copy of user with the password added. user and password stay separate for the
		// two-map overload.
		HashMap<String, String> both = new HashMap<String, String>(user);
		HashMap<String, String> password = map("password", "e14fcd72fc01736928c70c08a0328de5");
		both.putAll(password);
		assertTrue(request.doPostRequest(host + "userreg.php", both).contains("\"status\":\"success\""));
		assertTrue(request.doGetRequest(host + "userlogin.php", both).contains("\"status\":\"success\""));
		// The overload receives the parameters as two maps, and the login succeeds only if both
		// reach the server.
		assertTrue(request.doPostRequest(host + "userlogin.php", user, password).contains("\"status\":\"success\""));
	}
}
