package com.google.android.gms.common.api;

/**
 * Stand-in for a pending Play services result; the stand-in's results are always ready.
 */
public class OptionalPendingResult<R> {

	private final R result;

	public OptionalPendingResult(R result) {
		this.result = result;
	}

	public boolean isDone() {
		return true;
	}

	public R get() {
		return result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
