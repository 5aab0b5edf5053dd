// Stand-in for the UC crash SDK, which no registry serves: the settings the app fills in.
package com.uc.crashsdk.export;

public class CustomInfo {
    public String mAppId;
    public String mCrashLogsFolderName;
    public boolean mEnableStatReport;
    public boolean mPrintStackInfos;
    public boolean mUploadUcebuCrashLog;
    public boolean mBackupLogs;
    public boolean mZipLog;
    public boolean mOverrideLibcMalloc;
    public boolean mDebug;
    public boolean mIsInternational;
}
