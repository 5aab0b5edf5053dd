package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.classify.ClassifyActivity;
import com.elverix.aajachat.business.mygroup.MyGroupActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

/** Job 2: the Trending tab's Hot, Active and New lists from /v1/chat/getlabelchat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrendingListTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @After
    public void serverBack() {
        AppHarness.server();
    }

    /** The list's rows; none while it shows another state than its content. */
    static List<String> rows(View list) {
        List<RecyclerView> content = Ui.all(list, RecyclerView.class);
        return content.isEmpty() ? java.util.Collections.<String>emptyList() : Ui.rows(content.get(0));
    }

    @Test
    public void activeListPagesOnToItsLastGroup() throws Exception {
        Activity main = AppHarness.launch();
        Ui.tapTab(main, "Trending");
        Ui.tap(Ui.page(main), "Active");
        // 14 active groups come in two pages of the server's 10; the rows shown ask for the second.
        AppHarness.waitFor("both pages", () -> rows(Ui.trending(main)).size() == 14);
        List<String> rows = rows(Ui.trending(main));
        assertEquals(14, new java.util.HashSet<>(rows).size());
        assertEquals("Daily Jokes", rows.get(0));
        assertEquals(rows.toString(), "Ludo Club 11", rows.get(13));
    }

    @Test
    public void listShowsLoadingThenErrorAndRetryLoadsIt() throws Exception {
        Activity main;
        // A server that takes the connection and never answers keeps the first request loading.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("aajachat.server", "http://127.0.0.1:" + silent.getLocalPort());
            main = AppHarness.launch();
            Ui.tapTab(main, "Trending");
            AppHarness.idle();
            assertEquals(Arrays.asList("Loading…"), AppHarness.texts(Ui.trending(main)));
        }
        AppHarness.waitFor("the error view", () -> AppHarness.texts(Ui.trending(main)).contains("Network error, please try again"));

        AppHarness.server();
        Ui.tap(Ui.trending(main), "Retry");
        AppHarness.waitFor("the Hot list", () -> rows(Ui.trending(main)).contains("Bollywood Songs Club"));
    }

    @Test
    public void classifyAndMyGroupsShowTheSameErrorView() throws Exception {
        AppHarness.signIn("+62", "8120000003");
        Activity main = AppHarness.launch();
        Ui.tapTab(main, "Category");
        AppHarness.waitFor("the categories", () -> AppHarness.texts(Ui.page(main)).contains("Movies"));

        System.setProperty("aajachat.server", "http://127.0.0.1:1");
        Ui.tap(Ui.page(main), "Movies");
        Activity classify = Ui.next(main, ClassifyActivity.class);
        Ui.tapTab(main, "Me");
        Ui.tap(Ui.page(main), "My Groups");
        Activity groups = Ui.next(main, MyGroupActivity.class);
        for (Activity list : new Activity[] {classify, groups}) {
            AppHarness.waitFor("the error view", () -> AppHarness.screenTexts(list).contains("Network error, please try again"));
            List<String> texts = AppHarness.screenTexts(list);
            assertTrue(texts.toString(), texts.contains("Retry") && !texts.contains("Loading…"));
        }
    }

    @Test
    public void listFromCacheShowsWhenServerIsDown() throws Exception {
        Activity first = AppHarness.launch();
        Ui.tapTab(first, "Trending");
        AppHarness.waitFor("the Hot list", () -> rows(Ui.trending(first)).contains("Bollywood Songs Club"));
        AppHarness.waitFor("the cache file", () -> new java.io.File(
                com.elverix.aajachat.common.config.PathConfig.getHomeDir() + "Hot.json").length() > 0);

        System.setProperty("aajachat.server", "http://127.0.0.1:1");
        Activity second = AppHarness.launch();
        Ui.tapTab(second, "Trending");
        AppHarness.idle();
        Thread.sleep(1500);
        AppHarness.idle();
        List<String> texts = AppHarness.texts(Ui.trending(second));
        assertTrue(texts.toString(), texts.contains("Bollywood Songs Club") && !texts.contains("Retry"));
    }
}
