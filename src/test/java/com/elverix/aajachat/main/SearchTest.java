package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.search.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Job 4: search from the header's search icon, posting the words to /v1/search/hitstat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    private static Activity openSearch() throws Exception {
        Activity main = AppHarness.launch();
        Ui.tap(Ui.header(main), "\ue624");
        return Ui.next(main, SearchActivity.class);
    }

    private static void search(Activity search, String words) {
        EditText input = Ui.all(Ui.root(search), EditText.class).get(0);
        input.setText(words);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppHarness.idle();
    }

    private static List<String> results(Activity search) {
        return Ui.rows(Ui.all(Ui.root(search), RecyclerView.class).get(0));
    }

    @Test
    public void typedWordsListTheMatchingGroups() throws Exception {
        Activity search = openSearch();
        int sent = AppHarness.server().hits("/v1/search/hitstat");
        search(search, "cricket");
        AppHarness.waitFor("the results", () -> !results(search).isEmpty());
        assertEquals(Arrays.asList("Cricket Fans India"), results(search));
        assertEquals(sent + 1, AppHarness.server().hits("/v1/search/hitstat"));
    }

    @Test
    public void noMatchShowsEmptyResultAndRecommendedGroups() throws Exception {
        Activity search = openSearch();
        search(search, "zzzz");
        AppHarness.waitFor("the results", () -> !results(search).isEmpty());
        List<String> rows = results(search);
        assertEquals(Arrays.asList("No results found", "Recommended groups"), rows.subList(0, 2));
        assertTrue(rows.toString(), rows.size() > 2 && rows.contains("Movie Updates HD"));
    }

    @Test
    public void emptyQueryToastsAndSendsNothing() throws Exception {
        Activity search = openSearch();
        int sent = AppHarness.server().hits("/v1/search/hitstat");
        Ui.clearToast();
        search(search, "");
        assertEquals("Please enter keywords", Ui.toast());
        Thread.sleep(300);
        AppHarness.idle();
        assertEquals(sent, AppHarness.server().hits("/v1/search/hitstat"));
        assertTrue(results(search).isEmpty());
    }
}
