/*
 * Holds one media upload: the file path, whether it is an image, the chat and user ids, and the
 * size, duration and rotation degree sent with it.
 */
package com.elverix.framework.chat.upload;

public class UploadTask {

    /**
     * Set by UploadManager.addTask from its counter, and 0 until the task is added.
     */
    private int id;

    private String filePath;

    private boolean image;

    private String chatId;

    private String userId;

    /**
     * Chosen by the caller and used by UploadManager as the key for both the task and its Call, so
     * it has to be unique among pending uploads.
     */
    private long localId;

    /**
     * Duration, width and height can be overwritten from the server's response when the task left
     * duration at 0 or the size values below 1.
     */
    private long duration;

    private int width;

    private int height;

    private int degree;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

}
