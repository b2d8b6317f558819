package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, the device's stand-in, on a device with Play services and the Play Store,
 * and runs it through its lifecycle with its log on the console: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Sends the log to standard output so it shows on the console.
		ShadowLog.stream = System.out;
		Device.install("com.google.android.gms");
		Device.install("com.android.vending");
		// No assertions: the test fails only if a lifecycle step throws.
		Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy();
	}
}
