/*
 * Builds an error placeholder in code: a vertical column centered in the frame holding an error
 * icon, a grey hint line and an outlined retry button. The constructor builds the whole tree at
 * once, so the only later step is attaching a click handler to the retry button.
 */
package com.elverix.aajachat.common.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

public class ErrorView2 extends FrameLayout {
    /**
     * Kept as a field so setRetryListener can reach it; it is assigned inside buildLayout, which
     * the constructor always calls, so it is set before any caller holds the instance.
     */
    private Button retryButton;

    public ErrorView2(Context context) {
        super(context);
        buildLayout();
    }

    /**
     * Replaces any earlier handler, since a view holds only one click listener.
     */
    public void setRetryListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    private void buildLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT with CENTER gravity keeps the column at its natural size and places it in
        // the middle of whatever space the frame is given.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(layout, params);

        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.error_icon);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon box is 68dp wide by 65dp tall, and CENTER_CROP fills it, cropping the drawable
        // if its aspect ratio differs.
        LinearLayout.LayoutParams iconParams =
                new LinearLayout.LayoutParams(ThemeTokens.sizeDp68, ThemeTokens.sizeDp65);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(iconView, iconParams);

        TextView hintText = new TextView(getContext());
        hintText.setText(getResources().getString(R.string.error_hint));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintText.setTextColor(ThemeTokens.colorBlackAlpha20);
        hintText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = ThemeTokens.sizeDp16;
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(hintText, textParams);

        retryButton = new Button(getContext());
        retryButton.setText(R.string.retry);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        retryButton.setTextColor(ThemeTokens.colorTealBlue);
        retryButton.setGravity(Gravity.CENTER);
        // The outline is built from two size tokens and the same teal as the label, so the border
        // and the text share one colour token.
        retryButton.setBackground(UiStyles.createStrokedShape(ThemeTokens.sizeDp2, ThemeTokens.sizeDp1, ThemeTokens.colorTealBlue));
        // A fixed 100dp width keeps the button the same size whatever the label's length; the 32dp
        // top margin separates it from the hint.
        LinearLayout.LayoutParams btnParams =
                new LinearLayout.LayoutParams(ThemeTokens.sizeDp100, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = ThemeTokens.sizeDp32;
        btnParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(retryButton, btnParams);
    }
}
