// Stand-in for Firebase JobDispatcher, which no registry serves: the driver only keeps the context the
// job services run in.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }
}
