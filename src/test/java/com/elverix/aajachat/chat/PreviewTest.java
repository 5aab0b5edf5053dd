package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.chat.preview.PreviewActivity;
import com.elverix.aajachat.business.chat.resource.GroupResourceActivity;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.framework.chat.ui.session.holder.receive.MediaMessageView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Job 8: the image and video previews, from the group's media grid and from the chat, with download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewTest {

    private static final String OFFICIAL = "official_01";

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Before
    public void freshChat() throws Exception {
        ChatFlow.resetChat();
    }

    /** The chat core left signed out, as the next test class may start its own. */
    @After
    public void signOutOfChat() throws Exception {
        ChatFlow.resetChat();
    }

    @Test
    public void gridPictureShowsThenDownloadsToTheGalleryAndMoreReturnsToTheGrid() throws Exception {
        ChatActivity chat = ChatFlow.openGroup("Hot", "AajaChat Official");
        Activity detail = GroupDetailTest.detail(chat);
        AppHarness.waitFor("the media card", () -> detail.findViewById(R.id.group_resource_layout).isShown());
        ((ViewGroup) detail.findViewById(R.id.group_resource_layout)).getChildAt(0).performClick();
        Activity grid = GroupDetailTest.next(detail, GroupResourceActivity.class);
        List<View> cells = GroupDetailTest.layOut(ChatFlow.all(grid.getWindow().getDecorView(), RecyclerView.class).get(0));
        cells.get(cells.size() - 2).performClick();
        Activity preview = GroupDetailTest.next(grid, PreviewActivity.class);

        ImageView picture = ChatFlow.all(preview.getWindow().getDecorView(), ImageView.class).get(0);
        AppHarness.waitFor("the picture", () -> picture.getDrawable() != null);
        AppHarness.waitFor("the original and the controls", () -> button(preview, R.drawable.preview_download) != null);
        File saved = new File(PathConfig.getDcimDir() + "green.png");
        saved.delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button(preview, R.drawable.preview_download).performClick();
        AppHarness.waitFor("the download", saved::isFile);
        AppHarness.waitFor("its toast", () -> "download success".equals(ChatFlow.toast()));

        button(preview, R.drawable.preview_more).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void chatMediaOpensTheMatchingPreviewAndAVideoDownloadsThenPlaysPausesAndSeeks() throws Exception {
        File clip = new File(System.getProperty("java.io.tmpdir"), "preview-clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        String videoUrl = ChatFlow.upload(OFFICIAL, clip, true, 4000).getString("media_url");
        ChatFlow.Member ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(OFFICIAL);
        ChatActivity chat = ChatFlow.openGroup("Hot", "AajaChat Official");
        String pictureUrl = AppHarness.server().getBaseUrl() + "/media/red.png?v=1";
        ravi.sayMedia(OFFICIAL, 2, pictureUrl, pictureUrl, 0);
        ravi.sayMedia(OFFICIAL, 4, videoUrl, videoUrl, 4000);
        AppHarness.waitFor("both rows", () -> ChatFlow.all(chat.getWindow().getDecorView(), MediaMessageView.class).size() >= 2);
        List<MediaMessageView> rows = ChatFlow.all(chat.getWindow().getDecorView(), MediaMessageView.class);

        rows.get(rows.size() - 2).findViewById(R.id.iv_media_cover).performClick();
        Intent image = shadowOf(chat).getNextStartedActivity();
        assertEquals(0, image.getIntExtra("preview_file_type", -1));
        assertEquals(pictureUrl, image.getStringExtra("preview_file_url"));
        rows.get(rows.size() - 1).findViewById(R.id.iv_media_cover).performClick();
        Intent video = shadowOf(chat).getNextStartedActivity();
        assertEquals(1, video.getIntExtra("preview_file_type", -1));
        assertEquals(videoUrl, video.getStringExtra("preview_file_url"));

        Activity preview = Robolectric.buildActivity(PreviewActivity.class, video).setup().get();
        // opened from the chat, "more" opens the group's media
        button(preview, R.drawable.preview_more).performClick();
        assertEquals(GroupResourceActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        AppHarness.waitFor("the downloaded video", () -> !ChatFlow.all(preview.getWindow().getDecorView(), VideoView.class).isEmpty());
        VideoView player = ChatFlow.all(preview.getWindow().getDecorView(), VideoView.class).get(0);
        ShadowVideoView shadow = shadowOf(player);
        File local = new File(shadow.getVideoPath());
        assertEquals(new File(PathConfig.getPreviewDir()), local.getParentFile());
        assertEquals(4096, local.length());

        // the player reports it is prepared (4 s long) and shows its first frame
        shadow.setDuration(4000);
        shadow.getOnPreparedListener().onPrepared(null);
        assertTrue(AppHarness.texts(preview.getWindow().getDecorView()).contains("00:04"));
        infoListener(player).onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // a tap shows the controls; pause, seek to 2 s, play on
        View screen = ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        ImageView pause = button(preview, R.drawable.preview_video_pause);
        pause.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        SeekBar seekBar = ChatFlow.all(preview.getWindow().getDecorView(), SeekBar.class).get(0);
        seekBar.setProgress(2000);
        seekListener(seekBar).onStopTrackingTouch(seekBar);
        AppHarness.idle();
        assertEquals(2000, player.getCurrentPosition());
        assertTrue(AppHarness.texts(preview.getWindow().getDecorView()).contains("00:02"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button(preview, R.drawable.preview_download).performClick();
        File savedVideo = new File(PathConfig.getDcimDir() + local.getName());
        AppHarness.waitFor("the saved video", () -> savedVideo.length() == 4096);
        AppHarness.waitFor("its toast", () -> "download success".equals(ChatFlow.toast()));
        pause.performClick();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        ravi.close();
    }

    /** The shown button with the drawable, or null. */
    private static ImageView button(Activity activity, int drawable) {
        for (ImageView view : ChatFlow.all(activity.getWindow().getDecorView(), ImageView.class)) {
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable) return view;
        }
        return null;
    }

    /** The player's info listener, which the media framework calls (Robolectric's VideoView keeps it). */
    private static MediaPlayer.OnInfoListener infoListener(VideoView player) throws Exception {
        Field field = VideoView.class.getDeclaredField("mOnInfoListener");
        field.setAccessible(true);
        return (MediaPlayer.OnInfoListener) field.get(player);
    }

    /** What a finger lifting off the seek bar reports. */
    private static SeekBar.OnSeekBarChangeListener seekListener(SeekBar seekBar) throws Exception {
        Field field = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        field.setAccessible(true);
        return (SeekBar.OnSeekBarChangeListener) field.get(seekBar);
    }
}
