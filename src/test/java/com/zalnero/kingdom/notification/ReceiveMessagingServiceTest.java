/*
 * A push message is delivered by starting ReceiveMessagingService with a MESSAGING_EVENT intent
 * whose extras make up the message. The service logs the sender and data payload, and shows a
 * notification only when the message carries a notification body.
 */
package com.zalnero.kingdom.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReceiveMessagingServiceTest {

	@Test
	public void pushMessageIsLoggedAndItsNotificationShown() {
		NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "castle").putExtra("gift", "gold");
		// Without a gcm.notification.body extra this message is data only.
		Robolectric.buildService(ReceiveMessagingService.class, message).create().startCommand(0, 1);
		String log = ShadowLog.getLogsForTag("cocos2d-x debug info").toString();
		assertTrue(log, log.contains("message from castle") && log.contains("Message data payload: {gift=gold}"));
		// A data-only message is logged but puts up no notification.
		assertEquals(0, shadowOf(notifications).size());

		message.putExtra("gcm.notification.body", "Your army is ready");
		Robolectric.buildService(ReceiveMessagingService.class, message).create().startCommand(0, 2);
		Notification shown = shadowOf(notifications).getNotification(0);
		// The title is fixed as "Kingdom", while the text is the message body.
		assertEquals("Kingdom", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your army is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
