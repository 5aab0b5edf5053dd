/*
 * Keeps items, a list of SessionItem copies, in step with the chat core: a full load replaces it,
 * change and insert events update or add one row through upsert, and a delete removes one. Every
 * change goes through refreshList, which re-sorts by last message time, redraws the adapter and
 * sends the unread sum to SessionHost. Listeners are registered in the constructor and removed in
 * onDestroy; onShow and each unread event ask the core to load sessions again.
 */
package com.elverix.aajachat.business.main.chat;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ItemViewHolder;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.chat.listener.ChatSessionListener;
import com.elverix.framework.chat.listener.UnreadListener;
import com.elverix.framework.chat.ui.helper.ChatTimeFormatter;
import com.elverix.framework.widget.roundimg.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The Chat tab: the signed-in user's sessions from the chat core, newest message first, each with
 * its unread count. The sum of the counts goes to the host for the tab badge.
 */
public class SessionListFragment extends BasePresenter implements ChatSessionListener, UnreadListener {

    /**
     * Implemented by the page holding the tab; onTotalChanged gets the new unread sum after every
     * list change.
     */
    public interface SessionHost {
        void onTotalChanged(int unread);

        int getOffset();
    }

    private SessionHost host;
    private RecyclerView listView;
    /**
     * The adapter reads this list in the order refreshList last sorted it into.
     */
    private List<SessionItem> items = new ArrayList<>();
    private SessionAdapter adapter = new SessionAdapter();

    public SessionListFragment(Context context, SessionHost host) {
        super(context);
        this.host = host;
        listView = new RecyclerView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        // Registered once, here, and removed only in onDestroy.
        ChatManager.getInstance().addUnreadListener(this);
        ChatManager.getInstance().addSessionListener(this, true);
    }

    @Override
    public View getView() {
        return listView;
    }

    /**
     * Opening a chat clears its count in the chat database only, so the list is read again each
     * time the tab shows.
     */
    @Override
    public void onShow() {
        EventReporter.chatTab();
        // Written out in full because the ChatManager imported above is the listener one, a
        // different class.
        com.elverix.framework.chat.ChatManager.getInstance().loadSessions();
    }

    @Override
    public void onDestroy() {
        ChatManager.getInstance().removeSessionListener(this);
        ChatManager.getInstance().removeUnreadListener(this);
    }

    public void scrollToTop() {
        listView.scrollToPosition(0);
    }

    @Override
    public void onSessionsLoaded(List<ChatSession> list) {
        // A full load discards the current rows, including any count a tap has just cleared.
        items.clear();
        for (ChatSession session : list) {
            items.add(new SessionItem(session));
        }
        refreshList();
    }

    @Override
    public void onSessionChanged(ChatSession session) {
        upsert(session);
    }

    @Override
    public void onSessionInserted(ChatSession session) {
        upsert(session);
    }

    @Override
    public void onSessionDeleted(ChatSession session) {
        // An unknown chat id is ignored without a redraw.
        SessionItem item = findItem(session.getChatId());
        if (item != null) {
            items.remove(item);
            refreshList();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

    /**
     * The chat core raises this after chat events (a chat opened, a message sent or received), so
     * the stored sessions are read again.
     */
    @Override
    public void onUnreadChanged(int event) {
        com.elverix.framework.chat.ChatManager.getInstance().loadSessions();
    }

    private void upsert(ChatSession session) {
        // Sessions without a chat id cannot be matched to a row, so they are dropped.
        if (session == null || TextUtils.isEmpty(session.getChatId())) {
            return;
        }
        SessionItem item = findItem(session.getChatId());
        // A new chat is appended; refreshList then moves it to its place by time.
        if (item == null) {
            items.add(new SessionItem(session));
        } else {
            item.update(session);
        }
        refreshList();
    }

    private SessionItem findItem(String chatId) {
        for (SessionItem item : items) {
            // TextUtils.equals matches two nulls and never throws on null.
            if (TextUtils.equals(item.chatId, chatId)) {
                return item;
            }
        }
        return null;
    }

    private void refreshList() {
        // Newest first: times 200 and 100 come out as 200, 100. Long.compare avoids the overflow
        // that subtracting two longs could give.
        Collections.sort(items, new Comparator<SessionItem>() {
            @Override
            public int compare(SessionItem a, SessionItem b) {
                return Long.compare(b.lastMsgTime, a.lastMsgTime);
            }
        });
        adapter.notifyDataSetChanged();
        // Rows with 2, 0 and 3 unread report 5; an empty list reports 0.
        int total = 0;
        for (SessionItem item : items) {
            total += item.unreadNum;
        }
        host.onTotalChanged(total);
    }

    private void onItemClick(SessionItem item) {
        EventReporter.chatListClick();
        // The chat screen clears the stored count when it opens; the row and badge clear now.
        item.unreadNum = 0;
        refreshList();
        IntentNavigator.openChatFromItem(context, item);
    }

    private class SessionAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SessionItemView view = new SessionItemView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ThemeTokens.sizeDp72));
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Captured as final so the click acts on the row bound at this moment.
            final SessionItem item = items.get(position);
            ((SessionItemView) holder.itemView).bind(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * One row: a 48dp round icon, the name with the time at its right, and the last message with
     * the unread count at its right.
     */
    private static class SessionItemView extends FrameLayout {
        private RoundedImageView iconView;
        private TextView nameView;
        private TextView timeView;
        private TextView messageView;
        private TextView unreadView;

        SessionItemView(Context context) {
            super(context);
            iconView = new RoundedImageView(context);
            iconView.setOval(true);
            // The icon sits 16dp from the left and is centred vertically; the texts start at 80dp,
            // which is 16 + 48 + 16.
            LayoutParams iconLp = new LayoutParams(ThemeTokens.sizeDp48, ThemeTokens.sizeDp48);
            iconLp.leftMargin = ThemeTokens.sizeDp16;
            iconLp.gravity = Gravity.CENTER_VERTICAL;
            addView(iconView, iconLp);

            nameView = addText(15, Color.BLACK, Gravity.START | Gravity.TOP, ThemeTokens.sizeDp80);
            messageView = addText(13, ThemeTokens.colorGrayBlue, Gravity.START | Gravity.BOTTOM,
                    ThemeTokens.sizeDp80);
            // A left margin of 0 marks the right-side text: it wraps its content at the end
            // instead of spanning the row.
            timeView = addText(12, ThemeTokens.colorGrayB2, Gravity.END | Gravity.TOP, 0);

            unreadView = UiStyles.createBadgeView(context);
            LayoutParams unreadLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            unreadLp.gravity = Gravity.END | Gravity.BOTTOM;
            unreadLp.rightMargin = ThemeTokens.sizeDp16;
            unreadLp.bottomMargin = ThemeTokens.sizeDp16;
            // The unread badge sits 16dp in from the right and bottom, under the time.
            addView(unreadView, unreadLp);

            View divider = new View(context);
            divider.setBackgroundColor(ThemeTokens.colorGrayE0);
            LayoutParams dividerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            dividerLp.gravity = Gravity.BOTTOM;
            // A 1px divider along the bottom, starting at 80dp so it lines up under the texts
            // rather than the icon.
            dividerLp.leftMargin = ThemeTokens.sizeDp80;
            addView(divider, dividerLp);
        }

        private TextView addText(int sizeDip, int color, int gravity, int leftMargin) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
            textView.setTextColor(color);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams lp = new LayoutParams(
                    leftMargin > 0 ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            lp.leftMargin = leftMargin;
            // Name and message stop short of the time and count on the right.
            lp.rightMargin = leftMargin > 0 ? ThemeTokens.sizeDp72 : ThemeTokens.sizeDp16;
            // Only the margin on the gravity side applies: 14dp from the top for top-aligned
            // texts, 14dp from the bottom for bottom-aligned ones.
            lp.topMargin = lp.bottomMargin = ThemeTokens.sizeDp14;
            addView(textView, lp);
            return textView;
        }

        void bind(SessionItem item) {
            Glide.with(getContext()).load(item.icon)
                    .placeholder(R.drawable.default_avatar).into(iconView);
            nameView.setText(item.name);
            // A time of 0 or less leaves the time field empty.
            timeView.setText(item.lastMsgTime > 0
                    ? ChatTimeFormatter.formatTime(getContext(), item.lastMsgTime) : "");
            String message = item.lastMsgContent;
            // Image (2) and video (4) messages show a fixed label instead of their content.
            if (item.lastMsgType == 2) {
                message = getResources().getString(R.string.session_msg_image);
            } else if (item.lastMsgType == 4) {
                message = getResources().getString(R.string.session_msg_video);
            }
            // Group chats name the sender; friend chats (type 1) have only the other person.
            if (item.chatType != 1 && !TextUtils.isEmpty(item.lastMsgUserName)
                    && !TextUtils.isEmpty(message)) {
                message = item.lastMsgUserName + ": " + message;
            }
            messageView.setText(message);
            UnreadBadge.showCount(unreadView, item.unreadNum);
        }
    }
}
