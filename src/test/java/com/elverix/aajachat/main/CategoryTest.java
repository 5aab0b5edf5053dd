package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.classify.ClassifyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Job 3: the Category tab's categories from /v1/chat/getcategory, each opening its Classify list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    private static Activity openCategory(Activity main, String name) throws Exception {
        Ui.tap(Ui.page(main), name);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), intent.getComponent().getClassName());
        Activity classify = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        AppHarness.idle();
        return classify;
    }

    private static List<String> rows(Activity classify) {
        List<RecyclerView> lists = Ui.all(Ui.root(classify), RecyclerView.class);
        return lists.isEmpty() ? java.util.Collections.<String>emptyList() : Ui.rows(lists.get(0));
    }

    @Test
    public void categoryOpensItsGroups() throws Exception {
        Activity main = AppHarness.launch();
        AppHarness.waitFor("the categories", () -> AppHarness.texts(Ui.page(main)).contains("Travel"));
        assertEquals(Arrays.asList("Music", "Sports", "Funny", "Education", "Movies", "Business", "Friends", "Games", "Travel"),
                AppHarness.texts(Ui.page(main)));

        Activity classify = openCategory(main, "Movies");
        assertEquals("Movies", classify.getIntent().getStringExtra("category_name"));
        assertEquals("5", classify.getIntent().getStringExtra("category_id"));
        AppHarness.waitFor("the Movies groups", () -> rows(classify).size() == 2);
        assertEquals(Arrays.asList("Movie Updates HD", "Anime World"), rows(classify));
        assertTrue(AppHarness.screenTexts(classify).contains("Movies"));
    }

    @Test
    public void emptyCategoryShowsTheEmptyView() throws Exception {
        Activity main = AppHarness.launch();
        AppHarness.waitFor("the categories", () -> AppHarness.texts(Ui.page(main)).contains("Travel"));
        Activity classify = openCategory(main, "Travel");
        AppHarness.waitFor("the empty view", () -> AppHarness.screenTexts(classify).contains("Nothing here yet"));
        List<String> texts = AppHarness.screenTexts(classify);
        assertTrue(texts.toString(), texts.contains("Travel") && !texts.contains("Network error, please try again"));
    }
}
