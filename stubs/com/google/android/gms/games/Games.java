package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games: achievement steps are logged (tag "Games") instead of sent to the server,
 * and the achievements screen is an activity started for result.
 */
public final class Games {

	public static final Api<Void> API = new Api<>();

	public static final Achievements Achievements = new Achievements();

	public static final class Achievements {

		public void setSteps(GoogleApiClient client, String id, int numSteps) {
			Log.d("Games", "setSteps " + id + " " + numSteps);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
