/*
 * Builds shared drawing pieces for views made in code: an icon typeface loaded lazily and cached
 * in one static field, rounded linear-gradient and outlined-rectangle GradientDrawables, and a
 * small badge TextView. Each drawable method returns a new object, so a caller can change one
 * without affecting the others. The badge reuses the horizontal gradient builder with two equal
 * colors to get a solid fill.
 */
package com.elverix.aajachat.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.style.ThemeTokens;

/**
 * Commonly used UI helper methods
 */

public class UiStyles {
    
    /**
     * Cached icon font shared by all callers; it stays null until a load succeeds.
     */
    private static Typeface iconTypeface;

    /**
     * Loads the font from the asset iconfont.ttf at most once. If creation throws, the stack trace
     * is printed and the field stays null, so the next getIconTypeface call tries again.
     */
    public static synchronized void loadIconFont() {
        if (iconTypeface != null) {
            return;
        }

        try {
            iconTypeface = Typeface.createFromAsset(AajaChatApplication.getAppContext().getAssets(), "iconfont.ttf");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both methods lock the class, so concurrent first calls load the font only once. The nested
     * call to loadIconFont takes the same lock again, which Java allows. Returns null if loading
     * failed.
     */
    public static synchronized Typeface getIconTypeface() {
        if (iconTypeface == null) {
            loadIconFont();
        }
        return iconTypeface;
    }

    /**
     * Passing the same color twice, as createBadgeView does, gives a solid fill. The radius is in
     * pixels and applies to all four corners.
     */
    public static GradientDrawable createRadiusGradient(int[] array_color, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(array_color);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return gradientDrawable;
    }

    /**
     * array_radii holds eight values, an x and y radius for each corner in the order top-left,
     * top-right, bottom-right, bottom-left. For example, {0,0,0,0,r,r,r,r} rounds only the bottom
     * two corners.
     */
    public static GradientDrawable createRadiiGradient(int[] array_color, float[] array_radii) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(array_color);
        gradientDrawable.setCornerRadii(array_radii);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return gradientDrawable;
    }

    /**
     * Same as createRadiusGradient, but the colors run from top to bottom.
     */
    public static GradientDrawable createVerticalGradient(int[] array_color, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(array_color);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        return gradientDrawable;
    }

    public static GradientDrawable createStrokedShape(int corner, int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(corner);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * Equal minimum width and height keep short text in a box that is as tall as it is wide. The
     * horizontal padding keeps longer text off the rounded edges as the badge grows wider.
     */
    public static TextView createBadgeView(Context context) {
        TextView messageView = new TextView(context);
        GradientDrawable gradientDrawable =
                createRadiusGradient(
                        new int[] {
                            ThemeTokens.colorRed, ThemeTokens.colorRed
                        },
                        ThemeTokens.sizeDp8);
        messageView.setBackground(gradientDrawable);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        messageView.setTextColor(Color.WHITE);
        messageView.setMinWidth(ThemeTokens.sizeDp16);
        messageView.setMinHeight(ThemeTokens.sizeDp16);
        messageView.setPadding(ThemeTokens.sizeDp3, 0, ThemeTokens.sizeDp3, 0);
        messageView.setGravity(Gravity.CENTER);
        return messageView;
    }
}
