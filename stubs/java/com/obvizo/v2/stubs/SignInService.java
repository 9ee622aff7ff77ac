package com.obvizo.v2.stubs;

import android.app.Activity;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the sign-in services of Twitter and Pocket (their OAuth clients: login flow,
 * tokens and signed requests). Nobody is signed in here: there is never a token, every login is
 * refused and a signed request fails.
 */
public final class SignInService {

	public static final String TWITTER = "twitter";
	public static final String POCKET = "pocket";

	/** Outcome of a login flow */
	public interface LoginListener {
		void onLoggedIn(String token, String userId, String userName);

		void onLoginFailed(Exception e);
	}

	private SignInService() {
	}

	/** Access token of the signed-in user of the service, null when nobody is signed in */
	public static String getToken(String service) {
		return null;
	}

	/** Runs the login flow of the service from the activity */
	public static void login(Activity activity, String service, LoginListener listener) {
		listener.onLoginFailed(new IOException(service + " login cancelled"));
	}

	/** Sends a request signed with the token and gives the body of the answer */
	public static String request(String service, String token, String method, String url, Map<String, String> params) throws IOException {
		throw new IOException("not signed in to " + service);
	}
}
