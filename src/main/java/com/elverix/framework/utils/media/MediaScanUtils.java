package com.elverix.framework.utils.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Asks the media scanner to add a saved file to the gallery; the type comes from the extension.
 */
public class MediaScanUtils {

    public static void scanImage(Context context, File file) {
        scan(context, file);
    }

    public static void scanVideo(Context context, File file) {
        scan(context, file);
    }

    private static void scan(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
