/*
 * Loads the source image and saves the cropped result, running each job as a background task and
 * posting results back through CropCallback. The loaded bitmap is kept in one field, shared by the
 * load task, the crop task and recycle, so cropAsync needs loadBitmap to have delivered a non-null
 * bitmap first. Cropping maps the view-space frame into bitmap pixels, scales the piece so its
 * width equals targetSize, and writes it to destPath, trying up to three times.
 */
package com.elverix.aajachat.business.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.uc.videomaker.common.utils.ImageUtils;
import com.elverix.framework.utils.thread.task.BackgroundTask;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

class CropProcessor {
    private String sourcePath;
    private String destPath;

    private Bitmap bitmap;
    private int targetSize;
    private CropCallback callback;

    public interface CropCallback {
        void onBitmapReady(Bitmap bitmap);
        void onSaveResult(boolean succeed);
    }

    CropProcessor(String sourcePath, String destPath, int targetSize, CropCallback listener) {
        this.sourcePath = sourcePath;
        this.destPath = destPath;
        this.targetSize = targetSize;
        this.callback = listener;
    }

    String getDestPath() {
        return destPath;
    }

    /**
     * A failed decode leaves the field null, and the callback still fires with that null.
     */
    void loadBitmap() {
        BackgroundTask.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmap = ImageUtils.loadBitmap(sourcePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                notifyBitmapLoaded();
            }
        }).execute();
    }

    /**
     * The rectangles are the ones from CropView.getShowAndCropFrame; any exception while cropping
     * or saving is reported as a failed result.
     */
    void cropAsync(final RectF imageRect, final RectF cropRect) {
        BackgroundTask.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap croppedBitmap = cropBitmap(imageRect, cropRect);
                    saveWithRetry(croppedBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifySaveResult(false);
                }
            }
        }).execute();
    }

    /**
     * Only the bitmap from the latest load is held, and the isRecycled check makes a second call
     * harmless.
     */
    void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Tries up to three saves and sleeps 100 ms after each failure; a success notifies true and
     * then leaves through the loop condition. For example, fail, fail, succeed makes three
     * attempts with two sleeps and one true result, while three failures sleep three times and
     * then report false once.
     */
    private void saveWithRetry(Bitmap bitmap) {
        int tryCount = 0;
        boolean result = false;
        while (tryCount < 3 && !result) {
            tryCount++;
            result = ImageUtils.saveBitmap(bitmap, destPath);
            if (result) {
                notifySaveResult(true);
                continue;
            }
            try {
                Thread.sleep(100);
            } catch (Exception ignored) { }
        }
        if (!result) {
            notifySaveResult(false);
        }
    }

    private Bitmap cropBitmap(RectF imageRect, RectF cropRect) {
        // ratio converts view pixels to bitmap pixels. For example, a 1200px-wide bitmap shown
        // 600px wide gives 2, so a crop left of 150 becomes 300. Width alone is enough because the
        // view scales both axes by one factor.
        float ratio = bitmap.getWidth() / imageRect.width();
        int left = (int) (cropRect.left * ratio);
        int top = (int) (cropRect.top * ratio);
        int width = (int) (cropRect.width() * ratio);
        int height = (int) (cropRect.height() * ratio);
        // The mapped frame must lie inside the bitmap, or createBitmap throws, and cropAsync then
        // reports a failure.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
        Matrix matrix = new Matrix();
        // The factor comes from width only. For example, a 600px piece with targetSize 300 gets
        // 0.5 on both axes, so a square frame yields about a targetSize square.
        float scale = 1.0f * targetSize / newBitmap.getWidth();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(),
                newBitmap.getHeight(), matrix, false);
    }

    /**
     * Results are posted through ThreadUtils rather than called on the worker thread that produced
     * them.
     */
    private void notifyBitmapLoaded() {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                callback.onBitmapReady(bitmap);
            }
        });
    }

    private void notifySaveResult(final boolean succeed) {
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                callback.onSaveResult(succeed);
            }
        });
    }
}
