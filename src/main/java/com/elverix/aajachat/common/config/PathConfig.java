/*
 * Decides where the app keeps its files and hands out subdirectory paths under those roots. The
 * first time it runs, initDirs chooses three roots (general files, cache and private files) and
 * stores each one in shared preferences, so later launches reuse the stored path instead of
 * choosing again. Each getter builds its path by appending a folder name and a separator to a
 * stored root, creates the folder if needed, and returns a path ending in a separator. The share
 * folders nest one level deeper, under the share directory of the file root. initDirs must run
 * before the path getters, because the getters only read the stored roots.
 */
package com.elverix.aajachat.common.config;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.uc.videomaker.util.file.FilePathResolver;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;

import java.io.File;

public class PathConfig {
    // 文件夹名称配置
    private static final String BASE_HOME_DIR_NAME = "home";
    private static final String BASE_MY_GROUP_DIR_NAME = "mygroup";
    private static final String BASE_CLASSIFY_DIR_NAME = "classify";
    private static final String SHARE_FILE_DIR_NAME = "share";
    private static final String SHARE_NORMAL_DIR_NAME = "normal";
    private static final String SHARE_ADULT_DIR_NAME = "adult";
    private static final String SHARE_NORMAL_DEFAULT_DIR_NAME = "normal_default";
    private static final String SHARE_ADULT_DEFAULT_DIR_NAME = "adult_default";
    private static final String BASE_PREVIEW_DIR = "preview";
    private static final String BASE_ADD_FRIEND_DIR = "friend_add";

    private static final String ACCOUNT_DIR = "account";

    private static final String BASE_FILE_DIR = "base_file_dir";
    private static final String BASE_CACHE_DIR = "base_cache_dir";
    private static final String PRIVATE_FILE_DIR = "private_file_dir";

    public static void initDirs() {
        // An empty stored value means the root was never chosen; a non-empty one is kept even if
        // storage has changed since.
        String fileDir = PrefsUtil.getString(AajaChatApplication.getAppContext(), BASE_FILE_DIR, "");
        if (TextUtils.isEmpty(fileDir)) {
            initBaseFileDir();
        }

        String cacheDir = PrefsUtil.getString(AajaChatApplication.getAppContext(), BASE_CACHE_DIR, "");
        if (TextUtils.isEmpty(cacheDir)) {
            initBaseCacheDir();
        }

        String privateDir = PrefsUtil.getString(AajaChatApplication.getAppContext(), PRIVATE_FILE_DIR, "");
        if (TextUtils.isEmpty(privateDir)) {
            initPrivateFileDir();
        }

        // Logging re-reads all three stored roots, so it shows what was actually saved, including
        // any root that was left empty.
        if (AppInfo.debugLog) {
            Log.d(
                "PathConfig",
                "base file dir "
                    + PrefsUtil.getString(AajaChatApplication.getAppContext(), BASE_FILE_DIR, "")
                    + "\r\nbase cache dir "
                    + PrefsUtil.getString(AajaChatApplication.getAppContext(), BASE_CACHE_DIR, "")
                    + "\r\nprivate file dir "
                    + PrefsUtil.getString(AajaChatApplication.getAppContext(), PRIVATE_FILE_DIR, ""));
        }
    }

    /**
     * Returns the stored root, which ends with a separator, so callers can append a name directly.
     */
    public static String getBaseFileDir() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), BASE_FILE_DIR, "");
    }

    public static String getBaseCacheDir() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), BASE_CACHE_DIR, "");
    }

    public static String getPrivateFileDir() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), PRIVATE_FILE_DIR, "");
    }

    // 首页缓存
    public static String getHomeDir() {
        // For a cache root of /ext/cache/ this gives /ext/cache/home/, and the folder is created
        // on any call that finds it missing.
        String dirName = getBaseCacheDir() + BASE_HOME_DIR_NAME + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 我的群组缓存目录
    public static String getMyGroupDir() {
        String dirName = getBaseCacheDir() + BASE_MY_GROUP_DIR_NAME + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 分类群组缓存
    public static String getClassifyDir() {
        String dirName = getBaseCacheDir() + BASE_CLASSIFY_DIR_NAME + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 账户目录
    public static String getAccountDir() {
        // Account data sits under the file root rather than the cache root.
        String dirName = getBaseFileDir() + ACCOUNT_DIR + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 分享目录
    public static String getShareDir() {
        String dirName = getBaseFileDir() + SHARE_FILE_DIR_NAME + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 分享普通目录
    public static String getNormalDir() {
        // getShareDir runs first and creates the share folder, so the result nests under it, for
        // example /ext/files/share/normal/.
        String dirName = getShareDir() + SHARE_NORMAL_DIR_NAME + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 分享成人目录
    public static String getAdultDir() {
        String dirName = getShareDir() + SHARE_ADULT_DIR_NAME + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 分享普通目录默认
    public static String getNormalDefaultDir() {
        String dirName = getShareDir() + SHARE_NORMAL_DEFAULT_DIR_NAME + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 分享成人目录默认
    public static String getAdultDefaultDir() {
        String dirName = getShareDir() + SHARE_ADULT_DEFAULT_DIR_NAME + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 账户头像路径
    public static String getAvatarPath() {
        // Only the account folder is created; the avatar file itself may not exist yet.
        return getAccountDir() + "avatar.png";
    }

    // 图像目录
    public static String getDcimDir() {
        // Points at the shared public DCIM folder and, unlike the other getters, does not create
        // it.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
            + File.separator;
    }

    // 文件预览目录
    public static String getPreviewDir() {
        String dirName = getBaseCacheDir() + BASE_PREVIEW_DIR + File.separator;
        makeDir(dirName);
        return dirName;
    }

    // 添加好友目录
    public static String getFriendAddDir() {
        String dirName = getBaseCacheDir() + BASE_ADD_FRIEND_DIR + File.separator;
        makeDir(dirName);
        return dirName;
    }

    /** 初始化外部目录 */
    private static void initBaseFileDir() {
        String fileDir = null;
        // Internal storage is chosen directly only when external storage is both unmounted and
        // removable; otherwise the app's external files dir is tried, with internal storage as the
        // fallback when that dir is missing.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            && Environment.isExternalStorageRemovable()) {
            fileDir = AajaChatApplication.getAppContext().getFilesDir().getAbsolutePath();
        } else {
            // getExternalFilesDir(null) is the app-specific external folder and can be null when
            // storage is unavailable; FilePathResolver.exists decides whether it is used.
            File file = AajaChatApplication.getAppContext().getExternalFilesDir(null);
            if (FilePathResolver.exists(file)) {
                fileDir = file.getAbsolutePath();
            } else {
                fileDir = AajaChatApplication.getAppContext().getFilesDir().getAbsolutePath();
            }
        }
        if (!TextUtils.isEmpty(fileDir)) {
            // The trailing separator lets the getters append folder names by plain concatenation,
            // e.g. /ext/files becomes /ext/files/.
            if (!fileDir.endsWith(File.separator)) {
                fileDir += File.separator;
            }
            PrefsUtil.putString(AajaChatApplication.getAppContext(), BASE_FILE_DIR, fileDir);
        }
    }

    /** 初始化cache目录 */
    private static void initBaseCacheDir() {
        String cacheDir = null;
        // Makes the same choice as for the file root, using the internal and external cache
        // directories.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            && Environment.isExternalStorageRemovable()) {
            cacheDir = AajaChatApplication.getAppContext().getCacheDir().getAbsolutePath();
        } else {
            File file = AajaChatApplication.getAppContext().getExternalCacheDir();
            if (FilePathResolver.exists(file)) {
                cacheDir = file.getAbsolutePath();
            } else {
                cacheDir = AajaChatApplication.getAppContext().getCacheDir().getAbsolutePath();
            }
        }

        if (!TextUtils.isEmpty(cacheDir)) {
            if (!cacheDir.endsWith(File.separator)) {
                cacheDir += File.separator;
            }
            PrefsUtil.putString(AajaChatApplication.getAppContext(), BASE_CACHE_DIR, cacheDir);
        }
    }

    private static void initPrivateFileDir() {
        // The private root is always internal app storage, whatever the state of external storage.
        String appDir = AajaChatApplication.getAppContext().getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(appDir)) {
            if (!appDir.endsWith(File.separator)) {
                appDir += File.separator;
            }
            PrefsUtil.putString(AajaChatApplication.getAppContext(), PRIVATE_FILE_DIR, appDir);
        }
    }

    private static boolean makeDir(String path) {
        // Returns true only when the folder was missing and mkdirs succeeded; callers ignore the
        // result, so a failed creation still returns the path.
        if (!FilePathResolver.exists(path)) {
            File file = new File(path);
            return file.mkdirs();
        }
        return false;
    }
}
