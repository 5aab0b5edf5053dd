package com.elverix.aajachat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.business.login.verify.LoginVerifyActivity;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.utils.thread.executor.ThreadUtils;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.stubs.server.ReplacementServer;
import com.uc.videomaker.widget.toast.ToastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way Android would, against the replacement server, and reads and drives its
 * screens. App tests extend it: the server starts before each class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppHarness {

    private static ReplacementServer server;
    /** The lifecycles of the screens started here, to take them on as Android would. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();
    private static long lastTap;

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** The resident notification's loop outlives the test; run on without an app it kills thread 1. */
    @After
    public void stopResidentNotification() throws Exception {
        Object notifier = ReflectionHelpers.getField(UserManager.getInstance(), "residentNotifier");
        if (notifier == null) return;
        CountDownLatch stopped = new CountDownLatch(1);
        ThreadUtils.post(1, () -> {
            ((List<?>) ReflectionHelpers.getField(notifier, "groups")).clear();
            ThreadUtils.remove(ReflectionHelpers.getField(notifier, "refreshTask"));
            stopped.countDown();
        });
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
    }

    /** FileProvider keeps the first test's storage roots in a static cache; each test has new ones. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The replacement server on loopback, with the server setting pointed at it (once per JVM). */
    public static synchronized ReplacementServer server() {
        if (server == null) server = ReplacementServer.start(0);
        // Set each time: another sandbox's copy of this class may have pointed it elsewhere.
        System.setProperty("aajachat.server", server.getBaseUrl());
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher activity resolved from the manifest's MAIN/LAUNCHER entry, created and resumed. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(Activity.class, intent);
    }

    /** The activity the intent names, created and resumed, its lifecycle kept for later steps. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        try {
            Class<? extends Activity> real = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(real, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            idle();
            return type.cast(controller.get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started of the type (any type if null), skipping others. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (type != null && intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull((type == null ? "nothing" : type.getSimpleName() + " not") + " started", intent);
        return intent;
    }

    /** Idles until the app starts an activity of the type, and returns its intent. */
    public static Intent waitStarted(Class<? extends Activity> type) throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) intent[0] = next;
            return intent[0] != null;
        });
        return intent[0];
    }

    /** The activity of the type the app started, created and resumed. */
    public static <T extends Activity> T next(Class<T> type) {
        return start(type, started(type));
    }

    /** The same, over the given one, which Android pauses and stops. */
    public static <T extends Activity> T next(Activity below, Class<T> type) {
        ActivityController<?> controller = CONTROLLERS.get(below);
        if (controller != null) controller.pause().stop();
        return next(type);
    }

    /** The lifecycle of a screen started here. */
    public static ActivityController<?> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    /** A finished activity goes away as Android takes it down (the app tracks the live ones). */
    public static void destroy(Activity finished) {
        assertTrue(finished + " has not finished", finished.isFinishing());
        ActivityController<?> controller = CONTROLLERS.remove(finished);
        if (controller != null) controller.pause().stop().destroy();
        idle();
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
        idle();
    }

    public static void returnResult(Activity finished, Activity caller) {
        back(finished, caller, true);
    }

    /** What Android does to a screen another one covers: paused and stopped (its polling ends). */
    public static void hide(Activity activity) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
    }

    /**
     * Leaves the screens still up, as the user leaving the app does. The main screen's pause ends its
     * friend-request poll, which would otherwise run into the next test on the shared background
     * thread, after this test's Application is gone, and end that thread.
     */
    public static void close() {
        for (Map.Entry<Activity, ActivityController<?>> kept : CONTROLLERS.entrySet()) {
            if (!kept.getKey().isFinishing() && !kept.getKey().isDestroyed()) kept.getValue().pause().stop();
        }
        CONTROLLERS.clear();
    }

    /**
     * Signs in through the app's verify screen: the code the server sends shows in its dialog
     * (outside India), GET IT submits it, and the account is stored. What the sign-in opens (a new
     * user's sign-up steps) is not followed. Returns the verify screen.
     */
    public static Activity signIn(String countryCode, String phone) throws Exception {
        Intent intent = new Intent(app(), LoginVerifyActivity.class)
                .putExtra("country_code", countryCode).putExtra("phone_number", phone).putExtra("login_source", 100);
        Activity activity = Robolectric.buildActivity(LoginVerifyActivity.class, intent).setup().get();
        waitFor("the code dialog", () -> codeButton() != null);
        codeButton().performClick();
        lastTap = System.currentTimeMillis();
        String stored = countryCode.substring(1) + "-" + phone;
        waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn()
                && stored.equals(AccountManager2.getInstance().getAccount().mPhoneNumber));
        while (shadowOf(app()).getNextStartedActivity() != null) continue;
        return activity;
    }

    private static View codeButton() {
        View button = dialog() != null ? dialog().findViewById(R.id.common_dialog_second_button) : null;
        return button != null && "GET IT".equals(((TextView) button).getText().toString()) ? button : null;
    }

    /** The signed-in account's user id. */
    public static int uid() {
        return AccountManager2.getInstance().getAccount().mAppUid;
    }

    /** Runs the main looper's due tasks and lets 100 ms of its clock pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper (with real time for the network) until the condition holds, or fails. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 5, condition);
    }

    /** The same, for up to the given seconds of real time. */
    public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds * 40; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView text : all(view, TextView.class)) if (text.getText().length() > 0) out.add(text.getText().toString());
        return out;
    }

    public static List<String> screenTexts(Activity activity) {
        return texts(root(activity));
    }

    /** Every shown view of the type under root, in layout order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (!root.isShown()) return out;
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    public static <T extends View> T first(View root, Class<T> type) {
        List<T> views = all(root, type);
        return views.isEmpty() ? null : views.get(0);
    }

    /** The first shown text view showing exactly the text, else the first whose text starts with it. */
    public static TextView findOrNull(View root, String text) {
        TextView starts = null;
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().toString().equals(text)) return view;
            if (starts == null && view.getText().toString().startsWith(text)) starts = view;
        }
        return starts;
    }

    public static TextView find(View root, String text) {
        TextView view = findOrNull(root, text);
        assertNotNull("no view shows \"" + text + "\" in " + texts(root), view);
        return view;
    }

    /** Lays the list out tall enough for every row; its rows in adapter order. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The shown row of the type whose texts include the text, or null. */
    public static <T extends View> T row(View root, Class<T> type, String text) {
        for (T row : all(root, type)) if (texts(row).contains(text)) return row;
        return null;
    }

    /** Taps the shown view with the text, or its nearest clickable parent, after the app's 500 ms double-tap guard. */
    public static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        guard();
        view.performClick();
        idle();
    }

    public static void tap(Activity activity, String text) throws InterruptedException {
        tap(root(activity), text);
    }

    /** The app's buttons drop a second tap within half a second (real clock) of the last. */
    private static void guard() throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    /** A finger's down and up at the middle of the view showing the text. */
    public static void touch(View root, String text) throws InterruptedException {
        touch(find(root, text));
    }

    /** A finger's down and up at the middle of the view, after the app's double-tap guard. */
    public static void touch(View view) throws InterruptedException {
        guard();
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
            idle();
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
        lastTap = System.currentTimeMillis();
        idle();
    }

    /** The content of the popup window shown last (a row's menu). */
    public static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** The dialog shown last, if it still shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static List<String> dialogTexts() {
        return texts(root(dialog()));
    }

    public static void tapDialog(String text) throws InterruptedException {
        tap(root(dialog()), text);
    }

    /** Waits for a dialog showing the text. */
    public static void waitDialog(String text) throws Exception {
        waitFor("a dialog with \"" + text + "\"", () -> dialog() != null && findOrNull(root(dialog()), text) != null);
    }

    /** Waits until the dialogs the start shows by themselves (the new-user reward) have closed. */
    public static void waitNoDialog() throws Exception {
        waitFor("the dialogs to close", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
            return true;
        });
    }

    /** Taps the confirming (second) button of the app's dialog showing now. */
    public static void confirm() {
        assertNotNull("no dialog", dialog());
        dialog().findViewById(R.id.common_dialog_second_button).performClick();
        idle();
    }

    /** The user allows what the activity last asked for in the system's permission dialog. */
    public static ShadowActivity.PermissionsRequest allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked by " + activity, request);
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle();
        return request;
    }

    /** The text of the app's last toast (ToastManager keeps one per style and updates its text). */
    public static String toast() throws Exception {
        for (Object ref : toasts().values()) {
            Object toast = ((WeakReference<?>) ref).get();
            if (toast == null) continue;
            Field view = toast.getClass().getDeclaredField("messageView");
            view.setAccessible(true);
            return ((TextView) view.get(toast)).getText().toString();
        }
        return null;
    }

    public static void clearToast() throws Exception {
        toasts().clear();
    }

    private static Map<?, ?> toasts() throws Exception {
        Field cache = ToastManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        return (Map<?, ?>) cache.get(null);
    }

    /** The texts of the notification's own layout. */
    public static List<String> notificationTexts(Notification notification) {
        List<String> texts = new ArrayList<>();
        addTexts(notification.contentView.apply(app(), new FrameLayout(app())), texts);
        return texts;
    }

    private static void addTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) addTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Installs a package with a launcher-less package info (WhatsApp, the promoted apps). */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** An installed app answers the intent (a gallery, a camera). */
    public static void answer(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.media";
        info.activityInfo.name = "com.example.media.Picker";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Writes a picture of the size as a PNG file. */
    public static File png(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Posts to the replacement server through the app's own request; the reply's data, or "failed: ...". */
    public static String post(String path, BaseParams params) throws Exception {
        String[] answer = new String[1];
        new BaseRequest.Builder().setMethod(1).setUrl(ApiUrlBuilder.buildUrl(path)).setParams(params)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String result, int next, Map<String, Object> extras) {
                        answer[0] = result;
                    }

                    @Override
                    public void onFailure(int code, Exception e, Map<String, Object> extras) {
                        answer[0] = "failed: " + e;
                    }
                }).build().execute();
        waitFor(path, () -> answer[0] != null);
        return answer[0];
    }

    public static String post(String path, String... keysAndValues) throws Exception {
        BaseParams params = new BaseParams();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return post(path, params);
    }

    /** Draws the activity's window into target/&lt;name&gt;.png. */
    public static File writePng(Activity activity, String name) throws Exception {
        View root = root(activity);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
