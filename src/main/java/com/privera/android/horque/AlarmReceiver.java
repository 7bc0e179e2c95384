/*
 * Turns a broadcast into a system notification. It reads the message text, an integer id and an
 * optional deep link from the intent extras. It then builds a notification with sound, vibration
 * and expandable text, and attaches a pending intent that opens HorqueActivity and passes the deep
 * link on. The same id serves as the pending intent request code and as the notification id, so a
 * later broadcast with an equal id replaces both the earlier notification and its intent extras.
 */
package com.privera.android.horque;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry extras, because the bundle is used without a null check. A missing
        // "id" key reads as 0.
        Bundle bundle = intent.getExtras();
        String message = bundle.getString("message");
        int nId = bundle.getInt("id");
        String sDeepLink = bundle.getString("DeepLink");

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large);

        // The vibrate pattern {0, 500} waits 0 ms and then vibrates for 500 ms. BigTextStyle shows
        // the whole message when the notification is expanded.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification)
                .setLargeIcon(icon)
                .setSound(defaultSoundUri)
                .setVibrate(new long[] { 0, 500 })
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, HorqueActivity.class);
        // An absent or empty deep link adds no extra, so the activity starts just as a plain
        // launch would.
        if (sDeepLink != null && !sDeepLink.isEmpty())
        {
            Bundle deepLinkBundle = new Bundle();
            deepLinkBundle.putString("DeepLink", sDeepLink);
            resultIntent.putExtras(deepLinkBundle);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Puts the parent activities declared for HorqueActivity below the result intent, so Back
        // from the opened activity walks that hierarchy.
        stackBuilder.addParentStack(HorqueActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT with request code nId keeps one pending intent per id and rewrites
        // its extras, so a newer deep link for the same id replaces the cached one.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        nId,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // nId allows you to update the notification later on.
        mNotificationManager.notify(nId, mBuilder.build());
    }
}
