/*
 * Builds a tappable round avatar: a full-size oval image with a white disc and a teal icon badge
 * stacked at its bottom-right corner. The children are added in a fixed order, so the badge is
 * drawn above the disc and the disc above the image. A click anywhere on the frame passes the
 * ViewUtils.isFastClick throttle before reaching the supplied listener. loadAvatar swaps the
 * picture through Glide and keeps the default drawable as the placeholder.
 */
package com.elverix.aajachat.business.login.infofirst;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.framework.widget.roundimg.RoundedImageView;
import com.elverix.aajachat.R;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class AvatarView extends FrameLayout {

    /**
     * The form sizes this view with this value, and the crop screen gets the same value, so the
     * cropped file is made for the size that is shown.
     */
    public final static int avatarSize = ThemeTokens.sizeDp128;

    private RoundedImageView avatarImage;
    private OnAvatarClickListener listener;

    /**
     * The listener is stored before init so the click handler built there can reach it; it must be
     * non-null by the first click, because onClick calls it directly.
     */
    public AvatarView(Context context, OnAvatarClickListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    public void loadAvatar(String url) {
        // Remote http URLs go through HeadUrlModel. Anything else takes the second branch with
        // its own cache settings, including null, empty, or the local avatar path that
        // refreshAvatar passes.
        if(!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // Default Glide caching applies on this branch, unlike the local branch below.
            Glide.with(getContext())
                    .load(new HeadUrlModel(url))
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarImage);
        } else {
            // With both caches skipped, a reload of the same path reads the file again, so a new
            // crop saved over the old avatar file shows up.
            Glide.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.default_avatar)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(avatarImage);
        }
    }

    private void init() {
        initAvatarImage();
        initBackground();
        initEditBadge();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped, so the listener fires once per burst of taps.
                if(ViewUtils.isFastClick()) {
                    return;
                }
                listener.onAvatarClick();
            }
        });
    }

    /**
     * The image fills the frame and is added first, so the disc and badge added later sit on top
     * of it.
     */
    private void initAvatarImage() {
        avatarImage = new RoundedImageView(getContext());
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarImage.setOval(true);
        avatarImage.setImageResource(R.drawable.default_avatar);
        addView(avatarImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * A 40dp disc with a 20dp radius, which makes it a circle. The 34dp badge sits inside it with
     * 3dp bottom and right margins, covering 3 to 37dp from the corner, so an even 3dp white ring
     * shows around it.
     */
    private void initBackground() {
        View backgroundImage = new View(getContext());
        backgroundImage.setBackground(UiStyles.createRadiusGradient(new int[] {
                Color.WHITE, Color.WHITE
        },ThemeTokens.sizeDp20));
        LayoutParams layoutParams = new LayoutParams(ThemeTokens.sizeDp40, ThemeTokens.sizeDp40);
        layoutParams.gravity = Gravity.END|Gravity.BOTTOM;
        addView(backgroundImage, layoutParams);
    }

    private void initEditBadge() {
        TextView iconButton = new TextView(getContext());
        // A 17dp radius on a 34dp square makes the badge a full circle.
        iconButton.setBackground(UiStyles.createRadiusGradient(new int[] {
                ThemeTokens.colorTealBlue, ThemeTokens.colorTealBlue
        }, ThemeTokens.sizeDp17));
        iconButton.setGravity(Gravity.CENTER);
        iconButton.setTypeface(UiStyles.getIconTypeface());
        // The text is a glyph from the icon typeface set just above, so it renders as intended
        // only with that typeface.
        iconButton.setText("\ue63f");
        iconButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        iconButton.setTextColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(ThemeTokens.sizeDp34, ThemeTokens.sizeDp34);
        layoutParams.gravity = Gravity.END|Gravity.BOTTOM;
        layoutParams.bottomMargin = ThemeTokens.sizeDp3;
        layoutParams.rightMargin = ThemeTokens.sizeDp3;
        addView(iconButton, layoutParams);
        ViewUtils.setRippleRadius(iconButton, ThemeTokens.sizeDp16);
    }

    /**
     * The form passes its shared callback here, and that callback gets one call for each tap that
     * passes the throttle.
     */
    public interface OnAvatarClickListener {
        void onAvatarClick();
    }
}
