/*
 * Persists the soft keyboard height in shared preferences and supplies a height to lay out
 * against. A third of the screen height is used as the default.
 */
package com.elverix.framework.chat.ui.helper;

import android.content.Context;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.framework.utils.SpUtils;

public class KeyboardHeight {

    private static final String BOARD_HEIGHT = "board_height";
    private static int defaultHeight = DisplayUtils.getScreenHeight() / 3;

    public static void onHeightChanged(int height) {

    }

    public static boolean saveHeight(Context context, int height) {

        // For example, on a 1920 px tall screen, heights over 384 are stored. Smaller positive
        // heights replace the stored value only when that value equals the default of 640.
        if (height > DisplayUtils.getScreenHeight() / 5) {
            SpUtils.putInt(context, BOARD_HEIGHT, height);
            return true;
        }
        if (height <= 0) {
            return false;
        }
        int last = SpUtils.getInt(context, BOARD_HEIGHT, 0);
        if (last == defaultHeight) {
            SpUtils.putInt(context, BOARD_HEIGHT, height);
            return true;
        }
        return false;
    }


    public static int getHeight(Context context) {
        int last = SpUtils.getInt(context, BOARD_HEIGHT, 0);
        // On screens less than twice as tall as they are wide (1920x1080: 1920 < 2160), a stored
        // value below the default is raised to the default.
        if (last < defaultHeight && DisplayUtils.getScreenHeight() < DisplayUtils.getScreenWidth() * 2) {
            last = defaultHeight;
        }
        if (last <= 0) {
            return defaultHeight;
        }
        return last;
    }

}
