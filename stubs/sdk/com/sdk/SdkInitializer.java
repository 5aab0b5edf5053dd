// Stand-in for the third-party "com.sdk" SDK, which no registry serves: init starts nothing.
package com.sdk;

import android.content.Context;

public class SdkInitializer {

    public static void init(Context context) {
    }
}
