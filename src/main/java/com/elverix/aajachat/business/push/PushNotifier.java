/*
 * Posts one push notification from a title and a body. The builder comes from NotificationHelper,
 * a tap reopens MainActivity, and the body is also shown expanded in a big-text style. Exceptions,
 * including the one thrown when the builder is null, are printed and dropped.
 */
package com.elverix.aajachat.business.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.main.MainActivity;

public class PushNotifier {
    public static void showNotification(String title, String content) {
        try {
            Context context = AajaChatApplication.getAppContext();
            long when = System.currentTimeMillis();
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = NotificationHelper.createNotificationBuilder();
            Intent notificationIntent;

            notificationIntent = new Intent(context, MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity at the top of the
            // stack instead of stacking a new copy on top of it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent =
                    PendingIntent.getActivity(context, 0, notificationIntent, 0);
            mBuilder.setAutoCancel(true).setWhen(when).setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle((CharSequence) title)
                    .setLargeIcon(BitmapFactory
                            .decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setContentText((CharSequence) content).setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentIntent(contentIntent);

            // The fixed id -1 means each new notification replaces the previous one instead of
            // adding another entry.
            mNotificationManager.notify(-1, mBuilder.build());
        } catch (Exception ignore){
            ignore.printStackTrace();
        }
    }
}
