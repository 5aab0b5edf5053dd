package com.elverix.aajachat.pickers;

import static com.elverix.aajachat.login.Screens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.loctionchoose.LocationChooseActivity;
import com.elverix.aajachat.business.profileedit.ProfileEditActivity;
import com.elverix.aajachat.login.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 4: the location chooser lists the server's countries by letter and returns the tapped name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationChooseTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void countriesComeByLetterAndTheTappedNameReturns() throws Exception {
        AppHarness.signIn("+92", "30000000601");
        ProfileEditActivity edit = Screens.start(ProfileEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class));
        LocationChooseActivity location = openChooser(edit);
        List<String> rows = AppHarness.screenTexts(location);
        assertEquals("Choose location", rows.get(1));
        // a letter's header, then its countries as "name(code)"
        assertEquals(rows.indexOf("A") + 1, rows.indexOf("Australia(+61)"));
        assertEquals(rows.indexOf("B") + 1, rows.indexOf("Bangladesh(+880)"));
        assertTrue(rows.indexOf("Austria(+43)") < rows.indexOf("B"));
        Screens.tap(root(location), "Indonesia(+62)");
        assertEquals("Indonesia", shadowOf(location).getResultIntent().getStringExtra("country_name"));
        Screens.returnResult(location, edit);
        assertTrue(AppHarness.screenTexts(edit).contains("Indonesia"));
    }

    @Test
    public void theListComesFromTheCacheWhenTheServerIsAway() throws Exception {
        AppHarness.signIn("+92", "30000000602");
        ProfileEditActivity edit = Screens.start(ProfileEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class));
        LocationChooseActivity first = openChooser(edit);
        first.onBackPressed();
        Screens.back(first, edit, true);
        System.setProperty("aajachat.server", "http://127.0.0.1:1");
        try {
            LocationChooseActivity second = openChooser(edit);
            // the refresh fails (after at least a second), the cached list stays
            for (int i = 0; i < 30; i++) {
                AppHarness.idle();
                Thread.sleep(20);
            }
            assertTrue(AppHarness.screenTexts(second).contains("Bangladesh(+880)"));
        } finally {
            AppHarness.server();
        }
    }

    private static LocationChooseActivity openChooser(Activity from) throws Exception {
        Screens.tap(root(from), "Location");
        LocationChooseActivity location = Screens.next(from, LocationChooseActivity.class);
        AppHarness.waitFor("the countries", () -> AppHarness.screenTexts(location).contains("Australia(+61)"));
        return location;
    }
}
