/*
 * Keeps at most five uploads in flight, tracking each by the task's localId in two maps: one for
 * the task and one for its Call. addTask numbers the task and starts its request right away. The
 * manager is itself the factory's callback, so a result first removes both entries and is then
 * passed to the callback set through setCallback, if there is one.
 */
package com.elverix.framework.chat.upload;

import java.util.HashMap;

import okhttp3.Call;

public class UploadManager implements UploadCallback {

    //单例
    private static UploadManager instance;

    //存放不同种类的请求参数
    private UploadCallFactory callFactory;

    //存放任务
    private HashMap<Long, UploadTask> tasks;

    //存放对应的请求
    private HashMap<Long, Call> calls;

    //已经提交的任务数
    private int taskCounter;

    //执行结果回调
    private UploadCallback callback;

    private UploadManager() {
        tasks = new HashMap<>();
        calls = new HashMap<>();
        taskCounter = 0;

        initFactory();

    }

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    //初始化参数工厂
    private void initFactory() {

        callFactory = new UploadCallFactory();

    }

    //1.添加任务
    public int addTask(UploadTask task) {

        // The limit counts tasks that have not yet finished or been cancelled. A sixth task
        // returns -1 without being numbered.
        if (tasks.size() >= 5) {
            return -1;
        }

        // ids come from a counter that only grows, and they are separate from localId, which is
        // the map key. A second task with a localId already in use replaces the first in both
        // maps.
        taskCounter++;
        task.setId(taskCounter);
        tasks.put(task.getLocalId(), task);

        startUpload(task);

        return task.getId();
    }

    //2.取消任务
    public void cancelTask(long localId) {
        // An unknown localId changes nothing, and the Call is cancelled only if one is still
        // stored.
        tasks.remove(localId);
        Call call = calls.get(localId);
        if (call != null) {
            call.cancel();
            calls.remove(localId);
        }
    }

    //3.设置回调
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    //4.通过任务和工厂类创建请求
    private void startUpload(UploadTask task) {
        Call call = callFactory.createCall(task, this);
        calls.put(task.getLocalId(), call);
    }

    @Override
    public void onUploadSuccess(UploadTask task, String mediaUrl, String thumbnail) {
        calls.remove(task.getLocalId());
        tasks.remove(task.getLocalId());
        if (callback != null) {
            callback.onUploadSuccess(task, mediaUrl, thumbnail);
        }
    }

    @Override
    public void onUploadFailed(UploadTask task) {
        calls.remove(task.getLocalId());
        tasks.remove(task.getLocalId());
        if (callback != null) {
            callback.onUploadFailed(task);
        }
    }

    private static class InstanceHolder{
        public static UploadManager INSTANCE = new UploadManager();
    }

}
