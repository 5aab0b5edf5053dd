/*
 * Coordinates the group screen: it builds the pager adapter and MyGroupView and keeps the selected
 * tab position in chatType. Only that tab's list page is kept resumed. A page change pauses the
 * old page, resumes the new one and relabels the add button. Adding a group first requires at
 * least 3 points, or else a dialog offers the task center. A group returned through the activity
 * is routed to the page that matches its chat type.
 */
package com.elverix.aajachat.business.mygroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.mygroup.list.GroupListPage;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.dialog.DialogFactory;
import com.elverix.aajachat.common.dialog.DialogHelper;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.UserManager;

class MyGroupPresenter extends BasePresenter implements ViewPager.OnPageChangeListener, MyGroupView.PagerListener {

    private GroupPagerAdapter pagerAdapter;
    private MyGroupView view;
    /**
     * Selected tab position, 0 until the first page change; it is used directly as the getPage
     * index.
     */
    private int chatType;


    MyGroupPresenter(Context context) {
        super(context);
        this.pagerAdapter = new GroupPagerAdapter();
        this.view = new MyGroupView(context, pagerAdapter, this);
    }

    @Override
    public void resume() {
        // getPage is null for a tab the pager has not instantiated yet, so resume and pause skip
        // it.
        if (pagerAdapter.getPage(chatType) != null) {
            pagerAdapter.getPage(chatType).resume();
        }
    }

    @Override
    public void pause() {
        if (pagerAdapter.getPage(chatType) != null) {
            pagerAdapter.getPage(chatType).pause();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys every page that was ever instantiated; positions never shown return null and
        // are skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (pagerAdapter.getPage(i) != null) {
                pagerAdapter.getPage(i).destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onPageSelected(int position) {
        // chatType still holds the old position here, so the old page is paused before the field
        // moves to the new one.
        if (pagerAdapter.getPage(chatType) != null) {
            pagerAdapter.getPage(chatType).pause();
        }

        chatType = position;
        if (pagerAdapter.getPage(chatType) != null) {
            pagerAdapter.getPage(chatType).resume();
        }
        // Position 0 gets the WhatsApp add label, and any other position gets the Telegram one.
        view.setTitle(context.getString(position == 0 ? R.string.add_whatsapp_group : R.string.add_telegram_group));
    }

    @Override
    public void onPageScrolled(int first, float second, int third) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Page scroll state has changed.
    }

    @Override
    public void onAddClick() {
        // A balance of 2 points, for example, shows the not-enough dialog instead of opening the
        // new-group form.
        if (UserManager.getInstance().getPoints() < 3) {
            showNotEnoughDialog();
            return;
        }
        GroupBean groupBean = new GroupBean();
        // Tab 0 maps to chat type 0 and any other tab maps to 1, the same split addGroup uses to
        // route the result.
        groupBean.mChatType = chatType == 0 ? 0 : 1;
        IntentNavigator.openNewGroupFirst((Activity) context, 0, groupBean);
    }

    void addGroup(GroupBean groupBean) {
        GroupListPage page;
        // Chat type 0 goes to page 0 and anything else to page 1; if that page was never
        // instantiated, the group is not saved to any list.
        if (groupBean.mChatType == 0) {
            page = pagerAdapter.getPage(0);
        } else {
            page = pagerAdapter.getPage(1);
        }

        if (page != null) {
            page.saveGroup(groupBean);
        }
    }

    private void showNotEnoughDialog() {
        Dialog dialog = DialogHelper.createDialog(context);
        DialogHelper.applyParams(dialog,
                DialogFactory.createCancelDialog(dialog, context.getString(R.string.create_group_ticket_not_enough), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog's action button sends the user to the task center.
                        IntentNavigator.openTaskCenter(context);
                    }
                }));
        dialog.show();
    }


}
