package com.elverix.aajachat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elverix.aajachat.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The start: the Application from the manifest and the launcher activity against the replacement
 * server. Prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void launcherShowsMainScreen() throws Exception {
        final Activity activity = AppHarness.launch();
        assertTrue(activity instanceof MainActivity);
        AppHarness.waitFor("the first list", () -> AppHarness.screenTexts(activity).size() > 5);
        List<String> texts = AppHarness.screenTexts(activity);
        System.out.println("Screen texts: " + texts);
        System.out.println("Screenshot: " + AppHarness.writePng(activity, "start").getAbsolutePath());
    }
}
