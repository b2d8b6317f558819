package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for a signed-in Google account, as GoogleSignInApi reads it from the account chooser.
 */
public class GoogleSignInAccount {

	private final String id;
	private final String email;
	private final Uri photoUrl;
	private final String idToken;

	GoogleSignInAccount(String id, String email, Uri photoUrl, String idToken) {
		this.id = id;
		this.email = email;
		this.photoUrl = photoUrl;
		this.idToken = idToken;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public Uri getPhotoUrl() {
		return photoUrl;
	}

	public String getIdToken() {
		return idToken;
	}
}
