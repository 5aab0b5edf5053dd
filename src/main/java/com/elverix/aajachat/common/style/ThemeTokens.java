/*
 * Holds app-wide pixel sizes and ARGB colors as interface constants, so every field is implicitly
 * public static final. Each size field calls DisplayUtils.dpToPxRounded with the application
 * context. The sizes are therefore worked out once, when the interface is first initialized, at
 * that moment's display density, and the app context must be obtainable by then. Colors come from
 * Color.parseColor strings. The named tokens near the end are aliases that copy values defined
 * above them.
 */
package com.elverix.aajachat.common.style;

import android.graphics.Color;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.base.AajaChatApplication;

/**
 * None of these fields is a compile-time constant, so reading any one of them from another class
 * initializes the whole interface, which runs every dp conversion and color parse in textual
 * order.
 */
public interface ThemeTokens {

    /**
     * Half a dp is still stored as an int, so hairline widths come out as whole pixels; the exact
     * count depends on how dpToPxRounded rounds at the current density.
     */
    int sizeDp0_5 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 0.5f);
    /**
     * One dp, used as the picker row divider height and as strokeWidth below.
     */
    int sizeDp1 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 1f);
    int sizeDp2 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 2f);
    int sizeDp3 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 3f);
    int sizeDp4 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 4f);
    int sizeDp5 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 5f);
    int sizeDp6 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 6f);
    int sizeDp7 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 7f);
    int sizeDp8 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 8f);
    int sizeDp10 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 10f);
    /**
     * 12dp is the picker panel's top corner radius.
     */
    int sizeDp12 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 12f);
    /**
     * 13dp is the gap between the flag and the country name in a picker row.
     */
    int sizeDp13 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 13f);
    int sizeDp14 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 14f);
    int sizeDp16 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 16f);
    int sizeDp17 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 17f);
    int sizeDp18 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 18f);
    int sizeDp20 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 20f);
    int sizeDp22 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 22f);
    /**
     * 24dp is the common inset in the country picker: the title and close offsets, the close
     * button size and its touch expansion, and the row text margins.
     */
    int sizeDp24 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 24f);
    int sizeDp28 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 28f);
    int sizeDp30 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 30f);
    int sizeDp32 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 32f);
    int sizeDp34 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 34f);
    int sizeDp36 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 36f);
    int sizeDp38 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 38f);
    int sizeDp40 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 40f);
    int sizeDp44 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 44f);
    int sizeDp48 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 48f);
    int sizeDp50 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 50f);
    int sizeDp52 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 52f);
    int sizeDp54 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 54f);
    /**
     * 56dp is both the picker row height and the left inset of the row divider.
     */
    int sizeDp56 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 56f);
    int sizeDp58 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 58f);
    int sizeDp60 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 60f);
    int sizeDp62 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 62f);
    int sizeDp64 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 64f);
    int sizeDp65 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 65f);
    int sizeDp68 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 68f);
    int sizeDp70 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 70f);
    /**
     * 72dp is the picker list's top margin below the title row.
     */
    int sizeDp72 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 72f);
    int sizeDp74 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 74f);
    int sizeDp78 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 78f);
    int sizeDp80 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 80f);
    int sizeDp86 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 86f);
    int sizeDp96 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 96f);
    int sizeDp98 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 98f);
    int sizeDp100 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 100f);
    int sizeDp106 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 106f);
    int sizeDp112 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 112f);
    int sizeDp118 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 118f);
    int sizeDp119 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 119f);
    int sizeDp120 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 120f);
    int sizeDp127 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 127f);
    int sizeDp128 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 128f);
    int sizeDp136 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 136f);
    int sizeDp144 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 144f);
    int sizeDp150 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 150f);
    int sizeDp160 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 160f);
    int sizeDp164 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 164f);
    int sizeDp180 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 180f);
    int sizeDp184 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 184f);
    int sizeDp200 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 200f);
    int sizeDp206 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 206f);
    int sizeDp214 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 214f);
    int sizeDp226 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 226f);
    int sizeDp232 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 232f);
    int sizeDp244 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 244f);
    int sizeDp280 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 280f);
    int sizeDp282 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 282f);
    int sizeDp298 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 298f);
    int sizeDp300 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 300f);
    int sizeDp320 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 320f);
    int sizeDp427 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 427f);
    int sizeDp527 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 527f);
    int sizeDp590 = DisplayUtils.dpToPxRounded(AajaChatApplication.getAppContext(), 590f);

    /**
     * Eight-digit strings are #AARRGGBB with alpha first: 7F is 127 of 255, about 50 percent, and
     * 4C is 76, about 30 percent.
     */
    int colorWhiteAlpha50 = Color.parseColor("#7FFFFFFF");
    int colorWhiteAlpha30 = Color.parseColor("#4CFFFFFF");
    /**
     * Black overlays by alpha: 08 is 8 of 255 (about 3 percent), 0d is 13 (5), 1A is 26 (10), 33
     * is 51 (20), 4c is 76 (30), 7F is 127 (50) and B3 is 179 (70). parseColor accepts upper- or
     * lower-case hex.
     */
    int colorBlackAlpha3 = Color.parseColor("#08000000");
    int colorBlackAlpha5 = Color.parseColor("#0d000000");
    int colorBlackAlpha10 = Color.parseColor("#1A000000");
    int colorBlackAlpha20 = Color.parseColor("#33000000");
    int colorBlackAlpha30 = Color.parseColor("#4c000000");
    int colorBlackAlpha50 = Color.parseColor("#7F000000");
    int colorBlackAlpha70 = Color.parseColor("#B3000000");
    /**
     * Six-digit strings have no alpha pair and parse as fully opaque.
     */
    int colorDarkNavy = Color.parseColor("#25252F");
    int colorTealDark = Color.parseColor("#266C7E");
    int colorTealBlue = Color.parseColor("#069BC2");
    /**
     * Holds the same value as colorTealDark. The two are separate fields, so changing one does not
     * change the other.
     */
    int colorTealDarkTwo = Color.parseColor("#266C7E");
    int colorDeepTeal = Color.parseColor("#12353E");

    /**
     * This pair supplies balanceGradientStart and balanceGradientEnd below.
     */
    int colorCyanBright = Color.parseColor("#20c3e0");
    int colorCyanMid = Color.parseColor("#0797b8");

    int colorIceBlue = Color.parseColor("#DBF4FF");
    int colorSkyBlue = Color.parseColor("#53B7FE");
    int colorPink = Color.parseColor("#FE5396");
    int colorOrange = Color.parseColor("#FFAC23");
    int colorLightGrayF6 = Color.parseColor("#F6F6F6");
    int colorLightGrayF8 = Color.parseColor("#F8F8F8");
    int colorSteelBlue = Color.parseColor("#99C2D4");
    int colorGray9A = Color.parseColor("#9A9A9A");
    int colorDarkSlate = Color.parseColor("#22222F");
    int colorGray22 = Color.parseColor("#222222");
    int colorGray99 = Color.parseColor("#999999");
    /**
     * Same value as colorTealBlue, which accentColor and receiveButtonColor alias instead of this
     * field.
     */
    int colorTealBlueAlt = Color.parseColor("#069BC2");
    int colorLightCyan = Color.parseColor("#79D0E6");
    int colorRed = Color.parseColor("#F55C5C");
    int colorGreen = Color.parseColor("#83D96D");
    int colorGrayBlue = Color.parseColor("#89898F");
    int colorGrayB2 = Color.parseColor("#B2B2B2");
    /**
     * Divider color of each country picker row.
     */
    int colorGrayE0 = Color.parseColor("#E0E0E0");
    /**
     * Same value as colorDarkNavy.
     */
    int colorDarkNavyAlt = Color.parseColor("#25252F");
    int colorGrayEd = Color.parseColor("#EDF0F2");

    /**
     * Named tokens of the task center, friend request and group resource views, set to the values
     * their sibling views use.
     */
    int sectionTitleColor = colorDarkNavy;
    /**
     * These aliases must come after the fields they read. Interface field initializers run in
     * textual order, and reading a field declared further down by its simple name is a compile
     * error.
     */
    int sectionTitleHeight = sizeDp48;
    int marginNormal = sizeDp16;
    int accentColor = colorTealBlue;
    /**
     * Same 1dp pixel value as the picker divider height.
     */
    int strokeWidth = sizeDp1;
    /**
     * A 64 by 28dp button with a 14dp corner radius; 14dp is half the height, which gives fully
     * rounded ends.
     */
    int buttonWidth = sizeDp64;
    int buttonHeight = sizeDp28;
    int buttonCornerRadius = sizeDp14;
    /**
     * The receive and done buttons share size and radius and differ only in color.
     */
    int receiveButtonColor = colorTealBlue;
    int doneButtonColor = colorGrayB2;
    /**
     * itemHeight and buttonWidth are both sizeDp64.
     */
    int itemHeight = sizeDp64;
    int itemBackgroundColor = colorLightGrayF8;
    int itemCornerRadius = sizeDp8;
    /**
     * Same 16dp as marginNormal.
     */
    int itemHorizontalMargin = sizeDp16;
    /**
     * A 40dp icon centered in a 64dp item leaves 12dp above and below.
     */
    int iconSize = sizeDp40;
    int itemTitleColor = colorDarkNavy;
    int balanceGradientStart = colorCyanBright;
    int balanceGradientEnd = colorCyanMid;
    int balanceTopMargin = sizeDp24;
    int drawablePadding = sizeDp8;
    int hintTopMargin = sizeDp4;
    /**
     * rightMarginSize and thumbnailSize share the 80dp value but are separate fields.
     */
    int rightMarginSize = sizeDp80;
    int thumbnailSize = sizeDp80;
}
