/*
 * Tests the preview screen for pictures and videos, opened either from the group's media grid or
 * from media rows in the chat. It checks the preview type and URL each source starts, and
 * downloading to the DCIM folder through the download button. It also checks video control:
 * prepare, first frame, pause, seek and resume. Robolectric does not play media, so the tests fire
 * the player's prepared, info and seek-bar callbacks themselves through the shadow VideoView and
 * reflection.
 */
package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.chat.preview.PreviewActivity;
import com.elverix.aajachat.business.chat.resource.GroupResourceActivity;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.framework.chat.ui.session.holder.receive.MediaMessageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The image and video previews, from the group's media grid and from the chat, with download. */
public class PreviewTest extends ChatFlow {

    @Test
    public void gridPictureShowsThenDownloadsToTheGalleryAndMoreReturnsToTheGrid() throws Exception {
        List<View> cells = GroupDetailTest.grid(openGroup());
        // The second-to-last grid cell is a seed picture, so this preview shows an image.
        cells.get(cells.size() - 2).performClick();
        Activity preview = next(PreviewActivity.class);

        ImageView picture = first(root(preview), ImageView.class);
        waitFor("the picture", () -> picture.getDrawable() != null);
        // button() gives null until the download control is on screen, and the wait polls for it.
        waitFor("the original and the controls", () -> button(preview, R.drawable.preview_download) != null);
        File saved = new File(PathConfig.getDcimDir() + "green.png");
        // Any earlier copy is removed first, so the isFile wait proves that this download wrote
        // the file.
        saved.delete();
        download(preview);
        waitFor("the download", saved::isFile);
        saved.delete();
        // A second download, after the saved file is deleted, must write it again.
        download(preview);
        waitFor("the download again, once the saved file is gone", saved::isFile);

        button(preview, R.drawable.preview_more).performClick();
        // Opened from the grid, more only finishes the preview, which returns to the grid beneath.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void chatMediaOpensTheMatchingPreviewAndAVideoDownloadsThenPlaysPausesAndSeeks() throws Exception {
        String videoUrl = upload(OFFICIAL, GroupDetailTest.clip("preview-clip.mp4"), true, 4000).getString("media_url");
        Member ravi = ravi(OFFICIAL);
        ChatActivity chat = openGroup();
        String pictureUrl = server().getBaseUrl() + "/media/red.png?v=1";
        // The member posts the picture and then the video, so the last two media rows come in that
        // order.
        ravi.sayMedia(OFFICIAL, 2, pictureUrl, pictureUrl, 0);
        ravi.sayMedia(OFFICIAL, 4, videoUrl, videoUrl, 4000);
        waitFor("both rows", () -> all(root(chat), MediaMessageView.class).size() >= 2);
        List<MediaMessageView> rows = all(root(chat), MediaMessageView.class);

        rows.get(rows.size() - 2).findViewById(R.id.iv_media_cover).performClick();
        Intent image = started(PreviewActivity.class);
        assertEquals(0, image.getIntExtra("preview_file_type", -1));
        assertEquals(pictureUrl, image.getStringExtra("preview_file_url"));
        rows.get(rows.size() - 1).findViewById(R.id.iv_media_cover).performClick();
        Intent video = started(PreviewActivity.class);
        assertEquals(1, video.getIntExtra("preview_file_type", -1));
        assertEquals(videoUrl, video.getStringExtra("preview_file_url"));

        // The recorded video intent is started by hand to open the preview itself.
        Activity preview = start(PreviewActivity.class, video);
        // opened from the chat, "more" opens the group's media
        button(preview, R.drawable.preview_more).performClick();
        started(GroupResourceActivity.class);
        // The VideoView appears once the clip is downloaded, and its local path is then read from
        // the shadow.
        waitFor("the downloaded video", () -> first(root(preview), VideoView.class) != null);
        VideoView player = first(root(preview), VideoView.class);
        ShadowVideoView shadow = shadowOf(player);
        File local = new File(shadow.getVideoPath());
        assertEquals(new File(PathConfig.getPreviewDir()), local.getParentFile());
        // The file must lie in the preview folder and hold 4096 bytes, the length of the file
        // GroupDetailTest.clip writes, so the whole file was fetched.
        assertEquals(4096, local.length());

        // the player reports it is prepared (4 s long) and shows its first frame
        shadow.setDuration(4000);
        shadow.getOnPreparedListener().onPrepared(null);
        // A duration of 4000 ms must be shown as 00:04, in minutes and seconds.
        assertTrue(screenTexts(preview).contains("00:04"));
        ((MediaPlayer.OnInfoListener) field(VideoView.class, "mOnInfoListener", player))
                .onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The info callback is read from VideoView's private field and fired with the
        // rendering-start code; the player state must then be START.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // a tap shows the controls; pause, seek to 2 s (a finger lifting off the bar), play on
        View screen = ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap on the screen's root view.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        ImageView pause = button(preview, R.drawable.preview_video_pause);
        pause.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        SeekBar seekBar = first(root(preview), SeekBar.class);
        // setProgress alone does not report a finished drag. The stop-tracking callback is fired
        // by hand so the preview seeks to 2000 ms, which is shown as 00:02.
        seekBar.setProgress(2000);
        ((SeekBar.OnSeekBarChangeListener) field(SeekBar.class, "mOnSeekBarChangeListener", seekBar)).onStopTrackingTouch(seekBar);
        idle();
        assertEquals(2000, player.getCurrentPosition());
        assertTrue(screenTexts(preview).contains("00:02"));
        download(preview);
        // The saved video keeps the downloaded file's name in the DCIM folder.
        File savedVideo = new File(PathConfig.getDcimDir() + local.getName());
        waitFor("the saved video", () -> savedVideo.length() == 4096);
        // The pause control toggles, so a second click resumes playback.
        pause.performClick();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        ravi.close();
    }

    /** The download button, the storage permission granted: the file is saved and reported. */
    private static void download(Activity preview) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The last toast is cleared so the wait sees this download's message rather than an
        // earlier one.
        clearToast();
        button(preview, R.drawable.preview_download).performClick();
        waitFor("its toast", () -> "download success".equals(toast()));
    }

    /** The shown button with the drawable, or null. */
    private static ImageView button(Activity activity, int drawable) {
        for (ImageView view : all(root(activity), ImageView.class)) {
            // Matches by the resource id the drawable was created from and returns the first
            // match, or null when none matches.
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable) return view;
        }
        return null;
    }

    /** A listener Robolectric's view keeps, which the framework calls. */
    private static Object field(Class<?> type, String name, Object view) throws Exception {
        // getDeclaredField looks only in the given class, not its superclasses, so the declaring
        // class must be passed. A wrong name throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }
}
