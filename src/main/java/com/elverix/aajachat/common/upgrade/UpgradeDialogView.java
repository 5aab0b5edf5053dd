/*
 * Lays out the upgrade prompt as a FrameLayout built entirely in code: a header image of fixed
 * height, a close icon drawn over its top-end area, and below it a white panel holding the title,
 * download size, description and an upgrade button. The constructor fills the view at once from
 * one UpgradeBean. It hands both clicks to a DialogListener and passes the same bean back on
 * upgrade. The view dismisses nothing itself; the listener decides what each click does.
 */
package com.elverix.aajachat.common.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

class UpgradeDialogView extends FrameLayout {

    UpgradeDialogView(Context context, final UpgradeBean upgrade, final DialogListener listener) {
        super(context);
        populate(upgrade, listener);
    }

    /**
     * Order matters here. FrameLayout draws later children on top, so the close button must be
     * added after the background image to stay visible over it.
     */
    private void populate(final UpgradeBean upgrade, final DialogListener listener) {
        addBackground();
        addCloseButton(listener);
        addContent(upgrade, listener);
    }

    private void addBackground() {
        ImageView backgroundView = new ImageView(getContext());
        backgroundView.setImageResource(R.drawable.upgrade_dialog_bg);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The header height, sizeDp106, is reused as the content panel's top margin, so the panel
        // starts exactly where the image ends.
        addView(backgroundView, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp106);
    }

    private void addCloseButton(final DialogListener listener) {
        TextView closeButton = new TextView(getContext());
        closeButton.setTypeface(UiStyles.getIconTypeface());
        // This character only has meaning when drawn with the icon typeface set just above.
        closeButton.setText("\ue622");
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        closeButton.setTextColor(Color.WHITE);

        // Gravity END together with the top and right margins pins this fixed square box over the
        // upper-right part of the header image.
        LayoutParams layoutParams = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        layoutParams.gravity = Gravity.END;
        layoutParams.topMargin = ThemeTokens.sizeDp48;
        layoutParams.rightMargin = ThemeTokens.sizeDp12;
        addView(closeButton, layoutParams);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is captured from the constructor and must not be null when the button
                // is tapped.
                listener.onCloseClicked();
            }
        });
    }

    /**
     * Children are added to the vertical panel in call order, so this sequence is their on-screen
     * order from top to bottom.
     */
    private void addContent(final UpgradeBean upgrade, final DialogListener listener) {
        LinearLayout content = createContentLayout();
        addTitle(content);
        addSizeText(content, upgrade.mPackageSize);
        addDescText(content, upgrade.mDesc);
        addUpgradeButton(content, upgrade, listener);
    }

    private LinearLayout createContentLayout() {
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        // The radii {0,0,0,0,r,r,r,r} leave the top corners square, where the panel meets the
        // header image, and round only the bottom two.
        contentView.setBackground(
                UiStyles.createRadiiGradient(
                        new int[] {
                            Color.WHITE, Color.WHITE
                        },
                        new float[] {
                            0, 0, 0, 0, ThemeTokens.sizeDp16, ThemeTokens.sizeDp16,
                            ThemeTokens.sizeDp16, ThemeTokens.sizeDp16
                        }));
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = ThemeTokens.sizeDp106;
        addView(contentView, contentParams);
        return contentView;
    }

    private void addTitle(final LinearLayout content) {
        TextView titleView = new TextView(getContext());
        titleView.setText(R.string.upgrade_dialog_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(ThemeTokens.colorDarkSlate);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ThemeTokens.sizeDp24;
        content.addView(titleView, titleParams);
    }

    private void addSizeText(final LinearLayout content, final double packageSize) {
        TextView sizeView = new TextView(getContext());
        // The download_size resource is used as a String.format pattern and must contain a
        // conversion that accepts a double. With %.1f, a size of 12.34 shows as 12.3. A conversion
        // such as %d would throw IllegalFormatConversionException.
        sizeView.setText(String.format(getResources().getString(R.string.download_size), packageSize));
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sizeView.setTextColor(ThemeTokens.colorGray99);
        sizeView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams sizeParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sizeParams.topMargin = ThemeTokens.sizeDp10;
        content.addView(sizeView, sizeParams);
    }

    private void addDescText(final LinearLayout content, final String desc) {
        TextView descView = new TextView(getContext());
        descView.setText(desc);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descView.setTextColor(ThemeTokens.colorDarkSlate);
        LinearLayout.LayoutParams descParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The chained assignment gives equal sizeDp20 side margins, so the description lines up
        // with the upgrade button below it.
        descParams.leftMargin = descParams.rightMargin = ThemeTokens.sizeDp20;
        descParams.topMargin = ThemeTokens.sizeDp18;
        content.addView(descView, descParams);
    }

    private void addUpgradeButton(
            final LinearLayout content, final UpgradeBean upgrade, final DialogListener listener) {
        TextView upgradeButton = new TextView(getContext());
        // Two equal colors make the button a solid rounded rectangle rather than a visible
        // gradient.
        GradientDrawable gradientDrawable =
                UiStyles.createRadiusGradient(
                        new int[] {
                            ThemeTokens.colorTealBlueAlt, ThemeTokens.colorTealBlueAlt
                        },
                        ThemeTokens.sizeDp4);
        upgradeButton.setBackground(gradientDrawable);
        upgradeButton.setText(R.string.upgrade);
        upgradeButton.setGravity(Gravity.CENTER);
        upgradeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        upgradeButton.setTextColor(Color.WHITE);
        upgradeButton.setTypeface(Typeface.DEFAULT_BOLD);
        // The button has a fixed height of sizeDp48. Its bottom margin keeps it clear of the
        // panel's rounded lower edge.
        LinearLayout.LayoutParams uploadParam =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        uploadParam.leftMargin = uploadParam.rightMargin = ThemeTokens.sizeDp20;
        uploadParam.bottomMargin = ThemeTokens.sizeDp20;
        uploadParam.topMargin = ThemeTokens.sizeDp20;
        content.addView(upgradeButton, uploadParam);

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the bean this view was built from, so the receiver can read its
                // version and link without keeping its own copy.
                listener.onUpgradeClicked(upgrade);
            }
        });
    }

    /**
     * Implemented by the code that hosts the view. Each callback runs on its click, and dismissing
     * the dialog is left to the implementation.
     */
    interface DialogListener {

        void onUpgradeClicked(UpgradeBean upgradeBean);

        void onCloseClicked();
    }
}
