/*
 * Builds a dialog panel from a solid white background, a full-size GroupItemView for the given
 * group, and a close control over its top end corner. One listener object serves both layers.
 * GroupDialogListener extends GroupItemListener, so the same instance gets the join, ticket and
 * get-more clicks from the item view and the close click from this panel. All setup runs once in
 * the constructor.
 */
package com.elverix.aajachat.common.groupjoin;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class GroupDialogView extends FrameLayout {

    /**
     * Adds onClose to the item callbacks, so a single object can be handed to both the item view
     * and the close control.
     */
    public interface GroupDialogListener extends GroupItemView.GroupItemListener {
        void onClose();
    }

    // ==================== 构造 ====================

    public GroupDialogView(Context context, GroupBean group,
                           GroupDialogListener listener) {
        super(context);
        setupContent(group, listener);
    }

    // ==================== 私有初始化 ====================

    private void setupContent(GroupBean group,
                              GroupDialogListener listener) {
        // Order matters. The item view is added before the close control, and a FrameLayout draws
        // later children on top, so the close control stays visible and takes taps above the
        // full-size item view.
        applyBackground();
        addGroupItem(group, listener);
        addCloseButton(listener);
    }

    /* ---------- 各部件创建 ---------- */

    private void applyBackground() {
        // Two equal colour stops give a solid white fill; only the first four of the eight radius
        // values are non-zero.
        setBackground(UiStyles.createRadiiGradient(new int[]{
                        Color.WHITE, Color.WHITE },
                new float[]{
                        ThemeTokens.sizeDp16, ThemeTokens.sizeDp16,
                        ThemeTokens.sizeDp16, ThemeTokens.sizeDp16,
                        0f, 0f, 0f, 0f
                }));
    }

    private void addCloseButton(GroupDialogListener listener) {
        TextView close = new TextView(getContext());
        close.setTypeface(UiStyles.getIconTypeface());
        close.setText("\ue622");
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        close.setTextColor(ThemeTokens.colorBlackAlpha30);

        LayoutParams lp = new LayoutParams(
                ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        lp.gravity = Gravity.END;
        lp.topMargin = lp.rightMargin = ThemeTokens.sizeDp16;
        addView(close, lp);

        close.setOnClickListener(v -> listener.onClose());
    }

    private void addGroupItem(GroupBean group,
                              GroupDialogListener listener) {
        addView(new GroupItemView(getContext(), group, listener),
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
