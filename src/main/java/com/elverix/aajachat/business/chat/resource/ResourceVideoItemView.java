/*
 * A video grid cell: a center-cropped thumbnail fills the frame, a 30dp play icon sits centered on
 * it and a 24dp duration strip runs along the bottom. Children are added in that order, so later
 * ones draw over the thumbnail. bind fills in the thumbnail and duration text for one video
 * record.
 */
package com.elverix.aajachat.business.chat.resource;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uc.videomaker.common.TimeFormatter;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.resource.bean.ResourceVideoBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.framework.http.model.HeadUrlModel;

public class ResourceVideoItemView extends FrameLayout {

    private ImageView thumbnailView;
    private TextView  durationView;

    public ResourceVideoItemView(Context context) {
        super(context);
        init();
    }

    void bind(ResourceVideoBean videoBean) {
        // Loads a thumbnail only when a URL is present; otherwise the view is cleared to its
        // background.
        if (!TextUtils.isEmpty(videoBean.mThumbnail)) {
            Glide.with(getContext()).load(new HeadUrlModel(videoBean.mThumbnail)).into(thumbnailView);
        } else {
            // Clearing cancels any earlier request on this view, so a recycled cell does not later
            // show another video's thumbnail.
            Glide.with(getContext()).clear(thumbnailView);
            thumbnailView.setImageDrawable(null);
        }
        // The duration is set on every bind, including when there is no thumbnail.
        durationView.setText(TimeFormatter.formatDuration(videoBean.mDuration));
    }

    private void init() {
        addThumbnail();
        addPlayIcon();
        addDurationLabel();
    }

    private void addThumbnail() {
        thumbnailView = new ImageView(getContext());
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailView.setBackgroundColor(ThemeTokens.colorGrayEd);

        addView(thumbnailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void addPlayIcon() {
        ImageView playIconView = new ImageView(getContext());
        playIconView.setImageResource(R.drawable.preview_video_play);

        LayoutParams lp = new LayoutParams(ThemeTokens.sizeDp30, ThemeTokens.sizeDp30);
        lp.gravity = Gravity.CENTER;
        addView(playIconView, lp);
    }

    private void addDurationLabel() {
        durationView = new TextView(getContext());
        // The strip fades from transparent to a translucent black, so the white duration text
        // stays readable over light thumbnails.
        durationView.setBackground(UiStyles.createVerticalGradient(new int[]{Color.TRANSPARENT, ThemeTokens.colorBlackAlpha20}, 0));
        // Text sits at the right end, vertically centered, with only sizeDp2 of right padding.
        durationView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        durationView.setPadding(0, 0, ThemeTokens.sizeDp2, 0);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        durationView.setTextColor(Color.WHITE);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp24);
        lp.gravity = Gravity.BOTTOM;
        addView(durationView, lp);
    }
}
