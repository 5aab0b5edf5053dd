/*
 * Receives Firebase Cloud Messaging events: each incoming message may raise a local notification
 * through PushNotifier and then schedules a dispatcher job that runs ChatFirebaseJobService. Each
 * new registration token is stored and then uploaded through PushTokenManager.
 */
package com.elverix.aajachat.business.push;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ChatFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Any exception from building the notification or scheduling the job is dropped here, so a
        // bad message does not escape the messaging callback.
        try {
            showNotification(message);
        } catch (Exception ignored){

        }
    }

    /**
     * A notification is shown only when rmsg.getNotification() is non-null, but the job is
     * scheduled for every message.
     */
    private void showNotification(RemoteMessage rmsg) {
        boolean isElverixType = rmsg.getNotification() != null;
        if (isElverixType){
            PushNotifier.showNotification(rmsg.getNotification().getTitle(), rmsg.getNotification().getBody());
        }
        scheduleJob();
    }

    private void scheduleJob() {
        try {
            // The dispatcher is built on each call with the Play driver; mustSchedule throws when
            // scheduling fails, and the Throwable catch absorbs that.
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
            dispatcher.mustSchedule(dispatcher.newJobBuilder()
                    .setService(ChatFirebaseJobService.class)
                    .setTag("VMFirebase-job-tag")
                    .build());

        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is saved before the upload, so it is kept even if the request fails, and
        // uploadTokenIfNeeded can send the stored value later.
        super.onNewToken(token);
        PushTokenManager.saveToken(token);
        // 上传token
        PushTokenManager.uploadToken(token);
    }

}
