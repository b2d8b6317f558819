package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x JavaScript bridge: there is no script engine, so the script is written to the log.
 */
public class Cocos2dxJavascriptJavaBridge {

	public static void evalString(String script) {
		Log.d("Cocos2dxJavascriptJavaBridge", script);
	}
}
