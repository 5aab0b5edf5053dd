/*
 * Builds the main screen's top bar in code as one FrameLayout holding a title, a loading spinner,
 * a bell, a balance view, a friend icon and a status badge, all placed by gravity and margins.
 * Clicks on the bell, the friend icon and the status badge go to the HeaderListener passed to the
 * constructor. setTab picks which children are visible for each HeaderTab. setState rewrites the
 * title, and in one mode drives the spinner, from an int connection state in the range 0 to 3. The
 * spinner's animator is created on first use and loops until stopSpin cancels it.
 */
package com.elverix.aajachat.business.main.header;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.main.chat.UnreadBadgeView;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.BalanceView;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.aajachat.common.user.account.AccountManager2;

public class HeaderView extends FrameLayout {


    /**
     * The click handlers call this listener directly, so it must be non-null.
     */
    public interface HeaderListener {

        void onNotifyClick();

        void onFriendRequestClick();

        void onMenuClick();
    }

    private TextView titleView;
    private ImageView loadingIcon;
    private TextView bellIcon;
    private BalanceView unreadBadge;
    private UnreadBadgeView statusView;
    private TextView friendIcon;

    private HeaderListener listener;
    private ValueAnimator spinAnimator;

    public HeaderView(Context context,HeaderListener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    /**
     * The presenter passes the unseen friend-request count here, and 0 once the request list is
     * opened.
     */
    void setStatusValue(int value) {
        statusView.setCount(value);
    }

    /**
     * Delegates to the balance view's refreshBalance; the presenter calls this on pause.
     */
    void clearBadge() {
        unreadBadge.refreshBalance();
    }

    /**
     * With AppInfo.debugLog set, the title spells out each state in text. Otherwise states 0 and 3
     * show the spinner, 1 shows the plain title and 2 adds "(Not connected)". Any value outside 0
     * to 3 throws in either path.
     */
    void setState(int state) {
        if (AppInfo.debugLog) {
            setTitleForState(state);
        } else {
            setTitleForLegacyState(state);
        }
    }

    /**
     * Each case sets all five toggled views, so the result does not depend on the previous tab;
     * the loading icon is not touched. TRENDING and CATEGORY show the same set, and CHAT shows the
     * status badge even if initMenu hid it at a logged-out build.
     */
    void setTab(HeaderTab tab) {
        switch (tab) {
            case TRENDING:
                titleView.setVisibility(VISIBLE);
                unreadBadge.setVisibility(VISIBLE);
                bellIcon.setVisibility(VISIBLE);
                friendIcon.setVisibility(GONE);
                statusView.setVisibility(GONE);
                break;
            case CATEGORY:
                titleView.setVisibility(VISIBLE);
                unreadBadge.setVisibility(VISIBLE);
                bellIcon.setVisibility(VISIBLE);
                friendIcon.setVisibility(GONE);
                statusView.setVisibility(GONE);
                break;
            case PROFILE:
                titleView.setVisibility(GONE);
                unreadBadge.setVisibility(GONE);
                bellIcon.setVisibility(GONE);
                friendIcon.setVisibility(VISIBLE);
                statusView.setVisibility(GONE);
                break;
            case CHAT:
                titleView.setVisibility(VISIBLE);
                unreadBadge.setVisibility(GONE);
                bellIcon.setVisibility(GONE);
                friendIcon.setVisibility(GONE);
                statusView.setVisibility(VISIBLE);
                break;
        }
    }


    /**
     * Children are drawn in the order they are added, so the loading icon, added last, draws on
     * top. The bell, the status badge and the friend icon share the end position and the 16dp
     * margin, and setTab shows at most one of them per tab.
     */
    private void initViews() {
        setBackgroundColor(ThemeTokens.colorTealDarkTwo);
        initTitle();
        initMenu();
        initBell();
        initBadge();
        initFriendIcon();
        initLoading();
    }

    private void initTitle() {
        titleView = new TextView(getContext());
        titleView.setText(getResources().getString(R.string.app_name));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeTokens.sizeDp16;
        addView(titleView, params);
    }

    /**
     * Builds the status badge; it is hidden if no one is logged in when the view is built.
     */
    private void initMenu() {
        statusView = new UnreadBadgeView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = ThemeTokens.sizeDp16;
        addView(statusView, params);
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuClick();
            }
        });
        if (!AccountManager2.getInstance().isLoggedIn()) {
            statusView.setVisibility(GONE);
        }
    }
    private void initBell() {
        bellIcon = new TextView(getContext());
        bellIcon.setTypeface(UiStyles.getIconTypeface());
        bellIcon.setText("\ue624");
        bellIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        bellIcon.setTextColor(Color.WHITE);
        bellIcon.setGravity(Gravity.CENTER);

        // A fixed 24dp square with the glyph centered; the view stays hidden until setTab shows
        // it.
        LayoutParams params = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = ThemeTokens.sizeDp16;
        addView(bellIcon, params);
        bellIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNotifyClick();
            }
        });
        bellIcon.setVisibility(GONE);
    }

    private void initFriendIcon() {
        friendIcon = new TextView(getContext());
        friendIcon.setTypeface(UiStyles.getIconTypeface());
        friendIcon.setText("\ue632");
        friendIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        friendIcon.setTextColor(Color.WHITE);

        LayoutParams params = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = ThemeTokens.sizeDp16;
        addView(friendIcon, params);
        // Enlarges the tappable region around the 24dp icon through ViewUtils.
        ViewUtils.expandTouchArea(friendIcon,ThemeTokens.sizeDp24);
        friendIcon.setVisibility(GONE);
        friendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFriendRequestClick();
            }
        });
        friendIcon.setVisibility(GONE);
    }

    private void initBadge() {
        unreadBadge = new BalanceView(getContext());
        // The 56dp right margin equals 16 + 24 + 16, which places the balance view just left of
        // the bell in the same end slot.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ThemeTokens.sizeDp24);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = ThemeTokens.sizeDp56;
        addView(unreadBadge, params);

        unreadBadge.setVisibility(GONE);
    }

    private void initLoading() {
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.dialog_loading_icon);
        LayoutParams params = new LayoutParams(ThemeTokens.sizeDp24,ThemeTokens.sizeDp24);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Placed at a fixed 106dp from the left edge, regardless of the title's width.
        params.leftMargin = ThemeTokens.sizeDp106;
        addView(loadingIcon, params);

        loadingIcon.setVisibility(View.GONE);
    }

    /**
     * Debug titles only; the spinner is never started on this path.
     */
    private void setTitleForState(int state) {
        switch (state) {
            case 0:
                titleView.setText(
                        getResources().getString(R.string.app_name) + "(Connecting)");
                break;
            case 3:
                titleView.setText(getResources().getString(R.string.app_name) + "(Reconnecting)");
                break;
            case 1:
                titleView.setText(getResources().getString(R.string.app_name) + "(Online)");
                break;
            case 2:
                titleView.setText(getResources().getString(R.string.app_name) + "(Offline)");
                break;
            default:
                throw new RuntimeException("state invalid " + state);
        }
    }

    /**
     * States 0 and 3 share the spinner and differ only in what led to them.
     */
    private void setTitleForLegacyState(int state) {
        switch (state) {
            case 0:
            case 3:
                titleView.setText(R.string.app_name);
                startSpin();
                break;
            case 1:
                titleView.setText(R.string.app_name);
                stopSpin();
                break;
            case 2:
                stopSpin();
                titleView.setText(getResources().getString(R.string.app_name) + "(Not connected)");
                break;
            default:
                throw new RuntimeException("state invalid " + state);
        }
    }

    /**
     * The isRunning check keeps repeated 0 or 3 states from restarting the rotation at 0 degrees.
     */
    private void startSpin() {
        loadingIcon.setVisibility(View.VISIBLE);
        if (!getAnim().isRunning()) {
            getAnim().start();
        }
    }

    /**
     * Hides the icon only when the animator was running.
     */
    private void stopSpin() {
        if (getAnim().isRunning()) {
            getAnim().cancel();
            loadingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * One full turn per second; a repeat count of -1 is ValueAnimator.INFINITE, so it runs until
     * cancelled.
     */
    private ValueAnimator getAnim() {
        if (spinAnimator == null) {
            spinAnimator = ObjectAnimator.ofFloat(loadingIcon,
                    View.ROTATION, 0.0f, 360.0f);
            spinAnimator.setDuration(1000);
            spinAnimator.setRepeatCount(-1);
        }
        return spinAnimator;
    }
}
