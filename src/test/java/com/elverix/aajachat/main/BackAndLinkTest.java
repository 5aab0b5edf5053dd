/*
 * Checks how the main screen handles the back key and how it handles a start that carries an
 * invite link. The first test waits for the recall request so that its prompt is pending, then
 * steps through the back presses. The first press shows the prompt, the next returns to the first
 * tab, then a toast warns, and the last press exits. The second test starts MainActivity with an
 * invite_link extra and expects a view intent for that same link.
 */
package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.main.MainActivity;

import org.junit.Test;

/** The back key on the main screen, and a start that carries an invite link. */
public class BackAndLinkTest extends AppHarness {

    private static final String LINK = "https://chat.whatsapp.com/BwSongs01";

    @Test
    public void pendingPromptTakesTheFirstBackThenBackReturnsToTheFirstTabAndTwiceExits() throws Exception {
        Activity main = launch();
        waitNoDialog();
        // The pending prompt comes from the /v1/chat/recall response, so wait for at least one hit
        // before pressing back.
        waitFor("the recall group", () -> server().hits("/v1/chat/recall") > 0);
        idle();

        // Today's invite to the recall group is pending: the first back shows it.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        tapDialog("Cancel");

        Ui.tapTab(main, "Trending");
        main.onBackPressed();
        // Back from any other tab first returns to tab 0 rather than warning.
        assertEquals(0, Ui.pager(main).getCurrentItem());
        clearToast();
        main.onBackPressed();
        idle();
        // Only the second back press on the first tab shows the toast, and the third press exits.
        assertEquals("Press again to exit", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void inviteLinkOpensAtStart() throws Exception {
        Intent start = new Intent(app(), MainActivity.class).putExtra("invite_link", LINK);
        clearToast();
        Intent view = shadowOf(start(MainActivity.class, start)).getNextStartedActivity();
        assertEquals("WhatsApp is not installed", toast());   // the check only picks the toast
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
    }
}
