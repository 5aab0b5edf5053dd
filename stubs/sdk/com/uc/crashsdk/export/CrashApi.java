// Stand-in for the UC crash SDK, which no registry serves: it loads no native code; with Java logs
// enabled it writes a log of an uncaught Java exception (with the header and cached infos) into
// the crash folder, hands it to the client and uploads it as part "log" to the upload url.
package com.uc.crashsdk.export;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CrashApi {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, List<String>> cached = new LinkedHashMap<>();

    public static CrashApi createInstance(final Context context, final CustomInfo customInfo, VersionInfo versionInfo,
                                          final ICrashClient client, final String uploadUrl, boolean enableJavaLog,
                                          boolean enableNativeLog, boolean enableAnrLog) {
        final CrashApi api = new CrashApi();
        api.headers.put("version", versionInfo.mVersion + " " + versionInfo.mSubVersion + " " + versionInfo.mBuildId);
        if (enableJavaLog) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    try {
                        File log = api.writeLog(new File(context.getFilesDir(), customInfo.mCrashLogsFolderName), thread, e);
                        client.onLogGenerated(log, log.getName());
                        api.upload(client.onBeforeUploadLog(log), uploadUrl);
                    } catch (Exception ignored) {
                        // the crash goes on to the previous handler either way
                    }
                    if (previous != null) previous.uncaughtException(thread, e);
                }
            });
        }
        return api;
    }

    private synchronized File writeLog(File dir, Thread thread, Throwable e) throws Exception {
        dir.mkdirs();
        File log = new File(dir, System.currentTimeMillis() + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(log))) {
            for (Map.Entry<String, String> header : headers.entrySet()) out.println(header.getKey() + ": " + header.getValue());
            for (Map.Entry<String, List<String>> info : cached.entrySet()) out.println(info.getKey() + ": " + info.getValue());
            out.println("thread: " + thread.getName());
            e.printStackTrace(out);
        }
        return log;
    }

    private void upload(File log, String url) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("log", log.getName(), RequestBody.create(MediaType.parse("text/plain"), log)).build();
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().close();
    }

    public void crashSoLoaded() {
    }

    public void registerThread(int type, String name) {
    }

    public void onExit() {
    }

    public synchronized void setNewInstall() {
        headers.put("new_install", "true");
    }

    public synchronized void addHeaderInfo(String key, String value) {
        headers.put(key, value);
    }

    public synchronized void createCachedInfo(String category, int capacity, int type) {
        cached.put(category, new ArrayList<String>());
    }

    public synchronized void addCachedInfo(String category, String info) {
        List<String> list = cached.get(category);
        if (list != null) list.add(info);
    }

    public void setForeground(boolean isForeground) {
        headers.put("foreground", String.valueOf(isForeground));
    }
}
