/*
 * Presents a single chat conversation: it inflates a ChatView, binds itself as the view's
 * presenter, and connects the view to ChatManager, DbManager and a ChatNavigator. The constructor
 * loads or creates the ChatSession, then onCreate loads the first page of messages and registers
 * this presenter for messages in this chat and for send failures. onDestroy removes those
 * registrations. Outgoing text, replies and media are stamped with the cached self user and chat
 * id, handed to ChatManager and appended to the view. The view position that is returned is stored
 * on the message so later callbacks can remove that row again.
 */
package com.elverix.aajachat.business.chat.presenter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.chat.resource.bean.ResourceExtraBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceMediaBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceVideoBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.base.BasePresenter;
import com.elverix.framework.chat.ChatFriendCache;
import com.elverix.framework.chat.ChatManager;
import com.elverix.framework.chat.SendFailListener;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.listener.ChatQuery;
import com.elverix.framework.chat.net.ChatMsgParser;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.bean.ChatRequest;
import com.elverix.framework.chat.net.bean.ChatSendTextRequest;
import com.elverix.framework.chat.ui.helper.ImageStorage;
import com.elverix.framework.chat.ui.session.ChatView;
import com.elverix.framework.chat.upload.UploadManager;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.utils.network.NetworkUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * subpage for each chat dialog
 */

public class ChatPresenter extends BasePresenter implements ChatManager.MessageListener,
    SendFailListener, com.elverix.framework.chat.ui.session.ChatPresenter {

  private static final String TAG = "ChatPresenter";

  private int chatType;
  private String chatId;
  private String icon;
  private String chatName;
  private int userId;

  /**
   * Set from the countMessages callback; -1 means that result has not arrived, and in that state
   * reloadMessage never stops early.
   */
  private long oldestMsgTime = -1;

  private ChatNavigator navigator;
  private Activity activity;

  private ChatView view;

  /**
   * Built lazily by buildSelfUser and then reused for every outgoing message.
   */
  private ChatUser selfUser;

  /**
   * Stays null until the querySession callback in loadSession assigns it.
   */
  private ChatSession chatSession;

  /**
   * Holds the path generated by the last onCameraClick for the camera screen to write to.
   */
  private String cameraFilePath;

  public interface ChatNavigator {
    void openGallery();

    void openCamera(String path);

    void openProfile(String chatId, String title);
  }

  /**
   * The view is inflated and the async session load is started here, before onCreate. The view
   * therefore exists before any message query callback touches it.
   */
  public ChatPresenter(Activity activity, ChatNavigator navigator, String chatId, String icon,
      String chatName, int chatType, int userId) {
    this.activity = activity;
    this.navigator = navigator;
    this.chatType = chatType;
    this.chatId = chatId;
    this.icon = icon;
    this.chatName = chatName;
    this.userId = userId;
    view = (ChatView) LayoutInflater.from(activity).inflate(R.layout.layout_chat, null);
    view.setIChatPresenter(this);
    view.setTitle(chatName);
    initEmptyState();
    loadSession(chatId);
  }

  public View getView() {
    return view;
  }

  @Override
  protected void onCreate(Bundle extra) {
    // Message loading starts before the listener is registered, so live pushes are routed here
    // only after this point.
    loadInitialMessages();
    ChatManager.getInstance().addListener(chatId, this);
    ChatManager.getInstance().setCurrentChatId(chatId);
    com.elverix.framework.chat.listener.ChatManager.getInstance().notifyUnreadChanged(0);
    ChatManager.getInstance().addSendFailListener(this);
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onDestroy() {
    // Undoes each registration made in onCreate and clears the current chat id.
    ChatManager.getInstance().removeListener(chatId, this);
    ChatManager.getInstance().setCurrentChatId(null);
    ChatManager.getInstance().removeSendFailListener(this);
  }

  private void initEmptyState() {
    // The group detail area is hidden only when the chat counts as ready.
    if (isChatReady()) {
      view.hideGroupDetail();
    }
  }

  private boolean isChatReady() {
    // A chat counts as ready when its type is 1 or when the friend cache lists the chat id.
    return chatType == 1 ||
        ChatFriendCache.getInstance().isFriend(chatId);
  }

  private void loadSession(String chatId) {
    DbManager.getInstance()
        .querySession(userId, chatId, new DbManager.ResultCallback<ChatSession>() {
          @Override
          public void onSuccess(ChatSession chatSession) {
            // No stored session: a new one is built from the constructor arguments and registered
            // through addSession. The error path below builds the same session but does not set
            // lastMsgTime or call addSession.
            if (chatSession == null) {
              ChatPresenter.this.chatSession = new ChatSession();
              ChatPresenter.this.chatSession.setChatId(ChatPresenter.this.chatId);
              ChatPresenter.this.chatSession.setUserId(ChatPresenter.this.userId);
              ChatPresenter.this.chatSession.setIcon(ChatPresenter.this.icon);
              ChatPresenter.this.chatSession.setName(ChatPresenter.this.chatName);
              ChatPresenter.this.chatSession.setLastMsgTime(System.currentTimeMillis());
              ChatManager.getInstance().addSession(ChatPresenter.this.chatSession);
            } else {
              ChatPresenter.this.chatSession = chatSession;
            }
            clearUnread();
          }

          @Override
          public void onError(Exception e) {
            ChatPresenter.this.chatSession = new ChatSession();
            ChatPresenter.this.chatSession.setChatId(ChatPresenter.this.chatId);
            ChatPresenter.this.chatSession.setUserId(ChatPresenter.this.userId);
            ChatPresenter.this.chatSession.setIcon(ChatPresenter.this.icon);
            ChatPresenter.this.chatSession.setName(ChatPresenter.this.chatName);
            clearUnread();
          }
        });
  }

  private void clearUnread() {
    // Unread is reset on both the found and the fallback session, then written back through
    // updateSessionUser.
    chatSession.setUnreadNum(0);
    ChatManager.getInstance().updateSessionUser(chatSession);
  }

  private void loadInitialMessages() {
    // Type 0 with time -1 asks for the newest page; loadOldestTime separately fills the bound that
    // reloadMessage checks.
    queryMessages(0, -1);
    loadOldestTime();
  }

  private void queryMessages(final int loadType, long currentTime) {
    // The boolean argument is true only for loadType 0, and the page size is fixed at 12, the same
    // threshold used for showMoreTip.
    DbManager.getInstance()
        .queryMessages(userId, chatId, loadType == 0, 12, currentTime,
            new DbManager.ListCallback<ChatMessage>() {
              @Override
              public void onSuccess(List<ChatMessage> msgList, Object totalRawObj) {
                if (msgList == null) {
                  Log.i(TAG, "query data null ");
                  return;
                }
                resetStaleSendingStatus(msgList);
                // Rows are reversed before adjustMessageTimes runs, so that method's index 0 is
                // the first row of the reversed batch.
                Collections.reverse(msgList);
                adjustMessageTimes(msgList);
                // Type 1 prepends an older page and ends the loading spinner. Any other type
                // appends, shows the more-messages tip when the total exceeds one page, and marks
                // the chat read.
                if (loadType == 1) { // old msg
                  view.prependMessages(msgList);
                  view.stopLoadMore();
                } else {
                  view.appendMessages(msgList);
                  // The query's second callback value is used here as an Integer total count.
                  int totalCount = (Integer) totalRawObj;
                  if (totalCount > 12) {
                    view.showMoreTip(totalCount);
                  }
                  DbManager.getInstance().markMessagesRead(userId, chatId);

                }
                // Scrolls to the last index of the batch just loaded; an empty batch does not
                // scroll.
                if (msgList.size() >= 1) {
                  view.scrollTo(msgList.size() - 1);
                }
              }

              @Override
              public void onError(Exception e) {
                view.stopLoadMore();
              }
            });
  }

  private void resetStaleSendingStatus(List<ChatMessage> messages) {
    for (ChatMessage msg : messages) {
      // A row still in state 2 (the state sendMedia gives new outgoing media) with no pending send
      // in ChatManager is moved to state 1. Rows loaded from the database then no longer show as
      // in progress.
      if (msg.getSendStatus() == 2 &&
          !ChatManager.getInstance().hasPendingMessage(msg.getMsgLocalId())) {
        msg.setSendStatus(1);
      }
    }
  }

  private void adjustMessageTimes(List<ChatMessage> msgList) {
    if (!isChatReady()) {
      return;
    }

    // moves the first view type 6 message ahead of the oldest one
    int videoIndex = 0;
    // The list is only re-sorted when a time was actually changed.
    boolean movedVideo = false;
    for (ChatMessage msg : msgList) {
      if (msg.getViewType() == 6) {
        // Nothing changes if the first type 6 row is already at index 0.
        if (videoIndex == 0) {
          break;
        }
        // Example: with times 5000, 6000, 7000 and the type 6 row third, its time becomes 4000,
        // and sorting moves it to the front.
        msg.setTime(msgList.get(0).getTime() - 1000);
        movedVideo = true;
        break;
      }
      videoIndex++;
    }
    if (movedVideo) {
      sortByTime(msgList);
    }
  }

  private void sortByTime(List<ChatMessage> msgList) {
    Collections.sort(msgList, new Comparator() {
      public int compare(Object first, Object second) {
        return compareMessages((ChatMessage) first,
            (ChatMessage) second);
      }

      public int compareMessages(ChatMessage msg1, ChatMessage msg2) {
        // Both branches return -1, 0 or 1 and give the same ascending-by-time order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          long time1 = msg1.getTime();
          long time2 = msg2.getTime();
          if (time1 < time2) {
            return -1;
          }
          if (time1 == time2) {
            return 0;
          }
          return 1;
        }
        if (msg1.getTime() > msg2.getTime()) {
          return 1;
        }
        if (msg1.getTime() == msg2.getTime()) {
          return 0;
        }
        return -1;
      }
    });
  }

  @Override
  public void resendMessage(ChatMessage message) {
    // The toast only informs the user; the message is passed to ChatManager whether or not a
    // network is available.
    if (!NetworkUtils.isNetworkAvailable(activity)) {
      Toast.makeText(activity, "Please check your internet connection and retry",
          Toast.LENGTH_SHORT).show();
    }
    ChatManager.getInstance().sendMessage(message);
  }

  @Override
  public void sendMessage(ChatMessage message) {
    ChatSendTextRequest request =
        new ChatSendTextRequest(message.getContent(), message.getMsgLocalId());
    request.content = chatId;
    request.index = userId;

    dispatchMessage(request, message);
  }

  @Override
  public void replyMessage(ChatMessage message, ChatMessage target) {
    ChatSendTextRequest request =
        new ChatSendTextRequest(message.getContent(), message.getMsgLocalId());
    request.content = chatId;
    request.index = userId;

    request.replyMsg = new ChatMsgBean.ReplyMsg();
    // The reply carries the target's sender id (narrowed to int), type, content and nickname, read
    // from target.getUser().
    request.replyMsg.mReplyUserId = (int) target.getSenderId();
    request.replyMsg.mReplyMsgType = target.getType();
    request.replyMsg.mReplyContent = target.getContent();
    request.replyMsg.mReplyUserNickName = target.getUser().getUserName();

    dispatchMessage(request, message);
    // Types 4 and 2 are the values sendMedia assigns to video and image messages, so each gets its
    // own analytics event.
    if (target.getType() == 4) {
      MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_send_revid");
    } else if (target.getType() == 2) {
      MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_send_repic");
    }
  }

  public void deleteSession() {
    ChatManager.getInstance().removeSession(chatSession);
  }

  private void dispatchMessage(ChatRequest request, ChatMessage message) {
    // Fields are stamped before sendToNet so the manager receives a complete message.
    message.setUser(buildSelfUser());
    message.setChatId(chatId);
    message.setUserId(userId);
    ChatManager.getInstance().sendToNet(request, message);
    // The position returned by appendMessage is stored so removeMessage can find this row later.
    message.setViewPos(view.appendMessage(message));
  }

  private ChatUser buildSelfUser() {
    if (selfUser != null) {
      return selfUser;
    }
    selfUser = new ChatUser();
    selfUser.setUserName(getConfig().getUserName());
    selfUser.setHeadUrl(getConfig().getAvatarUrl());
    selfUser.setUserId(getConfig().getUserId());
    return selfUser;
  }

  @Override
  public void onTitleClick() {
    com.elverix.framework.chat.listener.ChatManager.getInstance().notifyUnreadChanged(6);
    navigator.openProfile(chatId, chatName);
  }

  @Override
  public void deleteMessage(ChatMessage message) {
    DbManager.getInstance().deleteMessage(message);
    com.elverix.framework.chat.listener.ChatManager.getInstance().notifyUnreadChanged(4);
  }

  @Override
  public ChatQuery getConfig() {
    return ChatManager.getInstance().getConfig();
  }

  @Override
  public void reloadMessage(final int lastVisiblePos, long currentTime) {
    // Paging stops once the last visible position reaches the value stored from countMessages. For
    // example, with 30 stored, a position of 30 logs and returns; with -1 stored, the query always
    // runs.
    if (oldestMsgTime > -1 && lastVisiblePos >= oldestMsgTime) {
      Log.i(TAG, "no more data");
      return;
    }
    queryMessages(1, currentTime);
    // The spinner is started after the async query is issued; queryMessages stops it in both the
    // success and the error callback.
    view.startLoadMore();
  }

  @Override
  public void onMessageUpdated(ChatMsgBean bean, ChatMessage message) {
    Log.i(TAG, "onMsgReceive = " + JsonUtils.toJson(bean));
    switch (bean.mCommunicationType) {
      // A push is appended directly. An ack or the codes 100 and 101 remove the row by its stored
      // view position and local id, and only when a message is supplied.
      case ChatMsgParser.TYPE_PUSH:
        view.appendMessage(message);
        break;
      case ChatMsgParser.TYPE_ACK:
      case 100:
      case 101:
        if (message != null) {
          view.removeMessage(message.getViewPos(), message.getMsgLocalId());
        }
        break;
      default:

        break;
    }
  }

  @Override
  public void onMessagesSaved(List<ChatMessage> messages) {
    if (messages != null && messages.size() > 0) {
      // Any non-empty save triggers a newest-page query with type 0, so results are appended
      // rather than prepended.
      queryMessages(0, 0);
    }
  }

  private void loadOldestTime() {
    DbManager.getInstance().countMessages(userId, chatId, new DbManager.ResultCallback<Long>() {
      @Override
      public void onSuccess(Long oldestTime) {
        oldestMsgTime = oldestTime;
      }

      @Override
      public void onError(Exception e) {

      }
    });
  }

  @Override
  public void onCameraClick() {
    cameraFilePath = ImageStorage.newImagePath(activity);
    navigator.openCamera(cameraFilePath);
    MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_camera");
  }

  @Override
  public void onAvatarClick(ChatMessage message) {
    String selectUrl = message.getContent();
    String originUrl = message.getOriginDetail();
    // For the current user's own messages with a local file in ext1 (set by sendMedia), that file
    // is used as both the preview and the origin source.
    if (message.getSenderId() == getConfig().getUserId() && !TextUtils
        .isEmpty(message.getExt1())) {
      selectUrl = message.getExt1();
      originUrl = message.getExt1();
    }
    // The preview opens only when both sources are non-empty.
    if (TextUtils.isEmpty(selectUrl) || TextUtils.isEmpty(originUrl)) {
      return;
    }

    // Type 4 opens the video preview with the message's width and height; every other type opens
    // the image preview.
    if (message.getType() == 4) {
      IntentNavigator
          .openVideoPreview(activity, selectUrl, originUrl, message.width, message.height);
      MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_open_vid");
    } else {
      IntentNavigator.openImagePreview(activity, selectUrl, originUrl);
      MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_open_pic");
    }
  }

  public void sendMedia(ResourceMediaBean video, boolean isVideo) {
    if (video == null || TextUtils.isEmpty(video.mFileUrl)) {
      return;
    }

    // This local shadows the userId field. The sender id below uses the field, and the message
    // owner uses the config's user id.
    int userId = getConfig().getUserId();
    // The local id is the monotonic nanosecond clock converted to milliseconds; it later keys
    // removeMessage and cancelTask.
    long localId = System.nanoTime() / 1000000;

    ChatMessage message = new ChatMessage();
    message.setType(isVideo ? 4 : 2);
    message.setTime(System.currentTimeMillis());
    message.setExt1(video.mFileUrl);
    message.setViewType(isVideo ? 4 : 2);
    message.setSenderId(this.userId);
    message.setSendStatus(2);
    message.setMsgLocalId(localId);
    message.setMsgId("myself");
    message.setUser(buildSelfUser());
    message.setUserId(userId);
    message.setChatId(this.chatId);
    // Video beans supply duration, size and rotation degree; extra beans supply only size and
    // degree; other beans leave these fields unset.
    if (video instanceof ResourceVideoBean) {
      ResourceVideoBean videoBean = (ResourceVideoBean) video;
      message.setDuration(videoBean.mDuration);
      message.setWidth(videoBean.mWidth);
      message.setHeight(videoBean.mHeight);
      message.degree = videoBean.mDegree;
    } else if (video instanceof ResourceExtraBean) {
      ResourceExtraBean imageBean = (ResourceExtraBean) video;
      message.setWidth(imageBean.mWidth);
      message.setHeight(imageBean.mHeight);
      message.degree = imageBean.mDegree;
    }

    // The row is appended and its position stored before sending, so a failure callback can locate
    // it.
    message.setViewPos(view.appendMessage(message));
    ChatManager.getInstance().sendMessage(message);
    MobclickAgent.onEvent(AajaChatApplication.getAppContext(),
        isVideo ? "chat_send_vid" : "chat_send_pic");
  }

  @Override
  public void onGalleryClick() {
    navigator.openGallery();
    MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_pic");
  }

  @Override
  public void onSendFailed(final ChatMessage message) {
    // View.post queues the removal on the UI thread, which is needed when the failure is reported
    // from another thread.
    view.post(new Runnable() {
      @Override
      public void run() {
        view.removeMessage(message.getViewPos(), message.getMsgLocalId());
      }
    });
  }

  @Override
  public void onMessageTap(ChatMessage message) {
    IntentNavigator.openSimpleInfo(activity, (int) message.getSenderId(),
        message.getUser().getUserName(), chatName, message.getUser().getHeadUrl());
  }

  @Override
  public void onMessageClick(ChatMessage message) {
    // Tapping a message moves it to state 1, removes its row and cancels any upload task keyed by
    // the same local id.
    message.setSendStatus(1);
    view.removeMessage(message.getViewPos(), message.getMsgLocalId());
    UploadManager.getInstance().cancelTask(message.getMsgLocalId());
  }
}
