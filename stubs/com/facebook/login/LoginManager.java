package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Facebook login. The login screen is started for result: RESULT_OK with the user's "id", "name",
 * "picture" (url) in its extras signs in with a token issued for that profile; an "error" extra fails; else cancelled.
 */
public class LoginManager {

	private static final int LOGIN_REQUEST_CODE = 0xface;
	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
			if (data != null && data.hasExtra("error")) {
				callback.onError(new FacebookAuthorizationException(data.getStringExtra("error")));
			} else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id")) {
				callback.onSuccess(new LoginResult(issueToken(data.getExtras())));
			} else {
				callback.onCancel();
			}
		});
	}

	/**
	 * This stub ignores the permissions, unlike the Facebook SDK, whose login dialog asks the user
	 * for them and grants them to the token.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	private static AccessToken issueToken(Bundle profile) {
		Map<String, String> claims = new HashMap<>();
		for (String key : profile.keySet()) {
			claims.put(key, profile.getString(key));
		}
		String token = Base64.encodeToString(new JSONObject(claims).toString().getBytes(), Base64.NO_WRAP);
		return new AccessToken(token, profile.getString("id"), new Date(System.currentTimeMillis() + TOKEN_LIFETIME));
	}
}
