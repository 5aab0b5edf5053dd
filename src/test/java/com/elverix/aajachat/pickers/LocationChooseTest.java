/*
 * Opens the location chooser from a fresh account's profile editor and checks its list: letter
 * headers, each followed by its countries as name and dial code. It also checks that touching a
 * row returns only the plain name to the editor. The second test opens the chooser once to fill
 * the cache, points the app at an unreachable server, and opens it again. Its finally block
 * restores the harness server even when the check fails.
 */
package com.elverix.aajachat.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.loctionchoose.LocationChooseActivity;
import com.elverix.aajachat.business.profileedit.ProfileEditActivity;

import org.junit.Test;

import java.util.List;

/** The location chooser lists the server's countries by letter and returns the tapped name. */
public class LocationChooseTest extends AppHarness {

    /** The chooser, from the Location row of the profile of a new account. */
    private static LocationChooseActivity openChooser(Activity from) throws Exception {
        touch(root(from), "Location");
        // Returns the LocationChooseActivity that the touch started from the given activity.
        LocationChooseActivity location = next(from, LocationChooseActivity.class);
        // Australia is the first country under A, so its row means the list has been filled.
        waitFor("the countries", () -> screenTexts(location).contains("Australia(+61)"));
        return location;
    }

    private static ProfileEditActivity profile(String phone) throws Exception {
        // Each test signs in with its own number so it begins with a new account.
        signIn("+92", phone);
        return start(ProfileEditActivity.class, new Intent(app(), ProfileEditActivity.class));
    }

    @Test
    public void countriesComeByLetterAndTheTappedNameReturns() throws Exception {
        ProfileEditActivity edit = profile("30000000601");
        LocationChooseActivity location = openChooser(edit);
        List<String> rows = screenTexts(location);
        assertEquals("Choose location", rows.get(1));
        // a letter's header, then its countries as "name(code)"
        assertEquals(rows.indexOf("A") + 1, rows.indexOf("Australia(+61)"));
        assertEquals(rows.indexOf("B") + 1, rows.indexOf("Bangladesh(+880)"));
        // Austria stays in the A block, ahead of the B header.
        assertTrue(rows.indexOf("Austria(+43)") < rows.indexOf("B"));
        touch(root(location), "Indonesia(+62)");
        // The result carries only the country name, without the dial code shown in the row.
        assertEquals("Indonesia", shadowOf(location).getResultIntent().getStringExtra("country_name"));
        returnResult(location, edit);
        assertTrue(screenTexts(edit).contains("Indonesia"));
    }

    @Test
    public void theListComesFromTheCacheWhenTheServerIsAway() throws Exception {
        ProfileEditActivity edit = profile("30000000602");
        LocationChooseActivity first = openChooser(edit);
        first.onBackPressed();
        back(first, edit, true);
        System.setProperty("aajachat.server", "http://127.0.0.1:1");
        try {
            LocationChooseActivity second = openChooser(edit);
            // the refresh fails (after at least a second), the cached list stays
            for (int i = 0; i < 30; i++) {
                idle();
                Thread.sleep(20);
            }
            // The cached Bangladesh row must still be shown while the redirected refresh fails.
            assertTrue(screenTexts(second).contains("Bangladesh(+880)"));
        } finally {
            // Runs even when the test fails, so the unreachable address does not carry into later
            // tests.
            server();
        }
    }
}
