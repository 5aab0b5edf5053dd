/*
 * Creates RecyclerView holders for chat rows from the view types produced by MessageTypeResolver,
 * plus 6 for system notices. Each holder wraps one of five row views. Every row except the system
 * row receives the ChatItemListener.
 */
package com.elverix.framework.chat.ui.session.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.framework.chat.ui.session.holder.receive.MediaMessageView;
import com.elverix.framework.chat.ui.session.holder.receive.TextMessageView;
import com.elverix.framework.chat.ui.session.send.SendMediaItemView;
import com.elverix.framework.chat.ui.session.send.SendTextItemView;

public class ViewHolderFactory {

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, ChatItemListener listener) {

        // A null parent returns null without building a view, since each row needs
        // parent.getContext().
        if (parent == null) {
            return null;
        }

        ViewHolderWrapper holder = null;

        // Even view types are sent messages, odd ones received; 6 is a system message.
        switch (viewType) {

            case 0:
                holder = new ViewHolderWrapper(new SendTextItemView(parent.getContext(), listener));
                break;
            case 6:
                holder = new ViewHolderWrapper(new SystemMessageView(parent.getContext()));
                break;
            case 2:
            case 4:
                holder = new ViewHolderWrapper(new SendMediaItemView(parent.getContext(), listener));
                break;
            case 1:
                holder = new ViewHolderWrapper(new TextMessageView(parent.getContext(), listener));
                break;
            case 3:
            case 5:
                holder = new ViewHolderWrapper(new MediaMessageView(parent.getContext(), listener));
                break;
        }
        return holder;
    }


    /**
     * Gives every row view full-width, wrap-height layout params, so rows span the list whatever
     * the row view set for itself.
     */
    private static class ViewHolderWrapper extends RecyclerView.ViewHolder {

        public ViewHolderWrapper(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


}
