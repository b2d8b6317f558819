package com.google.android.gms.common.api;

/**
 * Stand-in for an OAuth scope asked for at sign-in; the stand-in grants no scopes.
 */
public final class Scope {

	/**
	 * The URI is dropped here, unlike Play services, where getScopeUri returns it.
	 */
	public Scope(String scopeUri) {
	}
}
