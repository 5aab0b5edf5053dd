package com.elverix.aajachat.main;

import static com.elverix.aajachat.AppHarness.all;
import static com.elverix.aajachat.AppHarness.idle;
import static com.elverix.aajachat.AppHarness.root;
import static com.elverix.aajachat.AppHarness.texts;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.main.TabItemView;
import com.elverix.aajachat.common.paging2.widget.RefreshLoadLayout;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.common.ui.MainViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reads and drives the main screen (all built in code): its tabs, pages, header and group lists. */
public final class Ui {

    private Ui() {
    }

    /** The main screen's top bar: the first child of its content view. */
    public static View header(Activity main) {
        ViewGroup content = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return content.getChildAt(0);
    }

    public static MainViewPager pager(Activity main) {
        List<MainViewPager> pagers = all(root(main), MainViewPager.class);
        return pagers.get(pagers.size() - 1);
    }

    /** The page the main pager shows now. */
    public static View page(Activity main) throws Exception {
        return current(pager(main));
    }

    /** The page a pager shows now. */
    static View current(ViewPager pager) throws Exception {
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (position.getInt(child.getLayoutParams()) == pager.getCurrentItem()) return child;
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    /** The list the Trending tab shows now (Hot, Active or New). */
    public static RefreshLoadLayout trending(Activity main) throws Exception {
        View page = page(main);
        for (ViewPager pager : all(page, ViewPager.class)) {
            if (pager != page) return (RefreshLoadLayout) current(pager);
        }
        throw new AssertionError("not on the Trending tab");
    }

    /** The group names a list shows (none while it shows another state than its content). */
    public static List<String> names(View list) {
        RecyclerView content = AppHarness.first(list, RecyclerView.class);
        if (content == null) return Collections.emptyList();
        List<String> names = new ArrayList<>();
        for (View row : AppHarness.rows(content)) {
            List<String> texts = texts(row);
            if (!texts.isEmpty()) names.add(texts.get(0));
        }
        return names;
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pull(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 1500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, 1500, 0));
        idle();
    }

    public static List<String> tabs(Activity main) {
        List<String> labels = new ArrayList<>();
        for (TabItemView tab : all(root(main), TabItemView.class)) labels.addAll(texts(tab));
        return labels;
    }

    public static void tapTab(Activity main, String label) {
        TabItemView tab = AppHarness.row(root(main), TabItemView.class, label);
        if (tab == null) throw new AssertionError("no tab " + label + " in " + tabs(main));
        tab.performClick();
        idle();
    }

    /** The main screen on the Trending tab, its start dialogs gone and the Hot list loaded. */
    public static Activity hotList() throws Exception {
        Activity main = AppHarness.launch();
        AppHarness.waitNoDialog();
        tapTab(main, "Trending");
        AppHarness.waitFor("the Hot list", () -> texts(trending(main)).contains("AajaChat Official"));
        return main;
    }

    /** The Trending list's row of the group. */
    public static GroupItemView group(Activity main, String name) throws Exception {
        GroupItemView row = AppHarness.row(trending(main), GroupItemView.class, name);
        if (row == null) throw new AssertionError("no row " + name);
        return row;
    }
}
