/*
 * Drives the settings screen reached from the main screen's Me tab: the Terms and Privacy web
 * pages, logout back to the landing screen, and the debug screen hidden behind repeated title
 * presses. openSettings and assertPage are shared steps, and each one picks up the activity the
 * previous action started through next(). Logout is checked in three places: AccountManager2
 * straight away, then the chat core and the saved profile file by polling.
 */
package com.elverix.aajachat.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.debug.DebugActivity;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;
import com.elverix.aajachat.business.push.PushTokenManager;
import com.elverix.aajachat.business.setting.SettingActivity;
import com.elverix.aajachat.business.setting.web.WebActivity;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.log.Log2;
import com.uc.videomaker.util.file.FilePathResolver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, its pages, logout and the hidden debug screen. */
public class SettingsTest extends AppHarness {

    /**
     * Touches Me, then Settings, on the main screen, and returns the SettingActivity that main
     * started.
     */
    private static SettingActivity openSettings(Activity main) throws Exception {
        touch(root(main), "Me");
        touch(root(main), "Settings");
        return next(main, SettingActivity.class);
    }

    @Test
    public void termsPrivacyAndLogoutBackToLandingWithThePhone() throws Exception {
        signIn("+7", "9000000301");
        // The chat core logs in asynchronously after signIn. Waiting here means the logout check
        // later starts from a logged-in state.
        waitFor("the chat core's login", () -> ChatManager.getInstance().isLoggedIn());
        Activity main = launch();
        SettingActivity settings = openSettings(main);

        assertPage(settings, "Terms of Service", "http://www.messenger.example/terms");
        assertPage(settings, "Privacy Policy", "http://www.messenger.example/privacy");

        touch(root(settings), "LOGOUT");
        // AccountManager2 reports the logout at once, while the chat core and the profile file
        // change later and are polled.
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        waitFor("the chat core's logout", () -> !ChatManager.getInstance().isLoggedIn());
        waitFor("the blank saved profile", () -> {
            // The profile file is read and parsed again on each poll. It must still hold phone and
            // nickname fields, now both empty.
            JSONObject saved = new JSONObject(FilePathResolver.readFile(PathConfig.getAccountDir() + "account_info.json"));
            return saved.getString("phone").isEmpty() && saved.getString("nickname").isEmpty();
        });
        // Hands the settings result back to main, which then drops its Chat screen and starts the
        // landing activity.
        returnResult(settings, main);
        assertFalse(screenTexts(main).contains("Chat"));
        LoginLandingActivity landing = next(main, LoginLandingActivity.class);
        // The landing screen prefills the number of the account that just logged out.
        assertEquals("9000000301", first(root(landing), EditText.class).getText().toString());
        // the stored dial code selects its own country, Russia (+7), not +971
        assertTrue(screenTexts(landing).toString(), screenTexts(landing).contains("+7"));
    }

    @Test
    public void sixthTapOnTheTitleOpensDebugWhoseSwitchAndButtonsWork() throws Exception {
        signIn("+92", "30000000302");
        SettingActivity settings = openSettings(launch());
        View title = find(root(settings), "Settings");
        while (shadowOf(settings).getNextStartedActivity() != null) continue;
        // Five presses start nothing. The sixth press opens DebugActivity.
        for (int i = 0; i < 5; i++) press(title);
        assertNull(shadowOf(settings).peekNextStartedActivity());
        press(title);
        DebugActivity debug = next(settings, DebugActivity.class);

        CheckBox logSwitch = first(root(debug), CheckBox.class);
        assertFalse(logSwitch.isChecked());
        touch(logSwitch);
        assertTrue(logSwitch.isChecked());
        // This line is logged after the switch is turned on, and the upload poll below looks for
        // exactly this text in the uploaded log.
        Log2.log("SettingsTest", "a line while logging to file");
        touch(root(debug), "Upload log");
        waitFor("the uploaded log", () -> server().lastLog() != null && server().lastLog().contains("a line while logging to file"));

        ClipboardManager clipboard = (ClipboardManager) debug.getSystemService(Context.CLIPBOARD_SERVICE);
        touch(root(debug), "Copy device id");
        assertEquals(AppInfo.getUtdid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // no push token yet: nothing is copied
        touch(root(debug), "Copy FCM token");
        assertEquals("token is empty, please retry after restart app", ShadowToast.getTextOfLatestToast());
        assertEquals(AppInfo.getUtdid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Once a token is saved, the same button copies it over the device id.
        PushTokenManager.saveToken("fcm-token-302");
        touch(root(debug), "Copy FCM token");
        assertEquals("fcm-token-302", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Opens a settings row and checks the web page's title and loaded URL. It then presses back
     * and returns to settings, so the next row can be checked.
     */
    private static void assertPage(SettingActivity settings, String row, String url) throws Exception {
        touch(root(settings), row);
        WebActivity web = next(settings, WebActivity.class);
        assertTrue(screenTexts(web).contains(row));
        assertEquals(url, shadowOf(first(root(web), WebView.class)).getLastLoadedUrl());
        web.onBackPressed();
        back(web, settings, false);
    }
}
