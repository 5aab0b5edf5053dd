/*
 * Drives media sending on the chat screen from start to finish. A gallery or camera result is
 * handed to the chat, then the test reads the newest row and message model and checks what the
 * server pushed through the other member's socket. Each test opens the official group with that
 * member already joined. The failure tests point the app at a bare port through the
 * aajachat.server system property before picking. As the waits below show, send status is 2 while
 * sending, 1 once failed and 0 after the ack.
 */
package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.ui.helper.ImageStorage;
import com.elverix.framework.chat.ui.session.send.SendMediaItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

/** An image or a video from the gallery or the camera, uploaded and sent; the over-size, cancel and resend branches. */
public class ChatMediaTest extends ChatFlow {

    /**
     * The other member's socket, which receives what the server pushes to the group.
     */
    private Member ravi;
    private ChatActivity chat;

    /**
     * The member joins before the screen opens, so every message sent afterwards is pushed to its
     * frame queue.
     */
    @Before
    public void openChat() throws Exception {
        ravi = ravi(OFFICIAL);
        chat = openGroup();
    }

    @After
    public void closeMember() {
        ravi.close();
        server();
    }

    /**
     * Status 2 right after the pick means the row is still sending. The pushed image frame carries
     * the file's real width of 40, and its origin URL must answer 200 before the ack hides the
     * progress view.
     */
    @Test
    public void galleryImageUploadsAndReachesTheOthers() throws Exception {
        pick(false, image("gallery.png", 40, 30));
        ChatMessage sent = last(chat);
        assertEquals(2, sent.getType());
        assertEquals(2, sent.getSendStatus());

        JSONObject pushed = ravi.next(2);
        assertEquals(2, pushed.getInt("message_type"));
        JSONObject detail = pushed.getJSONObject("message_detail");
        assertEquals(40, detail.getInt("width"));
        assertEquals(200, ((HttpURLConnection) new URL(detail.getString("origin_img")).openConnection()).getResponseCode());
        waitFor("the ack", () -> sent.getSendStatus() == 0);
        assertEquals(View.GONE, row().findViewById(R.id.view_send_progress).getVisibility());
    }

    @Test
    public void cameraPhotoIsSent() throws Exception {
        // Request code 2 marks the capture. The app names the output file, and the test writes a
        // 64x48 PNG at that name under the recreated screen's storage dir. The result goes to the
        // new activity, so the capture must survive the recreation.
        answer(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        chat.findViewById(R.id.iv_chat_camera).performClick();
        allowPermissions(chat);
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(2, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the chat is recreated while the camera is in front
        ChatActivity again = (ChatActivity) controller(chat).recreate().get();
        png(new File(ImageStorage.getStorageDir(again), "camera_images/" + output.getLastPathSegment()), 64, 48);
        shadowOf(again).receiveResult(capture.intent, Activity.RESULT_OK, null);

        JSONObject pushed = ravi.next(2);
        assertEquals(2, pushed.getInt("message_type"));
        assertEquals(64, pushed.getJSONObject("message_detail").getInt("width"));
        waitFor("the ack", () -> last(again).getSendStatus() == 0);
    }

    @Test
    public void galleryVideoIsSentWithItsLengthAndAnOverSizeOneIsRefused() throws Exception {
        // 52428801 bytes is one byte over 50 MB (50 × 1024 × 1024 = 52428800), so it is refused
        // with a toast and adds no row.
        pick(true, video("big.mp4", 52428801L, 60000));
        waitFor("the refusal", () -> "The video must be smaller than 50 MB".equals(ShadowToast.getTextOfLatestToast()));
        // The row count is taken after the refusal, so the next pick must add exactly one row.
        int rows = rows(chat).size();

        // A 2048-byte file reporting 3000 ms is small enough to send, and its length reaches the
        // pushed detail as the duration.
        pick(true, video("clip.mp4", 2048, 3000));
        waitFor("the video row", () -> rows(chat).size() == rows + 1);
        assertEquals(4, last(chat).getType());
        JSONObject pushed = ravi.next(2);
        assertEquals(4, pushed.getInt("message_type"));
        assertEquals(3000, pushed.getJSONObject("message_detail").getLong("duration"));
        assertTrue(pushed.getJSONObject("message_detail").getString("origin_video").contains(".mp4?"));
    }

    @Test
    public void tappingTheProgressCancelsTheUpload() throws Exception {
        // A listening socket that never answers keeps the upload waiting, so the progress view
        // stays shown until it is tapped. try-with-resources keeps the socket open for the whole
        // test.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("aajachat.server", "http://127.0.0.1:" + silent.getLocalPort());
            pick(false, image("slow.png", 20, 20));
            idle();
            View progress = row().findViewById(R.id.view_send_progress);
            assertTrue(progress.isShown());
            progress.performClick();
            // Tapping the progress marks the message failed at once. The fail mark then appears on
            // screen, and the failure is written to the store.
            assertEquals(1, last(chat).getSendStatus());
            waitFor("the fail mark", () -> row().findViewById(R.id.tv_retry_button).isShown());
            waitFor("the stored failure", () -> stored(OFFICIAL).get(0).getSendStatus() == 1);
        }
    }

    @Test
    public void aFailedUploadShowsTheFailMarkAndResendsOnTap() throws Exception {
        // The socket is closed straight away, so nothing listens on that port and the upload fails
        // instead of hanging.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("aajachat.server", "http://127.0.0.1:" + closedPort);
        pick(false, image("unlucky.png", 30, 30));
        waitFor("the fail mark", () -> last(chat).getSendStatus() == 1 && row().findViewById(R.id.tv_retry_button).isShown());

        // server() is called before the retry, and the first attempt went only to the closed port.
        server();
        row().findViewById(R.id.tv_retry_button).performClick();
        // The tap sets status 2 straight away, before the frame and the ack arrive.
        assertEquals(2, last(chat).getSendStatus());
        assertEquals(2, ravi.next(2).getInt("message_type"));
        waitFor("the ack", () -> last(chat).getSendStatus() == 0);
    }

    /** The gallery button, the permission allowed, the sheet's choice, and the picked file back. */
    private void pick(boolean video, File picked) throws Exception {
        // Request code 0 picks an image and 8 picks a video. The request must target the matching
        // media collection, and the result returns the file as a file URI.
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        answer(new Intent(Intent.ACTION_PICK, collection));
        chat.findViewById(R.id.iv_chat_gallery).performClick();
        allowPermissions(chat);
        tapDialog(video ? "Choose Video" : "Choose Image");
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(video ? 8 : 0, request.requestCode);
        assertEquals(collection, request.intent.getData());
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** The row of the last media message sent. */
    private View row() {
        // Idling first lets the newest row be laid out, so the last SendMediaItemView is the one
        // just sent.
        idle();
        List<SendMediaItemView> rows = all(root(chat), SendMediaItemView.class);
        return rows.get(rows.size() - 1);
    }

    private File image(String name, int width, int height) throws Exception {
        return png(new File(chat.getCacheDir(), name), width, height);
    }

    private File video(String name, long size, long durationMs) throws Exception {
        File file = new File(chat.getCacheDir(), name);
        // setLength gives the file the exact size without writing any content, so a size over 50
        // MB costs nothing to make.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        // The retriever's shadow answers by path, so it reports the given duration and 320x240 for
        // a file whose bytes are not a real video.
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        return file;
    }
}
