/*
 * Shows a ticket count as one 56dp row with a resource background: the ticket caption near the
 * left and the count, prefixed with x, at the right end. createLayout adds the inner row and
 * returns it, and both labels go into that row, so it must run first.
 */
package com.elverix.aajachat.common.ticket;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

public class TicketCountView extends FrameLayout {

    public TicketCountView(Context context, int count) {
        super(context);
        init(count);
    }

    private void init(int count) {
        FrameLayout container = createLayout();
        addTicketLabel(container);
        addCountLabel(container, count);
    }

    private FrameLayout createLayout() {
        FrameLayout container = new FrameLayout(getContext());
        container.setBackgroundResource(R.drawable.aaja_value_bg);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        lp.leftMargin = lp.rightMargin = ThemeTokens.sizeDp24;
        lp.topMargin = lp.bottomMargin = ThemeTokens.sizeDp16;
        addView(container, lp);
        return container;
    }

    private void addTicketLabel(FrameLayout container) {
        TextView ticket = new TextView(getContext());
        ticket.setText(getResources().getString(R.string.ticket));
        ticket.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ticket.setTextColor(ThemeTokens.colorTealBlue);
        ticket.setGravity(Gravity.CENTER);
        // The height matches the parent, so Gravity.CENTER centres the text vertically within the
        // 56dp row.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = ThemeTokens.sizeDp48;
        container.addView(ticket, lp);
    }

    private void addCountLabel(FrameLayout container, int count) {
        TextView value = new TextView(getContext());
        // String concatenation prints the int as is: 3 becomes x3, 0 becomes x0, and a negative
        // count keeps its sign, as in x-2.
        value.setText("x" + count);
        value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        value.setTextColor(ThemeTokens.colorTealBlue);
        value.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = ThemeTokens.sizeDp30;
        // Gravity.END on the layout params pins the label to the row's right side, 30dp in, while
        // setGravity only centres text within the label's own box.
        lp.gravity = Gravity.END;
        container.addView(value, lp);
    }
}
