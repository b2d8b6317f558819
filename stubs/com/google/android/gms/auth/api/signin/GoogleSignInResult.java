package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the result of a Google sign-in: the account, or the status that says why there is none.
 */
public class GoogleSignInResult {

	private final GoogleSignInAccount account;
	private final Status status;

	GoogleSignInResult(GoogleSignInAccount account, Status status) {
		this.account = account;
		this.status = status;
	}

	public boolean isSuccess() {
		return status.getStatusCode() == 0;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	public Status getStatus() {
		return status;
	}
}
