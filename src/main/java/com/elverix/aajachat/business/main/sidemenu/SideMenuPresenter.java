/*
 * Owns the side menu view, acts as the listener for all of its taps, and hands the view out
 * through getContentView. onShow refreshes the view from the current account before reporting a
 * show event. Each click reports its EventReporter event first and then opens the matching screen
 * through IntentNavigator.
 */
package com.elverix.aajachat.business.main.sidemenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.navigation.IntentNavigator;

public class SideMenuPresenter extends BasePresenter implements SideMenuLayout.Listener {

    private SideMenuLayout menuLayout;

    public SideMenuPresenter(Context context) {
        super(context);
        // Passing this presenter as the listener is what links the header and every menu row to
        // the click methods below.
        menuLayout = new SideMenuLayout(context, this);
    }

    @Override
    public void onShow() {
        menuLayout.refresh();
        EventReporter.centerShow();
    }

    @Override
    public View getContentView() {
        return menuLayout;
    }

    @Override
    public void onWhatsAppClick() {
        EventReporter.centerWhatsapp();
        IntentNavigator.openProfileEditWithSource(context, context.getString(R.string.whatsapp));
    }

    @Override
    public void onSettingsClick() {
        EventReporter.centerSetting();
        IntentNavigator.openSettingForResult(context);
    }

    @Override
    public void onMyGroupsClick() {
        EventReporter.centerMyGroup();
        IntentNavigator.openMyGroup(context);
    }

    @Override
    public void onCountryClick() {
        EventReporter.centerCountry();
        // Casts the context to Activity, so this presenter must be built with an Activity context
        // or the cast throws here; onLanguageClick has the same requirement.
        IntentNavigator.openCountrySelect((Activity) context);
    }

    @Override
    public void onLanguageClick() {
        EventReporter.centerLanguage();
        IntentNavigator.openLanguageSelect((Activity) context);
    }

    @Override
    public void onProfileClick() {
        EventReporter.centerProfile();
        IntentNavigator.openProfileEdit(context);
    }
}
