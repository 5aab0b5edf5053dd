/*
 * Drives the page for one friend request. The constructor picks a send-message view when the
 * request's state is 1 and an accept/ignore view otherwise, and start loads the other user's
 * profile into that view. The button callbacks send a new state to the server. A reply that
 * carries a chat id marks the pair as friends, stores the chat user, broadcasts the change and
 * later opens the chat. Any other successful reply marks the request rejected and closes the page.
 */
package com.elverix.aajachat.business.friendinteract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoBaseView;
import com.elverix.aajachat.business.chat.friends.simpleinfo.UserInfoLoader;
import com.elverix.aajachat.business.friendrequest.FriendRequestBean;
import com.elverix.aajachat.common.bean.GroupListBean;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.loading.LoadingDialog;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理朋友互动逻辑的Presenter，主体UI把看到的页面分成两种：
 * 1、如果是等待处理的好友申请，则展示FriendRequestView，
 * 2、如果已经是好友，则展示SendMessageView
 */
class FriendInteractPresenter extends BasePresenter
        implements SendMessageView.OnSendListener, FriendRequestView.RequestActionListener {

    private FriendRequestBean requestBean;

    /**
     * Profile returned by start. It stays null until a fetch succeeds and is bound again when the
     * view is replaced after acceptance.
     */
    private GroupListBean userInfo;

    private SimpleInfoBaseView infoView;

    /**
     * Set once the page goes away, so a delayed openChat task no longer touches it.
     */
    private volatile boolean released;

    FriendInteractPresenter(Context ctx, FriendRequestBean requestBean) {
        super(ctx);
        this.requestBean = requestBean;

        infoView = requestBean.state == 1
                ? new SendMessageView(ctx, this)
                : new FriendRequestView(ctx, requestBean, this);
    }

    @Override
    public void start() {
        UserInfoLoader.fetchUserInfo(requestBean.otherAppUid, new UserInfoLoader.UserInfoCallback() {
            @Override
            public void onLoaded(GroupListBean userInfo) {
                FriendInteractPresenter.this.userInfo = userInfo;
                // null when the fetch failed: the request's own name and picture stay shown
                if (userInfo != null) {
                    infoView.bindInfo(userInfo);
                }
            }
        });
    }

    @Override
    public void release() {
        // The delayed task in openChat checks this flag and returns without navigating or
        // replacing the view. The success indicator that openChat shows is also hidden here.
        released = true;
        LoadingDialog.hideSuccess();
    }

    @Override
    public View getView() {
        return infoView;
    }

    @Override
    public void onAccept() {
        acceptRequest();
    }

    @Override
    public void onIgnore() {
        rejectRequest();
    }

    /**
     * 如果点击的对方的好友请求，需要改变好友请求状态为已添加并将状态广播出去
     */
    private void acceptRequest() {
        // The request is sent before the loading dialog appears; both reply handlers hide the
        // dialog.
        modifyRequestState(1);
        LoadingDialog.show((Activity) context);
    }

    /**
     * 如果点击对方的好友请求，会改变好友请求的状态为被拒绝并关闭当前页面。
     */
    private void rejectRequest() {
        // Only a pending request (state 0) is sent to the server as rejected. For any other state,
        // such as one already rejected, the page just closes and nothing is sent.
        if (requestBean.state == 0)  {
            LoadingDialog.show((Activity) context);
            modifyRequestState(2);
        } else {
            ((Activity) context).finish();
        }
    }

    /**
     * 因为只有两种状态，一种是等待处理的好友请求，一种是好友，所以申请有请求的状态只有两种
     * 1：已添加
     * 2：被拒绝
     */
    private void modifyRequestState(int state) {
        // Posts app_uid, other_appuid and state to the modify endpoint. On success, the reply's
        // chat_id decides the path: a non-empty id opens the chat, while an empty one, including
        // one from a reply that is not valid JSON, takes the rejection path whatever state was
        // sent. On failure, a dialog reports the error and the page stays as it was.
        new BaseRequest.Builder()
                .setMethod(1)
                .setUrl(ApiUrlBuilder.buildUrl("/v1/user/modifyrequeststate"))
                .setParams(buildRequestParams(state))
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String result, int statusCode, Map<String, Object> header) {
                        LoadingDialog.hide();
                        final String chatId = parseChatId(result);
                        if (!TextUtils.isEmpty(chatId)) {
                            openChat(chatId);
                        } else {
                            finishOnReject();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Exception exception, Map<String, Object> header) {
                        LoadingDialog.hide();
                        AppDialogs.showDialogWithMessage(context, R.string.add_friend_fail_hint, R.string.ok, null);
                    }
                }).build().execute();
    }

    private void openChat(final String chatId) {
        LoadingDialog.showSuccess((Activity) context);
        // The state must become 1 before broadcastRelationChange, because the broadcast carries
        // requestBean.state as the new relation.
        requestBean.state = 1;
        broadcastRelationChange();
        saveChatUser(chatId);
        // After 1500 ms the task opens the chat screen, then replaces this page's content with a
        // send-message view bound to the cached profile. It does nothing if the presenter was
        // released or the activity is finishing.
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (released || ((Activity) context).isFinishing()) {
                    return;
                }
                IntentNavigator.openFriendChat(context, chatId, requestBean);
                infoView = new SendMessageView(context, FriendInteractPresenter.this);
                ((Activity) context).setContentView(infoView);
                // userInfo is still null if the user info fetch failed or has not returned.
                if (userInfo != null) {
                    infoView.bindInfo(userInfo);
                }
            }
        }, 1500L);
    }

    private void finishOnReject() {
        // Setting state 2 before the broadcast means listeners receive the rejected state together
        // with the other user's id.
        requestBean.state = 2;
        broadcastRelationChange();
        ((Activity) context).finish();
    }

    /**
     * 保存该好友的信息，打开聊天页面的时候需要带着该好友的信息
     */
    private void saveChatUser(String chatId) {
        // Built from the request's fields for the other user plus the new chat id, then handed to
        // ChatManager.
        ChatUser chatUser = new ChatUser();
        chatUser.setUserId(requestBean.otherAppUid);
        chatUser.setHeadUrl(requestBean.otherThumbnail);
        chatUser.setUserName(requestBean.otherNickname);
        chatUser.setChatId(chatId);
        ChatManager.getInstance().startChatWithUser(context, chatUser, chatId);
    }

    /**
     * 好友请求的状态改变后，通过广播的形式通知其他页面。
     */
    private void broadcastRelationChange() {
        Intent intent = new Intent("com.elverix.aajachat.relation_change");
        intent.putExtra("other_app_uid", requestBean.otherAppUid);
        intent.putExtra("friend_relation", requestBean.state);
        // Sent through LocalBroadcastManager with the application context, so only receivers
        // registered in this process get the "other_app_uid" and "friend_relation" extras.
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).sendBroadcast(intent);
    }

    private BaseParams buildRequestParams(int state) {
        BaseParams baseParams = new BaseParams();
        baseParams.put("app_uid", String.valueOf(requestBean.appUid));
        baseParams.put("other_appuid", String.valueOf(requestBean.otherAppUid));
        baseParams.put("state" , String.valueOf(state));
        return baseParams;
    }

    /**
     * optString yields "" when chat_id is absent, and invalid JSON also ends in "", so callers
     * only need to test for an empty string.
     */
    private String parseChatId(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.optString("chat_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onSendMessage() {
        // The chat id is looked up from ChatManager by the other user's uid each time the button
        // is pressed.
        String chatId = ChatManager.getInstance().getChatIdByUser(requestBean.otherAppUid);
        IntentNavigator.openFriendChat(context, chatId, requestBean);
    }

}
