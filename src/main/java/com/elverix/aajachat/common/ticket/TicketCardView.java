/*
 * Draws a ticket card and animates a change to the user's point balance. The card holds a back
 * ticket image, two stacked copies of the front ticket, the current balance and a caption.
 * playAnimation chains three phases after a 500ms delay: one front copy slides vertically, the
 * balance text fades out while moving, then it fades back in from the other side. This view
 * applies the points change to UserManager at the end of the second phase and refreshes the text
 * from it. The listener fires only after the whole sequence.
 */
package com.elverix.aajachat.common.ticket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.user.UserManager;

public class TicketCardView extends FrameLayout {

    /**
     * The front copy that moves; the second, static copy is not kept in a field.
     */
    private ImageView frontTicketImage;
    private TextView balanceText;
    private TextView ticketLabel;

    public interface AnimationEndListener {
        void onFinished();
    }

    // ==================== 构造 ====================

    public TicketCardView(Context context, int resId) {
        super(context);
        // initViews must come before setLabel, since ticketLabel is created in addLabel.
        initViews();
        setLabel(resId);
    }

    public TicketCardView(Context context, String text) {
        super(context);
        initViews();
        setLabel(text);
    }

    // ==================== 公开 API ====================

    public void playAnimation(boolean isDeduction, int pointsChanged, AnimationEndListener listener) {
        // Timeline: 500ms delay, 600ms slide, 500ms fade-out and 500ms fade-in. Points change at
        // 1600ms and the listener runs at 2100ms after start. A null listener would throw when the
        // set ends.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                createSlideAnimator(isDeduction),
                createCountAnimator(isDeduction, pointsChanged),
                createFadeInAnimator(isDeduction)
        );
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onFinished();
            }
        });
        set.setStartDelay(500L);
        set.start();
    }

    // ==================== View 构建 ====================

    private void initViews() {
        addBehindImage();
        // The animated copy is added before the static one, and a FrameLayout draws later children
        // on top. At rest the static copy hides it, so the moving copy shows only where it leaves
        // that area.
        addFrontAnimatedImage();
        addFrontImage();
        addBalanceText();
        addLabel();
    }

    private void addBehindImage() {
        ImageView behind = new ImageView(getContext());
        behind.setImageResource(R.drawable.behind_ticket);
        behind.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The back ticket (214x72dp at 44dp) is narrower than the front (244x136dp at 60dp) and
        // starts 16dp higher, so it shows behind the front's top edge.
        LayoutParams lp = new LayoutParams(
                ThemeTokens.sizeDp214, ThemeTokens.sizeDp72);
        lp.topMargin = ThemeTokens.sizeDp44;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(behind, lp);
    }

    /** 单独存一个实例用于动画 */
    private void addFrontAnimatedImage() {
        frontTicketImage = createFrontImage();
        addView(frontTicketImage, createFrontParams());
    }

    private void addFrontImage() {
        addView(createFrontImage(), createFrontParams());
    }

    private ImageView createFrontImage() {
        ImageView img = new ImageView(getContext());
        img.setImageResource(R.drawable.front_ticket);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return img;
    }

    private LayoutParams createFrontParams() {
        LayoutParams lp = new LayoutParams(
                ThemeTokens.sizeDp244, ThemeTokens.sizeDp136);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = ThemeTokens.sizeDp60;
        return lp;
    }

    private void addBalanceText() {
        balanceText = new TextView(getContext());
        balanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        balanceText.setTextColor(Color.WHITE);
        balanceText.setTypeface(Typeface.DEFAULT_BOLD);
        // Shows the balance at construction time; in this class it changes only when the count
        // phase of playAnimation ends.
        balanceText.setText(String.valueOf(UserManager.getInstance().getPoints()));

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        lp.rightMargin = ThemeTokens.sizeDp54;
        // A 136dp top margin places the balance inside the front ticket, which spans 60dp to
        // 196dp.
        lp.topMargin = ThemeTokens.sizeDp136;
        addView(balanceText, lp);
    }

    private void addLabel() {
        ticketLabel = new TextView(getContext());
        ticketLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ticketLabel.setTextColor(ThemeTokens.colorTealBlue);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // 206dp puts the caption 10dp below the front ticket's bottom edge at 60 + 136 = 196dp.
        lp.topMargin = ThemeTokens.sizeDp206;
        lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp16;
        lp.bottomMargin = ThemeTokens.sizeDp24;
        addView(ticketLabel, lp);
    }

    // ==================== Label 切换 ====================

    private void setLabel(int resId) {
        ticketLabel.setText(resId);
    }

    private void setLabel(String text) {
        ticketLabel.setText(text);
    }

    // ==================== 动画 ====================

    private Animator createSlideAnimator(boolean isDeduction) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(
                frontTicketImage,
                View.TRANSLATION_Y,
                isDeduction ? 0f : -ThemeTokens.sizeDp200,
                isDeduction ? -ThemeTokens.sizeDp200 : 0f
        );
        anim.setDuration(600L);
        return anim;
    }

    private Animator createCountAnimator(boolean isDeduction, int changed) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(balanceText, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(balanceText, View.TRANSLATION_Y,
                        0f, isDeduction ? ThemeTokens.sizeDp50 : -ThemeTokens.sizeDp50)
        );
        set.setDuration(500L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs when the fade-out ends, while the text is invisible, so the new value
                // appears only as it fades back in. changed is passed through as given.
                if (isDeduction) {
                    UserManager.getInstance().deductPoints(changed);
                } else {
                    UserManager.getInstance().addPoints(changed);
                }
                balanceText.setText(String.valueOf(UserManager.getInstance().getPoints()));
            }
        });
        return set;
    }

    private Animator createFadeInAnimator(boolean isDeduction) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(balanceText, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(balanceText, View.TRANSLATION_Y,
                        isDeduction ? -ThemeTokens.sizeDp50 : ThemeTokens.sizeDp50, 0f)
        );
        set.setDuration(500L);
        return set;
    }
}
