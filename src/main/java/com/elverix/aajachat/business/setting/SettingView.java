/*
 * Builds the settings screen in code. A top column holds a title bar and a white list of rate,
 * terms and privacy rows with indented dividers, followed by a logout button, and a version label
 * is pinned to the bottom. Row and button taps go to the Listener passed to the constructor, which
 * decides what each one does. Tapping the title bar repeatedly opens the debug activity. All views
 * are built once during construction, and the tap counter is the only state that changes.
 */
package com.elverix.aajachat.business.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.debug.DebugActivity;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleBar;
import com.elverix.aajachat.common.ui.TitleDescRow;

public class SettingView extends RelativeLayout {

    /**
     * Set before initViews runs; the click handlers read it at tap time.
     */
    private Listener listener;
    /**
     * Vertical column aligned to the top of this layout; it holds the title bar and the items
     * container.
     */
    private LinearLayout list;
    /**
     * Counts title bar taps for the debug entry; it is never reset, so it only grows.
     */
    private int tapCount = 0;

    public SettingView(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        // The column must exist first, because addTitleBar and addListContainer both add into it.
        addScrollContainer();
        addTitleBar();
        LinearLayout listContainer = addListContainer();
        addRateItem(listContainer);
        addDivider(listContainer);
        addTermsItem(listContainer);
        addDivider(listContainer);
        addPrivacyItem(listContainer);
        addDivider(listContainer);
        addLogoutButton(listContainer);

        // The version label is added directly to this RelativeLayout, not to the column, so it can
        // stay pinned to the bottom edge.
        addVersionText();
    }

    private void addScrollContainer() {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(list, containerLp);
    }

    private void addVersionText() {
        TextView version = new TextView(getContext());
        version.setGravity(Gravity.CENTER);
        version.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        version.setTextColor(Color.GRAY);
        version.setText(getResources().getString(R.string.version) + "1.5.3.12");
        LayoutParams versionLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both margins come from dimension resources and are truncated to whole pixels by the int
        // cast.
        versionLp.bottomMargin = (int) getResources().getDimension(R.dimen.size_14dp);
        versionLp.topMargin = (int) getResources().getDimension(R.dimen.size_10dp);
        versionLp.addRule(CENTER_HORIZONTAL);
        versionLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(version, versionLp);
    }

    private void addTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitleText(getResources().getString(R.string.setting));
        list.addView(titleBar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        // Tapping the title more than five times opens the debug screen
        titleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, the first five taps only count; the sixth makes tapCount 6 and
                // starts DebugActivity, and since the counter never resets, every later tap starts
                // it again.
                tapCount++;
                if (tapCount > 5) {
                    getContext().startActivity(new Intent(getContext(), DebugActivity.class));
                }
            }
        });
    }

    /**
     * The returned container receives all rows, dividers and the logout button, in the order
     * initViews adds them.
     */
    private LinearLayout addListContainer() {
        LinearLayout itemsContainer = new LinearLayout(getContext());
        itemsContainer.setBackgroundColor(Color.WHITE);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        list.addView(itemsContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return itemsContainer;
    }

    private void addRateItem(LinearLayout listContainer) {
        // The last string argument is the same for all three rows; only the first string and the
        // title differ between them.
        TitleDescRow textView = new TitleDescRow(getContext(),
                "\ue639", getResources().getString(R.string.rate_us), "\ue623");
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRateClick();
            }
        });
        listContainer.addView(textView, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addTermsItem(LinearLayout listContainer) {
        TitleDescRow textView = new TitleDescRow(getContext(),
                "\ue637", getResources().getString(R.string.term_of_service), "\ue623");
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTermsClick();
            }
        });
        listContainer.addView(textView, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addPrivacyItem(LinearLayout listContainer) {
        TitleDescRow textView = new TitleDescRow(getContext(),
                "\ue63b", getResources().getString(R.string.privacy_polucy), "\ue623");
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrivacyClick();
            }
        });
        listContainer.addView(textView, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addDivider(LinearLayout listContainer) {
        View line = new View(getContext());
        line.setBackgroundColor(ThemeTokens.colorBlackAlpha5);
        LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp1);
        // Each divider is 1 dp tall and starts 56 dp from the left edge, running to the right
        // edge.
        lineLayoutParams.leftMargin = ThemeTokens.sizeDp56;
        listContainer.addView(line, lineLayoutParams);
    }

    private void addLogoutButton(LinearLayout listContainer) {
        FrameLayout buttonContainer = new FrameLayout(getContext());
        buttonContainer.setBackgroundColor(Color.WHITE);
        listContainer.addView(buttonContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The frame is white, but this tinted line view covers all of it; the white button then
        // sits 8 dp lower, so only an 8 dp tinted band shows above it as a separator.
        View line = new View(getContext());
        line.setBackgroundColor(ThemeTokens.colorBlackAlpha5);
        buttonContainer.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView logoutButton = new TextView(getContext());
        logoutButton.setBackgroundColor(Color.WHITE);
        logoutButton.setText(R.string.logout_upper);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        logoutButton.setTextColor(Color.BLACK);
        logoutButton.setTypeface(Typeface.DEFAULT_BOLD);
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLogoutClick();
            }
        });
        FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        buttonLp.topMargin = ThemeTokens.sizeDp8;
        buttonContainer.addView(logoutButton, buttonLp);
    }

    /**
     * The presenter implements this; each method is called on the UI thread once per tap on the
     * matching row or button.
     */
    interface Listener {

        void onRateClick();

        void onTermsClick();

        void onPrivacyClick();

        void onLogoutClick();
    }
}
