/*
 * Adds a white, tappable row below the shared profile header, holding a centred bold label with an
 * icon to its left; a tap anywhere on the row opens the profile editor through IntentNavigator.
 * SimpleInfoPresenter picks this variant of SimpleInfoBaseView when the viewed uid belongs to the
 * signed-in account. It needs no bound data, so the row is complete as soon as the base
 * constructor calls buildContent.
 */
package com.elverix.aajachat.business.chat.friends.simpleinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;

public class EditProfileView extends SimpleInfoBaseView {

    public EditProfileView(Context context) {
        super(context);
    }

    @Override
    protected void buildContent(LinearLayout root) {
        // The click listener goes on this full-width frame rather than on the wrap-content label,
        // so the whole row responds to taps and not just the text.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        lp.topMargin = ThemeTokens.sizeDp12;
        root.addView(frameLayout, lp);

        TextView mEditView = new TextView(getContext());
        mEditView.setText(R.string.edit_profile);
        mEditView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mEditView.setTextColor(ThemeTokens.colorTealBlueAlt);
        mEditView.setGravity(Gravity.CENTER_VERTICAL);
        mEditView.setTypeface(Typeface.DEFAULT_BOLD);
        Drawable icon = getResources().getDrawable(R.drawable.edit_profile);
        // setCompoundDrawables draws the icon within its current bounds, so the bounds are set to
        // the intrinsic size first; without this the icon would not appear at its natural size.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        mEditView.setCompoundDrawables(icon, null, null, null);
        mEditView.setCompoundDrawablePadding(ThemeTokens.sizeDp4);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER;
        frameLayout.addView(mEditView, flp);

        // Set Click Listener
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openProfileEdit(getContext());
            }
        });
    }
}
