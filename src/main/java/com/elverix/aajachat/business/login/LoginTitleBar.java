/*
 * Builds the header of a sign-up screen: a 24dp icon glyph button above a 32dp bold title, in a
 * white vertical LinearLayout. The glyph string given at construction sets what is drawn and also
 * picks the tap action in handleIconClick. One glyph runs the same logged-in check as
 * LoginFlowUtils.handleBackPress; another finishes only the current Activity.
 */
package com.elverix.aajachat.business.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.aajachat.common.user.account.AccountManager2;

public class LoginTitleBar extends LinearLayout {

    public LoginTitleBar(Context context, final String iconText, int titleStrRes) {
        super(context);

        setup(iconText, titleStrRes);
    }

    private void setup(String iconText, int titleStrRes) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);

        addIconButton(iconText);
        addTitle(titleStrRes);
    }

    private void addIconButton(final String textStr) {
        TextView closeButton = new TextView(getContext());
        closeButton.setTypeface(UiStyles.getIconTypeface());
        closeButton.setText(textStr);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        closeButton.setTextColor(0xff000000);
        // The click handler captures textStr, so the action always follows the glyph passed at
        // construction.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleIconClick(textStr);
            }
        });
        LayoutParams params = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        params.topMargin = ThemeTokens.sizeDp16;
        params.leftMargin = ThemeTokens.sizeDp24;
        addView(closeButton, params);
        // The button has already been added when its touch area is expanded by 16dp.
        ViewUtils.expandTouchArea(closeButton, ThemeTokens.sizeDp16);
    }

    private void addTitle(int titleStrRes) {
        TextView title = new TextView(getContext());
        title.setText(titleStrRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        title.setTextColor(0xff000000);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeTokens.sizeDp24;
        params.leftMargin = ThemeTokens.sizeDp24;
        addView(title, params);
    }

    /**
     * An unmatched glyph throws RuntimeException only when tapped, not when the bar is built, so a
     * wrong iconText shows up as a crash on the first tap. The second branch casts the Context to
     * Activity.
     */
    private void handleIconClick(String textStr) {
        if (textStr.equals("\ue622")) {
            // This mirrors LoginFlowUtils.handleBackPress: a confirmation dialog when logged in,
            // otherwise an immediate exit from the flow.
            if (AccountManager2.getInstance().isLoggedIn()) {
                LoginFlowUtils.showQuitDialog(getContext());
            } else {
                LoginFlowUtils.finishLoginFlow();
            }
        } else if (textStr.equals("\ue625")) {
            ((Activity)getContext()).finish();
        } else {
            throw new RuntimeException("title text invalid");
        }
    }

}
