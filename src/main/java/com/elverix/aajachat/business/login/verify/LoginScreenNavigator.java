/*
 * Implements the framework's LoginNavigator with plain intents: the country list starts for a
 * result, the two password screens get the phone extras through phoneIntent, and resendCode hands
 * the current screen's number back to the registered RegistryCallback. Listeners are only kept in
 * a list for add and remove.
 */
package com.elverix.aajachat.business.login.verify;

import android.app.Activity;
import android.content.Intent;

import com.elverix.framework.login.contract.LoginNavigator;
import com.elverix.framework.login.ui.country.SelectCountryActivity;
import com.elverix.framework.login.ui.password.PasswordLoginActivity;
import com.elverix.framework.login.ui.password.PasswordRegisterActivity;
import com.elverix.framework.registry.ServiceRegistry;
import com.elverix.framework.registry.api.RegistryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves between the framework login screens, registered at start. Phone and dial code travel as
 * the "INTENT_PHONE_NUM" / "INTENT_AREA_CODE" extras the screens read.
 */
public class LoginScreenNavigator implements LoginNavigator {

    private List<Listener> listeners = new ArrayList<>();

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void openCountryList(Activity context, int selectIndex, int requestCode) {
        Intent intent = new Intent(context, SelectCountryActivity.class);
        intent.putExtra("INTENT_DEFAULT_COUNTRY_INDEX", selectIndex);
        // The chosen country comes back to the calling activity's onActivityResult under
        // requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void registerWithPhone(Activity context, String regionCode, String phone) {
        context.startActivity(phoneIntent(context, PasswordRegisterActivity.class, regionCode, phone));
    }

    @Override
    public void loginWithPhone(Activity context, String regionCode, String phone) {
        context.startActivity(phoneIntent(context, PasswordLoginActivity.class, regionCode, phone));
    }

    // A new code for the screen's number; the code screen then opens for it
    @Override
    public void resendCode(Activity context) {
        Intent screen = context.getIntent();
        // Looked up on each call, so a RegistryCallback must be registered before any resend.
        RegistryCallback callback = ServiceRegistry.getInstance().get(RegistryCallback.class);
        // Rebuilds the "<dial>-<phone>" key LoginRegistryCallback parses from the screen's own
        // extras, e.g. "91" and "9876543210" give "91-9876543210".
        callback.register(screen.getStringExtra("INTENT_AREA_CODE") + "-" + screen.getStringExtra("INTENT_PHONE_NUM"), new RegistryCallback.Token() {
        });
    }

    private static Intent phoneIntent(Activity context, Class<?> screen, String regionCode, String phone) {
        return new Intent(context, screen).putExtra("INTENT_PHONE_NUM", phone).putExtra("INTENT_AREA_CODE", regionCode);
    }
}
