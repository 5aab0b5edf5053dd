package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Job 1: the bottom tabs, the pages they show and the header that follows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest {

    private static final String SEARCH = "\ue624";
    private static final String POINTS = "\uE628";
    private static final String PROFILE_EDIT = "\ue632";

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void guestSwitchesBetweenCategoryTrendingAndMe() throws Exception {
        Activity main = AppHarness.launch();
        assertEquals(Arrays.asList("Category", "Trending", "Me"), Ui.tabs(main));
        // The first screen is Category, and its header already has the points pill and search.
        List<String> header = AppHarness.texts(Ui.header(main));
        assertTrue(header.toString(), header.contains(SEARCH) && header.contains(POINTS));
        AppHarness.waitFor("the categories", () -> AppHarness.texts(Ui.page(main)).contains("Music"));

        Ui.tapTab(main, "Trending");
        AppHarness.waitFor("the Hot list", () -> AppHarness.texts(Ui.page(main)).contains("Bollywood Songs Club"));
        assertTrue(AppHarness.texts(Ui.header(main)).contains(SEARCH));

        // A guest's Me tab asks to sign in instead of showing the page.
        Ui.tapTab(main, "Me");
        assertEquals(1, Ui.pager(main).getCurrentItem());
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginLandingActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void signingInFromMeLandsOnMeWithFourTabs() throws Exception {
        Activity main = AppHarness.launch();
        Ui.closeDialogs();
        Ui.tapTab(main, "Me");
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        getInstrumentation().callActivityOnPause(main);
        AppHarness.signIn("+62", "8120000003");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        getInstrumentation().callActivityOnResume(main);
        AppHarness.idle();

        assertEquals(Arrays.asList("Chat", "Category", "Trending", "Me"), Ui.tabs(main));
        assertEquals(3, Ui.pager(main).getCurrentItem());
        AppHarness.waitFor("the profile", () -> AppHarness.texts(Ui.page(main)).contains("Sari"));
        List<String> header = AppHarness.texts(Ui.header(main));
        assertTrue(header.toString(), header.contains(PROFILE_EDIT) && !header.contains(SEARCH));

        Ui.tapTab(main, "Chat");
        assertEquals(0, Ui.pager(main).getCurrentItem());
        header = AppHarness.texts(Ui.header(main));
        assertFalse(header.toString(), header.contains(POINTS) || header.contains(PROFILE_EDIT));
    }
}
