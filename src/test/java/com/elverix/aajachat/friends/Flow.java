package com.elverix.aajachat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.main.MainActivity;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Follows the app from one screen to the next the way Android would start it. */
public final class Flow {

    /** The screen the last sign-in ended on, to start the next screen from. */
    public static Activity from;

    private static final List<ActivityController<?>> kept = new ArrayList<>();

    private Flow() {
    }

    /** Signs in with the phone (a new one makes a new user) and returns the account's uid. */
    public static int signIn(String phone) throws Exception {
        from = AppHarness.signIn("+62", phone);
        // signed in as someone else before, the harness may return before this account is stored
        AppHarness.waitFor("the account of " + phone, () -> ("62-" + phone).equals(AccountManager2.getInstance().getAccount().mPhoneNumber));
        // what the sign-in opened (the sign-up steps of a new user) is not followed here
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return AccountManager2.getInstance().getAccount().mAppUid;
    }

    /** The launcher activity, as AppHarness.launch() starts it, kept for close(). */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return keep(Robolectric.buildActivity(MainActivity.class, intent)).get();
    }

    /** Creates and resumes the activity, kept for close(). */
    public static <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        kept.add(controller.setup());
        AppHarness.idle();
        return controller;
    }

    /**
     * Leaves the kept screens, as the user leaving the app does. The main screen's pause ends its
     * friend-request poll, which would otherwise run into the next test on the shared background
     * thread, after this test's Application is gone, and end that thread.
     */
    public static void close() {
        for (ActivityController<?> controller : kept) {
            if (!controller.get().isDestroyed()) controller.pause().stop();
        }
        kept.clear();
    }

    /** The intent of the activity the app started last (and not yet taken), checked for its class. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Idles until the app starts an activity of the type, and returns its intent. */
    public static Intent waitStarted(final Class<? extends Activity> type) throws Exception {
        final Intent[] intent = new Intent[1];
        AppHarness.waitFor(type.getSimpleName(), () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) intent[0] = next;
            return intent[0] != null;
        });
        return intent[0];
    }

    /** Creates and resumes the activity the app started last. */
    public static <T extends Activity> T next(Class<T> type) {
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        AppHarness.idle();
        return activity;
    }

    /** Posts to the replacement server through the app's own request and returns its data. */
    public static String post(String path, String... keysAndValues) throws Exception {
        BaseParams params = new BaseParams();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        final String[] answer = new String[1];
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
        AppHarness.waitFor(path, () -> answer[0] != null);
        return answer[0];
    }

    /**
     * Taps the text shown under root: the nearest view holding it that listens for clicks, after
     * the half second (real clock) within which the app's buttons drop a second tap.
     */
    public static void tap(View root, String text) throws InterruptedException {
        Thread.sleep(510);
        View view = withText(root, text);
        assertNotNull("no \"" + text + "\" in " + AppHarness.texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHarness.idle();
    }

    /** The deepest shown view under root whose texts include text. */
    public static View withText(View root, String text) {
        if (!root.isShown() || !AppHarness.texts(root).contains(text)) return null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return root;
    }

    /** Every view of the type under root, in layout order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
