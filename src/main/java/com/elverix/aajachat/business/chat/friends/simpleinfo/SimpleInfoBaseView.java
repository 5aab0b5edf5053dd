/*
 * Builds the common profile page: a title bar pinned at the top, and beneath it a scroll view
 * whose vertical column holds the UserInfoView header followed by whatever the subclass adds in
 * buildContent. The whole tree is built in the constructor, so the bind methods, which only
 * forward to the header, can be called straight after construction.
 */
package com.elverix.aajachat.business.chat.friends.simpleinfo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.bean.GroupListBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleBar;
import com.elverix.aajachat.common.user.account.UserAccountBean;

public abstract class SimpleInfoBaseView extends FrameLayout {

    private UserInfoView mHeaderView;

    public SimpleInfoBaseView(Context context) {
        super(context);
        setupViews();
    }

    /**
     * Called from this class's constructor, before the subclass constructor body runs, so
     * implementations may use the context but not their own fields.
     */
    protected abstract void buildContent(LinearLayout root);

    public void bindAccount(UserAccountBean account) {
        mHeaderView.bindAccount(account);
    }

    public void bindInfo(GroupListBean info) {
        mHeaderView.bindInfo(info);
    }

    public void bindUser(int appUid, String nickName, String avatarUrl) {
        mHeaderView.bindUser(appUid, nickName, avatarUrl);
    }

    private void setupViews() {
        addTitleBar();
        LinearLayout contentView = addScrollView();
        addHeader(contentView);
        // The header is added first so that the subclass rows appear below it in the column.
        buildContent(contentView);
    }

    private void addTitleBar() {
        TitleBar mTitleBar = new TitleBar(getContext());
        mTitleBar.setTitleText(getResources().getString(R.string.profile));
        addView(mTitleBar, ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private LinearLayout addScrollView() {
        ScrollView scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setBackgroundColor(ThemeTokens.colorLightGrayF8);
        // Offsets the scroll view by the title bar's height token so the two do not overlap inside
        // this FrameLayout.
        flp.topMargin = ThemeTokens.sizeDp56;
        addView(scrollView, flp);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return linearLayout;
    }

    private void addHeader(LinearLayout root) {
        mHeaderView = new UserInfoView(getContext());
        mHeaderView.setMinimumHeight(ThemeTokens.sizeDp150);
        root.addView(mHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
