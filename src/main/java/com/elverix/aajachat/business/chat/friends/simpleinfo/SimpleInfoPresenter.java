/*
 * Chooses the page by whether the uid is the signed-in account's. The own-profile page is bound to
 * the current account, and the friend page is seeded with the nickname and avatar from the intent.
 * For another user, onCreate first shows any locally stored ChatUser and then requests fresh info;
 * onLoaded rebinds the page and writes the result back through ChatManager. For the own profile,
 * onResume rebinds from the account each time the screen comes back.
 */
package com.elverix.aajachat.business.chat.friends.simpleinfo;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.bean.GroupListBean;
import com.elverix.aajachat.common.loading.LoadingDialog;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.listener.ChatManager;

class SimpleInfoPresenter extends BasePresenter implements UserInfoLoader.UserInfoCallback {

    private SimpleInfoBaseView contentView;

    private int appUid;

    SimpleInfoPresenter(Context base, int appUid, String nickName, String groupName, String avatarUrl) {
        super(base);
        this.appUid = appUid;
        initContentView(nickName, groupName, avatarUrl);
    }

    @Override
    public void onCreate() {
        // Nothing is fetched for the own profile; its data comes from the account in
        // initContentView and onResume.
        if (!AccountManager2.getInstance().isSameAppUid(appUid)) {
            ChatUser user = ChatManager.getInstance().getUser(appUid);
            if (user != null) {
                GroupListBean info = toBean(user);
                contentView.bindInfo(info);
            }
            UserInfoLoader.fetchUserInfo(appUid, this);
        }
    }

    @Override
    public void onResume() {
        if (AccountManager2.getInstance().isSameAppUid(appUid)) {
            contentView.bindAccount(AccountManager2.getInstance().getAccount());
        }
    }

    @Override
    public void onDestroy() {
        LoadingDialog.hideSuccess();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onLoaded(GroupListBean info) {
        // A null info, which the loader passes when the request fails, leaves the page as it was
        // and writes nothing.
        if (info != null) {
            contentView.bindInfo(info);
            saveUserLocally(info);
            saveChatUser(info);
        }
    }

    private void initContentView(String nickName, String groupName, String userAvatar) {
        if (AccountManager2.getInstance().isSameAppUid(appUid)) {
            contentView = new EditProfileView(context);
            contentView.bindAccount(AccountManager2.getInstance().getAccount());
        } else {
            contentView = new FriendActionView(context, nickName, groupName);
            contentView.bindUser(appUid, nickName, userAvatar);
        }
    }

    private GroupListBean toBean(ChatUser user) {
        GroupListBean info = new GroupListBean();
        // Always 1 for a stored user, which makes FriendActionView show the send-message action
        // until onLoaded rebinds with the loaded value.
        info.relation = 1;
        info.user.mAppUid = (int)user.getUserId();
        info.user.mPhoneNumber = user.getPhone();
        info.user.mWhatsApp = user.getWhatsappNum();
        info.user.mFaceBook = user.getFacebookNum();
        info.user.mAvatar = user.getHeadUrl();
        info.user.mNickName = user.getUserName();
        info.user.mGender = user.getGender();
        info.user.mBirthDay = user.getBirthday();
        info.user.mAge = user.getAge();
        info.user.mCountry = user.getCountry();
        info.user.mEmail = user.getEmail();
        info.user.mIntroduction = user.getDesc();
        return info;
    }

    private void saveUserLocally(GroupListBean info) {
        // Stores only the nickname, avatar and id, not the other profile fields.
        ChatUser user = new ChatUser();
        user.setUserName(info.user.mNickName);
        user.setHeadUrl(info.user.mAvatar);
        user.setUserId(info.user.mAppUid);
        ChatManager.getInstance().saveUser(user);
    }

    private void saveChatUser(GroupListBean info) {
        // Only the first group's chat id is used. A null or empty group list skips this step, and
        // so does a user that ChatManager already returns.
        if (info.groups != null && !info.groups.isEmpty()) {
            ChatUser user = ChatManager.getInstance().getUser(info.user.mAppUid);
            if (user == null) {
                ChatUser chatUser = new ChatUser();
                chatUser.setUserId(info.user.mAppUid);
                chatUser.setHeadUrl(info.user.mAvatar);
                chatUser.setUserName(info.user.mNickName);
                chatUser.setChatId(info.groups.get(0).mChatId);
                ChatManager.getInstance().startChatWithUser(context, chatUser, info.groups.get(0).mChatId);
            }
        }
    }
}
