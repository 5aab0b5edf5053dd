/*
 * Assembles the screen as a title bar over a scroll area whose single FrameLayout stacks sections
 * by absolute top margins. With a group, a teal header strip, the join card, the progress section
 * and a "Speed Up" button come before the lesson guide. Without one, only the guide appears, flush
 * at the top. setGroupInfo rebuilds everything from scratch, so the view always reflects only the
 * latest bean.
 */
package com.elverix.aajachat.business.lockapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.common.ui.TitleBar;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.aajachat.common.user.UserManager;

public class LockAppContentView extends FrameLayout {

    public LockAppContentView(Context context) {
        super(context);
        // A null bean at construction gives the group-less layout until setGroupInfo supplies one.
        populate((GroupBean) null);
    }

    public void setGroupInfo(GroupBean groupBean) {
        // populate only ever appends, so without clearing first each call would stack a second
        // title bar and scroll area on top of the old ones.
        removeAllViews();
        populate(groupBean);
    }

    private void populate(GroupBean groupInfo) {
        addTitleBar();
        FrameLayout frameLayout = addScrollContainer();
        if (groupInfo != null) {
            addHeaderSpacer(frameLayout);
            addJoinCard(frameLayout, groupInfo);
            addProgressSection(frameLayout, groupInfo);
            addSpeedUpButton(frameLayout, groupInfo);
        }
        // The lesson guide is always added, and whether a group exists decides only its offset.
        addLessonSection(frameLayout, groupInfo != null);
    }

    private void addTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitleText(getResources().getString(R.string.join_chat));
        addView(titleBar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private FrameLayout addScrollContainer() {
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setBackgroundColor(Color.WHITE);
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 56 dp top margin matches the title bar's height, so the scrolling content starts
        // just below it.
        scrollParams.topMargin = ThemeTokens.sizeDp56;
        addView(scrollView, scrollParams);
        FrameLayout frameLayout = new FrameLayout(getContext());
        // A ScrollView accepts only one direct child, which is why every section goes into this
        // inner FrameLayout.
        scrollView.addView(frameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return frameLayout;
    }

    private void addHeaderSpacer(FrameLayout frameLayout) {
        View view = new View(getContext());
        view.setBackground(new ColorDrawable(ThemeTokens.colorTealDark));
        ViewCompat.setElevation(view, ThemeTokens.sizeDp3);
        // The 64 dp teal strip sits behind the card's top. With the same 3 dp elevation as the
        // card, the later-added card draws over it.
        frameLayout.addView(view, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp64);
    }

    private void addJoinCard(FrameLayout frameLayout, GroupBean groupInfo) {
        GroupItemView groupItemView = new GroupItemView(getContext());
        groupItemView.setBackground(UiStyles.createRadiiGradient(
                new int[]{ThemeTokens.colorBlackAlpha3, ThemeTokens.colorBlackAlpha3},
                new float[]{ThemeTokens.sizeDp4, ThemeTokens.sizeDp4,
                        ThemeTokens.sizeDp4, ThemeTokens.sizeDp4,
                        0, 0, 0, 0}));
        ViewCompat.setElevation(groupItemView, ThemeTokens.sizeDp3);
        groupItemView.bind(groupInfo);
        groupItemView.hideAllViews();

        // The card occupies 8..104 dp from the container's top, between 16 dp side margins.
        LayoutParams paramsCommon = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp96);
        paramsCommon.topMargin = ThemeTokens.sizeDp8;
        paramsCommon.leftMargin = ThemeTokens.sizeDp16;
        paramsCommon.rightMargin = ThemeTokens.sizeDp16;

        View view = new View(getContext());
        view.setBackground(UiStyles.createRadiiGradient(
                new int[]{Color.WHITE, Color.WHITE},
                new float[]{ThemeTokens.sizeDp4, ThemeTokens.sizeDp4,
                        ThemeTokens.sizeDp4, ThemeTokens.sizeDp4,
                        0, 0, 0, 0}));
        ViewCompat.setElevation(view, ThemeTokens.sizeDp3);
        // An opaque white layer with the same bounds and corners goes in first, so the item view's
        // faint black-alpha background tints white and not the teal strip underneath.
        frameLayout.addView(view, paramsCommon);

        // Both views share one LayoutParams object, so changing paramsCommon affects the backdrop
        // and the card together.
        frameLayout.addView(groupItemView, paramsCommon);
    }

    private void addProgressSection(FrameLayout frameLayout, GroupBean groupInfo) {
        FrameLayout joinProgress = new JoinProgressView(getContext(), groupInfo);
        // The radius arrays here are the mirror of the card's, four zeros then four 4 dp values,
        // so the card and this section meet as one rounded shape.
        joinProgress.setBackground(UiStyles.createRadiiGradient(
                new int[]{Color.WHITE, Color.WHITE},
                new float[]{0, 0, 0, 0,
                        ThemeTokens.sizeDp4, ThemeTokens.sizeDp4,
                        ThemeTokens.sizeDp4, ThemeTokens.sizeDp4}));
        ViewCompat.setElevation(joinProgress, ThemeTokens.sizeDp3);
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp96);
        // This section spans 64..160 dp from the top.
        progressParams.topMargin = ThemeTokens.sizeDp64;
        progressParams.leftMargin = progressParams.rightMargin = ThemeTokens.sizeDp16;
        frameLayout.addView(joinProgress, progressParams);
    }

    private void addSpeedUpButton(FrameLayout frameLayout, GroupBean groupInfo) {
        TextView speedUp = new TextView(getContext());
        speedUp.setBackground(UiStyles.createRadiusGradient(
                new int[]{ThemeTokens.colorTealBlue, ThemeTokens.colorTealBlue}, ThemeTokens.sizeDp4));
        speedUp.setText("Speed Up");
        speedUp.setTypeface(Typeface.DEFAULT_BOLD);
        speedUp.setTextColor(Color.WHITE);
        speedUp.setGravity(Gravity.CENTER);
        speedUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupInfo is captured from populate. Each tap makes its own enqueueJoin call and
                // shows its own toast.
                UserManager.getInstance().enqueueJoin(groupInfo);
                ToastManager.showShort(getContext(), "Trying to add you in the group");
            }
        });
        LayoutParams speedUpParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp64);
        speedUpParams.leftMargin = speedUpParams.rightMargin = ThemeTokens.sizeDp16;
        // The button spans 184..248 dp, 24 dp below the progress section's bottom edge at 160 dp.
        speedUpParams.topMargin = ThemeTokens.sizeDp184;
        frameLayout.addView(speedUp, speedUpParams);
    }

    private void addLessonSection(FrameLayout frameLayout, boolean hasJoinCard) {
        LessonHintView lessonHint = new LessonHintView(getContext());
        LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 282 dp puts the guide 34 dp below the button's bottom edge at 248 dp. If any section
        // above changes height, this offset has to change with it.
        hintParams.topMargin = hasJoinCard ? ThemeTokens.sizeDp282 : 0;
        frameLayout.addView(lessonHint, hintParams);
    }
}
