package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage, read from the MESSAGING_EVENT intent's extras:
 * "from" is the sender, "gcm.notification.body" the notification's body, every other extra the data payload.
 */
public class RemoteMessage {

	private static final String NOTIFICATION_BODY = "gcm.notification.body";

	private final Bundle extras;

	RemoteMessage(Bundle extras) {
		this.extras = extras;
	}

	public String getFrom() {
		return extras.getString("from");
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<>();
		for (String key : extras.keySet()) {
			if (!key.equals("from") && !key.equals(NOTIFICATION_BODY)) {
				data.put(key, extras.getString(key));
			}
		}
		return data;
	}

	public Notification getNotification() {
		String body = extras.getString(NOTIFICATION_BODY);
		return body == null ? null : new Notification(body);
	}

	public static class Notification {

		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
