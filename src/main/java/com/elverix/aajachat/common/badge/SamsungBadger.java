package com.elverix.aajachat.common.badge;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.main.MainActivity;

import java.util.List;

/**
 * Desc: 三星桌面角标
 */

public class SamsungBadger extends BaseBadger {
    /**
     * Last count known to have reached the launcher. It is read from the provider in loadComponent
     * and changes afterwards only on a successful update or clear.
     */
    private int badgeCount = 0;

    public SamsungBadger() {
        super("com.sec.android.app.launcher", "Samsung");
    }

    @Override
    boolean matchesPackage(String launcherPackage) {
        if (TextUtils.isEmpty(launcherPackage)) {
            return false;
        }
        // Accepts either of two launcher packages, trimmed and ignoring case, rather than only the
        // one given to super.
        return launcherPackage.trim().equalsIgnoreCase("com.sec.android.app.launcher")
                || launcherPackage.trim().equalsIgnoreCase("com.sec.android.app.twlauncher");
    }

    @Override
    public void loadComponent() {
        // Must run first, because the query below uses component's package name.
        super.loadComponent();
        Uri uri = Uri.parse("content://com.sec.badge/apps");
        final ContentResolver contentResolver = AajaChatApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, new String[]{"_id", "package", "class", "badgecount"},
                    "package=?", new String[]{component.getPackageName()}, null);
            if (cursor == null) {
                return;
            }
            cursor.moveToPosition(-1);
            if (cursor.moveToNext()) {
                badgeCount = cursor.getInt(cursor.getColumnIndex("badgecount"));
            } else {
                // No stored row means no badge, so the count starts at 0.
                badgeCount = 0;

                // Before Lollipop, register the package in the badge provider.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("package", component.getPackageName());
                    contentValues.put("class", component.getClassName());
                    contentValues.put("badgecount", badgeCount);
                    // updateProvider later updates this row by package, and without the row that
                    // update would change nothing.
                    contentResolver.insert(uri, contentValues);
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void setCount(int count) {
        if (count < 0 || component == null) {
            return;
        }

        // A failed channel keeps the old value. For example, with count 5 on Lollipop and no
        // broadcast receiver, badgeCount is unchanged.
        if (canUpdate(count)) {
            badgeCount = count;
        }
    }

    @Override
    public void clear() {
        if (clearNotification()) {
            badgeCount = 0;
        }
    }

    private boolean canUpdate(int count) {
        boolean isSuccess = false;

        // Need post single notification intent for Android Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both must succeed. Because of &&, no broadcast is sent when the notification service
            // is unavailable.
            isSuccess = showNotification(count) && sendBadgeBroadcast(count);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isSuccess = sendBadgeBroadcast(count);
        } else {
            isSuccess = updateProvider(count);
        }

        return isSuccess;
    }

    private boolean clearNotification() {
        boolean isSuccess = false;

        // Need post single notification intent for Android Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) AajaChatApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return false;
            }
            // cancel reports nothing, so this path counts as success whenever the service exists.
            notificationManager.cancel(272727);
            isSuccess = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Older versions clear by sending a count of 0 through the same channel setCount uses.
            isSuccess = sendBadgeBroadcast(0);
        } else {
            isSuccess = updateProvider(0);
        }

        return isSuccess;
    }

    private boolean showNotification(int count) {
        NotificationManager notificationManager = (NotificationManager) AajaChatApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }

        // createNotificationChannel accepts an existing id, so this can run on every update.
        // setShowBadge(true) lets the channel's notifications badge the icon.
        final NotificationChannel channel = new NotificationChannel("elverix_notice",
                "elverix_notice", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        notificationManager.createNotificationChannel(channel);

        Intent intent = new Intent(AajaChatApplication.getAppContext(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(AajaChatApplication.getAppContext(), 0, intent, 0);
        // setNumber(count) supplies the badge figure. For example, count 3 gives the text You've
        // got 3 new messages!
        NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(AajaChatApplication.getAppContext(),
                channel.getId()).setContentTitle("New Message")
                .setContentText("You've got " + count + " new messages!")
                .setLargeIcon(BitmapFactory.decodeResource(AajaChatApplication.getAppContext().getResources(),
                        R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        // Posting under the fixed id replaces any earlier badge notification rather than stacking
        // it. clearNotification and XiaomiBadger.clear cancel by the same id.
        notificationManager.notify(272727, builderNotification.build());
        return true;
    }


    private boolean sendBadgeBroadcast(int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());

        List<ResolveInfo> broadcastReceivers = AajaChatApplication.getAppContext().getPackageManager().queryBroadcastReceivers(intent, 0);
        // The intent is sent once, implicitly, and only when some receiver resolves. A false
        // result makes canUpdate fail, so badgeCount stays unchanged.
        if (broadcastReceivers != null && broadcastReceivers.size() > 0) {
            AajaChatApplication.getAppContext().sendBroadcast(intent);
            return true;
        }

        return false;
    }

    private boolean updateProvider(int count) {
        final ContentResolver contentResolver = AajaChatApplication.getAppContext().getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("badgecount", count);
        String where = "package=?";
        String[] whereArgs = new String[]{component.getPackageName()};
        try {
            // The number of rows changed is ignored, so true means only that update threw no
            // exception.
            contentResolver.update(Uri.parse("content://com.sec.badge/apps"), contentValues, where, whereArgs);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
