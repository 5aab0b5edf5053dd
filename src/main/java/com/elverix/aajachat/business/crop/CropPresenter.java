/*
 * Wires the crop screen together: the presenter owns a CropContainer for the view and a
 * CropProcessor for loading and saving, and listens to both. On resume it loads the source image,
 * first asking for storage permission if it is missing, and the loaded bitmap is shown in the
 * container. Done reads the frame from the view and hands it to the processor, whose save result
 * finishes the host Activity with OK and the destination path, or with CANCELED. The context must
 * be an Activity, because it is cast for the permission request and for finishing.
 */
package com.elverix.aajachat.business.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.uc.videomaker.common.permission.PermissionCallback;
import com.uc.videomaker.common.permission.PermissionChecker;
import com.uc.videomaker.common.permission.PermissionRequester;
import com.uc.videomaker.common.permission.PermissionType;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.user.UserManager;

class CropPresenter extends BasePresenter implements CropProcessor.CropCallback, CropContainer.CropActionListener {
    private CropContainer cropContainer;
    private CropProcessor cropProcessor;

    CropPresenter(Context c, String sourcePath, String destPath, int targetSize) {
        super(c);

        cropContainer = new CropContainer(c, this);
        cropProcessor = new CropProcessor(sourcePath, destPath, targetSize, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the screen reloads the image and refits it. If
        // storage access is denied, nothing loads, and the view stays without a bitmap, so
        // dragging and done do nothing.
        if (!PermissionChecker.hasStoragePermission(context)) {
            PermissionRequester.getInstance().request((Activity) context,
                PermissionType.STORAGE, new PermissionCallback() {
                @Override
                public void onGranted() {
                    cropProcessor.loadBitmap();
                }

                @Override
                public void onDenied(String[] permissions) {
                }
            });
        } else {
            cropProcessor.loadBitmap();
        }
    }


    @Override
    public void onDestroy() {
        cropProcessor.recycle();
    }

    @Override
    public View getView() {
        return cropContainer;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // A failed load arrives as null and is ignored, which leaves the view empty.
        if (bitmap != null) {
            cropContainer.setBitmap(bitmap);
        }
    }

    @Override
    public void onSaveResult(boolean succeed) {
        if (succeed) {
            finishWithResult();
        } else {
            finishFailed();
        }
    }

    @Override
    public void onCancel() {
        finishCanceled();
    }

    @Override
    public void onDone() {
        RectF[] cropFrame = cropContainer.getFrame();
        // Null means the view is mid-touch, mid-animation or has no bitmap; the tap is dropped and
        // the user has to tap again.
        if (cropFrame == null) {
            return;
        }

        // Index 0 holds the scaled image size and index 1 the frame relative to the image's
        // top-left corner, both in view pixels.
        cropProcessor.cropAsync(cropFrame[0], cropFrame[1]);
    }

    private void finishWithResult() {
        // The path is returned under crop_dest_image_path, the same extra key the Activity reads
        // the destination from.
        UserManager.getInstance().markAvatarChanged();
        Intent intent = new Intent();
        intent.putExtra("crop_dest_image_path", cropProcessor.getDestPath());
        ((Activity)context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    private void finishCanceled() {
        ((Activity)context).setResult(Activity.RESULT_CANCELED);
        ((Activity) context).finish();
    }

    /**
     * A failure gives the caller the same CANCELED result as a user cancel, so the two look alike
     * to the caller.
     */
    private void finishFailed() {
        ((Activity)context).setResult(Activity.RESULT_CANCELED);
        ((Activity) context).finish();
    }
}
