/*
 * Computes the pixel width and height of an image bubble from the image's own dimensions, returned
 * as {width, height}.
 */
package com.elverix.framework.chat.ui.session.holder;

import android.content.Context;

import com.elverix.framework.utils.DisplayUtils;

public class ImageSizeCalculator {

    // Scales the longer side to 200dp keeping the aspect ratio; unknown sizes give 200dp x 200dp.
    public static int[] computeSize(Context context, int width, int height) {

        int[] size = new int[2];

        if (width == 0 || height == 0) {
            size[0] = DisplayUtils.dpToPxRounded(context, 200.0F);
            size[1] = DisplayUtils.dpToPxRounded(context, 200.0F);
            return size;
        }

        int resultWidth;
        int resultHeight;
        if (width > height) {
            resultWidth = DisplayUtils.dpToPxRounded(context, 200.0F);
            // Integer math truncates: for a 400x300 image where 200dp is 400px, the height is
            // 400*300/400 = 300.
            resultHeight = resultWidth * height / width;
        } else {
            resultHeight = DisplayUtils.dpToPxRounded(context, 200.0F);
            // A square image takes this branch and gets 200dp on both sides.
            resultWidth = resultHeight * width / height;
        }

        size[0] = resultWidth;
        size[1] = resultHeight;

        return size;

    }
}
