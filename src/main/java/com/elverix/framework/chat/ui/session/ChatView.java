/*
 * A keyboard-aware chat layout that wires its inflated children together and forwards user actions
 * to a ChatPresenter. Call setIChatPresenter before the user scrolls, clicks or sends, because
 * those paths use the presenter without a null check. Typed text becomes a ChatMessage for the
 * presenter, and results come back through appendMessage, appendMessages, prependMessages and
 * removeMessage on the MessageAdapter. Reply mode is held jointly by the replying flag and the
 * input field's tag. Showing the keyboard swaps the camera and gallery buttons for send, and
 * hiding it swaps them back when the input is empty.
 */
package com.elverix.framework.chat.ui.session;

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
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.chat.listener.ChatQuery;
import com.elverix.framework.chat.ui.ConfirmDialog;
import com.elverix.framework.chat.ui.helper.KeyboardHeight;
import com.elverix.framework.chat.ui.session.holder.ChatItemListener;
import com.elverix.framework.chat.ui.widget.ChatLoadMoreView;
import com.elverix.framework.chat.ui.widget.ChatRecycleView;
import com.elverix.framework.utils.DisplayUtils;
import com.elverix.framework.utils.KeyboardUtils;
import com.elverix.framework.widget.ActionPopup;
import com.elverix.framework.widget.KeyboardLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatView extends KeyboardLayout implements View.OnClickListener, ChatItemListener {

    private ChatPresenter presenter;

    private ChatRecycleView chatList;
    private TextView titleView;
    private ImageView backButton;
    private EditText inputEdit;
    private ImageView sendButton;
    private View groupDetailButton;
    private View replyCancelButton;

    private TextView moreMsgButton;
    private TextView replyUserName;
    private TextView replyContent;

    private ChatLoadMoreView loadMoreView;
    private ImageView cameraButton;
    private ImageView galleryButton;

    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Both dialogs are built lazily on first use and then reused.
     */
    private ConfirmDialog resendDialog;
    private ConfirmDialog deleteDialog;
    private ActionPopup menu;

    /**
     * Set by showMoreTip, and cleared once the tip is clicked or the list's first item comes into
     * view.
     */
    private boolean hasMoreMsg = false;
    /**
     * Only the first appendMessages call jumps to the last item; later calls keep the scroll
     * position.
     */
    private boolean firstLoad = true;
    /**
     * True while the reply bar is open. The message being replied to is kept as inputEdit's tag.
     */
    private boolean replying = false;
    /**
     * Height of the title bar plus the status bar, passed to the action popup when it is shown.
     */
    private int titleBarOffset = 0;

    private View replyLayout;
    private View inputContainer;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews must run first, because initInputHint reads inputEdit.
        initViews();
        initInputHint();
    }

    private void initViews() {
        replyLayout = findViewById(R.id.view_reply_layout);
        replyContent = (TextView) findViewById(R.id.tv_reply_content);
        replyUserName = (TextView) findViewById(R.id.tv_reply_user_name);
        replyCancelButton = findViewById(R.id.iv_reply_cancel_button);

        chatList = (ChatRecycleView) findViewById(R.id.rv_chat_content);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);

        adapter = new MessageAdapter(getContext(), this);
        chatList.setAdapter(adapter);

        titleView = (TextView) findViewById(R.id.tv_chat_title);
        backButton = (ImageView) findViewById(R.id.iv_back_arrow);
        sendButton = (ImageView) findViewById(R.id.iv_chat_send_button);
        groupDetailButton = findViewById(R.id.iv_chat_group_detail);

        inputEdit = (EditText) findViewById(R.id.et_chat_input);
        inputContainer = findViewById(R.id.view_chat_input_container);
        moreMsgButton = (TextView) findViewById(R.id.tv_more_msg_button);
        loadMoreView = (ChatLoadMoreView) findViewById(R.id.iv_load_more);
        cameraButton = (ImageView) findViewById(R.id.iv_chat_camera);
        galleryButton = (ImageView) findViewById(R.id.iv_chat_gallery);

        Drawable top = getResources().getDrawable(R.drawable.chat_msg_more);
        // The drawable needs explicit 8 x 10 dp bounds because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, does not size it.
        top.setBounds(0, 0, DisplayUtils.dpToPxRounded(getContext(), 8), DisplayUtils.dpToPxRounded(getContext(), 10));
        moreMsgButton.setCompoundDrawables(top, null, null, null);

        // Views must be found before resetInput and bindListeners, which both use them.
        inputEdit.clearFocus();
        resetInput();

        bindListeners();

        titleBarOffset = (int) getResources().getDimension(R.dimen.chat_titlebar_height) +
                DisplayUtils.getStatusBarHeight();

    }

    private void initInputHint() {

        // Does nothing unless a presenter with a config was set before inflation finished.
        if (presenter != null && presenter.getConfig() != null && presenter.getConfig().getAvatarUrl() != null) {
            inputEdit.setHint(presenter.getConfig().getAvatarUrl());
        }
    }

    public void setTitle(String title) {

        if (titleView == null || title == null) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * Hides the group detail icon and stops the title from forwarding clicks to the presenter.
     */
    public void hideGroupDetail() {
        groupDetailButton.setVisibility(GONE);
        groupDetailButton.setClickable(false);
        titleView.setClickable(false);
    }

    private void bindListeners() {

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Send is enabled only when the text holds something other than whitespace and
                // control characters.
                setSendButtonState(!isBlank(text));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setKeyboardListener(new KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShowing, int height) {

                // saveHeight applies KeyboardHeight's thresholds, so small or zero heights usually
                // leave the stored value alone. The list then jumps to its last item.
                KeyboardHeight.saveHeight(getContext(), height);
                scrollToBottom(0);

                if (isShowing) {
                    showSendButton();
                } else {
                    showMediaButtons();
                }
            }
        });

        chatList.setTouchDownListener(new ChatRecycleView.OnTouchDownListener() {
            @Override
            public void onTouchDown() {
                // Touching the list while the keyboard is up closes the keyboard and ends any
                // reply. getContext must be an Activity for this cast.
                if (KeyboardUtils.isKeyboardShowing((Activity) getContext())) {
                    resetInput();
                }
            }
        });

        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops at the very top, the presenter is asked for older messages.
                // It receives the current count and the oldest loaded time, which is 0 if the list
                // is empty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                    if (!recyclerView.canScrollVertically(-1)) {
                        presenter.reloadMessage(adapter.getItemCount(), getFirstMsgTime());
                    }
                }
            }
        });

        // moreMsgButton gets its click listener only in showMoreTip.
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        replyCancelButton.setOnClickListener(this);

        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        groupDetailButton.setOnClickListener(this);
    }

    /**
     * Hides the new-messages tip once the first row is visible while the tip is shown.
     */
    private void checkLoadMore() {

        if (!hasMoreMsg || layoutManager == null) {
            return;
        }

        int topIndex = layoutManager.findFirstVisibleItemPosition();
        if (topIndex == 0) {
            hideMoreTip();
        }
    }

    private long getFirstMsgTime() {
        ChatMessage firstMsg = adapter.getFirstMessage();
        if (firstMsg == null) {
            return 0;
        }
        return firstMsg.getTime();
    }


    public void setIChatPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            Context context = getContext();
            // The back arrow finishes only when the view is hosted directly by an Activity;
            // otherwise it does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (v == sendButton) {
            sendMessage();
        } else if (v == moreMsgButton) {
            hideMoreTip();
            chatList.smoothScrollToPosition(0);
        } else if (v == replyCancelButton) {
            replyLayout.setVisibility(View.GONE);
            resetInput();
            replying = false;
        } else if (v == groupDetailButton || v == titleView) {
            presenter.onTitleClick();
        } else if (v == cameraButton) {
            presenter.onCameraClick();
        } else if (v == galleryButton) {
            presenter.onGalleryClick();
        }
    }

    /**
     * Send is disabled at once. The text watcher fires again on setText("") with an empty string,
     * so the button stays disabled until new text arrives.
     */
    private void sendMessage() {

        setSendButtonState(false);
        String text = inputEdit.getText().toString();
        if (isBlank(text)) {  //防止只输入空格和回车
            return;
        }
        inputEdit.setText("");

        // The new message carries the current time, the trimmed text and this user's id from
        // getConfig. It also gets the same send status value resendMessage uses, and a local id
        // from nanoTime in milliseconds, which rows are later matched by.
        ChatMessage message = new ChatMessage();
        message.setTime(System.currentTimeMillis());
        message.setContent(text.trim());
        message.setViewType(0);
        message.setSenderId(getConfig().getUserId());
        message.setSendStatus(2);
        message.setMsgLocalId(System.nanoTime() / 1000000);
        message.setType(1);
        message.setMsgId("myself");

        if (replying) {
            // The reply target is the message showReply stored as the input's tag. Its sender id
            // is narrowed to int.
            ChatMessage replyTo = (ChatMessage) inputEdit.getTag();
            message.setReplyUserId((int) replyTo.getSenderId());
            message.setReplyUserName(replyTo.getUser().getUserName());
            message.setReplyContent(replyTo.getContent());
            message.setReplyMsgType(1);

            presenter.replyMessage(message, replyTo);
            // resetInput hides the keyboard and clears the reply bar only for replies; plain sends
            // keep the keyboard open.
            resetInput();
        } else {
            presenter.sendMessage(message);
        }
    }

    private boolean isBlank(String text) {
        // Whitespace and control characters are stripped, as the sent text is trimmed.
        String target = text.trim();
        return TextUtils.isEmpty(target);
    }

    /**
     * Clickability follows the icon, so a disabled send button ignores taps.
     */
    private void setSendButtonState(boolean active) {
        if (active) {
            sendButton.setImageResource(R.drawable.icon_send_active);
            sendButton.setClickable(true);
        } else {
            sendButton.setImageResource(R.drawable.icon_send_disable);
            sendButton.setClickable(false);
        }
    }

    private void hideMoreTip() {
        moreMsgButton.setVisibility(GONE);
        hasMoreMsg = false;
    }

    @Override
    public void onContentLongClick(ChatMessage message, View anchor) {

        showMenu(anchor, message);
    }

    @Override
    public void onAvatarClick(ChatMessage message) {
        presenter.onMessageTap(message);
    }

    private void showMenu(View anchor, ChatMessage message) {

        // The popup and its listener are built once. The item list is rebuilt on each long press,
        // so every item carries the pressed message.
        if (menu == null) {
            menu = new ActionPopup(getContext());
            menu.setListener(new ActionPopup.ActionListener() {
                @Override
                public void onItemSelected(ActionPopup.MenuItem<ChatMessage> item) {

                    // Item ids pick the action, not list order: 0 is reply, 1 is copy and 2 is
                    // delete.
                    switch (item.id) {

                        case 0:
                            showReply(item.data);
                            ChatManager.getInstance().notifyUnreadChanged(3);
                            break;

                        case 1:
                            copyToClipboard(item.data.getContent());
                            ChatManager.getInstance().notifyUnreadChanged(2);
                            break;

                        case 2:
                            showDeleteDialog(item.data);
                            break;
                    }
                }
            });
        }

        List<ActionPopup.MenuItem> items = new ArrayList<ActionPopup.MenuItem>();
        items.add(new ActionPopup.MenuItem(1,
                getResources().getString(R.string.chat_menu_copy), message));
        items.add(new ActionPopup.MenuItem(0,
                getResources().getString(R.string.chat_menu_reply), message));
        items.add(new ActionPopup.MenuItem(2,
                getResources().getString(R.string.chat_menu_delete), message));

        menu.setItems(items);
        menu.setAnchor(anchor);
        // The popup is placed horizontally at the last touch-down point in the list, with
        // titleBarOffset passed along.
        menu.show(chatList.getTouchDownPoint().x, 0, titleBarOffset);


        ChatManager.getInstance().notifyUnreadChanged(8);
    }

    private void copyToClipboard(String text) {

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), getResources().getString(R.string.chat_tips_copy_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * setMessage must come before show, because the confirm callback acts on the dialog's stored
     * message, not on a captured one.
     */
    private void showDeleteDialog(ChatMessage message) {

        if (deleteDialog == null) {
            String desc = getResources().getString(R.string.chat_delete_dialog);
            deleteDialog = new ConfirmDialog(getContext(), desc, new ConfirmDialog.Callback() {
                @Override
                public void onConfirm(ChatMessage message) {
                    deleteDialog.dismiss();
                    // The row leaves the adapter before the presenter is told to delete the
                    // message.
                    adapter.removeMessage(message);
                    presenter.deleteMessage(message);
                }

                @Override
                public void onCancel() {
                    deleteDialog.dismiss();
                }
            });
        }
        deleteDialog.setMessage(message);
        deleteDialog.show();
    }

    private void showReply(ChatMessage data) {

        // Opens the reply bar with the target's user name and text, and stores the target as the
        // input's tag for sendMessage. The keyboard is raised so the user can type the reply.
        replyLayout.setVisibility(VISIBLE);
        replyUserName.setText(data.getUser().getUserName());
        replyContent.setText(data.getContent());

        inputEdit.setTag(data);
        showKeyboard();
        replying = true;
    }

    @Override
    public void onItemClick(final ChatMessage message) {

        // types 2 and 4 are resent directly, all others ask for confirmation first
        if (message.getType() != 2 && message.getType() != 4) {
            // Like the delete dialog, this one is created once. The callback's parameter is the
            // message stored by setMessage below.
            if (resendDialog == null) {
                String desc = getResources().getString(R.string.chat_resend_dialog);
                resendDialog = new ConfirmDialog(getContext(), desc, new ConfirmDialog.Callback() {
                    @Override
                    public void onConfirm(ChatMessage message) {
                        resendDialog.dismiss();
                        resendMessage(message);
                    }

                    @Override
                    public void onCancel() {
                        resendDialog.dismiss();
                    }
                });
            }
            resendDialog.setMessage(message);
            resendDialog.show();
        } else {
            resendMessage(message);
        }
    }

    /**
     * Resets the status and time before handing the message back to the presenter, then refreshes
     * its row. The row at viewPos is redrawn if it still holds the same local id; otherwise the
     * whole list is redrawn.
     */
    private void resendMessage(ChatMessage message) {
        message.setSendStatus(2);
        message.setTime(System.currentTimeMillis());
        presenter.resendMessage(message);
        removeMessage(message.getViewPos(), message.getMsgLocalId());
    }

    @Override
    public void onItemResend(ChatMessage message) {
        presenter.onMessageClick(message);
    }

    @Override
    public ChatQuery getConfig() {
        return presenter.getConfig();
    }

    /**
     * Always jumps to the last item first. It is called after a message is appended and after the
     * more-messages tip appears.
     */
    public void closeMenu() {
        scrollToBottom(0);
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
    }

    /**
     * Lists with 0 or 1 items are left alone. Offset 0 always scrolls to the last item. Any other
     * offset scrolls only when the space beneath the item from findViewByPosition(pos) is smaller than
     * keyboard height plus input bar.
     */
    private void scrollToBottom(float offset) {

        int count = adapter.getItemCount();
        if (count <= 1) {
            return;
        }

        LinearLayoutManager manager = (LinearLayoutManager) chatList.getLayoutManager();
        int pos = manager.findLastVisibleItemPosition();
        View itemView = manager.findViewByPosition(pos);
        if (itemView == null) {
            return;
        }
        Rect rect = new Rect();
        chatList.getChildVisibleRect(itemView, rect, null);

        // This is the space from the bottom of the last visible item to the top of the input bar.
        // For example, a 1920 px screen, 60 px status bar, 120 px input, item top 1200 and item
        // height 200 give 340. That is below a board height of 640 + 120 = 760, so the list would
        // scroll. Both callers here pass 0.
        int topSpace = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight() - inputContainer.getHeight() - rect.top - itemView.getHeight();
        int boardHeight = KeyboardHeight.getHeight(getContext()) + inputContainer.getHeight();

        if (offset == 0) {
            chatList.scrollToPosition(count - 1);
        } else if (topSpace < boardHeight) {
            chatList.scrollToPosition(count - 1);
        }
    }

    /**
     * Closes reply mode and hides the keyboard. 100 ms later it clears focus and restores the
     * media buttons if the input is empty.
     */
    private void resetInput() {

        if (replying) {
            replying = false;
            replyLayout.setVisibility(View.GONE);
        }

        KeyboardUtils.hideSoftInput(inputEdit, getContext());

        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.clearFocus();
                showMediaButtons();
            }
        }, 100);
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(inputEdit, getContext());
        inputEdit.requestFocus();
    }

    private void showSendButton() {
        cameraButton.setVisibility(GONE);
        galleryButton.setVisibility(GONE);
        sendButton.setVisibility(VISIBLE);

    }

    /**
     * Leaves the send button in place when the media buttons already show or a draft remains in
     * the input.
     */
    private void showMediaButtons() {

        if (sendButton.getVisibility() == GONE) {
            return;
        }
        String text = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            return;
        }

        cameraButton.setVisibility(VISIBLE);
        galleryButton.setVisibility(VISIBLE);
        sendButton.setVisibility(GONE);
    }

    /**
     * count fills the placeholder in chat_more_last_tips. closeMenu is posted so the jump to the
     * last item runs after the current message handling.
     */
    public void showMoreTip(int count) {
        String tip = String.format(getResources().getString(R.string.chat_more_last_tips), count);
        moreMsgButton.setText(tip);
        moreMsgButton.setVisibility(VISIBLE);
        moreMsgButton.setOnClickListener(this);
        hasMoreMsg = true;
        post(new Runnable() {
            @Override
            public void run() {
                closeMenu();
            }
        });
    }

    public void startLoadMore() {
        loadMoreView.show();
    }

    public void stopLoadMore() {
        loadMoreView.hideDelayed();
    }

    public void scrollTo(int position) {
        chatList.scrollToPosition(position);
    }

    /**
     * Returns the adapter index of the new message, then closes any open menu and jumps to the
     * bottom.
     */
    public int appendMessage(ChatMessage message) {
        int pos = adapter.addMessage(message);
        closeMenu();
        return pos;
    }

    public void appendMessages(List<ChatMessage> messages) {
        adapter.appendMessages(messages);

        if (firstLoad) {
            firstLoad = false;
            chatList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void prependMessages(List<ChatMessage> messages) {
        adapter.prependMessages(messages);
    }

    public void removeMessage(int viewPos, long msgLocalId) {
        ChatMessage target = adapter.getMessage(viewPos);
        // Removes by position only if the row there still has the same local id; otherwise it
        // falls back to notifyDataSetChanged().
        if (target != null && msgLocalId == target.getMsgLocalId()) {
            // Both branches only redraw; the adapter's message list itself is unchanged here.
            adapter.notifyItemChanged(viewPos);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMediaClick(ChatMessage message) {
        presenter.onAvatarClick(message);
    }
}
