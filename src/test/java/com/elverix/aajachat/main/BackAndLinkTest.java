package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 8 and 9: the back key on the main screen, and a start that carries an invite link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackAndLinkTest {

    private static final String LINK = "https://chat.whatsapp.com/BwSongs01";

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void pendingPromptTakesTheFirstBackThenBackReturnsToTheFirstTabAndTwiceExits() throws Exception {
        Activity main = AppHarness.launch();
        Ui.closeDialogs();
        AppHarness.waitFor("the recall group", () -> AppHarness.server().hits("/v1/chat/recall") > 0);
        AppHarness.idle();

        // Today's invite to the recall group is pending: the first back shows it.
        main.onBackPressed();
        AppHarness.idle();
        assertFalse(main.isFinishing());
        Ui.tap(Ui.root(Ui.dialog()), "Cancel");

        Ui.tapTab(main, "Trending");
        main.onBackPressed();
        assertEquals(0, Ui.pager(main).getCurrentItem());
        Ui.clearToast();
        main.onBackPressed();
        AppHarness.idle();
        assertEquals("Press again to exit", Ui.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void inviteLinkOpensAtStart() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("invite_link", LINK);
        Ui.clearToast();
        Activity withoutWhatsApp = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        AppHarness.idle();
        assertNull(shadowOf(withoutWhatsApp).getNextStartedActivity());
        assertEquals("WhatsApp is not installed", Ui.toast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        Activity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
    }
}
