/*
 * Keeps the current token in the app's preferences, reread on every getCurrentAccessToken; the
 * real token also carries app id and permissions.
 */
package com.facebook;

import android.content.SharedPreferences;

import java.util.Date;

/**
 * Stand-in for a Facebook access token; the current one is kept in the app's preferences, as the SDK caches it.
 */
public class AccessToken {

	private final String token;
	private final String userId;
	private final Date expires;

	public AccessToken(String token, String userId, Date expires) {
		this.token = token;
		this.userId = userId;
		this.expires = expires;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}

	public static AccessToken getCurrentAccessToken() {
		SharedPreferences cache = FacebookSdk.cache();
		String token = cache.getString("token", null);
		return token == null ? null
				: new AccessToken(token, cache.getString("userId", null), new Date(cache.getLong("expires", 0)));
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		SharedPreferences.Editor cache = FacebookSdk.cache().edit().clear();
		if (accessToken != null) {
			cache.putString("token", accessToken.token).putString("userId", accessToken.userId)
					.putLong("expires", accessToken.expires.getTime());
		}
		cache.apply();
	}
}
