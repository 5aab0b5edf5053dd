/*
 * Defines the paged request for one category's groups: the endpoint URL, the query parameters, how
 * a JSON response becomes a list of GroupBean, and the cache file path. PagedList calls these
 * hooks and reports results to the PagedView passed to the constructor.
 */
package com.elverix.aajachat.business.classify;

import com.elverix.aajachat.business.country.CountryPrefs;
import com.elverix.aajachat.business.language.LanguageHelper;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.paging.PagedView;
import com.elverix.aajachat.common.paging2.PagedList;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.utils.json.JsonUtils;

import java.util.List;

class GroupListRequest extends PagedList<GroupBean> {

    private String categoryName;
    private String categoryId;

    GroupListRequest(String categoryName, String categoryId, PagedView pagedView) {
        super(pagedView);
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    @Override
    public BaseParams buildRequest() {
        BaseParams params = new BaseParams();
        // Only the category name is sent to the server; the id is used only in the cache file
        // name.
        params.put("category", categoryName);
        params.put("country", CountryPrefs.getAccountCountry());
        params.put("language", LanguageHelper.getCurrentLanguage());
        // Logged-out users send app_uid "0"; the country value comes from
        // CountryPrefs.getAccountCountry, which also depends on login state.
        params.put("app_uid", AccountManager2.getInstance().isLoggedIn() ?
                String.valueOf(AccountManager2.getInstance().getAccount().mAppUid) : String.valueOf(0));
        return params;
    }

    @Override
    public String getUrl() {
        return ApiUrlBuilder.buildUrl("/v1/chat/getcategorychat");
    }

    @Override
    public List parseResponse(String json) {
        return JsonUtils.parseList(json, GroupBean.class);
    }

    @Override
    public String getCachePath() {
        // For name Music and id 7 the file is Music_7.json in the classify directory, so two
        // categories with the same name but different ids keep separate caches.
        return PathConfig.getClassifyDir() + categoryName + "_" + categoryId + ".json";
    }

}
