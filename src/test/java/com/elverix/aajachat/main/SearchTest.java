/*
 * Drives the search screen opened from the main header. Each test launches the app, taps the
 * header icon, types words into the screen's first text field and sends an Enter key-up. It then
 * reads the result rows through Ui.names and counts the requests the harness server has taken on
 * the hit-stat path. Counts are read before searching and compared afterwards, so hits from
 * earlier steps do not affect the result.
 */
package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.search.SearchActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Search from the header's search icon, posting the words to /v1/search/hitstat. */
public class SearchTest extends AppHarness {

    /**
     * Taps the icon glyph in the header and returns the SearchActivity that the tap starts; the
     * header exists only once launch has built the main screen.
     */
    private static Activity openSearch() throws Exception {
        Activity main = launch();
        tap(Ui.header(main), "\ue624");
        return next(SearchActivity.class);
    }

    private static void search(Activity search, String words) {
        EditText input = first(root(search), EditText.class);
        input.setText(words);
        // Only an Enter key-up is dispatched, and idle then runs the main-looper work that the key
        // queued.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void typedWordsListTheMatchingGroups() throws Exception {
        Activity search = openSearch();
        // Takes a baseline count so the assertion below checks exactly one new hit-stat request
        // for this search.
        int sent = server().hits("/v1/search/hitstat");
        search(search, "cricket");
        waitFor("the results", () -> !Ui.names(root(search)).isEmpty());
        assertEquals(Arrays.asList("Cricket Fans India"), Ui.names(root(search)));
        assertEquals(sent + 1, server().hits("/v1/search/hitstat"));
    }

    @Test
    public void noMatchShowsEmptyResultAndRecommendedGroups() throws Exception {
        Activity search = openSearch();
        search(search, "zzzz");
        waitFor("the results", () -> !Ui.names(root(search)).isEmpty());
        List<String> rows = Ui.names(root(search));
        // With no match, the empty notice and the recommendation header are the first two rows,
        // and the recommended groups come after them.
        assertEquals(Arrays.asList("No results found", "Recommended groups"), rows.subList(0, 2));
        assertTrue(rows.toString(), rows.size() > 2 && rows.contains("Movie Updates HD"));
    }

    @Test
    public void emptyQueryToastsAndSendsNothing() throws Exception {
        Activity search = openSearch();
        int sent = server().hits("/v1/search/hitstat");
        clearToast();
        search(search, "");
        assertEquals("Please enter keywords", toast());
        // Lets a little real time pass and idles again, so a request sent late would still be
        // counted before the unchanged count is checked.
        Thread.sleep(300);
        idle();
        assertEquals(sent, server().hits("/v1/search/hitstat"));
        assertTrue(Ui.names(root(search)).isEmpty());
    }
}
