package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Facebook SDK's set-up: it keeps the application context for the token cache.
 */
public final class FacebookSdk {

	private static Context applicationContext;

	public static void sdkInitialize(Context context) {
		applicationContext = context;
	}

	static SharedPreferences cache() {
		return applicationContext.getSharedPreferences("com.facebook.AccessTokenManager", Context.MODE_PRIVATE);
	}
}
