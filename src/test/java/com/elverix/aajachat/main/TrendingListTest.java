/*
 * Exercises the Trending tab's Hot, Active and New lists in their loading, error, empty and cached
 * states. Tests redirect the app by setting the aajachat.server system property, either to a
 * socket that never answers or to a port with no listener. Calling server() brings the harness
 * server back.
 */
package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.classify.ClassifyActivity;
import com.elverix.aajachat.business.mygroup.MyGroupActivity;
import com.elverix.aajachat.common.config.PathConfig;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The Trending tab's Hot, Active and New lists from /v1/chat/getlabelchat. */
public class TrendingListTest extends AppHarness {

    @After
    public void serverBack() {
        // Runs after every test, failing ones included, so a property left pointing at a dead
        // address does not carry into the next test.
        server();
    }

    @Test
    public void activeListPagesOnToItsLastGroup() throws Exception {
        Activity main = launch();
        Ui.tapTab(main, "Trending");
        tap(Ui.page(main), "Active");
        // 14 active groups come in two pages of the server's 10; the rows shown ask for the second.
        waitFor("both pages", () -> Ui.names(Ui.trending(main)).size() == 14);
        List<String> rows = Ui.names(Ui.trending(main));
        // A set built from the names must still hold 14, so the second page repeated nothing from
        // the first.
        assertEquals(14, new HashSet<>(rows).size());
        assertEquals("Daily Jokes", rows.get(0));
        // Rows 0 to 9 come from page one and rows 10 to 13 from page two, so row 13 is the last
        // group of the second page.
        assertEquals(rows.toString(), "Ludo Club 11", rows.get(13));
    }

    @Test
    public void listShowsLoadingThenErrorAndRetryLoadsIt() throws Exception {
        Activity main;
        // A server that takes the connection and never answers keeps the first request loading.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("aajachat.server", "http://127.0.0.1:" + silent.getLocalPort());
            main = launch();
            Ui.tapTab(main, "Trending");
            idle();
            // While the request hangs, the loading text is the only text the list shows.
            assertEquals(Arrays.asList("Loading…"), texts(Ui.trending(main)));
        }
        // Closing the socket at the end of the try block drops the hanging connection, and the
        // list then shows its error view.
        waitFor("the error view", () -> texts(Ui.trending(main)).contains("Network error, please try again"));

        server();
        tap(Ui.trending(main), "Retry");
        waitFor("the Hot list", () -> Ui.names(Ui.trending(main)).contains("Bollywood Songs Club"));
    }

    @Test
    public void classifyAndMyGroupsShowTheSameErrorView() throws Exception {
        signIn("+62", "8120000003");
        Activity main = launch();
        Ui.tapTab(main, "Category");
        waitFor("the categories", () -> texts(Ui.page(main)).contains("Movies"));

        // Nothing is expected to listen on loopback port 1, so requests after this fail to
        // connect.
        System.setProperty("aajachat.server", "http://127.0.0.1:1");
        tap(Ui.page(main), "Movies");
        Activity classify = next(ClassifyActivity.class);
        Ui.tapTab(main, "Me");
        tap(Ui.page(main), "My Groups");
        Activity groups = next(MyGroupActivity.class);
        // Both screens are opened before any waiting, then each must show the error text and Retry
        // with no loading text left.
        for (Activity list : new Activity[] {classify, groups}) {
            waitFor("the error view", () -> screenTexts(list).contains("Network error, please try again"));
            List<String> texts = screenTexts(list);
            assertTrue(texts.toString(), texts.contains("Retry") && !texts.contains("Loading…"));
        }
    }

    @Test
    public void listFromCacheShowsWhenServerIsDown() throws Exception {
        Activity first = launch();
        Ui.tapTab(first, "Trending");
        waitFor("the Hot list", () -> Ui.names(Ui.trending(first)).contains("Bollywood Songs Club"));
        // The first launch writes the Hot list to Hot.json in the home directory; waiting for a
        // non-empty file ensures the second launch has a cache to read.
        waitFor("the cache file", () -> new File(PathConfig.getHomeDir() + "Hot.json").length() > 0);

        System.setProperty("aajachat.server", "http://127.0.0.1:1");
        Activity second = launch();
        Ui.tapTab(second, "Trending");
        idle();
        // Lets real time pass so the failing refresh can finish; the cached rows must still show
        // and no Retry may appear.
        Thread.sleep(1500);
        idle();
        List<String> texts = texts(Ui.trending(second));
        assertTrue(texts.toString(), texts.contains("Bollywood Songs Club") && !texts.contains("Retry"));
    }
}
