package com.zalnero.fufu;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PlatformHelper {

	public static Activity activity;

	public static void logDebug(String msg) {
		Log.d("cocos2d-x debug info", msg);
	}

	/**
	 * runs function(json) in the engine on its GL thread
	 */
	public static void callJavaScript(String function, String json) {
		final String script = function + "(" + json + ")";
		((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(script);
			}
		});
	}

	/**
	 * the distribution channel: the application's "channel" meta-data, defaultChannel when there is none
	 */
	public static String GetChannel(String defaultChannel) {
		try {
			return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("channel", defaultChannel);
		} catch (Exception e) {
			return defaultChannel;
		}
	}
}
