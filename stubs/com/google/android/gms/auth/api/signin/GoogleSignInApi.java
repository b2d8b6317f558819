package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google sign-in. The account chooser is started for result; its result carries the account
 * ("id", "email", "photoUrl"), none if cancelled. The account stays signed in on the chooser's client until
 * signOut; its id token is an unsigned JWT for the client id that the options requested.
 */
public class GoogleSignInApi {

	private GoogleSignInOptions choosing;

	public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
		GoogleSignInAccount account = client.getOptions(Auth.GOOGLE_SIGN_IN_API).account;
		return new OptionalPendingResult<>(account != null ? new GoogleSignInResult(account, new Status(0, null))
				: new GoogleSignInResult(null, new Status(4, "Sign in required")));
	}

	public Intent getSignInIntent(GoogleApiClient client) {
		choosing = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra("id");
		if (id == null) {
			return new GoogleSignInResult(null, new Status(16, "Sign in cancelled"));
		}
		String email = data.getStringExtra("email");
		String photoUrl = data.getStringExtra("photoUrl");
		choosing.account = new GoogleSignInAccount(id, email, photoUrl == null ? null : Uri.parse(photoUrl),
				idToken(choosing.serverClientId, id, email));
		return new GoogleSignInResult(choosing.account, new Status(0, null));
	}

	public void signOut(GoogleApiClient client) {
		client.getOptions(Auth.GOOGLE_SIGN_IN_API).account = null;
	}

	public void revokeAccess(GoogleApiClient client) {
		signOut(client);
	}

	private static String idToken(String audience, String subject, String email) {
		try {
			String claims = new JSONObject().put("aud", audience).put("sub", subject).put("email", email).toString();
			int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
			return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
					+ Base64.encodeToString(claims.getBytes(), flags) + ".";
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
