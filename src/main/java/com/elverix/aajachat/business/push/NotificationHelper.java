/*
 * Builds the NotificationCompat builder used for push notifications. On Android O and newer it
 * registers a high-importance channel first and tags the builder with that channel's id; on older
 * releases the builder has no channel. Any failure yields null, which callers must handle.
 */
package com.elverix.aajachat.business.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elverix.aajachat.base.AajaChatApplication;

import java.lang.reflect.Field;

public class NotificationHelper {

    public static NotificationCompat.Builder createNotificationBuilder() {
        try {
            Context context = AajaChatApplication.getAppContext();
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel =
                        new NotificationChannel("com.elverix.aajachat.channel.1", "main",
                                NotificationManager.IMPORTANCE_HIGH);
                try {
                    // Raises the importance to IMPORTANCE_MAX by writing the private field through
                    // reflection, beyond the value given to the constructor; if the field can't be
                    // found or set, the channel keeps IMPORTANCE_HIGH through setImportance.
                    Field mImportance = channel.getClass().getDeclaredField("mImportance");
                    mImportance.setAccessible(true);
                    mImportance.set(channel, NotificationManager.IMPORTANCE_MAX);
                } catch (Throwable ignore) {
                    channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                }
                // The channel is registered again for every builder; re-creating an existing id
                // keeps the importance it was first registered with.
                mNotificationManager.createNotificationChannel(channel);
                mBuilder.setChannelId("com.elverix.aajachat.channel.1");
            }
            return mBuilder;
        } catch (Throwable ignore){

        }
        return null;
    }
}
