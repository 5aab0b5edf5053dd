package com.elverix.aajachat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elverix.aajachat.business.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the Application from the manifest and the launcher activity against the replacement
 * server. Prints the texts on screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppHarness {

    @Test
    public void launcherShowsMainScreen() throws Exception {
        final Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        // A guest's first tab is Category: its list is the server's categories, in the server's order.
        List<String> expected = new ArrayList<>();
        try (InputStream in = AppStartTest.class.getResourceAsStream("/seed.json")) {
            JSONArray categories = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) expected.add(categories.getJSONObject(i).getString("name"));
        }
        waitFor("the first tab's list", () -> screenTexts(activity).containsAll(expected));
        List<String> texts = screenTexts(activity);
        System.out.println("Screen texts: " + texts);
        System.out.println("Screenshot: " + writePng(activity, "start").getAbsolutePath());
        assertEquals(expected, texts.subList(texts.indexOf(expected.get(0)), texts.indexOf(expected.get(0)) + expected.size()));
    }

}
