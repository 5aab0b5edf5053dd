package com.elverix.aajachat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverix.aajachat.business.login.verify.LoginVerifyActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.stubs.server.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the app the way Android would, against the replacement server, and reads its screens. */
public final class AppHarness {

    private static ReplacementServer server;

    private AppHarness() {
    }

    /** The replacement server on loopback, with the server setting pointed at it (once per JVM). */
    public static synchronized ReplacementServer server() {
        if (server == null) server = ReplacementServer.start(0);
        // Set each time: another sandbox's copy of this class may have pointed it elsewhere.
        System.setProperty("aajachat.server", server.getBaseUrl());
        return server;
    }

    /** The launcher activity resolved from the manifest's MAIN/LAUNCHER entry, created and resumed. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Signs in through the app's verify screen: the code the server sends shows in its dialog
     * (outside India), GET IT submits it, and the account is stored. Returns the verify screen.
     */
    public static Activity signIn(String countryCode, String phone) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginVerifyActivity.class)
                .putExtra("country_code", countryCode).putExtra("phone_number", phone).putExtra("login_source", 100);
        Activity activity = Robolectric.buildActivity(LoginVerifyActivity.class, intent).setup().get();
        waitFor("the code dialog", () -> codeButton() != null);
        codeButton().performClick();
        final String stored = countryCode.substring(1) + "-" + phone;
        waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn()
                && stored.equals(AccountManager2.getInstance().getAccount().mPhoneNumber));
        return activity;
    }

    private static View codeButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.common_dialog_second_button) : null;
        return button != null && "GET IT".equals(((TextView) button).getText().toString()) ? button : null;
    }

    /** Runs the main looper's due tasks and lets 100 ms of its clock pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper (with real time for the network) until the condition holds, or fails. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Draws the activity's window into target/&lt;name&gt;.png. */
    public static File writePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
