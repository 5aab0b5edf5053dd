/*
 * Fetches pages of groups for one tab label from the label chat endpoint, sending the label,
 * country, language and app_uid with each request. Each JSON array response is parsed into
 * GroupBean objects, and results are cached under a per-label file.
 */
package com.elverix.aajachat.business.main.home.grouplist;

import com.elverix.aajachat.business.country.CountryPrefs;
import com.elverix.aajachat.business.language.LanguageHelper;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.paging2.PagedList;
import com.elverix.aajachat.common.paging.PagedView;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.utils.json.JsonUtils;

import java.util.List;

class GroupListLoader extends PagedList<GroupBean> {
    private String label;

    GroupListLoader(PagedView container, String label) {
        super(container);
        this.label = label;
    }

    @Override
    public BaseParams buildRequest() {
        BaseParams params = new BaseParams();
        // The label is lowercased for the request, e.g. Hot is sent as hot.
        params.put("label", label.toLowerCase());
        params.put("country", CountryPrefs.getAccountCountry());
        params.put("language", LanguageHelper.getCurrentLanguage());
        params.put("app_uid",
                AccountManager2.getInstance().isLoggedIn() ? String.valueOf(AccountManager2.getInstance().getAccount().mAppUid) : String.valueOf(0));
        return params;
    }

    @Override
    public String getUrl() {
        return ApiUrlBuilder.buildUrl("/v1/chat/getlabelchat");
    }

    @Override
    public List parseResponse(String data) {
        return JsonUtils.parseArray(data, GroupBean.class);
    }

    @Override
    public String getCachePath() {
        // Unlike the request, the label keeps its case here, so Hot caches to the home dir
        // followed by Hot.json.
        return PathConfig.getHomeDir() + label + ".json";
    }
}
