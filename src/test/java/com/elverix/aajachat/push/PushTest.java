/*
 * Drives the Firebase messaging service directly through Robolectric, without a real push. One
 * test builds a RemoteMessage from a data Bundle and checks three things: the notification the
 * service posts, where that notification leads, and that work was queued on the main looper. The
 * other test hands the service a new token and checks that the token is saved at once. It then
 * polls a timestamp preference to confirm the token was uploaded afterwards.
 */
package com.elverix.aajachat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.main.MainActivity;
import com.elverix.aajachat.business.push.ChatFirebaseMessagingService;
import com.elverix.aajachat.business.push.PushTokenManager;
import com.google.firebase.messaging.RemoteMessage;
import com.uc.videomaker.common.prefs.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Firebase messages and tokens reaching the app's messaging service. */
public class PushTest extends AppHarness {

    @Test
    public void aMessageShowsItsNotificationOpeningTheAppAndSchedulesTheJob() {
        // The Bundle keys follow the layout RemoteMessage parses its notification title and body
        // from, so the message looks like one sent with a notification part.
        Bundle data = new Bundle();
        data.putString("gcm.notification.title", "New group for you");
        data.putString("gcm.notification.body", "Cricket Fans India is waiting");
        data.putString("gcm.n.e", "1");
        Robolectric.setupService(ChatFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id -1 with no tag, so this test depends on the
        // service posting under that id.
        Notification shown = shadowOf(manager).getNotification(-1);
        assertEquals("New group for you", shadowOf(shown).getContentTitle());
        assertEquals("Cricket Fans India is waiting", shadowOf(shown).getContentText());
        // The intent saved inside the PendingIntent shows that tapping the notification opens
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // A busy main looper means the service posted the job to run next instead of running it
        // inline. idle() then runs that queued work before the test ends.
        assertFalse("the job is posted to run now", shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewTokenIsSavedAndPostedToTheGateway() throws Exception {
        Robolectric.setupService(ChatFirebaseMessagingService.class).onNewToken("fcm-token-7");
        assertEquals("fcm-token-7", PushTokenManager.getSavedToken());
        // The upload is asynchronous, so the test polls the preference until it holds a positive
        // timestamp.
        waitFor("the gateway's answer", () -> PrefsUtil.getLong(app(), "push_last_token_upload") > 0);
        // Requiring the stamp to be under 60 000 ms old shows it was written by this upload, not
        // left over from earlier.
        assertTrue(System.currentTimeMillis() - PrefsUtil.getLong(app(), "push_last_token_upload") < 60_000);
    }
}
