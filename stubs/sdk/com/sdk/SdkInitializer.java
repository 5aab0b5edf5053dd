// Stand-in for the third-party "com.sdk" SDK, which no registry serves: init keeps the application context and
// starts nothing.
package com.sdk;

import android.content.Context;

public class SdkInitializer {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
