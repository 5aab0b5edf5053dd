/*
 * Sends a search word to the server, turns the JSON reply into list rows and delivers them to a
 * ResultCallback. Only one search runs at a time, and each reply is held until at least 300 ms
 * have passed since the request began. A destroyed flag, set by the owning presenter, stops both
 * network replies and delayed posts from reaching the callback.
 */
package com.elverix.aajachat.business.search;

import com.elverix.aajachat.business.search.type.SearchTypeUser;
import com.elverix.aajachat.business.search.type.SearchTypeGroupItem;
import com.elverix.aajachat.business.search.type.SearchTypeGroup;
import com.elverix.aajachat.business.search.type.SearchType;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SearchRequest makes request to server.
 */
class SearchRequest {
    private ResultCallback callback;
    /**
     * Set when a request starts and cleared when its success or failure callback runs while the
     * request is not destroyed; search calls in between are ignored.
     */
    private boolean searching = false;
    /**
     * The flag is checked when the network reply arrives and again when the delayed post runs,
     * because destroy can happen between the two.
     */
    private boolean destroyed = false;

    interface ResultCallback {
        void onResults(List<SearchType> results);

        void onError(String message);
    }

    SearchRequest(ResultCallback callback) {
        this.callback = callback;
    }

    void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    void search(String words) {
        // A search typed while another is in flight is dropped, not queued.
        if (searching) {
            return;
        }
        searching = true;
        final long start = System.currentTimeMillis();

        new BaseRequest.Builder().setMethod(1)
                .setUrl(ApiUrlBuilder.buildUrl("/v1/search/hitstat"))
                .setParams(buildHitStatParams(words))
                .setExtras(null)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String data, int statusCode, Map<String, Object> extras) {
                        if (destroyed) return;
                        searching = false;
                        List<SearchType> results = parseResults(data);
                        final long elapsed = System.currentTimeMillis() - start;
                        // Short replies are padded to 300 ms: a reply after 120 ms is posted 180
                        // ms later, and one after 450 ms is posted at once.
                        final long delay = elapsed > 300 ? 0 : 300 - elapsed;
                        postResults(results, delay);
                    }

                    @Override
                    public void onFailure(int errorCode, Exception error, Map<String, Object> extras) {
                        if (destroyed) return;
                        searching = false;
                        final long elapsed = System.currentTimeMillis() - start;
                        final long delay = elapsed > 300 ? 0 : 300 - elapsed;
                        postError(error.getMessage(), delay);
                    }
                }).build().execute();
    }

    private BaseParams buildHitStatParams(String words) {
        BaseParams params = new BaseParams();
        params.put("word", words);
        return params;
    }

    private List<SearchType> parseResults(String data) {
        List<SearchType> results = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(data);
            List<GroupBean> recommend = parseRecommend(object);
            List<GroupBean> search = parseSearch(object);
            // When there are matches, they are the only rows. With none, the rows are a
            // SearchTypeUser, then a SearchTypeGroup, then the recommended groups, so a missing or
            // empty search array still yields at least two rows.
            if (!search.isEmpty()) {
                results.addAll(toItems(search));
            } else {
                SearchType noResult = new SearchTypeUser();
                results.add(noResult);
                SearchType recommendHeader = new SearchTypeGroup();
                results.add(recommendHeader);
                results.addAll(toItems(recommend));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return results;
    }

    private List<GroupBean> parseRecommend(JSONObject object) {
        // A missing key, or a key that holds no array, gives an empty list instead of an error.
        JSONArray json = object.optJSONArray("recommend");
        return json != null ? JsonUtils.parseArray(json, GroupBean.class) :
                Collections.<GroupBean>emptyList();
    }

    private List<GroupBean> parseSearch(JSONObject object) {
        JSONArray json = object.optJSONArray("search");
        return json != null ? JsonUtils.parseArray(json, GroupBean.class) :
                Collections.<GroupBean>emptyList();
    }

    private void postResults(final List<SearchType> results, long delay) {
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                callback.onResults(results);
            }
        }, delay);
    }

    private void postError(final String errMsg, long delay) {
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                callback.onError(errMsg);
            }
        }, delay);
    }

    /**
     * Wraps each bean in its own row item and keeps the server's order.
     */
    private List<SearchTypeGroupItem> toItems(List<GroupBean> beans) {
        List<SearchTypeGroupItem> results = new ArrayList<SearchTypeGroupItem>();
        for (GroupBean bean : beans) {
            SearchTypeGroupItem item = new SearchTypeGroupItem();
            item.group = bean;
            results.add(item);
        }
        return results;
    }
}
