/*
 * Draws the side menu's profile header: a ringed round avatar on the left, the nickname and a row
 * of country and gender/age labels beside it, and an introduction pinned to the bottom.
 * buildLayout creates every child once in the constructor and keeps the changing ones in fields.
 * bindData later fills them from the current AccountManager2 account, so it must run after
 * construction and again whenever the account may have changed. Children are placed by fixed
 * margins inside a FrameLayout, so several margins depend on one another.
 */
package com.elverix.aajachat.business.main.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elverix.framework.widget.roundimg.RoundedImageView;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;

class ProfileHeaderView extends FrameLayout {

    private RoundedImageView avatarView;
    private TextView nicknameView;
    /**
     * First label in the info row; bindData always hides it and never sets its text.
     */
    private TextView placeholderView;
    private TextView countryView;
    private TextView genderAgeView;
    private TextView introView;

    ProfileHeaderView(Context context) {
        super(context);
        buildLayout();
    }

    /**
     * Picks the avatar source first, then fills the text views. An empty field hides its label
     * instead of showing blank text.
     */
    void bindData() {
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        String avatar;
        // A null or empty avatar URL falls back to the local path from PathConfig, which then
        // takes the non-http branch below.
        if (!TextUtils.isEmpty(account.mAvatar)) {
            avatar = account.mAvatar;
        } else {
            avatar = PathConfig.getAvatarPath();
        }
        // A changed local avatar is loaded directly, bypassing the memory cache
        if (UserManager.getInstance().consumeAvatarChange()
                && !avatar.startsWith("http")) {
            // consumeAvatarChange is evaluated on every call, even for http avatars, because it is
            // the left operand of &&. With the disk cache also off, the image is reread from its
            // path on this load.
            Glide.with(getContext())
                    .load(avatar)
                    .placeholder(R.drawable.default_avatar)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(avatarView);
        } else {
            // Remote avatars, and local ones with no pending change, load through HeadUrlModel.
            Glide.with(getContext())
                    .load(new HeadUrlModel(avatar))
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
        }

        nicknameView.setText(account.mNickName);
        placeholderView.setVisibility(View.GONE);
        // Visibility is set first and then tested, so the glyph prefix and text are written only
        // when a country is present; a hidden view keeps its earlier text.
        countryView.setVisibility(!TextUtils.isEmpty(account.mCountry) ? VISIBLE : GONE);
        if (countryView.getVisibility() == VISIBLE) {
            countryView.setTypeface(UiStyles.getIconTypeface());
            countryView.setText("\uE636" + account.mCountry);
        }
        // Gender 0 adds nothing, 1 adds one glyph and any other value adds a different glyph; an
        // age above zero is appended as digits. For example, gender 2 and age 25 give the second
        // glyph followed by 25, while gender 0 and age 0 leave the string empty and the view
        // hidden.
        String genderAge = "";
        if (account.mGender != 0) {
            genderAge += (account.mGender == 1 ? "\uE634" : "\uE631");
        }
        if (account.mAge > 0) {
            genderAge += account.mAge;
        }
        genderAgeView.setVisibility(!TextUtils.isEmpty(genderAge) ? VISIBLE : GONE);
        genderAgeView.setText(genderAge);
        // An empty introduction shows the input hint string instead, so this line never shows
        // blank.
        introView.setText(!TextUtils.isEmpty(account.mIntroduction) ? account.mIntroduction : getResources().getString(R.string.input_introduction_hint));
    }

    private void buildLayout() {
        setBackgroundColor(ThemeTokens.colorTealDark);

        addAvatar();
        addNickname();
        LinearLayout infoLayout = addInfoRow();
        addPlaceholder(infoLayout);
        addCountry(infoLayout);
        addGenderAge(infoLayout);
        addIntro();
    }

    /**
     * The ring view is 80dp square at 16dp from the left, with a background from
     * UiStyles.createStrokedShape given 40dp, half that width, 4dp and white. The 72dp avatar at
     * left 20dp and top 4dp sits 4dp inside the ring on each side: 16 + (80 - 72) / 2 = 20.
     */
    private void addAvatar() {
        View circle = new View(getContext());
        circle.setBackground(UiStyles.createStrokedShape(ThemeTokens.sizeDp40,
                ThemeTokens.sizeDp4, Color.WHITE));
        LayoutParams circleLp = new LayoutParams(ThemeTokens.sizeDp80, ThemeTokens.sizeDp80);
        circleLp.leftMargin = ThemeTokens.sizeDp16;
        addView(circle, circleLp);

        avatarView = new RoundedImageView(getContext());
        avatarView.setOval(true);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setImageResource(R.drawable.default_avatar);
        LayoutParams avatarLp = new LayoutParams(ThemeTokens.sizeDp72, ThemeTokens.sizeDp72);
        avatarLp.leftMargin = ThemeTokens.sizeDp20;
        avatarLp.topMargin = ThemeTokens.sizeDp4;
        addView(avatarView, avatarLp);
    }

    private void addNickname() {
        nicknameView = new TextView(getContext());
        nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        nicknameView.setTextColor(Color.WHITE);
        nicknameView.setTypeface(Typeface.DEFAULT_BOLD);
        nicknameView.setSingleLine();
        nicknameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 112dp clears the ring, which ends at 16 + 80 = 96dp, leaving a 16dp gap; the info row
        // uses the same left inset so the two line up.
        nameLp.leftMargin = ThemeTokens.sizeDp112;
        nameLp.topMargin = ThemeTokens.sizeDp12;
        addView(nicknameView, nameLp);
    }

    /**
     * Returns the horizontal row so the labels can be added into it in order: placeholder,
     * country, gender/age. Its fixed 20dp height, with MATCH_PARENT children and centered gravity,
     * keeps the labels on one centered line.
     */
    private LinearLayout addInfoRow() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams infoLp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp20);
        infoLp.leftMargin = ThemeTokens.sizeDp112;
        infoLp.topMargin = ThemeTokens.sizeDp52;
        infoLp.rightMargin = ThemeTokens.sizeDp16;
        addView(linearLayout, infoLp);
        return linearLayout;
    }

    private void addPlaceholder(LinearLayout linearLayout) {
        placeholderView = new TextView(getContext());
        placeholderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        placeholderView.setTextColor(ThemeTokens.colorWhiteAlpha50);
        placeholderView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = ThemeTokens.sizeDp10;
        linearLayout.addView(placeholderView, layoutParams);
    }

    private void addCountry(LinearLayout linearLayout) {
        countryView = new TextView(getContext());
        countryView.setTypeface(UiStyles.getIconTypeface());
        countryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        countryView.setTextColor(ThemeTokens.colorWhiteAlpha50);
        countryView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = ThemeTokens.sizeDp10;
        linearLayout.addView(countryView, layoutParams);
    }

    private void addGenderAge(LinearLayout linearLayout) {
        genderAgeView = new TextView(getContext());
        genderAgeView.setTypeface(UiStyles.getIconTypeface());
        genderAgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        genderAgeView.setTextColor(ThemeTokens.colorWhiteAlpha50);
        genderAgeView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // No right margin because this is the last label in the row.
        linearLayout.addView(genderAgeView, layoutParams);
    }

    private void addIntro() {
        introView = new TextView(getContext());
        introView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        introView.setTextColor(ThemeTokens.colorWhiteAlpha50);
        // At most three lines, bottom-aligned with an 8dp margin, so a long introduction is cut
        // with an ellipsis rather than growing upward inside the fixed-height header.
        introView.setMaxLines(3);
        introView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams introLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        introLp.leftMargin = introLp.rightMargin = ThemeTokens.sizeDp16;
        introLp.gravity = Gravity.BOTTOM;
        introLp.bottomMargin = ThemeTokens.sizeDp8;
        addView(introView, introLp);
    }
}
