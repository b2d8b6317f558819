package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google sign-in's options: the client id that id tokens are issued for; they also hold
 * the account signed in through the client built with them.
 */
public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

	final String serverClientId;
	GoogleSignInAccount account;

	private GoogleSignInOptions(String serverClientId) {
		this.serverClientId = serverClientId;
	}

	public static final class Builder {

		private String serverClientId;

		public Builder(GoogleSignInOptions options) {
			serverClientId = options.serverClientId;
		}

		public Builder requestProfile() {
			return this;
		}

		public Builder requestScopes(Scope scope) {
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		public Builder requestEmail() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(serverClientId);
		}
	}
}
