/*
 * Fills a dialog built on the common_dialog layout from a DialogParams. createDialog makes that
 * dialog. applyParams then sets each region (title, description, content and two buttons) either
 * visible with its values or gone, installs listeners, and sets cancel behaviour last. Views are
 * looked up by id with no null check, so applyParams needs a dialog from createDialog rather than
 * from newDialog.
 */
package com.elverix.aajachat.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class DialogHelper {

    /**
     * Sets a transparent style, no title bar, and the shared layout whose views applyParams
     * expects.
     */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_dialog);
        return dialog;
    }

    /**
     * Call once per dialog and before show: content is added, not replaced, and the show listener
     * fires only if it is set before the dialog appears.
     */
    public static void applyParams(Dialog dialog, DialogParams params) {
        applyTitle(dialog, params);
        applyDesc(dialog, params);
        applyContent(dialog, params);
        applyFirstButton(dialog, params);
        applySecondButton(dialog, params);
        applyCallbacks(dialog, params);
        applyCancelable(dialog, params);
    }

    /**
     * Visibility follows isShowTitle alone, so text set without the flag stays hidden.
     */
    private static void applyTitle(Dialog dialog, DialogParams params) {
        TextView title = dialog.findViewById(R.id.common_dialog_title);
        if (params.isShowTitle()) {
            title.setVisibility(View.VISIBLE);
            title.setText(params.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }
    }

    private static void applyDesc(Dialog dialog, DialogParams params) {
        TextView desc = dialog.findViewById(R.id.common_dialgo_desc);
        if (params.isShowDesc()) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(params.getDesc());
        } else {
            desc.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the content view at full width and its own height. With showContent on, the view must
     * be non-null and have no parent, or addView throws.
     */
    private static void applyContent(Dialog dialog, DialogParams params) {
        FrameLayout contentLayout = dialog.findViewById(R.id.common_dialog_content);
        if (params.isShowContent()) {
            contentLayout.addView(params.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A visible button gets its text, its listener, and a tap area enlarged by
     * ThemeTokens.sizeDp16.
     */
    private static void applyFirstButton(Dialog dialog, DialogParams params) {
        TextView firstButton = dialog.findViewById(R.id.common_dialog_first_button);
        if (params.isShowFirstButton()) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(params.getFirstButtonText());
            firstButton.setOnClickListener(params.getFirstButtonListener());
            ViewUtils.expandTouchArea(firstButton, ThemeTokens.sizeDp16);
        } else {
            firstButton.setVisibility(View.GONE);
        }
    }

    private static void applySecondButton(Dialog dialog, DialogParams params) {
        TextView secondButton = dialog.findViewById(R.id.common_dialog_second_button);
        if (params.isShowSecondButton()) {
            secondButton.setVisibility(View.VISIBLE);
            // Unlike the first button, the second is drawn bold in the icon typeface from
            // UiStyles.
            secondButton.setTypeface(UiStyles.getIconTypeface(), Typeface.BOLD);
            secondButton.setText(params.getSecondButtonText());
            secondButton.setOnClickListener(params.getSecondButtonListener());
            ViewUtils.expandTouchArea(secondButton, ThemeTokens.sizeDp16);
        } else {
            secondButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only non-null listeners are installed, so a null leaves whatever listener the dialog already
     * had.
     */
    private static void applyCallbacks(Dialog dialog, DialogParams params) {
        if (params.getShowListener() != null) {
            dialog.setOnShowListener(params.getShowListener());
        }
        if (params.getCancelListener() != null) {
            dialog.setOnCancelListener(params.getCancelListener());
        }
        if (params.getDismissListener() != null) {
            dialog.setOnDismissListener(params.getDismissListener());
        }
    }

    private static void applyCancelable(Dialog dialog, DialogParams params) {
        // Cancelable is set last: an outside-touch cancel of true makes the dialog cancelable too.
        dialog.setCanceledOnTouchOutside(params.isCanceledOnTouchOutside());
        dialog.setCancelable(params.isCancelable());
    }


}
