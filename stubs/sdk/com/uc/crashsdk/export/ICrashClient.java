// Stand-in for the UC crash SDK, which no registry serves: the callback interface the app implements.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    File onBeforeUploadLog(File logFile);

    void onLogGenerated(File logFile, String recordSequenceNumber);

    void onClientProcessLogGenerated(String path, File logFile, String recordSequenceNumber);

    void onCrashRestarting(boolean crashedInOtherProcess);

    String onGetCallbackInfo(String crashType, boolean fromCrashLogFile);

    void onAddCrashStats(String crashType, int crashTypeNumber, int crashesCount);
}
