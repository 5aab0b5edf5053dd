/*
 * Process-wide store for one group chat's info at a time. loadGroupInfo first reads a stored copy
 * from the local database, then requests the chat info from the server, and reports each result
 * through the same callback. A server result replaces the held GroupInfoBean and is written back
 * to the database. setChatId must come before loading because both paths read the current chatId,
 * and setChatId also starts a request of its own with no callback.
 */
package com.elverix.aajachat.business.chat.group;

import android.text.TextUtils;

import com.elverix.aajachat.business.chat.bean.ChatInfoBean;
import com.elverix.aajachat.business.chat.bean.GroupInfoBean;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatGroup;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInfoRepository {
    private static GroupInfoRepository instance;
    /**
     * Empty until setChatId is called, and with an empty id no network request is made.
     */
    private String chatId = "";
    /**
     * Shared by both load paths and read by other screens. The database path fills this object's
     * fields in place, while the network path replaces the object.
     */
    private GroupInfoBean groupInfo = new GroupInfoBean();
    private HashMap<String, GroupInfoBean> groupInfoCache = new HashMap<>();

    /**
     * The holder class creates the single instance when first accessed, and this method caches it
     * in instance.
     */
    public static GroupInfoRepository getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }

        return instance;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
        fetchChatInfo(null);
    }

    /**
     * Returns whatever the last load left, which may be null. The more-members screen checks for
     * that.
     */
    public List<GroupInfoBean.GroupMember> getMemberList() {
        return groupInfo.mGroupMemberList;
    }

    public GroupInfoBean getGroupInfo() {
        return groupInfo;
    }

    public void loadGroupInfo(final GroupInfoCallback callback) {
        DbManager.getInstance().queryGroup(chatId, new DbManager.ResultCallback<ChatGroup>() {
            @Override
            public void onSuccess(ChatGroup object) {
                // No stored group means no local callback, so only the network result can reach
                // the caller.
                if (object == null) {
                    return;
                }
                groupInfo.mGroupDesc = object.getNotice();
                groupInfo.mGroupMemberList = JsonUtils.parseList(object.getMemberIdList(),GroupInfoBean.GroupMember.class);
                groupInfo.mGroupResource = JsonUtils.parseObject(object.getResourceList(), GroupInfoBean.GroupResource.class);
                // Posted through ThreadUtils with 2, the same way the network result reaches the
                // callback.
                ThreadUtils.post(2, new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(groupInfo);
                    }
                });
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // The network request is issued here whatever the database query finds.
        fetchChatInfo(callback);
    }

    private void fetchChatInfo(final GroupInfoCallback callback) {
        // Captures the id at request time. If setChatId switches chats before the reply arrives,
        // onSuccess drops the reply. Failures are not filtered this way.
        final String requestChatId = chatId;
        ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess(String result, int resultCode, Map<String, Object> extra) {
                if (!TextUtils.equals(requestChatId, chatId)) {
                    return;
                }
                parseChatInfo(callback, result, requestChatId);
            }

            @Override
            public void onFailure(int requestCode, Exception exception, Map<String, Object> extra) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };
        // The listener is built first but used only when there is a chat id. An empty id returns
        // here without calling the callback at all.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        BaseParams params = new BaseParams();
        params.put("chat_id", chatId);
        new BaseRequest.Builder()
                .setMethod(1)
                .setUrl(ApiUrlBuilder.buildUrl("/v1/officialchat/getchatinfo"))
                .setParams(params)
                .setListener(listener).build().execute();
    }

    private void parseChatInfo(final GroupInfoCallback callback, final String result, final String chatId) {
        // Parsing runs through ThreadUtils with 1, and the callbacks are posted with 2.
        ThreadUtils.post(1, new Runnable() {
            @Override
            public void run() {
                final GroupInfoBean parsed = JsonUtils.parseObject(result, GroupInfoBean.class);
                if (parsed == null) {
                    if (callback != null) {
                        ThreadUtils.post(2, new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                    return;
                }
                // A successful parse replaces the held bean, so objects obtained earlier from
                // getGroupInfo no longer reflect updates.
                groupInfo = parsed;
                ThreadUtils.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(groupInfo);
                        }
                    }
                });
                // Runs after the callback is posted. The stored row takes its name, country,
                // category and notice from a second parse of the same JSON as ChatInfoBean. Its
                // members and resources come from the bean just parsed.
                saveGroupToDb(result, chatId);
            }
        });
    }

    private void saveGroupToDb(String result, String chatId) {
        ChatInfoBean chatInfoBean = JsonUtils.parseObject(result, ChatInfoBean.class);
        if (chatInfoBean == null) {
            return;
        }
        ChatGroup group = new ChatGroup();
        group.setChatId(chatId);
        group.setName(chatInfoBean.chatName);
        group.setCountry(chatInfoBean.country);
        group.setCategory(chatInfoBean.category);
        group.setMemberIdList(JsonUtils.toJson(groupInfo.mGroupMemberList));
        group.setNotice(chatInfoBean.chatAnno);
        group.setResourceList(JsonUtils.toJson(groupInfo.mGroupResource));
        DbManager.getInstance().insertGroup(group);
    }

    private static class InstanceHolder {
        public static GroupInfoRepository INSTANCE = new GroupInfoRepository();
    }

    public interface GroupInfoCallback {
        void onLoaded(GroupInfoBean groupInfo);

        void onFailure();
    }
}
