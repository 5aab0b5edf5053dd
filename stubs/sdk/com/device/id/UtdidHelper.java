// Stand-in for the UTDID device-id SDK (com.device.id), which no registry serves: a random id made once per
// install and kept in the SDK's own preferences file.
package com.device.id;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UtdidHelper {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String utdid = prefs.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }
}
