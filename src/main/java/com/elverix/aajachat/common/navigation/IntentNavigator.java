/*
 * Builds explicit Intents for the app's screens and a few external views, each method setting a
 * target class and string-keyed extras that the target must read back under the same keys. Some
 * screens open with startActivity, while others use startActivityForResult with either a fixed
 * request code or the caller's listener value, which the caller's onActivityResult must match. The
 * four chat wrappers map their beans onto openChat, which first ensures a chat login and a current
 * account. Methods that take a Context but start for result cast it to Activity, so they need an
 * Activity.
 */
package com.elverix.aajachat.common.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc.videomaker.util.file.FilePathResolver;
import com.uc.videomaker.base.file.FileUriProvider;
import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.chat.friends.addfriend.AddFriendActivity;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoActivity;
import com.elverix.aajachat.business.chat.group.GroupInfoRepository;
import com.elverix.aajachat.business.chat.group.GroupResources;
import com.elverix.aajachat.business.chat.preview.PreviewActivity;
import com.elverix.aajachat.business.chat.resource.GroupResourceActivity;
import com.elverix.aajachat.business.chat.resource.bean.ResourceMediaBean;
import com.elverix.aajachat.business.classify.ClassifyActivity;
import com.elverix.aajachat.business.country.CountrySelectActivity;
import com.elverix.aajachat.business.crop.RectangleCropActivity;
import com.elverix.aajachat.business.friendinteract.FriendInteractActivity;
import com.elverix.aajachat.business.friendrequest.FriendRequestActivity;
import com.elverix.aajachat.business.friendrequest.FriendRequestBean;
import com.elverix.aajachat.business.language.LanguageSelectActivity;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.business.loctionchoose.LocationChooseActivity;
import com.elverix.aajachat.business.login.infofirst.InfoFirstActivity;
import com.elverix.aajachat.business.login.infosecond.InfoSecondActivity;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;
import com.elverix.aajachat.business.login.verify.LoginVerifyActivity;
import com.elverix.aajachat.business.main.chat.SessionItem;
import com.elverix.aajachat.business.mygroup.MyGroupActivity;
import com.elverix.aajachat.business.newgroup.newgroupfirst.NewGroupFirstActivity;
import com.elverix.aajachat.business.newgroup.newgroupsecond.NewGroupSecondActivity;
import com.elverix.aajachat.business.profileedit.ProfileEditActivity;
import com.elverix.aajachat.business.search.SearchActivity;
import com.elverix.aajachat.business.setting.SettingActivity;
import com.elverix.aajachat.business.setting.web.WebActivity;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.ChatAccountProvider;
import com.elverix.aajachat.common.user.account.UserAccountBean;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.chat.listener.ChatQuery;
import com.elverix.framework.utils.app.PackageUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class IntentNavigator {

    /**
     * Group chats open with chat type 0, taking id, name and cover from the group bean.
     */
    public static void openGroupChat(Context context, GroupBean groupBean) {
        openChat(context, groupBean.mChatId, groupBean.mGroupName, groupBean.mGroupCover, 0);
    }

    /**
     * Forwards the session item's own chat type instead of a fixed one.
     */
    public static void openChatFromItem(Context context, SessionItem item) {
        openChat(context, item.chatId, item.name, item.icon, item.chatType);
    }

    /**
     * Uses the account's nickname and avatar as title and cover, with chat type 0.
     */
    public static void openUserChat(Context context, String chatId, UserAccountBean accountBean) {
        openChat(context, chatId, accountBean.mNickName, accountBean.mAvatar, 0);
    }

    /**
     * The only wrapper that passes chat type 1; name and cover come from the other side of the
     * friend request.
     */
    public static void openFriendChat(Context context, String chatId, FriendRequestBean friendBean) {
        openChat(context, chatId, friendBean.otherNickname, friendBean.otherThumbnail, 1);
    }

    /**
     * Returns silently on an empty or null chat id. If the chat layer is not logged in, it is
     * initialised with the stored query; with no query a please-login toast is shown and nothing
     * opens. A missing account also stops without feedback, because its app uid is needed for the
     * user_id extra.
     */
    public static void openChat(Context context, String chatId, String chatName, String chatCover, int chatType) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }

        if (!ChatManager.getInstance().isLoggedIn()) {
            ChatQuery query = ChatAccountProvider.getChatQuery();
            if (query == null) {
                Resources resources = context.getResources();
                Toast.makeText(context, resources.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                return;
            }
            ChatManager.getInstance().init(context, query);
        }

        UserAccountBean accountBean = AccountManager2.getInstance().getAccount();
        if (accountBean == null) {
            return;
        }
        int userId = accountBean.mAppUid;

        Intent chatIntent = new Intent();
        chatIntent.setClass(context, ChatActivity.class);
        chatIntent.putExtra("chatId", chatId);
        chatIntent.putExtra("chat_name", chatName);
        chatIntent.putExtra("chat_cover", chatCover);
        chatIntent.putExtra("chat_type", chatType);
        chatIntent.putExtra("user_id", userId);

        context.startActivity(chatIntent);
    }

    /**
     * Opens the link with ACTION_VIEW; if no app can handle the URI, the ActivityNotFoundException
     * is printed and nothing opens.
     */
    public static void openWhatsAppLink(Context context, String link) {
        if (!PackageUtils.isAppInstalled(context, "com.whatsapp")) {
            ToastManager.showShortRes(context, R.string.whatsapp_not_install);
        }

        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public static void openSearch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public static void openTaskCenter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TaskCenterActivity.class);
        context.startActivity(intent);
    }

    public static void openClassify(Context context, String categoryName, String categoryId) {
        Intent intent = new Intent();
        intent.setClass(context, ClassifyActivity.class);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("category_id", categoryId);
        context.startActivity(intent);
    }

    /**
     * When the checked store package is installed, the intent is pinned to it and gets
     * FLAG_ACTIVITY_NEW_TASK; otherwise any app that views the URI may take it. It starts only
     * when canHandleIntent approves, so with no handler the call does nothing.
     */
    public static void openStoreLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (PackageUtils.isAppInstalled(context, "com.android.vending")) {
            intent.setData(Uri.parse(link));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
        } else {
            intent.setData(Uri.parse(link));
        }

        if (PackageUtils.canHandleIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static void openLockApp(Context context, GroupBean groupBean, int source) {
        Intent intent = new Intent();
        intent.setClass(context, LockAppActivity.class);
        intent.putExtra("group_bean",groupBean);
        intent.putExtra("group_info_source",source);
        context.startActivity(intent);
    }

    /**
     * Starts the landing screen with an empty phone number and no group.
     */
    public static void openLandingLogin(Context context, int listener, int source) {
        openLandingLoginWithPhone(context, listener, "", source);
    }

    /**
     * listener is the request code, so the result returns to this Activity's onActivityResult
     * under that value.
     */
    public static void openLandingLoginWithPhone(Context context, int listener, String phoneNumber, int source) {
        startLandingLogin(context, listener, phoneNumber, null, source);
    }

    /**
     * Sends an empty phone number together with the group bean.
     */
    public static void openLandingLoginWithGroup(Context context, int listener, GroupBean groupBean, int source) {
        startLandingLogin(context, listener, "", groupBean, source);
    }

    /**
     * All three landing variants end here, and group_bean is put even when it is null. The cast
     * means context must be an Activity, otherwise a ClassCastException is thrown.
     */
    private static void startLandingLogin(Context context, int listener, String phoneNumber, GroupBean groupBean, int source) {
        Intent intent = new Intent();
        intent.setClass(context, LoginLandingActivity.class);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("group_bean", groupBean);
        intent.putExtra("login_source", source);
        ((Activity) context).startActivityForResult(intent, listener);
    }

    public static void openLoginVerify(Context context, String countryCode, String phoneNumber, int source) {
        Intent intent = new Intent();
        intent.setClass(context, LoginVerifyActivity.class);
        intent.putExtra("country_code", countryCode);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("login_source", source);
        context.startActivity(intent);
    }

    public static void openInfoFirst(Context context, int source) {
        Intent intent = new Intent();
        intent.setClass(context, InfoFirstActivity.class);
        intent.putExtra("login_source", source);
        context.startActivity(intent);
    }

    public static void openInfoSecond(Context context, int source) {
        Intent intent = new Intent();
        intent.setClass(context, InfoSecondActivity.class);
        intent.putExtra("login_source", source);
        context.startActivity(intent);
    }

    /**
     * Uses the fixed request code 4; context must be an Activity for the cast.
     */
    public static void openSettingForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 4);
    }

    /**
     * Sends an empty activity_source.
     */
    public static void openProfileEdit(Context context) {
        openProfileEditWithSource(context, "");
    }

    public static void openProfileEditWithSource(Context context, String source) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileEditActivity.class);
        intent.putExtra("activity_source", source);
        context.startActivity(intent);
    }

    /**
     * Starts the picker with request code 0 only when both resolveActivity and canHandleIntent
     * find a handler; an ActivityNotFoundException during the start is ignored, so the call may
     * end with no picker and no result.
     */
    public static void pickGalleryImage(Activity activity) {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (pickIntent.resolveActivity(activity.getPackageManager()) != null) {
                if (PackageUtils.canHandleIntent(activity, pickIntent)) {
                    activity.startActivityForResult(pickIntent, 0);
                }
            }
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Acts only when a camera app resolves the capture intent; otherwise nothing happens and no
     * result arrives. The photo output goes to capturePath, and the result comes back with request
     * code 2.
     */
    public static void captureImage(Activity activity, String capturePath) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
            FilePathResolver.prepareFile(capturePath);

            Uri captureUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                captureUri = FileUriProvider.getUriForFile(activity, new File(capturePath));
            } else {
                captureUri = Uri.fromFile(new File(capturePath));
            }

            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            activity.startActivityForResult(captureIntent, 2);
        }
    }

    /**
     * listener is the request code under which the crop result returns.
     */
    public static void openImageCrop(Activity activity, int listener, String imagePath, String cropFinishPath, int cropTarget) {
        Intent intent = new Intent();
        intent.setClass(activity, RectangleCropActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("crop_dest_image_path", cropFinishPath);
        intent.putExtra("target_size", cropTarget);
        activity.startActivityForResult(intent, listener);
    }

    /**
     * titleId goes out as an int resource id, not a resolved string.
     */
    public static void openWebPage(Context context, int titleId, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("web_title_res_id", titleId);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }

    /**
     * listener is the request code for the chosen location.
     */
    public static void openLocationChoose(Activity activity, int listener) {
        Intent intent = new Intent();
        intent.setClass(activity, LocationChooseActivity.class);
        activity.startActivityForResult(intent, listener);
    }

    /**
     * Fixed request code 6, to be matched in the caller's onActivityResult.
     */
    public static void openLanguageSelect(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LanguageSelectActivity.class);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Fixed request code 5, to be matched in the caller's onActivityResult.
     */
    public static void openCountrySelect(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CountrySelectActivity.class);
        activity.startActivityForResult(intent, 5);
    }

    public static void openMyGroup(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyGroupActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both new-group screens share request code 7 and send the same extras.
     */
    public static void openNewGroupFirst(Activity activity, int source, GroupBean groupBean) {
        Intent intent = new Intent();
        intent.setClass(activity, NewGroupFirstActivity.class);
        intent.putExtra("group_bean", groupBean);
        intent.putExtra("activity_source", source);
        activity.startActivityForResult(intent, 7);
    }

    public static void openNewGroupSecond(Activity activity, int source, GroupBean groupBean) {
        Intent intent = new Intent();
        intent.setClass(activity, NewGroupSecondActivity.class);
        intent.putExtra("group_bean", groupBean);
        intent.putExtra("activity_source", source);
        activity.startActivityForResult(intent, 7);
    }

    /**
     * url is sent as the thumbnail and cache as the file URL, so argument order matters.
     */
    public static void openVideoPreview(Context context, String url, String cache, int width, int height) {
        Intent intent = new Intent();
        intent.setClass(context, PreviewActivity.class);
        // Videos use preview type 1 and also pass width and height. Images use type 0 without size
        // extras.
        intent.putExtra("preview_file_type", 1);
        intent.putExtra("preview_thumbnail", url);
        intent.putExtra("preview_file_url", cache);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        context.startActivity(intent);
    }

    /**
     * snap becomes the thumbnail and path the file URL; no width or height extras are sent.
     */
    public static void openImagePreview(Context context, String snap, String path) {
        Intent intent = new Intent();
        intent.setClass(context, PreviewActivity.class);
        intent.putExtra("preview_file_type", 0);
        intent.putExtra("preview_thumbnail", snap);
        intent.putExtra("preview_file_url", path);
        context.startActivity(intent);
    }

    /**
     * Reads the current group info from the GroupInfoRepository singleton at call time and
     * converts it into media items. The Serializable cast throws ClassCastException at runtime if
     * the returned list type does not implement Serializable.
     */
    public static void openGroupResources(Context context) {
        List<ResourceMediaBean> mediaList =
                GroupResources.buildMediaList(GroupInfoRepository.getInstance().getGroupInfo());
        Intent intent = new Intent();
        intent.setClass(context, GroupResourceActivity.class);
        intent.putExtra("group_resource_list", (Serializable) mediaList);
        context.startActivity(intent);
    }

    /**
     * Sends the same four extras under the same keys as openSimpleInfo; only the target screen
     * differs.
     */
    public static void openAddFriend(Context context, int userId, String nickName, String groupName, String avatar) {
        Intent intent = new Intent();
        intent.setClass(context, AddFriendActivity.class);
        intent.putExtra("app_uid", userId);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("group_name", groupName);
        intent.putExtra("user_avatar", avatar);
        context.startActivity(intent);
    }

    public static void openFriendInteract(Context context, FriendRequestBean friendRequestBean) {
        Intent intent = new Intent();
        intent.setClass(context, FriendInteractActivity.class);
        intent.putExtra("friend_request_bean", friendRequestBean);
        context.startActivity(intent);
    }

    /**
     * The same Serializable cast rule as in openGroupResources applies to the list.
     */
    public static void openFriendRequests(Context context, List<FriendRequestBean> list) {
        Intent intent = new Intent();
        intent.setClass(context, FriendRequestActivity.class);
        intent.putExtra("friend_request_bean_list", (Serializable) list);
        context.startActivity(intent);
    }

    public static void openSimpleInfo(Context context, int userId, String nickName, String groupName, String avatar) {
        Intent intent = new Intent();
        intent.setClass(context, SimpleInfoActivity.class);
        intent.putExtra("app_uid", userId);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("user_avatar", avatar);
        intent.putExtra("group_name", groupName);
        context.startActivity(intent);
    }
}
