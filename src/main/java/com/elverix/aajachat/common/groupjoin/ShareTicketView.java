/*
 * Builds a rounded, teal-outlined view with a share icon and a label, centred in a horizontal row.
 * The constructor runs init once, which sets the background, then adds the row, then the icon,
 * then the label, so the icon always sits to the left of the text. When TaskCounter reports
 * sharing as available, a small bonus label is added after the text and the label switches to a
 * ticket-earning prompt. Callers can later change the label to another message with
 * showMoreTickets.
 */
package com.elverix.aajachat.common.groupjoin;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class ShareTicketView extends FrameLayout {

    /**
     * Created in addLabel during construction and kept so the text can be changed later; it is
     * never null once the constructor returns.
     */
    private TextView shareText;

    public ShareTicketView(Context context) {
        super(context);
        init();
    }

    /**
     * Changes only the label's text; the bonus label, if it was added, stays in place.
     */
    public void showMoreTickets() {
        shareText.setText(R.string.get_more_tickets);
    }

    private void init() {
        applyBackground();
        LinearLayout inner = createRow();
        addIcon(inner);
        addLabel(inner);
        // addLabel must run before this branch, because setText here uses the shareText field that
        // addLabel creates.
        if (TaskCounter.isShareAvailable()) {
            addBonusLabel(inner);
            shareText.setText(R.string.share_to_get_tickets);
        }
    }

    private void applyBackground() {
        setBackground(UiStyles.createStrokedShape(
                ThemeTokens.sizeDp28, ThemeTokens.sizeDp2, ThemeTokens.colorTealBlue));
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its width and fills the height, so centring it horizontally keeps the icon
        // and text together in the middle of the outline.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(row, params);
        return row;
    }

    private void addIcon(LinearLayout row) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.whatsapp);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        params.gravity = Gravity.CENTER_VERTICAL;
        row.addView(icon, params);
    }

    private void addLabel(LinearLayout row) {
        shareText = new TextView(getContext());
        shareText.setText(R.string.share_with_friends);
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        shareText.setTextColor(ThemeTokens.colorTealBlue);
        shareText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = ThemeTokens.sizeDp8;
        row.addView(shareText, params);
    }

    private void addBonusLabel(LinearLayout row) {
        TextView bonus = new TextView(getContext());
        bonus.setTypeface(UiStyles.getIconTypeface());
        // The bonus text is drawn with the icon typeface, so the character after "+1 " renders as
        // a glyph from that font.
        bonus.setText("+1 " + (char) 0xe628);
        bonus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bonus.setTextColor(ThemeTokens.colorTealBlue);
        bonus.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = ThemeTokens.sizeDp8;
        row.addView(bonus, params);
    }
}
