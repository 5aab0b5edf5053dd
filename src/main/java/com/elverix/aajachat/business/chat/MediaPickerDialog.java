/*
 * A bottom dialog with two rows, Choose Image and Choose Video. Tapping a row closes the dialog
 * and starts a system picker for that media type from the owning activity. The result goes to that
 * activity's onActivityResult with request code 0 for images or 8 for videos, which ChatActivity
 * handles. The layout is built in code; the window is full width, as tall as its content, pinned
 * to the bottom, and uses the bottomDialogAnim animation.
 */
package com.elverix.aajachat.business.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.media.MediaInfoUtils;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.framework.utils.app.PackageUtils;

class MediaPickerDialog extends Dialog {

    /**
     * The picker has to be started with startActivityForResult on this activity so the result
     * reaches its onActivityResult.
     */
    private Activity activity;

    public MediaPickerDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView; Android rejects window feature requests after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        // Overrides the dialog's default window size so the sheet spans the full width, sits at
        // the bottom and is as tall as the two rows.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.bottomDialogAnim);
    }

    private View createContentView() {
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);

        TextView imageView = new TextView(getContext());
        imageView.setText("Choose Image");
        // Each row is ThemeTokens.sizeDp56 high with ThemeTokens.sizeDp16 side margins, and its
        // text is vertically centred.
        imageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        imageView.setTextColor(ThemeTokens.colorBlackAlpha70);
        imageView.setGravity(Gravity.CENTER_VERTICAL);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the picker starts, so it is gone when the user
                // returns from the picker.
                dismiss();
                pickMedia(false);
            }
        });
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        imageViewLayoutParams.leftMargin = imageViewLayoutParams.rightMargin = ThemeTokens.sizeDp16;
        contentView.addView(imageView, imageViewLayoutParams);

        TextView videoView = new TextView(getContext());
        videoView.setText("Choose Video");
        videoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        videoView.setTextColor(ThemeTokens.colorBlackAlpha70);
        videoView.setGravity(Gravity.CENTER_VERTICAL);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                pickMedia(true);
            }
        });
        LinearLayout.LayoutParams videoViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        videoViewLayoutParams.leftMargin = videoViewLayoutParams.rightMargin = ThemeTokens.sizeDp16;
        contentView.addView(videoView, videoViewLayoutParams);

        return contentView;
    }

    private void pickMedia(boolean video) {
        launchPicker(video);
    }

    private void launchPicker(boolean video) {
        Intent i = new Intent();
        // On devices where MediaInfoUtils.isMeizu or isOneplus returns true, a document picker
        // with a MIME type is used: ACTION_OPEN_DOCUMENT from KitKat on, ACTION_GET_CONTENT
        // before. All other devices use ACTION_PICK on the MediaStore external images or videos
        // URI.
        if (MediaInfoUtils.isMeizu() || MediaInfoUtils.isOneplus()){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                i.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                i.setAction(Intent.ACTION_GET_CONTENT);
            }
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(video ? "video/*" : "image/*");
        } else {
            i.setAction(Intent.ACTION_PICK);
            i.setData(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // Two checks must both pass, resolveActivity and PackageUtils.canHandleIntent. If either
        // fails, nothing starts and the user gets no message.
        if (i.resolveActivity(activity.getPackageManager()) != null) {
            if (PackageUtils.canHandleIntent(activity, i)) {
                // Code 8 marks a video pick and 0 an image pick; ChatActivity.onActivityResult
                // branches on these codes.
                activity.startActivityForResult(i, video? 8 : 0);
            }
        }
    }
}
