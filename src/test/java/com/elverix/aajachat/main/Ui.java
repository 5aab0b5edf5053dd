package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.main.TabItemView;
import com.elverix.aajachat.common.paging2.widget.RefreshLoadLayout;
import com.elverix.aajachat.common.ui.MainViewPager;
import com.uc.videomaker.widget.toast.ToastManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Finds, reads and taps the main screen's views (all built in code) and follows what they start. */
final class Ui {

    private Ui() {
    }

    static TextView find(View root, String text) {
        TextView view = findOrNull(root, text);
        assertNotNull("no view shows \"" + text + "\" in " + AppHarness.texts(root), view);
        return view;
    }

    static TextView findOrNull(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findOrNull(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the first shown view with the text, or the nearest clickable parent of it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        AppHarness.idle();
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View root, Class<T> type, List<T> out) {
        if (!root.isShown()) return;
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, out);
        }
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The main screen's top bar: the first child of its content view. */
    static View header(Activity main) {
        ViewGroup content = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return content.getChildAt(0);
    }

    static MainViewPager pager(Activity main) {
        List<MainViewPager> pagers = all(root(main), MainViewPager.class);
        return pagers.get(pagers.size() - 1);
    }

    /** The page the main pager shows now. */
    static View page(Activity main) throws Exception {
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
    static RefreshLoadLayout trending(Activity main) throws Exception {
        View page = page(main);
        for (ViewPager pager : all(page, ViewPager.class)) {
            if (pager != page) return (RefreshLoadLayout) current(pager);
        }
        throw new AssertionError("not on the Trending tab");
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pull(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 1500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, 1500, 0));
        AppHarness.idle();
    }

    static List<String> tabs(Activity main) {
        List<String> labels = new ArrayList<>();
        for (TabItemView tab : all(root(main), TabItemView.class)) labels.addAll(AppHarness.texts(tab));
        return labels;
    }

    static void tapTab(Activity main, String label) {
        for (TabItemView tab : all(root(main), TabItemView.class)) {
            if (AppHarness.texts(tab).contains(label)) {
                tab.performClick();
                AppHarness.idle();
                return;
            }
        }
        throw new AssertionError("no tab " + label + " in " + tabs(main));
    }

    /** The group names a list shows, after laying it out with every row (the adapter's rows in order). */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = AppHarness.texts(list.getChildAt(i));
            if (!texts.isEmpty()) names.add(texts.get(0));
        }
        return names;
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Closes the dialogs the start shows by itself (the new-user reward). */
    static void closeDialogs() throws Exception {
        AppHarness.waitFor("the reward dialog to close", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
            return true;
        });
    }

    static <T extends Activity> T startResumed(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHarness.idle();
        return activity;
    }

    /** The activity the given one started last, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHarness.idle();
        return activity;
    }

    /** The text of the app's last toast (ToastManager keeps one per style and updates its text). */
    static String toast() throws Exception {
        Field cache = ToastManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        for (Object ref : ((Map<?, ?>) cache.get(null)).values()) {
            Object toast = ((WeakReference<?>) ref).get();
            if (toast == null) continue;
            Field view = toast.getClass().getDeclaredField("messageView");
            view.setAccessible(true);
            return ((TextView) view.get(toast)).getText().toString();
        }
        return null;
    }

    static void clearToast() throws Exception {
        Field cache = ToastManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
