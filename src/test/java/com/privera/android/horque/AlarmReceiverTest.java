/*
 * Checks that the alarm broadcast posts a notification and that tapping it opens the game with the
 * deep link. The broadcast carries message, id and DeepLink extras. The test reads notification 7
 * and checks its title and text, then relaunches HorqueActivity with the intent from its content
 * PendingIntent.
 */
package com.privera.android.horque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    @Test
    public void notificationOpensTheGameWithItsDeepLink() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, AlarmReceiver.class)
                .putExtra("message", "Your crops are ready")
                .putExtra("id", 7)
                .putExtra("DeepLink", "horque://farm"));
        // The broadcast is delivered on the main looper, so idling runs the receiver before any
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Horque", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your crops are ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        // The PendingIntent can hold several intents, and the last one is the activity that comes
        // to the front.
        Intent open = tap[tap.length - 1];
        assertEquals(HorqueActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(HorqueActivity.class, open).setup();
        assertTrue(ShadowNativeBindings.received.contains("DEEP_LINK [horque://farm]"));
    }
}
