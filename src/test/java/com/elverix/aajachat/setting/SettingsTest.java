package com.elverix.aajachat.setting;

import static com.elverix.aajachat.login.Screens.root;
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
import com.elverix.aajachat.login.Screens;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.log.Log2;
import com.uc.videomaker.util.file.FilePathResolver;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the settings screen, its pages, logout and the hidden debug screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void termsPrivacyAndLogoutBackToLandingWithThePhone() throws Exception {
        AppHarness.signIn("+92", "30000000301");
        AppHarness.waitFor("the chat core's login", () -> ChatManager.getInstance().isLoggedIn());
        Activity main = Screens.launch();
        Screens.tap(root(main), "Me");
        Screens.tap(root(main), "Settings");
        SettingActivity settings = Screens.next(main, SettingActivity.class);

        assertPage(settings, "Terms of Service", "http://www.messenger.example/terms");
        assertPage(settings, "Privacy Policy", "http://www.messenger.example/privacy");

        Screens.tap(root(settings), "LOGOUT");
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        AppHarness.waitFor("the chat core's logout", () -> !ChatManager.getInstance().isLoggedIn());
        AppHarness.waitFor("the blank saved profile", () -> {
            JSONObject saved = new JSONObject(FilePathResolver.readFile(PathConfig.getAccountDir() + "account_info.json"));
            return saved.getString("phone").isEmpty() && saved.getString("nickname").isEmpty();
        });
        Screens.returnResult(settings, main);
        assertFalse(AppHarness.screenTexts(main).contains("Chat"));
        LoginLandingActivity landing = Screens.next(main, LoginLandingActivity.class);
        assertEquals("30000000301", Screens.first(root(landing), EditText.class).getText().toString());
        assertTrue(AppHarness.screenTexts(landing).contains("+92"));
    }

    @Test
    public void sixthTapOnTheTitleOpensDebugWhoseSwitchAndButtonsWork() throws Exception {
        AppHarness.signIn("+92", "30000000302");
        Activity main = Screens.launch();
        Screens.tap(root(main), "Me");
        Screens.tap(root(main), "Settings");
        SettingActivity settings = Screens.next(main, SettingActivity.class);
        View title = Screens.find(root(settings), "Settings");
        while (shadowOf(settings).getNextStartedActivity() != null) continue;
        for (int i = 0; i < 5; i++) Screens.press(title);
        assertNull(shadowOf(settings).peekNextStartedActivity());
        Screens.press(title);
        DebugActivity debug = Screens.next(settings, DebugActivity.class);

        CheckBox logSwitch = Screens.first(root(debug), CheckBox.class);
        assertFalse(logSwitch.isChecked());
        Screens.touch(logSwitch);
        assertTrue(logSwitch.isChecked());
        Log2.log("SettingsTest", "a line while logging to file");
        Screens.tap(root(debug), "Upload log");
        AppHarness.waitFor("the uploaded log", () -> AppHarness.server().lastLog() != null && AppHarness.server().lastLog().contains("a line while logging to file"));

        ClipboardManager clipboard = (ClipboardManager) debug.getSystemService(Context.CLIPBOARD_SERVICE);
        Screens.tap(root(debug), "Copy device id");
        assertEquals(AppInfo.getUtdid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // no push token yet: nothing is copied
        Screens.tap(root(debug), "Copy FCM token");
        assertEquals("token is empty, please retry after restart app", ShadowToast.getTextOfLatestToast());
        assertEquals(AppInfo.getUtdid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        PushTokenManager.saveToken("fcm-token-302");
        Screens.tap(root(debug), "Copy FCM token");
        assertEquals("fcm-token-302", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static void assertPage(SettingActivity settings, String row, String url) throws Exception {
        Screens.tap(root(settings), row);
        WebActivity web = Screens.next(settings, WebActivity.class);
        assertTrue(AppHarness.screenTexts(web).contains(row));
        assertEquals(url, shadowOf(Screens.first(root(web), WebView.class)).getLastLoadedUrl());
        web.onBackPressed();
        Screens.back(web, settings, false);
    }
}
