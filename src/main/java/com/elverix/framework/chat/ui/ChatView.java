/*
 * A keyboard-aware layout that wires up the inflated chat screen: the message list, title bar,
 * input box with send button, reply bar, new-message tip and load-more indicator. User actions
 * (send, reply, copy, delete, resend, group details, back) become calls on the IChatPresenter
 * given to setIChatPresenter. The presenter pushes data back through public methods such as
 * setMessages, appendMessages, addMessage, removeMessage and showMoreTips. setIChatPresenter must
 * run before any action that reaches the presenter, since those paths dereference it. Reply state
 * is spread across replyMode, the reply bar's visibility and the message stored as the input box's
 * tag.
 */
package com.elverix.framework.chat.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elverix.framework.R;
import com.elverix.framework.chat.core.ChatConfig;
import com.elverix.framework.chat.core.ChatTracker;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.ui.widget.ChatLoadMoreView;
import com.elverix.framework.chat.ui.widget.ChatRecycleView;
import com.elverix.framework.utils.DisplayUtils;
import com.elverix.framework.utils.KeyboardUtils;
import com.elverix.framework.widget.ActionPopupMenu;
import com.elverix.framework.widget.KeyboardStateLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatView extends KeyboardStateLayout implements View.OnClickListener,
        ChatMessageActions.MessageActionListener {
    private ChatRecycleView recyclerView;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private TextView titleText;
    private ImageView backArrow;
    private ImageView sendButton;
    private View groupDetailView;
    private EditText inputEdit;
    private TextView moreMsgButton;
    /**
     * Tracks whether moreMsgButton is visible; showMoreTips sets it and only hideMoreTips clears
     * it, so checkMoreTipsAtTop does nothing while no tip is shown.
     */
    private boolean moreTipsShown = false;
    /**
     * Stays true until the first setMessages call, which is the only one that moves the list to
     * its last index; later calls do not scroll.
     */
    private boolean firstLoad = true;
    /**
     * Set by showReplyBar and cleared by hideInput or the reply cancel button; while it is true,
     * sendMessage reads the quoted message from inputEdit's tag.
     */
    private boolean replyMode = false;
    private View replyLayout;
    private TextView replyUserNameView;
    private TextView replyContentView;
    private View replyCancelButton;
    private View inputContainer;
    private ActionPopupMenu messageMenu;
    private IChatPresenter presenter;
    private ChatDialog resendDialog;
    private ChatDialog deleteDialog;
    /**
     * Title bar height plus status bar height in pixels, computed once in initViews and passed as
     * the third argument when the message menu is shown.
     */
    private int titleBarOffset = 0;
    private ChatLoadMoreView loadMoreView;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Child lookups only succeed once the layout's children are inflated, so all view wiring
     * happens here and not in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        replyLayout = findViewById(R.id.view_reply_layout);
        replyContentView = (TextView) findViewById(R.id.tv_reply_content);
        replyUserNameView = (TextView) findViewById(R.id.tv_reply_user_name);
        replyCancelButton = findViewById(R.id.iv_reply_cancel_button);
        recyclerView = (ChatRecycleView) findViewById(R.id.rv_chat_content);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work is done only when scrolling settles, not on every frame. Once the list can
                // no longer scroll upward, it asks the presenter for history, passing the current
                // item count and the oldest loaded message's time (0 when there is none).
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkMoreTipsAtTop();
                    //滚动到顶部
                    if (!recyclerView.canScrollVertically(-1)) {
                        presenter.loadHistory(chatAdapter.getItemCount(),
                                getFirstMsgTime());
                    }
                }
            }
        });
        chatAdapter = new ChatAdapter(getContext(), this);
        recyclerView.setAdapter(chatAdapter);

        titleText = (TextView) findViewById(R.id.tv_chat_title);
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        sendButton = (ImageView) findViewById(R.id.iv_chat_send_button);
        groupDetailView = findViewById(R.id.iv_chat_group_detail);
        inputEdit = (EditText) findViewById(R.id.et_chat_input);
        inputContainer = findViewById(R.id.view_chat_input_container);
        moreMsgButton = (TextView) findViewById(R.id.tv_more_msg_button);
        loadMoreView = (ChatLoadMoreView) findViewById(R.id.iv_load_more);
        Drawable tipsDrawable = getResources().getDrawable(R.drawable.chat_msg_more);
        // Compound drawables are drawn only with explicit bounds, so the tip icon is sized to 8 by
        // 10 dp, converted to pixels for this screen.
        tipsDrawable.setBounds(0, 0, DisplayUtils.dp2px(getContext(), 8.0F), DisplayUtils.dp2px(getContext(), 10.0F));
        moreMsgButton.setCompoundDrawables(tipsDrawable, null, null, null);

        // The screen starts unfocused with the keyboard hidden; replyMode is still false here, so
        // hideInput only hides the keyboard and schedules the focus clear.
        inputEdit.clearFocus();
        hideInput();
        bindListeners();
        titleBarOffset = (int) getResources().getDimension(R.dimen.chat_titlebar_height) + DisplayUtils.getStatusBarHeight();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    private void bindListeners() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, so the send button is usable only while the text has
                // something other than whitespace and control characters.
                setSendButtonState(!isBlank(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleText.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        groupDetailView.setOnClickListener(this);
        replyCancelButton.setOnClickListener(this);
        // On every keyboard change, the reported offset is saved as the keyboard height that
        // scrollToLast reads back. It then calls scrollToLast with 0, which scrolls to the end
        // unless there are fewer than two items.
        setKeyboardListener(new KeyboardStateLayout.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int offset) {
                KeyboardHelper.saveKeyboardHeight(getContext(), offset);
                scrollToLast(0);
            }
        });
        recyclerView.setTouchDownListener(new ChatRecycleView.TouchDownListener() {
            @Override
            public void onTouchDown() {
                // Touching the list while the keyboard is up hides it, which also leaves reply
                // mode through hideInput.
                if (KeyboardUtils.isKeyboardShown((Activity) getContext())) {
                    hideInput();
                }
            }
        });
    }

    private void checkMoreTipsAtTop() {
        if (moreTipsShown && layoutManager != null) {
            if (layoutManager.m() == 0) {
                hideMoreTips();
            }
        }
    }

    /**
     * Returns 0 when the adapter has no first message, so an empty list still produces a history
     * request.
     */
    private long getFirstMsgTime() {
        ChatMessage chatMessage = chatAdapter.getFirstMessage();
        if (chatMessage == null) {
            return 0;
        }
        return chatMessage.getTime();
    }

    /**
     * Also sets the input hint from the presenter's config, so the presenter must be fully
     * constructed before this call.
     */
    public void setIChatPresenter(IChatPresenter presenter) {
        this.presenter = presenter;
        inputEdit.setHint(presenter.getConfig().getInputHint());
    }

    @Override
    public void onClick(View v) {
        // Each of these views gets this listener in bindListeners, except moreMsgButton, which
        // gets it only in showMoreTips.
        if (backArrow == v) {
            Context context = getContext();
            // The back arrow finishes the screen only when the context is an Activity; with any
            // other context it does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (v == sendButton) {
            sendMessage();
        } else if (v == moreMsgButton) {
            hideMoreTips();
            recyclerView.c(0);
        } else if (v == replyCancelButton) {
            replyLayout.setVisibility(GONE);
            hideInput();
            replyMode = false;
        } else if (v == groupDetailView || v == titleText) {
            presenter.openGroupDetail();
        }
    }

    private void sendMessage() {
        // The button is disabled first. Clearing the text below re-runs the TextWatcher, which
        // keeps it disabled until new non-blank text is typed.
        setSendButtonState(false);
        String inputText = inputEdit.getText().toString();
        // Blank input is dropped without clearing the box, and the button stays disabled until the
        // next edit.
        if (isBlank(inputText)) {
            return;
        }
        inputEdit.setText("");
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setTime(System.currentTimeMillis());
        // The stored text is trimmed the same way isBlank checks it.
        chatMessage.setContent(inputText.trim());
        chatMessage.setViewType(0);
        chatMessage.setSenderId(getConfig().getUserId());
        // Send status 2 is the same value the resend path sets. The nanoTime local id is what
        // removeMessage later compares to confirm that a row still holds this message.
        chatMessage.setSendStatus(2);
        chatMessage.setMsgLocalId(System.nanoTime());
        if (replyMode) {
            // The quoted message is the one showReplyBar stored as the tag. Its sender id is
            // narrowed to int, and its user name and content are copied onto the new message.
            ChatMessage reply = (ChatMessage) inputEdit.getTag();
            chatMessage.setReplyUserId((int) reply.getSenderId());
            chatMessage.setReplyUserName(reply.getUser().getUserName());
            chatMessage.setReplyContent(reply.getContent());
            chatMessage.setReplyMsgType(1);
            presenter.sendReply(chatMessage, reply);
            // After a reply, hideInput leaves reply mode and hides the reply bar; a plain send
            // keeps the keyboard and focus as they are.
            hideInput();
        } else {
            presenter.sendMessage(chatMessage);
        }
    }

    /**
     * String.trim strips leading and trailing characters up to and including space, so text made
     * only of spaces, tabs, newlines or control characters counts as blank; callers pass non-null
     * text.
     */
    private boolean isBlank(String mess) {
        return TextUtils.isEmpty(mess.trim());
    }

    private void setSendButtonState(boolean isActive) {
        if (isActive) {
            sendButton.setImageResource(R.drawable.icon_send_active);
            sendButton.setClickable(true);
        } else {
            sendButton.setImageResource(R.drawable.icon_send_disable);
            sendButton.setClickable(false);
        }
    }

    private void hideMoreTips() {
        moreMsgButton.setVisibility(GONE);
        moreTipsShown = false;
    }

    @Override
    public void showMessageMenu(final ChatMessage message, final View view) {
        showActionMenu(view, message);
    }

    private void showActionMenu(View view, ChatMessage message) {
        // The menu and its click handler are created once and reused. Each call replaces the items
        // with copy, reply and delete for the tapped message, so action.data is always the message
        // of the latest show.
        if (messageMenu == null) {
            messageMenu = new ActionPopupMenu(getContext());
            messageMenu.setOnItemClickListener(new ActionPopupMenu.OnItemClickListener() {

                @Override
                public void onItemClick(ActionPopupMenu.ActionItem<ChatMessage> action) {
                    // action ids: 0 reply, 1 copy, 2 delete
                    switch (action.id) {
                        case 0:
                            showReplyBar(action.data);
                            ChatTracker.getInstance().trackEvent(3);
                            break;
                        case 1:
                            copyText(action.data.getContent());
                            ChatTracker.getInstance().trackEvent(2);
                            break;
                        case 2:
                            showDeleteDialog(action.data);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        List<ActionPopupMenu.ActionItem> actionList = new ArrayList<>();
        actionList.add(new ActionPopupMenu.ActionItem(1, getResources().getString(R.string.chat_menu_copy), message));
        actionList.add(new ActionPopupMenu.ActionItem(0, getResources().getString(R.string.chat_menu_reply), message));
        actionList.add(new ActionPopupMenu.ActionItem(2, getResources().getString(R.string.chat_menu_delete), message));
        messageMenu.setItems(actionList);
        messageMenu.setAnchor(view);
        // The menu's first argument is the x of the last touch-down on the list, so it appears
        // near where the user pressed.
        messageMenu.show(recyclerView.getTouchDownPoint().x, 0, titleBarOffset);
        ChatTracker.getInstance().trackEvent(8);
    }

    private void copyText(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the message text goes onto the clipboard, under a fixed label, then a short toast
        // confirms the copy.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
        Toast.makeText(getContext(), getResources().getString(R.string.chat_tips_copy_success), Toast.LENGTH_SHORT).show();
    }

    private void showDeleteDialog(final ChatMessage chatMessage) {
        // The dialog is built once and reused, and setMessage swaps in the current message each
        // time. The listener acts on the message passed to onConfirm, not on the chatMessage
        // captured when the dialog was created.
        if (deleteDialog == null) {
            String deleteTips = getResources().getString(R.string.chat_delete_dialog);
            deleteDialog = new ChatDialog(getContext(), deleteTips, new ChatDialog.ChatDialogListener() {
                @Override
                public void onConfirm(ChatMessage message) {
                    deleteDialog.dismiss();
                    // The row is removed from the adapter before the presenter is told, so the
                    // list changes without waiting on the presenter.
                    chatAdapter.removeMessage(message);
                    presenter.deleteMessage(message);
                }

                @Override
                public void onCancel() {
                    deleteDialog.dismiss();
                }
            });
        }
        deleteDialog.setMessage(chatMessage);
        deleteDialog.show();
    }

    private void showReplyBar(ChatMessage reply) {
        replyLayout.setVisibility(VISIBLE);
        replyUserNameView.setText(reply.getUser().getUserName());
        replyContentView.setText(reply.getContent());
        // The tag is what sendMessage later reads as the quoted message; replyMode is set only
        // after the keyboard is requested.
        inputEdit.setTag(reply);
        showInput();
        replyMode = true;
    }

    @Override
    public void showResendDialog(final ChatMessage message) {
        // Same single-instance pattern as the delete dialog. On confirm, the message gets status 2
        // and the current time and goes to the presenter, then removeMessage runs with its stored
        // view position and local id.
        if (resendDialog == null) {
            String resendTips = getResources().getString(R.string.chat_resend_dialog);
            resendDialog = new ChatDialog(getContext(), resendTips, new ChatDialog.ChatDialogListener() {
                @Override
                public void onConfirm(ChatMessage message) {
                    resendDialog.dismiss();
                    message.setSendStatus(2);
                    message.setTime(System.currentTimeMillis());
                    presenter.resendMessage(message);
                    removeMessage(message.getViewPos(), message.getMsgLocalId());
                }

                @Override
                public void onCancel() {
                    resendDialog.dismiss();
                }
            });
        }
        resendDialog.setMessage(message);
        resendDialog.show();
    }

    @Override
    public ChatConfig getConfig() {
        return presenter.getConfig();
    }

    /**
     * Runs on resume, after every added message and after a tip is shown: it scrolls to the end
     * through scrollToLast and closes any open message menu.
     */
    public void refreshOnResume() {
        scrollToLast(0);
        if (messageMenu != null && messageMenu.isShowing()) {
            messageMenu.dismiss();
        }
    }

    /**
     * Does nothing with fewer than two items or when the layout manager returns no view. Otherwise
     * it measures the space below that view: screen height minus status bar, input container, the
     * view's visible top and its height. Example: 2000 - 60 - 120 - 1500 - 100 leaves 220, and a
     * saved keyboard height of 600 plus 120 gives 720, so it scrolls to index count - 1. Every
     * caller here passes y == 0, which scrolls regardless of that comparison.
     */
    private void scrollToLast(final float y) {
        int count = chatAdapter.getItemCount();
        if (count <= 1) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View view = linearLayoutManager.c(linearLayoutManager.n());
        if (view == null) {
            return;
        }
        Rect rect = new Rect();
        recyclerView.getChildVisibleRect(view, rect, null);
        int reservedHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight() - inputContainer.getHeight()
                - rect.top - view.getHeight();
        int keyboardHeight = KeyboardHelper.getKeyboardHeight(getContext()) + inputContainer.getHeight();
        if (y == 0 || reservedHeight < keyboardHeight) {
            recyclerView.a(count - 1);
        }
    }

    private void hideInput() {
        // Leaves reply mode before hiding the keyboard, so every path that hides input also drops
        // the reply bar.
        if (replyMode) {
            replyMode = false;
            replyLayout.setVisibility(GONE);
        }
        KeyboardUtils.hideKeyboard(inputEdit, getContext());
        // The focus is cleared 100 ms later on this view's message queue, not immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.clearFocus();
            }
        }, 100);
    }

    private void showInput() {
        KeyboardUtils.showKeyboard(inputEdit, getContext());
        inputEdit.requestFocus();
    }

    public void showMoreTips(int count) {
        // The count fills the chat_more_last_tips format string. The click listener is attached
        // here, so the tip button only reacts after the first call to this method.
        String content = String.format(getResources().getString(R.string.chat_more_last_tips), count);
        moreMsgButton.setText(content);
        moreMsgButton.setVisibility(VISIBLE);
        moreMsgButton.setOnClickListener(this);
        moreTipsShown = true;
        // refreshOnResume is posted, so it runs on a later pass of the UI thread after this method
        // returns.
        post(new Runnable() {
            @Override
            public void run() {
                refreshOnResume();
            }
        });
    }

    public void showLoadMore() {
        loadMoreView.show();
    }

    public void hideLoadMore() {
        loadMoreView.hide();
    }

    public void scrollToPosition(int pos) {
        recyclerView.a(pos);
    }

    public int addMessage(ChatMessage message) {
        // Returns the adapter's position for the new message; refreshOnResume then scrolls toward
        // the end and closes any open message menu.
        int pos = chatAdapter.addMessage(message);
        refreshOnResume();
        return pos;
    }

    public void setMessages(List<ChatMessage> list) {
        chatAdapter.setMessages(list);
        if (firstLoad) {
            firstLoad = false;
            // On the first load, the index passed is item count minus 1, which is -1 when the list
            // is empty.
            recyclerView.a(chatAdapter.getItemCount() - 1);
        }
    }

    public void appendMessages(List<ChatMessage> list) {
        chatAdapter.appendMessages(list);
    }

    // refreshes only the item at pos if it still holds the message, otherwise the whole list
    public void removeMessage(int pos, long localId) {
        ChatMessage message = chatAdapter.getMessage(pos);
        // The local id check covers the case where the row at pos no longer holds this message; a
        // null or different message falls back to notifyDataSetChanged.
        if (message != null && localId == message.getMsgLocalId()) {
            chatAdapter.c(pos);
        } else {
            chatAdapter.notifyDataSetChanged();
        }
    }
}
