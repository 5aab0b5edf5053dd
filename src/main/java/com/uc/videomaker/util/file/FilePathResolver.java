/*
 * Wraps java.io file operations for callers that work with path strings, and resolves uris from a
 * picker into paths. Failures are caught: reads return null, while writes and copies print the
 * stack trace and return normally. Reads and copies move bytes through the private copy loop and
 * leave closing the streams to the caller's try-with-resources.
 */
package com.uc.videomaker.util.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain file helpers over String paths. Reads give null when the file cannot be read; writes and
 * copies create the parent directories first.
 */
public class FilePathResolver {

    public static boolean exists(String path) {
        // A null path gives false rather than an exception.
        return path != null && exists(new File(path));
    }

    /**
     * A null file (e.g. an unavailable external directory) does not exist.
     */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static String resolve(String path) {
        // A relative path resolves against the process working directory; the file need not exist.
        return new File(path).getAbsolutePath();
    }

    /**
     * Makes the parent directories and an empty file, ready for a writer such as the camera.
     */
    public static void prepareFile(String path) {
        File file = new File(path);
        // The path must have a parent component, or getParentFile returns null.
        file.getParentFile().mkdirs();
        try {
            // An existing file is kept as it is, not emptied.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole file is buffered in memory and decoded as UTF-8; a missing file raises
            // FileNotFoundException, which gives null.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String readString(String path) {
        return readFile(path);
    }

    public static String read(String path) {
        return readFile(path);
    }

    public static void writeFile(String path, String text) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // An existing file is overwritten; after a failure it may be left empty or partly written.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeString(String path, String text) {
        writeFile(path, text);
    }

    public static void write(String path, String text) {
        writeFile(path, text);
    }

    public static void copyFile(String src, String dst) {
        File target = new File(dst);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copy(String src, String dst) {
        copyFile(src, dst);
    }

    public static void deleteFile(String path) {
        // The result of delete is ignored, so a missing file is no error.
        new File(path).delete();
    }

    /**
     * The file path behind a picked content:// or file:// uri. When the provider gives no file
     * path, the content is copied into the cache directory and that copy's path is returned.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no DATA column; the catch
                // below turns that into the copy fallback.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        // If openInputStream returns null, reading throws a NullPointerException, which is caught
        // here, and the result is null.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            copy(in, out);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String resolvePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads up to 8 KB at a time until read returns -1; neither stream is closed here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
