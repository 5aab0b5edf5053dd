/*
 * Pages one user's created groups for a single chat type: buildRequest, getUrl, parseResponse and
 * getCachePath give the PagedList base its request, endpoint, parsing and cache file. chatTypeName
 * is the localized tab title; it is compared with the WhatsApp string to choose chat_type 0 or 1
 * and also names the cache file. The loader also inserts or replaces a group by chat id and sends
 * a modify request, reporting the outcome to the GroupSaveCallback view. The modifying flag allows
 * one modify request at a time, and once cancelled is set, results are ignored.
 */
package com.elverix.aajachat.business.mygroup.list;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.paging.PagedView;
import com.elverix.aajachat.common.paging2.PagedList;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.param.FileParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;

import java.util.List;
import java.util.Map;

class GroupListLoader extends PagedList<GroupBean> {

    /**
     * A resource string, so its value follows the locale, and the cache file name changes with it.
     */
    private String chatTypeName;
    private boolean modifying;

    GroupListLoader(String type, GroupSaveCallback callback) {
        super(callback);
        this.chatTypeName = type;
    }

    @Override
    public BaseParams buildRequest() {
        BaseParams params = new BaseParams();
        params.put("app_uid", String.valueOf(AccountManager2.getInstance().getAccount().mAppUid));
        // Any title other than the WhatsApp string sends chat_type 1.
        params.put("chat_type", String.valueOf((chatTypeName.equals(AajaChatApplication.getAppContext().getString(R.string.whatsapp)) ? 0 : 1)));
        return params;
    }

    @Override
    public String getUrl() {
        return ApiUrlBuilder.buildUrl("/v1/user/getusercreatechat");
    }

    @Override
    public List<GroupBean> parseResponse(String data) {
        return JsonUtils.parseList(data, GroupBean.class);
    }

    @Override
    public String getCachePath() {
        // For a title "Telegram", for example, the cache file is Telegram.json in the my-group
        // directory.
        return PathConfig.getMyGroupDir() + chatTypeName + ".json";
    }

    public interface GroupSaveCallback extends PagedView {

        void onGroupModified();

        void showModifyError(String msg);
    }

    /**
     * Returns true when the group was appended and false when an item with the same mChatId was
     * replaced in place; GroupListPage uses this to choose the create or modify toast.
     */
    public boolean upsertGroup(GroupBean newGroup) {
        for (int index = 0; index < getItems().size(); index++) {
            GroupBean oldGroup = getItems().get(index);
            if (oldGroup.mChatId.equals(newGroup.mChatId)) {
                getItems().set(index, newGroup);
                return false;
            }
        }

        getItems().add(newGroup);
        return true;
    }

    public void modifyGroup(final GroupBean groupBean) {
        // A second tap while a request is running is ignored; only an uncancelled success or
        // failure clears the flag.
        if (modifying) {
            return;
        }

        modifying = true;
        new BaseRequest.Builder()
                .setUrl(ApiUrlBuilder.buildUrl("/v1/user/modifychat"))
                .setParams(buildModifyParams(groupBean))
                .setMethod(1)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String data, int statusCode, Map<String, Object> headers) {
                        // After the page sets cancelled, the result is dropped and modifying is
                        // left unchanged.
                        if (cancelled) {
                            return;
                        }
                        modifying = false;
                        // remove(Object) matches by equals, and the cache is rewritten before the
                        // view redraws from the updated items.
                        getItems().remove(groupBean);
                        cacheItems();
                        ((GroupSaveCallback) view).onGroupModified();
                    }

                    @Override
                    public void onFailure(int statusCode, Exception e, Map<String, Object> headers) {
                        if (cancelled) {
                            return;
                        }
                        modifying = false;
                        ((GroupSaveCallback) view).showModifyError(e.getMessage());
                    }
                })
                .build().execute();
    }

    private BaseParams buildModifyParams(GroupBean groupBean) {
        // FileParams is given the field name avatar and a null file, and the form fields are added
        // to it.
        BaseParams params = new FileParams("avatar", null, "image/png");
        params.put("app_uid", String.valueOf(AccountManager2.getInstance().getAccount().mAppUid));
        params.put("chat_id", getChatId(groupBean));
        params.put("chat_name", groupBean.mGroupName);
        params.put("chat_desc", groupBean.mGroupDesc);
        params.put("country", groupBean.mCountry);
        params.put("language", groupBean.mLanguage);
        params.put("chat_type", String.valueOf(groupBean.mChatType));
        params.put("status", String.valueOf(0));
        return params;
    }

    // the chat id is the last segment of the invite link
    private String getChatId(GroupBean groupBean) {
        // For a link that starts with http and ends in /XYZ, this returns XYZ.
        if (groupBean.mInviteLink1.startsWith("http")) {
            return groupBean.mInviteLink1.substring(groupBean.mInviteLink1.lastIndexOf("/") + 1);
        } else {
            // Other links are cut after the last '='; if there is none, lastIndexOf gives -1 and
            // the whole link is returned.
            return groupBean.mInviteLink1.substring(groupBean.mInviteLink1.lastIndexOf("=") + 1);
        }
    }

}
