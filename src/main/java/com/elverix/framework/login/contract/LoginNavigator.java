/*
 * Declares the navigation a login screen hands off: adding and removing listeners, opening the
 * country list for a result, registering or logging in with a region code and phone, and resending
 * a code.
 */
package com.elverix.framework.login.contract;

import android.app.Activity;

public interface LoginNavigator {

    public interface Listener {
    }

    public void addListener(Listener listener);

    public void removeListener(Listener listener);

    public void openCountryList(Activity context, int selectIndex, int requestCode);

    public void registerWithPhone(Activity context, String regionCode, String phone);

    public void loginWithPhone(Activity context, String regionCode, String phone);

    public void resendCode(Activity context);
}
