package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.ui.helper.ImageStorage;
import com.elverix.framework.chat.ui.session.send.SendMediaItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

/** Job 4: an image or a video from the gallery or the camera, uploaded and sent; the over-size, cancel and resend branches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatMediaTest {

    private static final String OFFICIAL = "official_01";

    private ChatFlow.Member ravi;
    private ChatActivity chat;

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Before
    public void openChat() throws Exception {
        ChatFlow.resetChat();
        ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(OFFICIAL);
        chat = ChatFlow.openGroup("Hot", "AajaChat Official");
    }

    @After
    public void closeMember() throws Exception {
        ravi.close();
        AppHarness.server();
        ChatFlow.resetChat();
    }

    @Test
    public void galleryImageUploadsAndReachesTheOthers() throws Exception {
        File png = image("gallery.png", 40, 30);
        pick(false, Uri.fromFile(png));
        ChatMessage sent = ChatFlow.last(chat);
        assertEquals(2, sent.getType());
        assertEquals(2, sent.getSendStatus());

        JSONObject pushed = ravi.next(2);
        assertEquals(2, pushed.getInt("message_type"));
        JSONObject detail = pushed.getJSONObject("message_detail");
        assertEquals(40, detail.getInt("width"));
        assertEquals(200, ((HttpURLConnection) new URL(detail.getString("origin_img")).openConnection()).getResponseCode());
        AppHarness.waitFor("the ack", () -> sent.getSendStatus() == 0);
        assertEquals(View.GONE, row().findViewById(R.id.view_send_progress).getVisibility());
    }

    @Test
    public void cameraPhotoIsSent() throws Exception {
        addHandler(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        chat.findViewById(R.id.iv_chat_camera).performClick();
        grant(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(2, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(ImageStorage.getStorageDir(chat), "camera_images/" + output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);

        JSONObject pushed = ravi.next(2);
        assertEquals(2, pushed.getInt("message_type"));
        assertEquals(64, pushed.getJSONObject("message_detail").getInt("width"));
        AppHarness.waitFor("the ack", () -> ChatFlow.last(chat).getSendStatus() == 0);
    }

    @Test
    public void galleryVideoIsSentWithItsLengthAndAnOverSizeOneIsRefused() throws Exception {
        File big = video("big.mp4", 52428801L, 60000);
        pick(true, Uri.fromFile(big));
        AppHarness.waitFor("the refusal", () -> "The video must be smaller than 50 MB".equals(ShadowToast.getTextOfLatestToast()));
        int rows = ChatFlow.rows(chat).size();

        File clip = video("clip.mp4", 2048, 3000);
        pick(true, Uri.fromFile(clip));
        AppHarness.waitFor("the video row", () -> ChatFlow.rows(chat).size() == rows + 1);
        assertEquals(4, ChatFlow.last(chat).getType());
        JSONObject pushed = ravi.next(2);
        assertEquals(4, pushed.getInt("message_type"));
        assertEquals(3000, pushed.getJSONObject("message_detail").getLong("duration"));
        assertTrue(pushed.getJSONObject("message_detail").getString("origin_video").contains(".mp4?"));
    }

    @Test
    public void tappingTheProgressCancelsTheUpload() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("aajachat.server", "http://127.0.0.1:" + silent.getLocalPort());
            pick(false, Uri.fromFile(image("slow.png", 20, 20)));
            AppHarness.idle();
            View progress = row().findViewById(R.id.view_send_progress);
            assertTrue(progress.isShown());
            progress.performClick();
            ChatMessage cancelled = ChatFlow.last(chat);
            assertEquals(1, cancelled.getSendStatus());
            AppHarness.waitFor("the fail mark", () -> row().findViewById(R.id.tv_retry_button).isShown());
            AppHarness.waitFor("the stored failure", () -> ChatFlow.stored(OFFICIAL).get(0).getSendStatus() == 1);
        }
    }

    @Test
    public void aFailedUploadShowsTheFailMarkAndResendsOnTap() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("aajachat.server", "http://127.0.0.1:" + closedPort);
        pick(false, Uri.fromFile(image("unlucky.png", 30, 30)));
        AppHarness.waitFor("the fail mark", () -> ChatFlow.last(chat).getSendStatus() == 1 && row().findViewById(R.id.tv_retry_button).isShown());

        AppHarness.server();
        row().findViewById(R.id.tv_retry_button).performClick();
        assertEquals(2, ChatFlow.last(chat).getSendStatus());
        assertEquals(2, ravi.next(2).getInt("message_type"));
        AppHarness.waitFor("the ack", () -> ChatFlow.last(chat).getSendStatus() == 0);
    }

    /** The gallery button, the permission allowed, the sheet's choice, and the picked file back. */
    private void pick(boolean video, Uri picked) throws Exception {
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        addHandler(new Intent(Intent.ACTION_PICK, collection));
        chat.findViewById(R.id.iv_chat_gallery).performClick();
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), video ? "Choose Video" : "Choose Image");
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(video ? 8 : 0, request.requestCode);
        assertEquals(collection, request.intent.getData());
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The system's permission dialog, answered "allow" (nothing asked when already granted). */
    private void grant(String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(chat).getLastRequestedPermission();
        if (request == null) return;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] results = new int[request.requestedPermissions.length];
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppHarness.idle();
    }

    private static void addHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.media";
        info.activityInfo.name = "com.example.media.Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The row of the last media message sent. */
    private View row() {
        AppHarness.idle();
        List<SendMediaItemView> rows = ChatFlow.all(chat.getWindow().getDecorView(), SendMediaItemView.class);
        return rows.get(rows.size() - 1);
    }

    private File image(String name, int width, int height) throws Exception {
        File file = new File(chat.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private File video(String name, long size, long durationMs) throws Exception {
        File file = new File(chat.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        return file;
    }
}
