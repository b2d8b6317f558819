package com.google.android.gms.common.api;

/**
 * Stand-in for a Play services status: a code (0 success, 4 sign-in required, 16 cancelled) and a message.
 */
public final class Status {

	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public boolean hasResolution() {
		return false;
	}
}
