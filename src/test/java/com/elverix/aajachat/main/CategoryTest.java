/*
 * Checks the Category tab's list and that each category opens ClassifyActivity with its name and
 * id as extras. categories launches the main screen and waits until the list is loaded.
 * openCategory taps a name and takes the ClassifyActivity started next. Movies lists two groups,
 * and Travel shows the empty view rather than a network error.
 */
package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.classify.ClassifyActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The Category tab's categories from /v1/chat/getcategory, each opening its Classify list. */
public class CategoryTest extends AppHarness {

    private static Activity openCategory(Activity main, String name) throws Exception {
        tap(Ui.page(main), name);
        return next(ClassifyActivity.class);
    }

    private static Activity categories() throws Exception {
        Activity main = launch();
        // Travel is the last expected entry, so once it appears the whole list has loaded.
        waitFor("the categories", () -> texts(Ui.page(main)).contains("Travel"));
        return main;
    }

    @Test
    public void categoryOpensItsGroups() throws Exception {
        Activity main = categories();
        assertEquals(Arrays.asList("Music", "Sports", "Funny", "Education", "Movies", "Business", "Friends", "Games", "Travel"),
                texts(Ui.page(main)));
        Activity classify = openCategory(main, "Movies");
        assertEquals("Movies", classify.getIntent().getStringExtra("category_name"));
        // The id travels as a string extra; Movies carries "5" in the test server's data.
        assertEquals("5", classify.getIntent().getStringExtra("category_id"));
        // The groups load asynchronously, so wait for both rows before comparing their order.
        waitFor("the Movies groups", () -> Ui.names(root(classify)).size() == 2);
        assertEquals(Arrays.asList("Movie Updates HD", "Anime World"), Ui.names(root(classify)));
        assertTrue(screenTexts(classify).contains("Movies"));
    }

    @Test
    public void emptyCategoryShowsTheEmptyView() throws Exception {
        Activity classify = openCategory(categories(), "Travel");
        waitFor("the empty view", () -> screenTexts(classify).contains("Nothing here yet"));
        List<String> texts = screenTexts(classify);
        // The message lists the screen's texts on failure; an empty view must not be the network
        // error text.
        assertTrue(texts.toString(), texts.contains("Travel") && !texts.contains("Network error, please try again"));
    }
}
