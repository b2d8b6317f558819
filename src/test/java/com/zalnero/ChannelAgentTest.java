package com.zalnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Device;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelAgentTest {

	/**
	 * The extras the account chooser returns for a signed-in Google account; the email becomes the
	 * nickname and the key that achievement calls must match.
	 */
	private static final Intent GOOGLE_ACCOUNT = new Intent().putExtra("id", "g42")
			.putExtra("email", "king@example.com").putExtra("photoUrl", "https://example.com/king.png");

	/**
	 * Play services must be installed before launch, and the chooser's screen must be answered
	 * after login, in that order.
	 */
	private static AppActivity signedInWithGoogle() {
		Device.install("com.google.android.gms");
		AppActivity activity = Device.launch();
		AppActivity.channelAgent.login("google");
		Device.answer(activity, Activity.RESULT_OK, GOOGLE_ACCOUNT);
		return activity;
	}

	private static String loginStatus() throws Exception {
		return Device.lastJs("androidLoginCallback").getString("status");
	}

	/** status, user id, nickname and avatar of a login callback */
	private static String account(JSONObject login) throws Exception {
		return login.getString("status") + " " + login.getString("plat_userid") + " "
				+ login.getString("nickname") + " " + login.getString("avatar");
	}

	@Test
	public void googleLogin() throws Exception {
		Device.launch();
		AppActivity.channelAgent.login("google");
		// com.google.android.gms is not installed yet, so Google login fails at once with status
		// -2 and starts no screen.
		assertEquals("-2", loginStatus());

		Device.install("com.google.android.gms");
		AppActivity activity = Device.launch();
		AppActivity.channelAgent.login("google");
		// A cancelled chooser, started with request code 1983, gives status 2.
		assertEquals(1983, Device.answer(activity, Activity.RESULT_CANCELED, null).requestCode);
		assertEquals("2", loginStatus());

		AppActivity.channelAgent.login("google");
		Device.answer(activity, Activity.RESULT_OK, GOOGLE_ACCOUNT);
		JSONObject login = Device.lastJs("androidLoginCallback");
		assertEquals("0 g42 king@example.com https://example.com/king.png", account(login));
		// The token is a JWT: its second dot-separated part, decoded as URL-safe Base64, holds the
		// claims, whose aud must be the app's client_id string.
		String claims = new String(Base64.decode(login.getString("token").split("\\.")[1], Base64.URL_SAFE));
		assertEquals(activity.getString(com.zalnero.kingdom.R.string.client_id), new JSONObject(claims).getString("aud"));
	}

	@Test
	public void facebookLogin() throws Exception {
		AppActivity activity = Device.launch();
		AppActivity.channelAgent.login("facebook");
		Device.answer(activity, Activity.RESULT_CANCELED, null);
		assertEquals("2", loginStatus());
		AppActivity.channelAgent.login("facebook");
		// A cancel that carries an error extra counts as an error, status -1, not as a plain
		// cancel.
		Device.answer(activity, Activity.RESULT_CANCELED, new Intent().putExtra("error", "permission denied"));
		assertEquals("-1", loginStatus());

		AppActivity.channelAgent.login("facebook");
		Device.answer(activity, Activity.RESULT_OK, new Intent().putExtra("id", "f7").putExtra("name", "Arthur")
				.putExtra("picture", "https://example.com/arthur.png"));
		JSONObject login = Device.lastJs("androidLoginCallback");
		assertEquals("0 f7 Arthur https://example.com/arthur.png", account(login));
		// the token is still valid: signed in again without the login screen
		AppActivity.channelAgent.login("facebook");
		// With a stored, unexpired token, login starts no screen and repeats the same callback
		// word for word.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(login.toString(), Device.lastJs("androidLoginCallback").toString());
	}

	@Test
	public void logoutSignsOutOfTheAccountLastUsed() throws Exception {
		AppActivity activity = signedInWithGoogle();
		AppActivity.channelAgent.logout();
		AppActivity.channelAgent.login("google");
		// After logout the chooser is started again, so the account was signed out.
		assertEquals(1983, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		AppActivity.channelAgent.login("facebook");
		Device.answer(activity, Activity.RESULT_OK, new Intent().putExtra("id", "f7"));
		AppActivity.channelAgent.logout();
		AppActivity.channelAgent.login("facebook");
		assertEquals(0xface, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// Each logout sends one androidLogoutCallback, so two logouts give two.
		assertEquals(2, Device.js("androidLogoutCallback").size());
	}

	@Test
	public void uploadAchievementsOnlyForTheSignedInAccount() throws Exception {
		signedInWithGoogle();
		AppActivity.channelAgent.uploadPlatformAchievements("other@example.com", new JSONObject("{\"a\":3}"));
		AppActivity.channelAgent.uploadPlatformAchievements("king@example.com", new JSONObject("{\"a\":3,\"b\":0}"));
		// The call for another email logs nothing, and of a and b only a is set, since b's zero
		// steps are skipped.
		assertEquals("[setSteps a 3]", ShadowLog.getLogsForTag("Games").stream().map(item -> item.msg).toList().toString());
	}

	@Test
	public void showAchievementsOnlyForTheSignedInAccount() {
		AppActivity activity = signedInWithGoogle();
		AppActivity.channelAgent.showAchievementsUi("other@example.com");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		AppActivity.channelAgent.showAchievementsUi("king@example.com");
		// For the signed-in email the achievements screen is started with request code 9003.
		assertEquals(9003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}
