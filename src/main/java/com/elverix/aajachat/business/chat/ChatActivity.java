/*
 * Hosts a chat screen. It reads the chat id, cover, name, user id and chat type from the launching
 * intent, builds a ChatPresenter with itself as the navigator, and forwards lifecycle events to
 * that presenter. The presenter calls back openCamera, openGallery and openProfile, which start
 * the camera, a media picker or the group detail screen. onActivityResult turns the returned image
 * or video into a resource bean for presenter.sendMedia. The camera target path is kept in
 * pendingImagePath and saved in the instance state, so a capture that finishes after the activity
 * was recreated can still be sent.
 */
package com.elverix.aajachat.business.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc.videomaker.common.permission.PermissionCallback;
import com.uc.videomaker.common.permission.PermissionChecker;
import com.uc.videomaker.common.permission.PermissionRequester;
import com.uc.videomaker.common.permission.PermissionType;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.media.MediaInfoUtils;
import com.elverix.aajachat.business.chat.group.ChatGroupDetailActivity;
import com.elverix.aajachat.business.chat.group.GroupInfoRepository;
import com.elverix.aajachat.business.chat.presenter.ChatPresenter;
import com.elverix.aajachat.business.chat.resource.bean.ResourceExtraBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceVideoBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.io.File;

public class ChatActivity extends Activity implements ChatPresenter.ChatNavigator {

    private ChatPresenter presenter;
    private String pendingImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path when the activity was recreated while the camera was
        // open.
        if (savedInstanceState != null) {
            pendingImagePath = savedInstanceState.getString("pending_image_path");
        }
        Intent intent = getIntent();
        String chatId = intent.getStringExtra("chatId");
        String cover = intent.getStringExtra("chat_cover");
        String name = intent.getStringExtra("chat_name");
        // A missing user_id or chat_type extra becomes 0.
        int userId = intent.getIntExtra("user_id",0);
        int chatType = intent.getIntExtra("chat_type",0);
        presenter = new ChatPresenter(this,this,chatId,cover,name,chatType,userId);
        setContentView(presenter.getView());
        presenter.create(savedInstanceState);
        // Stores the chat id in the shared group repository for screens that run later.
        GroupInfoRepository.getInstance().setChatId(chatId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pending_image_path", pendingImagePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1000 is the group detail screen started in openProfile, 0 and 8 are the
        // image and video pickers started from MediaPickerDialog, and 2 leads to sendPendingImage.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A chat_exit flag in the detail screen's result deletes this session and closes the
            // screen.
            if (null != data && data.getBooleanExtra("chat_exit", false)) {
                presenter.deleteSession();
                finish();
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK){
            if (data == null || data.getData() == null) {
                return;
            }
            ResourceExtraBean bean = MediaInfoUtils.getImageInfo(this, data.getData());
            // An empty file URL means the picked image could not be resolved. The user sees a
            // toast and nothing is sent.
            if (TextUtils.isEmpty(bean.mFileUrl)) {
                Toast.makeText(this, "get image fail ,please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            presenter.sendMedia(bean, false);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            sendPendingImage();
        } else if (requestCode == 8) {
            if (data == null || data.getData() == null) {
                return;
            }
            processVideo(data.getData());
        }
    }

    private void sendPendingImage() {
        if (pendingImagePath == null) {
            return;
        }
        String path = pendingImagePath;
        ResourceExtraBean bean = MediaInfoUtils.getImageInfo(this, Uri.fromFile(new File(path)));
        // Uses the dimensions from MediaInfoUtils when both are positive. Otherwise sendImage
        // reads the size directly from the file path.
        if (bean != null && bean.mHeight > 0 && bean.mWidth > 0) {
            presenter.sendMedia(bean, false);
        } else {
            sendImage(path);
        }
    }

    private void processVideo(final Uri uri) {
        // Video metadata is read on the executor chosen by 3, and the send is then posted
        // separately with 2.
        ThreadUtils.post(3,new Runnable(){
            @Override
            public void run() {
                final ResourceVideoBean bean = MediaInfoUtils.getVideoInfo(ChatActivity.this, uri);
                if (bean == null) {
                    Toast.makeText(ChatActivity.this, "get video fail ,please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 视频不能超过50MB
                if (bean.mSize > 52428800L) {
                    // The limit 52428800 is 50 × 1024 × 1024 bytes, so a 50.1 MiB video is refused
                    // with a toast and never reaches the presenter.
                    Toast.makeText(ChatActivity.this, getText(R.string.chat_video_size_over), Toast.LENGTH_SHORT).show();
                    return;
                }
                ThreadUtils.post(2,new Runnable() {
                    @Override
                    public void run() {
                        presenter.sendMedia(bean, true);
                    }
                });
            }
        });
    }


    private void sendImage(String path) {
        ResourceExtraBean bean = new ResourceExtraBean();
        bean.mFileUrl = path;
        // getImageSize returns width at index 0 and height at index 1.
        int[] size = MediaInfoUtils.getImageSize(path);
        bean.mWidth = size[0];
        bean.mHeight =size[1];
        presenter.sendMedia(bean, false);
    }

    @Override
    public void openCamera(String path) {
        // The path is stored before the permission check, so the granted callback, the saved state
        // and sendPendingImage all use the same path.
        pendingImagePath = path;
        if (PermissionChecker.hasPermission(this, PermissionType.CAMERA)) {
            IntentNavigator.captureImage(this, pendingImagePath);
        } else {
            PermissionRequester.getInstance().request(this, PermissionType.CAMERA, new PermissionCallback() {
                @Override
                public void onGranted() {
                    IntentNavigator.captureImage(ChatActivity.this, pendingImagePath);
                }

                // A denial does nothing; pendingImagePath stays set to the requested path.
                @Override
                public void onDenied(String[] strings) {
                }
            });

        }
    }

    @Override
    public void openProfile(String chatId, String chatName) {
        Intent intent = new Intent();
        intent.putExtra("chatId", chatId);
        intent.putExtra("chat_name", chatName);
        intent.setClass(this, ChatGroupDetailActivity.class);
        // The result comes back to onActivityResult with request code 1000, where a chat_exit flag
        // closes this chat.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void openGallery(){
        if (PermissionChecker.hasPermission(this, PermissionType.STORAGE)) {
            // The dialog starts the pickers on this activity, so their results return here with
            // code 0 or 8.
            new MediaPickerDialog(this).show();
        } else {
            PermissionRequester.getInstance().request(this, PermissionType.STORAGE, new PermissionCallback() {
                @Override
                public void onGranted() {
                    new MediaPickerDialog(ChatActivity.this).show();
                }

                @Override
                public void onDenied(String[] strings) {
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets PermissionRequester deliver the grant or denial to the callbacks registered in
        // openCamera and openGallery.
        PermissionRequester.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
