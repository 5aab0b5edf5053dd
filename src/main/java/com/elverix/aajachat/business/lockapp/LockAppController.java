/*
 * Owns one LockAppContentView for the lifetime of the screen, hands it out as the activity's
 * content and forwards each new group bean to it to rebuild in place.
 */
package com.elverix.aajachat.business.lockapp;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.bean.GroupBean;

public class LockAppController extends BasePresenter {

    private LockAppContentView contentView;

    LockAppController(Context context) {
        super(context);
        // The view is created once here. The activity passes it to setContentView only once, so
        // later beans must go through setGroupInfo and never replace this instance.
        contentView = new LockAppContentView(context);
    }

    void setGroupInfo(GroupBean groupInfo) {
        contentView.setGroupInfo(groupInfo);
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}
