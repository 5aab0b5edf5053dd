/*
 * Resolves a picked or captured uri to a local path with FilePathResolver, then reads the file's
 * dimensions and rotation into a ResourceExtraBean for images or a ResourceVideoBean for videos.
 * Images are measured by decoding only their bounds and rotated by their EXIF tag; videos are read
 * through MediaMetadataRetriever, whose string fields go through readLong. The two manufacturer
 * checks compare Build.MANUFACTURER without regard to case.
 */
package com.elverix.aajachat.business.chat.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.uc.videomaker.util.file.FilePathResolver;
import com.elverix.aajachat.business.chat.resource.bean.ResourceExtraBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceVideoBean;

import java.io.File;
import java.io.IOException;

/**
 * Reads what a chat media message needs from a picked or captured file: its local path, size and
 * rotation.
 */
public class MediaInfoUtils {

    /**
     * Never null; mFileUrl is "" when the uri gives no readable file.
     */
    public static ResourceExtraBean getImageInfo(Context context, Uri uri) {
        ResourceExtraBean bean = new ResourceExtraBean();
        String path = FilePathResolver.getPathFromUri(context, uri);
        // A path that names a directory or a file that no longer exists counts as unreadable too.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            bean.mFileUrl = "";
            return bean;
        }
        bean.mFileUrl = path;
        int[] size = getImageSize(path);
        bean.mWidth = size[0];
        bean.mHeight = size[1];
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees: ORIENTATION_ROTATE_90 gives 90, while
            // mirrored or unknown tags give 0.
            bean.mDegree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // An unreadable EXIF block keeps the image but treats it as unrotated.
            bean.mDegree = 0;
        }
        return bean;
    }

    /**
     * Null when the uri gives no readable video. Missing metadata reads as 0.
     */
    public static ResourceVideoBean getVideoInfo(Context context, Uri uri) {
        String path = FilePathResolver.getPathFromUri(context, uri);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            ResourceVideoBean bean = new ResourceVideoBean();
            bean.mFileUrl = path;
            // mSize is the file's length in bytes on disk.
            bean.mSize = new File(path).length();
            bean.mDuration = readLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            bean.mWidth = (int) readLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            bean.mHeight = (int) readLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Rotation comes from the container's metadata in degrees, e.g. 90, and 0 when the key
            // is absent.
            bean.mDegree = (int) readLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return bean;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Runs on every path, including the returns inside try and catch.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * {width, height} from the file's bounds, {0, 0} when it cannot be decoded.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: decodeFile returns no bitmap but fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Those stay -1 when decoding fails, so clamping turns a failure into {0, 0}.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOneplus() {
        return "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static long readLong(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        // Trimmed before parsing so a padded value such as " 1200" gives 1200; a null or empty
        // value reads as 0.
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
    }
}
