/*
 * Row for system notices: the inherited time label above a centered line of text in the system
 * color. bind shows the message content and formats message.getTime() through ChatTimeFormatter;
 * an empty result hides the time label.
 */
package com.elverix.framework.chat.ui.session.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.framework.R;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.ui.helper.ChatTimeFormatter;

public class SystemMessageView extends BaseMessageView {

    private TextView textView;

    public SystemMessageView(Context context) {
        super(context);
        // Runs after super(context), so the notice text is added below the time label.
        initViews();
    }

    private void initViews() {
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension
                (R.dimen.text_size_12sp));
        textView.setTextColor(getResources().getColor(R.color.chat_system_color));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The margins space the notice 6dp below the time label and 12dp above the row's bottom
        // padding.
        timeParams.topMargin = (int) getResources().getDimension(R.dimen.size_6dp);
        timeParams.bottomMargin = (int) getResources().getDimension(R.dimen.size_12dp);
        addView(textView, timeParams);
    }

    @Override
    public void bind(int rawPos, ChatMessage message) {
        textView.setText(message.getContent());
        // Unlike the other rows, which use getShowTime(), this row formats the raw time itself.
        setTimeText(ChatTimeFormatter.formatTime(getContext(), message.getTime()));
    }
}
