package com.uc.videomaker.base.file;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// uris for the app's files through the FileProvider declared in the manifest.
 */
public class FileUriProvider {

    private static final String AUTHORITY = "com.elverix.aajachat.fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
