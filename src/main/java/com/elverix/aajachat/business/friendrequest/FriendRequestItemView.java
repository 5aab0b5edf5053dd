/*
 * Draws one friend request row as a FrameLayout whose children overlap and are placed only by
 * margins and gravity. On the left is an oval avatar, the name and description sit in a column to
 * its right, an action label is at the right edge, and a divider runs along the bottom. The
 * constructor creates the children once. bind can then run many times as RecyclerView recycles the
 * row, so it resets every property that differs between states. Tapping the row opens the friend
 * interaction screen for the bean bound last.
 */
package com.elverix.aajachat.business.friendrequest;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.framework.widget.roundimg.RoundedImageView;

public class FriendRequestItemView extends FrameLayout {

    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView actionView;

    public FriendRequestItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Glide shows the default avatar while the thumbnail loads, so a recycled row doesn't briefly
     * show the previous person's picture.
     */
    public void bind(final FriendRequestBean bean) {
        ((RequestBuilder) Glide.with(getContext()).load(bean.otherThumbnail)
                .placeholder(R.drawable.default_avatar)).into(avatarView);
        nameView.setText(bean.otherNickname);
        descView.setText(bean.addText);

        // State 0 shows a filled teal rounded "add" label in white text. States 1 and 2 clear the
        // background and use gray text. The background must be cleared in those cases, or a
        // recycled row that last showed state 0 would keep its teal fill.
        switch (bean.state) {
            case 0:
                actionView.setBackground(UiStyles.createRadiusGradient(new int[] {ThemeTokens.colorTealBlueAlt, ThemeTokens.colorTealBlueAlt}, ThemeTokens.sizeDp2));
                actionView.setText(R.string.add);
                actionView.setTextColor(Color.WHITE);
                break;
            case 1:
                actionView.setBackground(null);
                actionView.setText(R.string.Added);
                actionView.setTextColor(ThemeTokens.colorGrayB2);
                break;
            case 2:
                actionView.setBackground(null);
                actionView.setText(R.string.ignore);
                actionView.setTextColor(ThemeTokens.colorGrayB2);
                break;
            default:
                // An unhandled state fails as soon as the row is bound, rather than showing a
                // wrong label.
                throw new RuntimeException("handle state invalid");
        }

        // A new listener replaces the old one on every bind, so a click always uses the bean
        // currently bound to this view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openFriendInteract(getContext(), bean);
            }
        });
    }

    /**
     * Children are added in this order, so later ones draw over earlier ones, and the divider is
     * drawn on top.
     */
    private void initViews() {
        addAvatarView();
        addNameView();
        addDescView();
        addActionView();
        addDivider();
    }

    private void addAvatarView() {
        avatarView = new RoundedImageView(getContext());
        avatarView.setOval(true);
        avatarView.setImageResource(R.drawable.default_avatar);
        LayoutParams lp = new LayoutParams(ThemeTokens.sizeDp56, ThemeTokens.sizeDp56);
        lp.leftMargin = ThemeTokens.sizeDp12;
        // The equal top and bottom margins are what give the avatar its vertical padding inside
        // the row.
        lp.topMargin = lp.bottomMargin = ThemeTokens.sizeDp12;
        addView(avatarView, lp);
    }

    private void addNameView() {
        nameView = new TextView(getContext());
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Name and description share this left margin and the same right margin, so both lines
        // start in one column beside the avatar.
        lp.leftMargin = ThemeTokens.sizeDp78;
        lp.rightMargin = ThemeTokens.rightMarginSize;
        lp.topMargin = ThemeTokens.sizeDp16;
        addView(nameView, lp);
    }

    private void addDescView() {
        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        descView.setTextColor(ThemeTokens.colorGrayBlue);
        // Long add text is cut to one line with a trailing ellipsis, so the row keeps its height.
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // FrameLayout can't place one child below another, so the description is placed by a fixed
        // top margin under the name.
        lp.topMargin = ThemeTokens.sizeDp48;
        lp.leftMargin = ThemeTokens.sizeDp78;
        lp.rightMargin = ThemeTokens.rightMarginSize;
        addView(descView, lp);
    }

    private void addActionView() {
        actionView = new TextView(getContext());
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ThemeTokens.sizeDp64, ThemeTokens.sizeDp24);
        // The label is centered vertically at the end edge, whatever the row's text contents are.
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        lp.rightMargin = ThemeTokens.sizeDp12;
        addView(actionView, lp);
    }

    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeTokens.colorBlackAlpha5);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp1);
        // The divider is inset from the left and drawn only beneath the text column.
        lp.leftMargin = ThemeTokens.sizeDp72;
        lp.gravity = Gravity.BOTTOM;
        addView(divider, lp);
    }
}
