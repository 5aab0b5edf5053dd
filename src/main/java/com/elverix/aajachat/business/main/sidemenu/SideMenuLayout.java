/*
 * Stacks the profile header above the menu list in one vertical column and sends both to a single
 * Listener: header taps go to onProfileClick, and row taps go to the MenuListener callbacks it
 * inherits. refresh rebinds both parts from the current account.
 */
package com.elverix.aajachat.business.main.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.common.style.ThemeTokens;

class SideMenuLayout extends LinearLayout {

    interface Listener extends MenuListView.MenuListener {

        void onProfileClick();

    }

    private ProfileHeaderView header;
    private MenuListView menuList;

    SideMenuLayout(Context context, Listener listener) {
        super(context);
        initView(listener);
    }

    /**
     * Header and menu each read the account on their own, so this order does not change what
     * either shows.
     */
    void refresh() {
        header.bindData();
        menuList.refresh();
    }

    private void initView(Listener listener) {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        addHeader(listener);
        addMenu(listener);
    }

    private void addHeader(final Listener listener) {
        header = new ProfileHeaderView(getContext());
        addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp144);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProfileClick();
            }
        });
    }

    private void addMenu(Listener listener) {
        menuList = new MenuListView(getContext(), listener);
        // Width is the screen width from DisplayUtils rather than MATCH_PARENT, while the header
        // above uses MATCH_PARENT at a fixed 144dp height.
        addView(menuList, DisplayUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
