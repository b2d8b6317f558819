package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

/**
 * Replacement for the support library's NotificationCompat (not served with build() on Maven Central):
 * its Builder is the platform's Notification.Builder.
 */
public class NotificationCompat {

	public static class Builder extends Notification.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
