package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API: a key for GoogleApiClient, with options of type O.
 */
public final class Api<O> {
}
