/*
 * Checks the bottom tabs for a guest and for a signed-in user, and how the header's icons follow
 * the shown page. A guest has three tabs. Tapping Me starts LoginLandingActivity for a result and
 * leaves the current page in place. After sign-in and that result, four tabs appear with Chat
 * first and Me selected. The constants below are matched against the header's texts.
 */
package com.elverix.aajachat.main;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The bottom tabs, the pages they show and the header that follows them. */
public class MainTabsTest extends AppHarness {

    /**
     * Header icons are glyph texts, so they are found by these strings.
     */
    private static final String SEARCH = "\ue624";
    private static final String POINTS = "\uE628";
    private static final String PROFILE_EDIT = "\ue632";

    @Test
    public void guestSwitchesBetweenCategoryTrendingAndMe() throws Exception {
        Activity main = launch();
        assertEquals(Arrays.asList("Category", "Trending", "Me"), Ui.tabs(main));
        // The first screen is Category, and its header already has the points pill and search.
        List<String> header = texts(Ui.header(main));
        assertTrue(header.toString(), header.contains(SEARCH) && header.contains(POINTS));
        waitFor("the categories", () -> texts(Ui.page(main)).contains("Music"));

        Ui.tapTab(main, "Trending");
        waitFor("the Hot list", () -> texts(Ui.page(main)).contains("Bollywood Songs Club"));
        assertTrue(texts(Ui.header(main)).contains(SEARCH));

        // A guest's Me tab asks to sign in instead of showing the page.
        Ui.tapTab(main, "Me");
        // A guest's Me stays unselected, and the pager remains on Trending at index 1.
        assertEquals(1, Ui.pager(main).getCurrentItem());
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginLandingActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void signingInFromMeLandsOnMeWithFourTabs() throws Exception {
        Activity main = launch();
        waitNoDialog();
        Ui.tapTab(main, "Me");
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        // Pausing and resuming around the sign-in mirrors the login screen covering main, so the
        // resume sees the new account.
        getInstrumentation().callActivityOnPause(main);
        signIn("+62", "8120000003");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        getInstrumentation().callActivityOnResume(main);
        idle();

        assertEquals(Arrays.asList("Chat", "Category", "Trending", "Me"), Ui.tabs(main));
        // Index 3 is Me in the four-tab list, so main lands on the tab the user asked for.
        assertEquals(3, Ui.pager(main).getCurrentItem());
        // The Me page loads the profile asynchronously, so wait for its name before reading the
        // header.
        waitFor("the profile", () -> texts(Ui.page(main)).contains("Sari"));
        List<String> header = texts(Ui.header(main));
        assertTrue(header.toString(), header.contains(PROFILE_EDIT) && !header.contains(SEARCH));

        Ui.tapTab(main, "Chat");
        assertEquals(0, Ui.pager(main).getCurrentItem());
        header = texts(Ui.header(main));
        // On Chat the header shows neither the points pill nor the profile edit glyph.
        assertFalse(header.toString(), header.contains(POINTS) || header.contains(PROFILE_EDIT));
    }
}
