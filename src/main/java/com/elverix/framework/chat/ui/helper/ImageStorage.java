/*
 * Builds file paths for new chat images under an app storage root that is chosen once and cached
 * in a static field. newImagePath and getStorageDir both initialise the root lazily. newImagePath
 * also ensures the camera_images folder exists and names each file chat_images_ plus the current
 * milliseconds plus .png.
 */
package com.elverix.framework.chat.ui.helper;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elverix.framework.utils.file.FileUtils;

import java.io.File;

public class ImageStorage  {

    private static String storageDir;

    public static String newImagePath(Context context) {
        if (storageDir == null) {
            initStorageDir(context);
        }
        String dir = storageDir + File.separator + "camera_images";
        ensureDir(dir);
        return dir + File.separator + "chat_images_" + System.currentTimeMillis() + ".png";

    }

    /**
     * File.mkdir creates only the last path element, so the root from getExternalFilesDir or
     * getFilesDir has to exist already.
     */
    private static void ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private static void initStorageDir(Context context) {
        String rootDir = "";
        // External app storage is tried when media is mounted or the storage is not removable. It
        // is used only if FileUtils.isValid accepts it; otherwise the internal files dir is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalFilesDir(null);
            if (FileUtils.isValid(file)) {
                rootDir = file.getAbsolutePath();
            } else {
                rootDir = context.getFilesDir().getAbsolutePath();
            }
        } else {
            rootDir = context.getFilesDir().getAbsolutePath();
        }

        // storageDir gets a trailing separator. If no root was found it stays null, so the next
        // call tries again.
        if (!TextUtils.isEmpty(rootDir)) {
            if (!rootDir.endsWith(File.separator)) {
                rootDir = rootDir + File.separator;
            }
            storageDir = rootDir;
        }
    }

    public static String getStorageDir(Context context) {
        if (storageDir == null) {
            initStorageDir(context);
        }
        return storageDir;
    }
}
