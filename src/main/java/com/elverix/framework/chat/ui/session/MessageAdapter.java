/*
 * RecyclerView adapter that holds the ordered chat messages and decides which ones carry a time
 * label. Messages enter at the tail through addMessage and appendMessages, or at the head through
 * prependMessages. Each passes through attachShowTime, which sets a formatted label when the
 * message is more than five minutes from its reference time. View holders come from
 * ViewHolderFactory by each message's view type, and they are bound only when their itemView is a
 * MessageBinder.
 */
package com.elverix.framework.chat.ui.session;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.ui.helper.ChatTimeFormatter;
import com.elverix.framework.chat.ui.session.holder.ChatItemListener;
import com.elverix.framework.chat.ui.session.holder.MessageBinder;
import com.elverix.framework.chat.ui.session.holder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Times that received a label, in the order they were labelled. Head insertions compare
     * against the last entry.
     */
    private List<Long> showTimes = new ArrayList<>();
    private Context context;
    /**
     * Time of the latest label given at the tail. Head insertions never change it.
     */
    private long lastShowTime = 0;
    private ChatItemListener listener;

    public MessageAdapter(Context context, ChatItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Example: prepend 10:00, 10:03 and 10:20 after a last label at 12:00. 10:00 is labelled (2 h
     * gap), 10:03 is not (3 min from 10:00), and 10:20 is (20 min from 10:00).
     */
    private void attachShowTime(boolean fromHead, ChatMessage messages) {

        long msgTime = messages.getTime();

        long compareTime = 0;
        if (fromHead) {
            compareTime = (showTimes.size() > 0 ? showTimes.get(showTimes.size() - 1) : lastShowTime);
        } else {
            compareTime = lastShowTime;
        }
        if (ChatTimeFormatter.isTimeGapLarge(msgTime, compareTime)) {
            showTimes.add(msgTime);
            messages.setShowTime(ChatTimeFormatter.formatTime(context, messages.getTime()));
            if (!fromHead) {
                lastShowTime = msgTime;
            }
        }
    }

    /**
     * Returns the new item's index, which is always the last position.
     */
    public int addMessage(ChatMessage msg) {
        attachShowTime(false, msg);

        int start = messages.size();
        messages.add(msg);
        notifyItemRangeInserted(start, 1);
        return messages.size() - 1;
    }

    public void appendMessages(List<ChatMessage> items) {

        if (items == null || items.size() == 0) {
            return;
        }
        // A page read again after new history was saved (ChatPresenter.onMessagesSaved) repeats
        // the messages already shown; those are left out.
        items = new ArrayList<>(items);
        for (ChatMessage shown : messages) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getMsgLocalId() == shown.getMsgLocalId()) {
                    items.remove(i);
                }
            }
        }

        // On an empty list, the first incoming message is always labelled and becomes the
        // reference. The loop below then skips it because its gap is zero.
        if (messages.size() == 0) {
            ChatMessage msg = items.get(0);
            msg.setShowTime(ChatTimeFormatter.formatTime(context, msg.getTime()));
            lastShowTime = msg.getTime();
            showTimes.add(lastShowTime);
        }

        for (ChatMessage msg : items) {
            attachShowTime(false, msg);
        }

        int start = messages.size();
        messages.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void prependMessages(List<ChatMessage> items) {

        for (ChatMessage msg : items) {
            attachShowTime(true, msg);
        }

        // Every existing row shifts by items.size(), so a viewPos recorded earlier no longer
        // matches, which removeMessage checks for.
        messages.addAll(0, items);
        notifyItemRangeInserted(0, items.size());
    }

    public void removeMessage(ChatMessage message) {

        // If the stored viewPos no longer points at this same object, the message is removed by
        // equality and the whole list is refreshed. Otherwise its position is reported removed.
        if (message.getViewPos() >= messages.size() ||
                message != messages.get(message.getViewPos())) {
            messages.remove(message);
            notifyDataSetChanged();
        } else {
            messages.remove(message);
            notifyItemRemoved(message.getViewPos());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return ViewHolderFactory.createViewHolder(parent, viewType, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Out-of-range positions are skipped, and holders whose itemView is not a MessageBinder
        // stay unbound.
        if (position < 0 || position >= messages.size()) {
            return;
        }

        if (holder.itemView != null) {
            if (holder.itemView instanceof MessageBinder) {
                ChatMessage message = messages.get(position);
                MessageBinder binder = (MessageBinder) holder.itemView;
                binder.bind(position, message);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (position < messages.size()) {
            return messages.get(position).getViewType();
        }
        return 0;
    }

    /**
     * ChatView uses this to get the oldest loaded message's time when paging. Returns null on an
     * empty list.
     */
    public ChatMessage getFirstMessage() {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        return messages.get(0);
    }

    /**
     * Returns null for positions outside the list, which ChatView.removeMessage treats as a
     * mismatch.
     */
    public ChatMessage getMessage(int pos) {
        if (pos < 0 || pos >= messages.size()) {
            return null;
        }
        return messages.get(pos);
    }

}
