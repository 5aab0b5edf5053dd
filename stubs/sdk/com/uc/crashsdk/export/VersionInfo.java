// Stand-in for the UC crash SDK, which no registry serves: the version the app reports.
package com.uc.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mSubVersion;
    public String mBuildId;
}
