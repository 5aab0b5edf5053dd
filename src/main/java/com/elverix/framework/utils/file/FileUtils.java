package com.elverix.framework.utils.file;

import java.io.File;

public class FileUtils {

    /**
     * A usable directory: present and writable.
     */
    public static boolean isValid(File file) {
        return file != null && file.exists() && file.canWrite();
    }
}
