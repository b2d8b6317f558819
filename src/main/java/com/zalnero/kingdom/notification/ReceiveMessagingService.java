/*
 * Turns incoming Firebase Cloud Messaging messages into a local notification. Each message's
 * sender, and any data payload, is written to the debug log. When a message has a notification
 * part, its body is shown under the app name, with the default notification sound. Tapping it
 * opens AppActivity.
 */
package com.zalnero.kingdom.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.zalnero.fufu.PlatformHelper;
import com.zalnero.kingdom.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.javascript.AppActivity;

public class ReceiveMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String from = remoteMessage.getFrom();

        PlatformHelper.logDebug("onMessageReceived() " + "message from " + from);

        // The data payload is only logged, never otherwise acted upon.
        if (remoteMessage.getData().size() > 0) {
            PlatformHelper.logDebug("Message data payload: " + remoteMessage.getData());
        }

        // Messages carrying only data produce no visible notification here.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, AppActivity.class);
        // If AppActivity is already in the task, activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        PlatformHelper.GetChannel("");
        String channelName = getString(R.string.app_name);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(channelName);
        notificationBuilder.setContentText(messageBody);
        // Removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one, so only the latest
        // body stays visible.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
