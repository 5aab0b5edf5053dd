/*
 * Logs to logcat and, while file logging is on, appends the same line with a timestamp to a file
 * in the app's files directory. uploadLog posts that file to the debug endpoint and reports the
 * outcome only to logcat. The logFile field is the switch that both log and setLogToFile share.
 */
package com.elverix.framework.log;

import android.content.Context;
import android.util.Log;

import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.ServerSetting;
import com.elverix.framework.http.param.FileParams;
import com.elverix.framework.http.request.BaseRequest;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Map;

/**
 * Logcat logging that can also append every line to files/log2.txt, which uploadLog sends to the
 * server.
 */
public class Log2 {

    private static final String FILE_NAME = "log2.txt";

    /**
     * Null while file logging is off.
     */
    private static File logFile;

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
        // Read once into a local, so a concurrent setLogToFile(false) cannot null it between the
        // check and the write.
        File file = logFile;
        if (file == null) {
            return;
        }
        // The class lock keeps lines from different threads from interleaving; the writer is
        // opened in append mode and closed for each line.
        synchronized (Log2.class) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(new Date() + " " + tag + ": " + msg + "\n");
            } catch (Exception e) {
                // A failed write only reaches logcat; the caller never sees it.
                Log.e("Log2", "write log fail", e);
            }
        }
    }

    public static void setLogToFile(Context context, boolean enabled) {
        // Turning logging off leaves the file in place, and turning it on again appends to the
        // same file.
        logFile = enabled ? new File(context.getFilesDir(), FILE_NAME) : null;
    }

    public static void uploadLog(Context context) {
        // The file is uploaded whether or not file logging is currently on.
        FileParams params = new FileParams("log", new File(context.getFilesDir(), FILE_NAME), "text/plain");
        new BaseRequest.Builder().setMethod(1).setUrl(ServerSetting.resolve("https://api.example/v1/debug/uploadlog"))
                .setParams(params).setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String result, int next, Map<String, Object> extras) {
                        Log.i("Log2", "upload log success");
                    }

                    @Override
                    public void onFailure(int code, Exception e, Map<String, Object> extras) {
                        Log.e("Log2", "upload log fail, code = " + code, e);
                    }
                }).build().execute();
    }
}
