/*
 * Checks that launching AppActivity hands the activity to PlatformHelper and makes channelAgent
 * and purchaseManager usable, and that destroying it resets billing set-up.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalnero.fufu.PlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startHandsTheActivityToBothAgentsAndForwardsItsLifecycle() throws Exception {
		Device.install("com.android.vending");
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
		assertSame(app.get(), PlatformHelper.activity);

		AppActivity.channelAgent.logout();
		// Logout works without any prior login and still sends its callback once.
		assertEquals(1, Device.js("androidLogoutCallback").size());

		// Billing is set up here; a second init before destroy would report 2.
		AppActivity.purchaseManager.init("key", "player");
		app.pause().stop().destroy();
		AppActivity.purchaseManager.init("key", "player");
		// onDestroy disposed the billing helper, so it is set up anew
		assertEquals("1", Device.lastJs("androidInitCallback").getString("status"));
	}
}
