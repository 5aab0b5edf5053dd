package com.elverix.aajachat.common.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.main.MainActivity;
import com.elverix.aajachat.common.bean.GroupBean;

/**
 * Pins a home-screen shortcut for a group. It opens the main screen with the group's invite link,
 * which the main screen then opens.
 */
public class ShortcutHelper {

    /**
     * Returns false when the launcher cannot pin shortcuts. A null cover uses the app icon.
     */
    public static boolean createShortcut(GroupBean group, Bitmap cover) {
        Context context = AajaChatApplication.getAppContext();
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("invite_link", TextUtils.isEmpty(group.mInviteLink3) ? group.mInviteLink1 : group.mInviteLink3);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "group_" + group.mChatId)
                .setShortLabel(TextUtils.isEmpty(group.mGroupName) ? context.getString(R.string.app_name) : group.mGroupName)
                .setIcon(cover != null ? IconCompat.createWithBitmap(cover)
                        : IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
