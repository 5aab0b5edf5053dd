/*
 * Static helpers shared by the group list items: badge backgrounds and small badge text views,
 * popup menu rows, and the three actions a group row triggers, which are opening a group's invite
 * link, opening its chat, and adding a home-screen shortcut. Opening a link or chat first checks
 * the login state and falls back to a group dialog when the user is not the owner or has no chat
 * session. Shortcut creation chains a permission request, a background cover download and a result
 * toast.
 */
package com.elverix.aajachat.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uc.videomaker.common.permission.PermissionCallback;
import com.uc.videomaker.common.permission.PermissionRequester;
import com.uc.videomaker.common.permission.PermissionType;
import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.shortcut.ShortcutHelper;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.utils.thread.task.BackgroundTask;
import com.elverix.framework.utils.thread.task.TaskCallback;

public class GroupViewHelper {
    public static Drawable createPrimaryBackground() {
        // The four backgrounds differ only in the colour token; each passes that token twice as
        // the colour array with a 2dp radius.
        return UiStyles.createRadiusGradient(new int[] {
                ThemeTokens.colorLightCyan, ThemeTokens.colorLightCyan },
                ThemeTokens.sizeDp2);
    }

    public static Drawable createSecondaryBackground() {
        return UiStyles.createRadiusGradient(new int[] {
                ThemeTokens.colorOrange, ThemeTokens.colorOrange },
                ThemeTokens.sizeDp2);
    }

    public static Drawable createHotTagBackground() {
        return UiStyles.createRadiusGradient(new int[] {
                ThemeTokens.colorRed, ThemeTokens.colorRed },
                ThemeTokens.sizeDp2);
    }

    public static Drawable createNewTagBackground() {
        return UiStyles.createRadiusGradient(new int[] {
                ThemeTokens.colorGreen, ThemeTokens.colorGreen },
                ThemeTokens.sizeDp2);
    }

    public static TextView createSmallTextView(Context context) {
        TextView textView = new TextView(context);
        // Badge text is 10dp white, centered, with 4dp sides and 2dp top and bottom padding, so
        // the coloured background shows around it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(ThemeTokens.sizeDp4, ThemeTokens.sizeDp2,
                ThemeTokens.sizeDp4, ThemeTokens.sizeDp2);
        return textView;
    }

    public static LinearLayout.LayoutParams createSmallLayoutParams() {
        // Returns a new instance per call, so each badge gets its own params and a change to one
        // does not move the others.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ThemeTokens.sizeDp4;
        return params;
    }

    /**
     * Rows span the container's width so the whole row is tappable; the bottom padding is 2dp
     * larger than the top.
     */
    static void addMenuItem(LinearLayout container, int textId, View.OnClickListener listener) {
        TextView textView = new TextView(container.getContext());
        textView.setText(textId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(ThemeTokens.sizeDp16, ThemeTokens.sizeDp14,
                ThemeTokens.sizeDp16, ThemeTokens.sizeDp16);
        textView.setOnClickListener(listener);

        container.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    static void openGroupLink(Context context, GroupBean group) {
        // 如果是群主，直接打开
        if (AccountManager2.getInstance().isLoggedIn() && group.mAppUid == AccountManager2.getInstance().getAccount().mAppUid) {
            // Prefers mInviteLink3 and falls back to mInviteLink1 when it is null or empty.
            IntentNavigator.openWhatsAppLink(context, TextUtils.isEmpty(group.mInviteLink3) ? group.mInviteLink1 : group.mInviteLink3);
        } else {
            AppDialogs.showGroupDialog(context, group);
        }

        // Reported in both branches, owner or not.
        EventReporter.groupListClick();
    }

    static void openGroupChat(Context context, GroupBean group) {
        // Needs both a login and an existing chat session for mChatId; otherwise the dialog is
        // shown. No event is reported here.
        if (AccountManager2.getInstance().isLoggedIn() && ChatManager.getInstance().hasSession(group.mChatId)) {
            // 如果已加入群，直接进群
            IntentNavigator.openGroupChat(context, group);
        } else {
            // 弹框
            AppDialogs.showGroupDialog(context, group);
        }
    }

    static void createShortcut(final Context context, final GroupBean bean) {
        // Relies on the context being an Activity; the download and shortcut run only from
        // onGranted.
        PermissionRequester.getInstance().request((Activity) context, PermissionType.SHORTCUT, new PermissionCallback() {
            @Override
            public void onGranted() {
                BackgroundTask.submit(new BackgroundTask() {
                    @Override
                    protected Object doInBackground() {
                        return loadCover();
                    }

                    protected Bitmap loadCover() {
                        try {
                            // submit(...).get() blocks until Glide finishes, which is why the load
                            // runs inside the background task; the cover is requested at 48dp
                            // square.
                            return Glide.with(context)
                                    .asBitmap()
                                    .load(new HeadUrlModel(bean.mGroupCover))
                                    .submit(ThemeTokens.sizeDp48, ThemeTokens.sizeDp48)
                                    .get();
                        } catch (Exception e) {
                            // Any failure is printed and the method then returns null.
                            e.printStackTrace();
                        }

                        return null;
                    }
                }).setCallback(new TaskCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        // A null bitmap from a failed load is passed on as is; the toast reports
                        // success or failure from ShortcutHelper's result.
                        boolean suc = ShortcutHelper.createShortcut(bean, bitmap);
                        ToastManager.showShortRes(context, suc ? R.string.shortcut_create_success : R.string.shortcut_create_fail);
                    }
                }).start().execute();
            }

            @Override
            public void onDenied(String[] permissions) {

            }
        });
    }
}
