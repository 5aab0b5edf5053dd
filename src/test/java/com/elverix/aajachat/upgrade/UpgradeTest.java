/*
 * Drives the app's upgrade flow through the test harness: a check after start that offers a new
 * APK, the dialog's frequency rules per day, and the download and install that follow. The first
 * test launches the app several times and completes each download by hand through the
 * DownloadManager shadow. The download helper copies the bytes from the requested address,
 * registers the archive's signature with the package manager shadow and then broadcasts the
 * completion. Whether an install intent is started depends on that signature matching the one set
 * for the app itself.
 */
package com.elverix.aajachat.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.upgrade.UpgradeManager;
import com.elverix.aajachat.taskcenter.Steps;
import com.uc.videomaker.common.prefs.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.TimeZone;

/** The upgrade check after start, its dialog by frequency, and the download and install. */
public class UpgradeTest extends AppHarness {

    /**
     * Captured when the test instance is made, so restoreZone can undo any change a test makes to
     * the JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Runs seconds * 10 rounds, each an idle() followed by a 5 ms sleep; for 5 that is 50 rounds.
     */
    private static void idleSeconds(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void fromTheSecondStartTheCheckOffersTheApkWhichInstallsOnlyIfSignedLikeTheApp() throws Exception {
        // Forgets the download receiver and manager an earlier test of this JVM gave the singleton.
        for (String name : new String[]{"downloadReceiver", "downloadManager"}) {
            Field field = UpgradeManager.class.getDeclaredField(name);
            // setAccessible lets the write go through even if these fields aren't public.
            field.setAccessible(true);
            field.set(UpgradeManager.getInstance(), null);
        }
        // The first launch must not show the dialog even after 5 idle "seconds".
        launch();
        idleSeconds(5);
        assertFalse("not on the very first start", Steps.upgradeShown());

        // On the second start the dialog must not be up after 2 idle "seconds", but must appear
        // later.
        launch();    // the next start
        idleSeconds(2);
        assertFalse("not before 3 s", Steps.upgradeShown());
        waitFor("the upgrade dialog", Steps::upgradeShown);
        // Among the dialog's texts, the one at index 1 is the title.
        assertEquals(app().getString(R.string.upgrade_dialog_title), dialogTexts().get(1));
        assertTrue(dialogTexts().contains(app().getString(R.string.download_size, 12.5)));

        tapDialog(app().getString(R.string.upgrade));
        // The APK's signature here differs from the app's, so the file is removed and no install
        // activity starts.
        File apk = downloaded(new Signature("0badc0de"));
        assertFalse("an APK signed otherwise is deleted", apk.exists());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The declined install leaves the offer open, so the next start shows the dialog again.
        launch();    // the next start offers it again
        waitFor("the upgrade dialog", Steps::upgradeShown);
        tapDialog(app().getString(R.string.upgrade));
        Signature ours = new Signature("c0ffee");
        // Gives the app itself the same signature the next download will carry, so this time the
        // install is allowed.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[]{ours};
        downloaded(ours);
        Intent install = started(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file by its versioned name.
        assertTrue(install.getData().toString().endsWith("AajaChat-1.6.0.apk"));
    }

    /** Completes the download the app enqueued last as DownloadManager would, from its address, the APK so signed. */
    private static File downloaded(Signature signature) throws Exception {
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // The app stores the enqueued download's id in prefs under a key that carries the version,
        // which is how this finds the request.
        long id = PrefsUtil.getLong(app(), "upgrade_download_id_1.6.0");
        DownloadManager.Request request = shadow.getRequest(id);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/download/AajaChat-1.6.0.apk"));
        File apk = new File(shadowOf(request).getDestination().getPath());
        // Files.copy needs the parent directory to exist.
        apk.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws if the file already exists; the second call
        // works only because the first APK was deleted.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath());
        }
        PackageInfo archive = new PackageInfo();
        archive.packageName = app().getPackageName();
        archive.signatures = new Signature[]{signature};
        // The package manager shadow now reports this signature for the archive at that path.
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful before the broadcast lets a receiver that queries the
        // status see it as done; idle() then delivers the broadcast.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        return apk;
    }

    @Test
    public void theDialogShowsEveryCheckAtFrequencyOneOncePerDayAtZeroAndNeverOtherwise() throws Exception {
        launch();
        Steps.setLocalTime(0, 12, 0, 0);
        // With the first argument as the frequency, on one day: frequency 0 shows once out of 2
        // checks, and a later check at 0 shows nothing; frequency 1 shows on both checks; -1 and 2
        // never show.
        assertEquals(1, Steps.upgradeShows(0, 2));
        assertEquals(2, Steps.upgradeShows(1, 2));
        assertEquals(0, Steps.upgradeShows(0, 1));
        assertEquals(0, Steps.upgradeShows(-1, 1));
        assertEquals(0, Steps.upgradeShows(2, 1));
        // A new day resets the once-per-day limit, so frequency 0 shows once again.
        Steps.nextDay();
        assertEquals(1, Steps.upgradeShows(0, 2));
    }
}
