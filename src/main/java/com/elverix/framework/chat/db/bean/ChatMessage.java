/*
 * Holds one CHAT_MESSAGE row as package-visible fields that ChatMessageDao reads and writes
 * directly, plus transient display state that is never stored. The sender is resolved on demand:
 * getUser loads a ChatUser by senderId through the DaoSession that ChatMessageDao hands over via
 * __setDaoSession, and caches it until senderId changes. An entity built by hand has no session,
 * so getUser returns only what setUser last stored.
 */
package com.elverix.framework.chat.db.bean;

/**
 * One stored chat message, keyed by its local id. The sender row is joined lazily through senderId.
 */
public class ChatMessage {
    /**
     * Row key, bound on every insert so the row gets exactly this id; after the insert the DAO
     * writes the SQLite row id back here.
     */
    long msgLocalId;
    String msgId;
    String chatId;
    int userId;
    /**
     * Key of the CHAT_USER row that getUser loads; changing it makes the next getUser query again.
     */
    long senderId;
    String content;
    int type;
    int viewType;
    long time;
    int isNew;
    int sendStatus;
    String originDetail;
    public int width;
    public int height;
    long duration;
    /**
     * Public with no accessors; ChatMessageDao stores it in the DEGREE column like the other
     * fields.
     */
    public int degree;
    String ext1;
    int replyUserId;
    String replyUserName;
    String replyContent;
    int replyMsgType;

    /**
     * Cached sender, valid only while user__resolvedKey equals senderId.
     */
    private ChatUser user;
    /**
     * The senderId value that user was loaded or set for; null means nothing has been resolved
     * yet, which forces the first lookup.
     */
    private Long user__resolvedKey;
    /**
     * Transient, so it is never serialized; null until the DAO attaches this entity.
     */
    private transient DaoSession daoSession;
    /**
     * Transient and absent from the table, so this and viewPos hold memory-only state that is lost
     * on reload.
     */
    private transient String showTime;
    private transient int viewPos;

    public long getMsgLocalId() {
        return msgLocalId;
    }

    public void setMsgLocalId(long msgLocalId) {
        this.msgLocalId = msgLocalId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getOriginDetail() {
        return originDetail;
    }

    public void setOriginDetail(String originDetail) {
        this.originDetail = originDetail;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getReplyMsgType() {
        return replyMsgType;
    }

    public void setReplyMsgType(int replyMsgType) {
        this.replyMsgType = replyMsgType;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public int getViewPos() {
        return viewPos;
    }

    public void setViewPos(int viewPos) {
        this.viewPos = viewPos;
    }

    /** To-one relationship on senderId, resolved on first access (as greenDAO's @ToOne). */
    public ChatUser getUser() {
        // Snapshot of the key, so the query and the cache entry use the same value even if
        // senderId changes during the call. Example: senderId 42 and resolved key null loads user
        // 42; a second call with 42 skips the query; after setSenderId(7) it loads 7.
        long __key = this.senderId;
        // Without a session no query is possible, so the cached user, possibly null, is returned
        // unchanged.
        if (daoSession != null && (user__resolvedKey == null || !user__resolvedKey.equals(__key))) {
            // Runs outside the lock; if no CHAT_USER row exists the result is null, and that null
            // is cached under the key, so no further query runs until senderId changes.
            ChatUser userNew = daoSession.getChatUserDao().load(__key);
            // The user and its key are swapped together under the lock, so other threads never see
            // a user paired with the wrong key.
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(ChatUser user) {
        synchronized (this) {
            this.user = user;
            // Caches under the user's own id but leaves senderId alone. Example: senderId 5 and
            // setUser(user 9) gives key 9, which is not 5, so the next getUser with a session
            // reloads user 5.
            user__resolvedKey = user == null ? null : user.getUserId();
        }
    }

    void __setDaoSession(DaoSession daoSession) {
        // Called from ChatMessageDao.attachEntity; enables the lazy lookup in getUser.
        this.daoSession = daoSession;
    }
}
