package com.elverix.aajachat.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.crop.CropView;
import com.elverix.aajachat.business.crop.RectangleCropActivity;
import com.uc.videomaker.widget.toast.ToastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

/** Finds and taps views of screens built in code, and follows the activities they start. */
public final class Screens {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private Screens() {
    }

    /** The first view under root showing a text that starts with the given one. */
    public static TextView find(View root, String text) {
        TextView view = findOrNull(root, text);
        assertNotNull("no view shows \"" + text + "\" in " + AppHarness.texts(root), view);
        return view;
    }

    public static TextView findOrNull(View root, String text) {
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

    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** Taps the view showing the text. */
    public static void tap(View root, String text) throws Exception {
        touch(find(root, text));
    }

    /** A finger's down and up at the middle of the view, sent through its window, after the app's 500 ms double-tap guard. */
    public static void touch(View view) throws InterruptedException {
        Thread.sleep(510);
        press(view);
    }

    /** A finger's down and up at the middle of the view, sent through its window at once. */
    public static void press(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        View window = view.getRootView();
        int[] at = new int[2];
        // let a page scroll or an opening animation settle
        Canvas frame = null;
        for (int i = 0; i < 30; i++) {
            AppHarness.idle();
            if (frame == null && window.getWidth() > 0) {
                frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
            }
            if (frame != null) window.draw(frame);
            view.getLocationInWindow(at);
            if (at[0] >= 0 && at[0] < window.getWidth() && at[1] >= 0 && at[1] + view.getHeight() / 2 < window.getHeight()) break;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) throw new AssertionError("not laid out: " + view);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (x >= window.getWidth() || y >= window.getHeight()) throw new AssertionError("off the screen: " + view);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.idle();
    }

    /** The user allows what the activity last asked for in the system's permission dialog. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked by " + activity, request);
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        AppHarness.idle();
    }

    /** The user allows the crop screen to read the picture, waits for it in the frame and taps Done. */
    public static void crop(RectangleCropActivity crop) throws Exception {
        allowPermissions(crop);
        CropView frame = first(root(crop), CropView.class);
        AppHarness.waitFor("the picture in the crop frame", () -> frame.getShowAndCropFrame() != null);
        tap(root(crop), "Done");
        AppHarness.waitFor("the cropped picture", crop::isFinishing);
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The launcher activity, as AppHarness.launch() starts it, with its lifecycle kept for later steps. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(Activity.class, intent);
    }

    /** The activity the given one started last, created and resumed over it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // started activities are queued app-wide: skip the system's permission dialogs and screens
        // an earlier step (e.g. AppHarness.signIn) left unfollowed
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " not started from " + from, intent);
        ActivityController<?> below = CONTROLLERS.get(from);
        if (below != null) below.pause().stop();
        return start(type, intent);
    }

    /** The activity the intent names, created and resumed (a screen started from outside the app). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        try {
            Class<? extends Activity> real = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(real, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            AppHarness.idle();
            return type.cast(controller.get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finished activity goes away as Android takes it down (the app tracks the live ones). */
    public static void destroy(Activity finished) {
        assertTrue(finished + " has not finished", finished.isFinishing());
        ActivityController<?> controller = CONTROLLERS.remove(finished);
        if (controller != null) controller.pause().stop().destroy();
        AppHarness.idle();
    }

    /** The finished activity goes and the one below comes back, with the result if it asked for one. */
    public static void back(Activity finished, Activity caller, boolean withResult) {
        ActivityController<?> controller = CONTROLLERS.get(caller);
        if (controller != null) controller.restart().start();
        if (withResult) {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        destroy(finished);
        if (controller != null) controller.resume();
        AppHarness.idle();
    }

    public static void returnResult(Activity finished, Activity caller) {
        back(finished, caller, true);
    }

    /** The text of the app's last toast (ToastManager keeps one per style and updates its text). */
    public static String toast() throws Exception {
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
}
