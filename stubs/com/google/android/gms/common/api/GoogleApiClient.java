package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' client: it connects when Play services is installed on the device,
 * and keeps the APIs (with their options) that it was built with.
 */
public class GoogleApiClient {

	public static final int SIGN_IN_MODE_OPTIONAL = 2;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Builder builder;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
	}

	@SuppressWarnings("unchecked")
	public <O> O getOptions(Api<O> api) {
		return (O) builder.apis.get(api);
	}

	/**
	 * In this stub, connecting is immediate and ignores signInMode, and a missing Play services is
	 * not reported. Google Play services connects asynchronously and reports the failure to its
	 * OnConnectionFailedListener.
	 */
	public void connect(int signInMode) {
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(builder.context) == ConnectionResult.SUCCESS) {
			connected = true;
			builder.callbacks.onConnected(null);
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean hasConnectedApi(Api<?> api) {
		return connected && builder.apis.containsKey(api);
	}

	public static final class Builder {

		private final Context context;
		private final Map<Api<?>, Object> apis = new HashMap<>();
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
			this.context = context;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			apis.put(api, options);
			return this;
		}

		public Builder addApi(Api<?> api) {
			return addApi(api, null);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
