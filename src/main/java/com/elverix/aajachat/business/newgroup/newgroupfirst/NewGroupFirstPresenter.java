/*
 * Holds the first step's state and rules. NewGroupFirstView reports name and link edits, avatar
 * clicks, the next click and back presses here through its ViewListener, and each handler writes
 * into the shared GroupBean. The next button is enabled only while both the name and the invite
 * link are non-empty. On next, the link is reduced to an invite code for the group's chat type and
 * checked to contain only letters and digits. The code is then stored as mChatId and the group
 * moves to the second step. The cover file path is created lazily and shared with the activity's
 * crop flow.
 */
package com.elverix.aajachat.business.newgroup.newgroupfirst;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.login.AccountLoginHelper;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import android.content.Context;

import java.util.regex.Pattern;

class NewGroupFirstPresenter extends BasePresenter implements NewGroupFirstView.ViewListener {
    private GroupBean group;
    private int source;
    /**
     * Set by field changes and avatar clicks after construction. onBack reads it to decide whether
     * to ask before leaving.
     */
    private boolean edited = false;
    private NewGroupFirstView view;

    NewGroupFirstPresenter(Context context, int source, GroupBean group) {
        super(context);
        this.group = group;
        this.source = source;
        view = new NewGroupFirstView(context, source, group, this);
        // The view's prefilled fields report as edits while it is built; only later ones count.
        edited = false;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onValueChanged(int fieldLabel, String text) {
        edited = true;
        // Only the name and link labels write into the group. Any other label only marks the form
        // as edited.
        switch (fieldLabel) {
            case R.string.group_name_input_hint: {
                group.mGroupName = text;
                updateNextState();
                break;
            }
            case R.string.group_link_input_hint: {
                group.mInviteLink1 = text;
                updateNextState();
                break;
            }
        }
    }

    @Override
    public void onClick() {
        String chatId = extractInviteId(group.mInviteLink1);
        // An unrecognized prefix yields "", so a wrong prefix and a code with other characters,
        // such as "Ab_12", both show the same toast.
        if (TextUtils.isEmpty(chatId) || !isValidLink(chatId)) {
            ToastManager.showShort(context, "group link invalid");
            return;
        }
        group.mChatId = chatId;
        IntentNavigator.openNewGroupSecond((Activity) context, source, group);
    }

    @Override
    public void onAvatarClick() {
        edited = true;
        AccountLoginHelper.openAvatarPicker(context, getCoverPath());
    }

    @Override
    public void onBack() {
        // The listener given to the dialog finishes the activity. Without edits the activity
        // finishes at once.
        if (edited) {
            AppDialogs.showDialogWithButton(context,
                    R.string.exit_new_group,
                    R.string.cancel, R.string.continue_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((Activity) context).finish();
                        }
                    });
        } else {
            ((Activity) context).finish();
        }
    }

    String getCoverPath() {
        // The name is made once and kept in the group, so the picker and every later crop write
        // the same file. For example, a time of 1234567890123 ms leaves 890123, which gives
        // 890123.png in the group directory.
        if (TextUtils.isEmpty(group.mGroupCover)) {
            group.mGroupCover = PathConfig.getMyGroupDir() + (String.valueOf(System.currentTimeMillis() % 1000000)) + ".png";
        }
        return group.mGroupCover;
    }

    void refreshCover() {
        view.setCoverPath(group.mGroupCover);
    }

    private void updateNextState() {
        // The check runs as a task through ThreadUtils rather than inline, and reads the group's
        // fields as they are when it runs.
        ThreadUtils.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                view.setNextEnabled(!TextUtils.isEmpty(group.mGroupName)
                        && !TextUtils.isEmpty(group.mInviteLink1));
            }
        });
    }

    /**
     * Only the reference is replaced; the view keeps showing the values it was built with.
     */
    void setGroup(GroupBean groupBean) {
        group = groupBean;
    }

    // Returns the invite code that follows a known link prefix, or "" when the link is not recognized
    private String extractInviteId(String source) {
        if (TextUtils.isEmpty(source)) return "";
        String result = "";
        // Chat type 0 accepts two prefixes and any other type accepts two others. The matched
        // prefix is removed and the text after the last separator is returned. For example, a
        // prefix followed by "/AbC12" gives "AbC12". If no separator is left, lastIndexOf returns
        // -1 and the whole remainder is kept.
        if (group.mChatType == 0) {
            if (source.startsWith("https://chat.whatsapp.com")) {
                String id = source.replace("https://chat.whatsapp.com", "");
                int index = id.lastIndexOf("/");
                result = id.substring(index + 1);
            } else if (source.startsWith("whatsapp://chat")) {
                String id = source.replace("whatsapp://chat", "");
                int index = id.lastIndexOf("=");
                result = id.substring(index + 1);
            }
        } else {
            if (source.startsWith("https://telegram.me")) {
                String id = source.replace("https://telegram.me", "");
                int index = id.lastIndexOf("/");
                result = id.substring(index + 1);
            } else if (source.startsWith("https://t.me")) {
                String id = source.replace("https://t.me", "");
                int index = id.lastIndexOf("/");
                result = id.substring(index + 1);
            }
        }
        return result;
    }

    private boolean isValidLink(String link) {
        // Requires at least one character, and every character must be an ASCII letter or digit.
        return Pattern.matches("^[a-zA-Z0-9]+$", link);
    }
}
