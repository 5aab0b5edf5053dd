/*
 * Draws the profile header: a round avatar, a nickname with an optional gender icon, a country
 * line and a signature, positioned by fixed margins inside one FrameLayout. Three bind paths fill
 * it. bindAccount sets every field, and bindInfo does the same from the user inside a
 * GroupListBean. bindUser sets only the avatar and nickname, for a first render before full data
 * arrives. The last bound avatar URL is kept so a tap on the avatar can open an enlarged copy in a
 * dialog.
 */
package com.elverix.aajachat.business.chat.friends.simpleinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.bean.GroupListBean;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.framework.http.model.HeadUrlModel;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;
import com.elverix.framework.widget.roundimg.RoundedImageView;

public class UserInfoView extends FrameLayout {

    private RoundedImageView mAvatarView;
    private TextView mNicknameView;
    private TextView mCountryView;
    private TextView mSignatureView;

    private String mAvatarUrl;

    public UserInfoView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Sets every header field from the account; account must be non-null because its fields are
     * read directly.
     */
    public void bindAccount(UserAccountBean account) {
        loadAvatar(account.mAvatar);
        setNicknameAndGender(account.mNickName, account.mGender);
        setCountry(account.mCountry);
        setSignature(account.mAppUid, account.mIntroduction);
    }

    public void bindInfo(GroupListBean info) {
        bindAccount(info.user);
    }

    /**
     * Leaves country and signature as they were, which is empty on a fresh view; passing gender 0
     * adds no gender icon.
     */
    public void bindUser(int appUid, String nickName, String avatarUrl) {
        loadAvatar(avatarUrl);
        setNicknameAndGender(nickName, 0);
    }

    private void initViews() {
        setBackgroundColor(Color.WHITE);

        addAvatar();
        addNickname();
        addCountry();
        addSignature();
    }

    /**
     * Starts with the bundled default avatar so the circle is not blank before any bind.
     */
    private void addAvatar() {
        mAvatarView = new RoundedImageView(getContext());
        mAvatarView.setOval(true);
        mAvatarView.setImageResource(R.drawable.default_avatar);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ThemeTokens.sizeDp72, ThemeTokens.sizeDp72);
        flp.topMargin = ThemeTokens.sizeDp16;
        flp.leftMargin = ThemeTokens.sizeDp12;
        addView(mAvatarView, flp);

        mAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarPreview();
            }
        });
    }

    private void addNickname() {
        mNicknameView = new TextView(getContext());
        mNicknameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mNicknameView.setTextColor(ThemeTokens.colorDarkNavyAlt);
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.topMargin = ThemeTokens.sizeDp30;
        // The left margin sizeDp96 puts the text column to the right of the avatar, which spans
        // from sizeDp12 to sizeDp12 plus sizeDp72. The country and signature rows sit lower only
        // because of their larger top margins, not by measuring the views above them.
        tlp.leftMargin = ThemeTokens.sizeDp96;
        addView(mNicknameView, tlp);
    }

    private void addCountry() {
        mCountryView = new TextView(getContext());
        mCountryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mCountryView.setTextColor(ThemeTokens.colorGrayBlue);
        Drawable icon = getResources().getDrawable(R.drawable.location_icon);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        mCountryView.setCompoundDrawables(icon, null, null, null);
        mCountryView.setCompoundDrawablePadding(ThemeTokens.sizeDp3);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.leftMargin = ThemeTokens.sizeDp96;
        flp.topMargin = ThemeTokens.sizeDp56;
        addView(mCountryView, flp);
    }

    private void addSignature() {
        mSignatureView = new TextView(getContext());
        mSignatureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mSignatureView.setTextColor(ThemeTokens.colorDarkNavyAlt);
        // Caps the signature at five lines with a trailing ellipsis so a long introduction cannot
        // keep growing the header.
        mSignatureView.setMaxLines(5);
        mSignatureView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.leftMargin = flp.rightMargin = ThemeTokens.sizeDp12;
        flp.topMargin = ThemeTokens.sizeDp98;
        // Gives space below the signature inside the wrap-content header, on top of the minimum
        // height that SimpleInfoBaseView sets.
        flp.bottomMargin = ThemeTokens.sizeDp16;
        addView(mSignatureView, flp);
    }

    private void loadAvatar(String avatarUrl) {
        // Stored for the enlarged preview, which loads this raw URL rather than going through
        // HeadUrlModel.
        mAvatarUrl = avatarUrl;
        // HeadUrlModel wraps the URL for Glide, and the default avatar shows while the image
        // loads.
        Glide.with(getContext()).load(new HeadUrlModel(avatarUrl)).placeholder(R.drawable.default_avatar)
                .into(mAvatarView);
    }

    private void setNicknameAndGender(String nickName, int gender) {
        mNicknameView.setText(nickName);
        Drawable icon = null;
        // 2 selects the female icon and 1 the male icon. Any other value, such as the 0 from
        // bindUser, sets no icon and leaves in place any icon from an earlier bind.
        if (gender == 2) {
            icon = getResources().getDrawable(R.drawable.gender_female);
        } else if (gender == 1) {
            icon = getResources().getDrawable(R.drawable.gender_male);
        }
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            mNicknameView.setCompoundDrawables(null, null, icon, null);
            mNicknameView.setCompoundDrawablePadding(ThemeTokens.sizeDp5);
        }
    }

    private void setCountry(String country) {
        // An empty or null country shows the unknown string instead.
        if (!TextUtils.isEmpty(country)) {
            mCountryView.setText(country);
        } else {
            mCountryView.setText(R.string.unknown);
        }
    }

    private void setSignature(int uid, String content) {
        if (!TextUtils.isEmpty(content)) {
            // Each branch sets the colour as well as the text because the view is reused across
            // binds. The own-profile hint is grey, while the other cases use the normal text
            // colour.
            mSignatureView.setTextColor(ThemeTokens.colorDarkNavyAlt);
            mSignatureView.setText(content);
        } else {
            // The empty-signature hint depends on whose profile this is, which is checked by
            // comparing uid with the signed-in account.
            if (AccountManager2.getInstance().isSameAppUid(uid)) {
                mSignatureView.setTextColor(ThemeTokens.colorGrayBlue);
                mSignatureView.setText(R.string.user_signature_hint);
            } else {
                mSignatureView.setTextColor(ThemeTokens.colorDarkNavyAlt);
                mSignatureView.setText(R.string.friend_signature_hint);
            }
        }
    }

    private void showAvatarPreview() {
        // Builds a new dialog view on every tap and loads the stored raw URL into a larger oval
        // image, centred in a frame that has a minimum height.
        FrameLayout preview = new FrameLayout(getContext());
        preview.setMinimumHeight(ThemeTokens.sizeDp280);
        RoundedImageView avatar = new RoundedImageView(getContext());
        avatar.setOval(true);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ThemeTokens.sizeDp244, ThemeTokens.sizeDp244);
        flp.gravity = Gravity.CENTER;
        flp.topMargin = flp.bottomMargin = ThemeTokens.sizeDp30;
        preview.addView(avatar, flp);
        Glide.with(getContext()).load(mAvatarUrl).into(avatar);
        AppDialogs.showViewDialog(getContext(), preview);
    }
}
