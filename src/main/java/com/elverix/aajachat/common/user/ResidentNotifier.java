/*
 * Keeps one ongoing, silent notification under id 1. It shows an idle message, or it cycles
 * through the groups waiting to be joined, with a per-group countdown and attempt counter.
 * addGroup starts the self-re-posting refreshTask when the list goes from empty to one entry. Each
 * tick checks the current group against its attempt limit, redraws, then advances the countdown.
 * removeGroup only queues a removal. Queued groups leave the list at the end of a countdown turn,
 * just before the index moves on.
 */
package com.elverix.aajachat.common.user;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ResidentNotifier {

    /**
     * Groups being cycled, in turn order. containsGroup keeps names unique, and currentIndex
     * points into this list.
     */
    private List<GroupBean> groups = new ArrayList<>();
    /**
     * Groups queued by removeGroup, matched by name at the next turn boundary. An entry whose name
     * is not in groups stays queued.
     */
    private List<GroupBean> pendingRemovals = new ArrayList<>();

    /**
     * Number shown in the countdown text. advanceCountdown moves it 5, 4, 3, 2, 1, 0, then wraps
     * to 5, and the wrap marks the end of a turn. With the delays in refreshTask, one turn takes
     * about 5 × 1000 + 3000 = 8000 ms plus image loading.
     */
    private int retryCountdown = 5;
    /**
     * Index of the group on display. It moves on only at a turn boundary and wraps by the list
     * size.
     */
    private int currentIndex = 0;

    private NotificationManager notificationManager;
    /**
     * Turns started per group name, counted when a group becomes current at a boundary.
     * checkAndRetryGroup compares this with getMaxAttempts.
     */
    private Map<String, Integer> groupAttempts = new HashMap<>();
    /**
     * Created once by ensureNotificationSetup and reused for every post. Each post only swaps the
     * content intent and layout.
     */
    private NotificationCompat.Builder residentBuilder;
    private RemoteViews remoteViews;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // groups is non-empty here. The task is first posted only after addGroup adds an
            // entry, and it is re-posted only when groups is still non-empty after removals.
            checkAndRetryGroup();
            refresh();
            // At the end of a turn (counter back at 5) the wait is 3000 ms, otherwise 1000 ms. The
            // loop ends with the last group removed; addGroup starts it again.
            if (!groups.isEmpty()) {
                ThreadUtils.postDelayed(1, this, retryCountdown == 5 ? 3000L : 1000L);
            }
        }
    };

    /**
     * Posts the idle message at once, so the ongoing entry exists before any group is added.
     */
    ResidentNotifier() {
        ensureNotificationSetup();
        showIdleNotification();
    }

    /**
     * A name already in the list is rejected with a toast and keeps its attempt count. Only the
     * first entry starts the loop; later ones join the running cycle.
     */
    public void addGroup(GroupBean groupBean) {
        if (!containsGroup(groupBean)) {
            groups.add(groupBean);
            groupAttempts.put(groupBean.mGroupName, 0);
            if (groups.size() == 1) {
                ThreadUtils.post(1, refreshTask);
            }
        } else {
            ToastManager.showShort(AajaChatApplication.getAppContext(), "already tried to join");
        }
    }



    public void removeGroup(GroupBean groupBean) {
        pendingRemovals.add(groupBean);
    }

    /**
     * Setup is retried on every tick. If it still has no manager or builder, nothing is posted and
     * the countdown does not move.
     */
    private void refresh() {
        ensureNotificationSetup();
        if (notificationManager == null || residentBuilder == null) {
            return;
        }
        if (groups.isEmpty()) {
            showIdleNotification();
        } else {
            showJoiningNotification();
            advanceCountdown();
        }
    }

    /**
     * Returns early once both the manager and the builder exist. The setup below therefore runs
     * again only if an earlier try left one of them null.
     */
    private void ensureNotificationSetup() {
        if (notificationManager != null && residentBuilder != null) {
            return;
        }
        try {
            notificationManager = (NotificationManager) AajaChatApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            residentBuilder = new NotificationCompat.Builder(AajaChatApplication.getAppContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Lights, vibration and sound are all off on this channel, so the once-a-second
                // reposts of id 1 make no noise.
                NotificationChannel channel = new NotificationChannel("1", "aajachat_resident", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
                residentBuilder.setChannelId("1");
            }
            residentBuilder.setAutoCancel(false)
                    .setOngoing(true)
                    .setWhen(0L)
                    .setTicker("welcome to AajaChat")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(2)
                    .setContentTitle("title")
                    .setContentText("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each post also builds its own layout, so actions do not pile up on one set of views.
        remoteViews = new RemoteViews(AajaChatApplication.getAppContext().getPackageName(), R.layout.notification);
    }

    /**
     * Fresh layout and content intent on every post, reusing the shared builder.
     */
    private void showIdleNotification() {
        remoteViews = new RemoteViews(AajaChatApplication.getAppContext().getPackageName(), R.layout.notification);
        residentBuilder.setContentIntent(createContentIntent());
        remoteViews.setTextViewText(R.id.notification_title, AajaChatApplication.getAppContext().getResources().getString(R.string.resident_notification_title));
        remoteViews.setTextViewText(R.id.notification_desc, AajaChatApplication.getAppContext().getResources().getString(R.string.resident_notification_desc));
        remoteViews.setImageViewResource(R.id.notification_icon, R.mipmap.ic_launcher);
        Notification notification = residentBuilder.build();
        notification.contentView = remoteViews;
        notificationManager.notify(1, notification);
    }

    /**
     * Shows the value retryCountdown has before advanceCountdown changes it. The first tick of a
     * turn shows "After 5 seconds". The sixth shows the "trying" text, at 0.
     */
    private void showJoiningNotification() {
        GroupBean groupBean = groups.get(currentIndex);
        remoteViews = new RemoteViews(AajaChatApplication.getAppContext().getPackageName(), R.layout.notification);
        try {
            // Blocks until Glide loads the cover, which is why this runs on the loop's pool
            // thread. If loading throws, the launcher icon is shown.
            Bitmap bitmap = Glide.with(AajaChatApplication.getAppContext()).asBitmap()
                    .load(groupBean.mGroupCover)
                    .submit(ThemeTokens.sizeDp36, ThemeTokens.sizeDp36)
                    .get();
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.notification_icon, bitmap);
            } else {
                remoteViews.setImageViewResource(R.id.notification_icon, R.mipmap.ic_launcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
            remoteViews.setImageViewResource(R.id.notification_icon, R.mipmap.ic_launcher);
        }
        remoteViews.setTextViewText(R.id.notification_title, "Joining " + groupBean.mGroupName + " WhatsApp group");
        remoteViews.setTextViewText(R.id.notification_desc, retryCountdown > 0
                ? "After " + retryCountdown + " seconds, we'll try to add you in"
                : "we are trying to add you in the group");
        residentBuilder.setContentIntent(createContentIntent());
        Notification notification = residentBuilder.build();
        notification.contentView = remoteViews;
        notificationManager.notify(1, notification);
    }

    /**
     * Same time-based request code as in JoinFailedNotifier. It carries no extras.
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent(AajaChatApplication.getAppContext(), LockAppActivity.class);
        TaskStackBuilder.create(AajaChatApplication.getAppContext())
                .addNextIntentWithParentStack(intent);
        return PendingIntent.getActivity(AajaChatApplication.getAppContext(), (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Example: from 1 the value goes to 0. From 0, the check -1 >= 0 fails, so it goes back to 5
     * and the boundary work below runs.
     */
    private void advanceCountdown() {
        retryCountdown = retryCountdown - 1 >= 0 ? retryCountdown - 1 : 5;
        if (retryCountdown == 5) {
            removePendingGroups();
            if (groups.isEmpty()) {
                currentIndex = 0;
                showIdleNotification();
            } else {
                // The modulo keeps the index in range even after removals shrank the list. Index 2
                // with two groups left becomes (2 + 1) % 2 = 1. With one group it stays 0, so that
                // group gains one attempt per turn.
                currentIndex = (currentIndex + 1) % groups.size();
                int attempts = groupAttempts.get(groups.get(currentIndex).mGroupName);
                groupAttempts.put(groups.get(currentIndex).mGroupName, attempts + 1);
            }
        }
    }

    /**
     * Fires only when the count is greater than the limit, then resets it to 0. With the limit of
     * 450, a single group gets its notice on the tick after its 451st counted turn, about 451 × 8
     * s ≈ 60 minutes in.
     */
    private void checkAndRetryGroup() {
        if (groupAttempts.get(groups.get(currentIndex).mGroupName) > getMaxAttempts()) {
            groupAttempts.put(groups.get(currentIndex).mGroupName, 0);
            JoinFailedNotifier.showJoinFailedNotification(notificationManager, groups.get(currentIndex));
        }
    }

    /**
     * 3 when AppInfo.debugLog is set, otherwise 25 × 6 × 3 = 450.
     */
    private int getMaxAttempts() {
        return AppInfo.debugLog ? 3 : 25 * 6 * 3;
    }

    /**
     * Matches on mGroupName only; other fields are ignored.
     */
    private boolean containsGroup(GroupBean groupBean) {
        if(groups.isEmpty()) return false;
        for (GroupBean group : groups) {
            if (group.mGroupName.equals(groupBean.mGroupName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing through each list's own iterator keeps both loops valid. A match also drops the
     * name's attempt count.
     */
    private void removePendingGroups(){
        Iterator<GroupBean> iterator = pendingRemovals.iterator();
        while (iterator.hasNext()) {
            GroupBean future = iterator.next();
            Iterator<GroupBean> it = groups.iterator();
            while (it.hasNext()) {
                GroupBean old = it.next();
                if(future.mGroupName.equals(old.mGroupName)){
                    groupAttempts.remove(future.mGroupName);
                    iterator.remove();
                    it.remove();
                }
            }
        }
    }

}
