/*
 * Stands in for the device and user so tests can drive AppActivity: installs packages through
 * Robolectric's package manager before launch, answers screens the app starts for result, and
 * reads JS calls back from the log tag Cocos2dxJavascriptJavaBridge, where each call appears as
 * function(json).
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's and the user's part: installs packages, launches the app, answers its screens, reads its JS calls.
 */
public class Device {

	/**
	 * Only the package name is registered, which is enough for a getPackageInfo lookup by name to
	 * succeed.
	 */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * setup() runs the activity through create, start and resume, so it is ready for calls on
	 * return.
	 */
	public static AppActivity launch() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** the user leaves the screen the app started last; returns that screen's request */
	public static ShadowActivity.IntentForResult answer(Activity activity, int resultCode, Intent data) {
		// This takes the oldest unanswered request off the activity's queue, so each answer
		// consumes one; if the app started nothing for result, started is null.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The request code is found from the intent and passed to the activity's onActivityResult.
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		return started;
	}

	public static List<JSONObject> js(String function) throws JSONException {
		List<JSONObject> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
			// Matching the name with its "(" keeps androidLoginCallback from matching a longer
			// name that begins the same way.
			if (item.msg.startsWith(function + "(")) {
				// Strips the name and the parentheses: androidLoginCallback({"status":"2"}) gives
				// {"status":"2"}.
				calls.add(new JSONObject(item.msg.substring(function.length() + 1, item.msg.length() - 1)));
			}
		}
		return calls;
	}

	public static JSONObject lastJs(String function) throws JSONException {
		List<JSONObject> calls = js(function);
		// Throws if the function was never called, since the list is then empty.
		return calls.get(calls.size() - 1);
	}
}
