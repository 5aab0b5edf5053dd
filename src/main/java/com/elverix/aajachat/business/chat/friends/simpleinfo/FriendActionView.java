/*
 * Shows one action row under the profile header whose label, icon and tap target depend on the
 * relation in the bound info: one branch offers adding the user as a friend, and the other opens a
 * chat with them. buildContent only creates the blank row, so nothing is shown and no click
 * listener exists until bindInfo runs. The presenter may call bindInfo twice, first with locally
 * stored data and then with loaded data. Each call replaces the text, icon and listener, so the
 * last call wins.
 */
package com.elverix.aajachat.business.chat.friends.simpleinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.bean.GroupListBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.framework.chat.listener.ChatManager;

public class FriendActionView extends SimpleInfoBaseView {

    private TextView mActionView;
    private FrameLayout mFrameLayout;

    /**
     * Passed unchanged to the add-friend screen. buildContent runs inside the base constructor,
     * before this field and groupName are assigned, so it must not read them; the click listener
     * reads them later, when they are set.
     */
    private String nickName;

    private String groupName;

    public FriendActionView(Context context, String nickName, String groupName) {
        super(context);
        this.nickName = nickName;
        this.groupName = groupName;
    }

    @Override
    protected void buildContent(LinearLayout root) {
        mFrameLayout = new FrameLayout(getContext());
        mFrameLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeTokens.sizeDp48);
        flp.topMargin = ThemeTokens.sizeDp12;
        root.addView(mFrameLayout, flp);

        mActionView = new TextView(getContext());
        mActionView.setGravity(Gravity.CENTER);
        mActionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mActionView.setTextColor(ThemeTokens.colorTealBlueAlt);
        mActionView.setTypeface(Typeface.DEFAULT_BOLD);
        mActionView.setCompoundDrawablePadding(ThemeTokens.sizeDp4);
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tlp.gravity = Gravity.CENTER;
        mFrameLayout.addView(mActionView, tlp);
    }

    @Override
    public void bindInfo(final GroupListBean info) {
        super.bindInfo(info);
        // Any relation value other than 1 takes the add-friend branch.
        if (info.relation != 1) { // Not friend yet
            Drawable icon = getResources().getDrawable(R.drawable.add_friend_icon);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            mActionView.setCompoundDrawables(icon, null, null, null);
            mActionView.setText(R.string.add_friend);
            mFrameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openAddFriend(getContext(), info.user.mAppUid, nickName, groupName, info.user.mAvatar);
                }
            });
        } else {
            mActionView.setText(R.string.send_msg);
            Drawable icon = getResources().getDrawable(R.drawable.send_msg_icon);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            mActionView.setCompoundDrawables(icon, null, null, null);
            mFrameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat id is looked up at tap time, not at bind time, so it reflects
                    // whatever ChatManager holds at that moment.
                    String chatId = ChatManager.getInstance().getChatIdByUser(info.user.mAppUid);
                    IntentNavigator.openUserChat(getContext(), chatId, info.user);
                }
            });
        }
    }
}
