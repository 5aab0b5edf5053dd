/*
 * Builds the white vertical panel shown inside a Dialog for changing an avatar: a title row
 * followed by two 56dp option rows. The album option dismisses the dialog and opens the gallery
 * picker. The capture option dismisses it and starts image capture with the given source, first
 * asking for the camera permission through PermissionRequester when PermissionChecker reports it
 * missing. The Context must be an Activity, because both options cast it to one.
 */
package com.elverix.aajachat.business.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.videomaker.common.permission.PermissionCallback;
import com.uc.videomaker.common.permission.PermissionRequester;
import com.uc.videomaker.common.permission.PermissionType;
import com.uc.videomaker.common.permission.PermissionChecker;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

class AvatarSourcePanel extends LinearLayout {
    /**
     * The dialog passed in is the one hosting this panel, and both options dismiss it; source goes
     * unchanged to IntentNavigator.captureImage.
     */
    AvatarSourcePanel(Context context, final Dialog dialog, final String source) {
        super(context);

        setup(dialog, source);
    }

    private void setup(final Dialog dialog, final String source) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);

        // The order of these calls sets the on-screen order: title, then album, then capture.
        addTitle();
        addAlbumOption(dialog);
        addCaptureOption(dialog, source);
    }

    private void addTitle() {
        TextView title = new TextView(getContext());
        title.setText(R.string.avatar_update_dialog_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        title.setTextColor(ThemeTokens.colorBlackAlpha30);
        title.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp16;
        addView(title, params);
    }

    private void addAlbumOption(final Dialog dialog) {
        TextView button = new TextView(getContext());
        // The escaped leading character is drawn with the icon typeface, and the label text
        // follows after the spaces.
        button.setTypeface(UiStyles.getIconTypeface());
        button.setText("\ue640    Choose from album");
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setTextColor(ThemeTokens.colorBlackAlpha70);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before navigating, so it is already closed when the
                // picker screen takes over.
                dialog.dismiss();
                // The cast throws ClassCastException if the panel was built with a Context that is
                // not an Activity.
                IntentNavigator.pickGalleryImage((Activity)getContext());
            }
        });
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp16;
        addView(button, params);
    }

    private void addCaptureOption(final Dialog dialog, final String source) {
        TextView button = new TextView(getContext());
        button.setTypeface(UiStyles.getIconTypeface());
        button.setText("\ue63f    Task a photo");
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setTextColor(ThemeTokens.colorBlackAlpha70);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If the camera permission is already held, capture starts at once; otherwise it
                // starts only from onGranted after the request.
                if (PermissionChecker.hasPermission(getContext(), PermissionType.CAMERA)) {
                    IntentNavigator.captureImage((Activity) getContext(), source);
                } else {
                    PermissionRequester.getInstance().request((Activity) getContext(), PermissionType.CAMERA, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // This uses the same source as the direct path, so both routes start
                            // the capture the same way.
                            IntentNavigator.captureImage((Activity) getContext(), source);
                        }

                        @Override
                        public void onDenied(String[] permissions) {

                        }
                    });
                }
            }
        });
        // The row matches the album option: 56dp tall with 16dp side margins.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp16;
        addView(button, params);
    }
}
