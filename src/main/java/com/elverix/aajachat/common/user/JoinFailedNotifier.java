/*
 * Posts a high-priority notice that a group is full. Tapping it opens LockAppActivity with that
 * group attached. showJoinFailedNotification does all its work inside a Runnable posted through
 * ThreadUtils, and the blocking Glide load in loadGroupBitmap runs there. The notice goes on
 * channel "2" with the custom layout, the group cover or the launcher icon. Each group name keeps
 * one notification id, so a repeat notice for the same group replaces the earlier one instead of
 * stacking.
 */
package com.elverix.aajachat.common.user;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 主动加入群失败后的提示
 */
class JoinFailedNotifier {

    /**
     * Next id to hand out. It starts at 2 and only grows, so these ids stay clear of the id 1 that
     * ResidentNotifier posts its ongoing notification under.
     */
    private static int nextNotificationId = 2;
    /**
     * Group name to assigned id. Entries are never removed, so a name keeps its id for the life of
     * the process.
     */
    private static Map<String,Integer> notificationIds = new HashMap<>();

    public static void showJoinFailedNotification(final NotificationManager notificationManager, final GroupBean groupBean) {
        ThreadUtils.post(1,
                new Runnable() {
                    @Override
                    public void run() {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(AajaChatApplication.getAppContext());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Creating a channel whose id already exists does not fail, so doing
                            // it on every call is allowed.
                            NotificationChannel channel = new NotificationChannel("2", "aajachat_single", NotificationManager.IMPORTANCE_HIGH);
                            notificationManager.createNotificationChannel(channel);
                            builder.setChannelId("2");
                        }
                        builder.setAutoCancel(true)
                                .setWhen(0L)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setTicker("aajachat join chat result")
                                .setPriority(2)
                                .setContentTitle(groupBean.mGroupName + " is full!")
                                .setContentText("we've tried add you in for 999+ times. Do you want to try again?")
                                .setContentIntent(createFailedIntent(groupBean));
                        int notificationId = getNotificationId(groupBean);
                        RemoteViews remoteViews = new RemoteViews(AajaChatApplication.getAppContext().getPackageName(), R.layout.notification);
                        remoteViews.setTextViewText(R.id.notification_title, groupBean.mGroupName + " is full!");
                        remoteViews.setTextViewText(R.id.notification_desc, "we've tried add you in for 999+ times. Do you want to try again?");
                        Bitmap bitmap = loadGroupBitmap(groupBean);
                        if(bitmap != null){
                            remoteViews.setImageViewBitmap(R.id.notification_icon, bitmap);
                        } else {
                            remoteViews.setImageViewResource(R.id.notification_icon, R.mipmap.ic_launcher);
                        }
                        Notification notification = builder.build();
                        // Set after build() so this layout replaces the builder's default template
                        // as the collapsed view. That is why the title and text are written into
                        // it again.
                        notification.contentView = remoteViews;
                        notificationManager.notify(notificationId, notification);
                    }
                });
    }

    /**
     * The request code is the current time cast to int. Calls made at different moments then get
     * different PendingIntents, and FLAG_UPDATE_CURRENT does not overwrite the group extra of a
     * notice already shown.
     */
    private static PendingIntent createFailedIntent(GroupBean groupBean) {
        Intent intent = new Intent(AajaChatApplication.getAppContext(), LockAppActivity.class);
        TaskStackBuilder.create(AajaChatApplication.getAppContext())
                .addNextIntentWithParentStack(intent);
        intent.putExtra("group_bean", groupBean);
        intent.putExtra("group_info_source", 1);
        return PendingIntent.getActivity(AajaChatApplication.getAppContext(), (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Example: the first name seen, "A", gets 2. The next name, "B", gets 3. "A" again gets 2.
     */
    private static int getNotificationId(GroupBean groupBean){
        if(!notificationIds.containsKey(groupBean.mGroupName)){
            notificationIds.put(groupBean.mGroupName, nextNotificationId++);
        }
        return notificationIds.get(groupBean.mGroupName);
    }

    /**
     * Blocks the calling thread until the square ThemeTokens.sizeDp36 bitmap is ready, so callers
     * must not be on the main thread.
     */
    private static Bitmap loadGroupBitmap(GroupBean groupBean){
        try {
            // The cover is wrapped in HeadUrlModel here. Any failure returns null, and the
            // launcher icon is used instead.
            return Glide.with(AajaChatApplication.getAppContext()).asBitmap().load(new HeadUrlModel(groupBean.mGroupCover))
                    .submit(ThemeTokens.sizeDp36, ThemeTokens.sizeDp36)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
