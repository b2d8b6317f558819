/*
 * Base class for a sign-in channel: its lifecycle hooks do nothing unless overridden, login,
 * logout and the achievement calls are abstract, and two helpers report a finished login or logout
 * to the engine's JavaScript as a single JSON argument.
 */
package com.zalnero.fufu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class ChannelAgentInterface {

	public void onCreate(Activity activity, Bundle savedInstanceState){};

	public void onStart(){};

	public void onStop(){};

	public void onResume(){};

	public void onActivityResult(int requestCode, int resultCode, Intent data){};

	public abstract void login(String account);

	public abstract void logout();

	public abstract void uploadPlatformAchievements(String email, JSONObject achievements);

	public abstract void showAchievementsUi(String email);

	public abstract void resetAchievements(String userid);

	public void onLoginFinish(String status, String errorCode, String errorMessage, String platUserId,
			String nickname, String avatar, String token, JSONObject extra) {
		try {
			JSONObject d = new JSONObject();
			// A null argument leaves its key out, because org.json's put with a null value removes
			// the mapping.
			d.put("status", status);
			d.put("errorCode", errorCode);
			d.put("errorMessage", errorMessage);
			d.put("plat_userid", platUserId);
			d.put("nickname", nickname);
			d.put("avatar", avatar);
			d.put("token", token);
			d.put("extra", extra);
			PlatformHelper.callJavaScript("androidLoginCallback", d.toString());
		} catch (Exception e) {
			// Any exception, including one from the script call, is only printed, so the script
			// gets no login callback.
			e.printStackTrace();
		}
	}

	public void onLogoutFinish() {
		// The logout callback always receives an empty object, {}.
		PlatformHelper.callJavaScript("androidLogoutCallback", new JSONObject().toString());
	}
}
