/*
 * Drives the group detail screen. It inflates GroupDetailView and registers itself as that view's
 * presenter. On create it asks the shared GroupInfoRepository for this chat's info, rebinding the
 * view on each load or hiding its content on failure. Click actions from the view start the member
 * list screen, return an exit result to the caller, close the screen or open the group resources.
 */
package com.elverix.aajachat.business.chat.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.bean.GroupInfoBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.base.BasePresenter;

public class GroupDetailPresenterImpl extends BasePresenter implements GroupDetailPresenter {
    private Context context;
    private GroupDetailView view;
    private String chatName;
    private String chatId;
    private GroupInfoRepository repository;

    public GroupDetailPresenterImpl(Context context, String chatId, String chatName) {
        this.context = context;
        this.chatId = chatId;
        this.chatName = chatName;
        // The layout root must be a GroupDetailView or this cast fails. It is inflated without a
        // parent so the activity can set it as its content view.
        this.view = (GroupDetailView) LayoutInflater.from(context).inflate(R.layout.activity_chat_group_detail, null);
        this.repository = GroupInfoRepository.getInstance();

        this.view.setPresenter(this);
    }

    public View getView() {
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onLoaded can arrive twice, first from the local copy and then from the network, and each
        // arrival rebinds the view. The repository is pointed at this chat first.
        repository.setChatId(chatId);
        repository.loadGroupInfo(new GroupInfoRepository.GroupInfoCallback() {
            @Override
            public void onLoaded(GroupInfoBean groupInfo) {
                view.showGroupInfo(groupInfo, chatName);
            }

            @Override
            public void onFailure() {
                view.hideContent();
            }
        });
    }

    /**
     * Pause, resume and destroy have no work to do here.
     */
    @Override
    protected void onPause() {

    }

    @Override
    protected void onResume() {

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void openMemberList() {
        Intent intent = new Intent(context, ChatGroupMoreActivity.class);
        // The member list screen reads this under the key group_name, which differs from the
        // chat_name extra this screen was started with.
        intent.putExtra("group_name", chatName);
        context.startActivity(intent);

        ChatManager.getInstance().notifyUnreadChanged(7);
    }

    @Override
    public void exitGroup() {
        // Assumes the context is an Activity, unlike closeDetail, which checks first. The caller
        // receives RESULT_OK with chat_exit set to true.
        Activity chatGroupActivity = (Activity) context;
        Intent intent = new Intent();
        intent.putExtra("chat_exit", true);
        chatGroupActivity.setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();

        ChatManager.getInstance().notifyUnreadChanged(5);
    }

    @Override
    public void closeDetail() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void openResources() {
        IntentNavigator.openGroupResources(context);
    }
}
