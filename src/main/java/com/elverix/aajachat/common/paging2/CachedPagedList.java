/*
 * Loads a single list from the network, keeps a disk copy of the last non-empty response and
 * pushes results to a PagedView. loadCache fills the lists from the file once at start.
 * loadNextPage sends a request and, on a non-empty answer, replaces both lists, writes the raw
 * response to the cache file and sends the new items to the view. Both paths call view.refresh
 * before they start. Network results are delayed through ThreadUtils so that, while nothing is
 * shown, they appear no sooner than one second after the request. Subclasses supply the URL, the
 * request params, the parser and the cache key.
 */
package com.elverix.aajachat.common.paging2;

import android.text.TextUtils;

import com.uc.videomaker.util.file.FilePathResolver;
import com.elverix.aajachat.common.paging.DataSource;
import com.elverix.aajachat.common.paging.PagedView;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.thread.executor.ThreadUtils;
import com.elverix.framework.utils.thread.task.BackgroundTask;
import com.elverix.framework.utils.thread.task.TaskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class CachedPagedList<T> implements DataSource {

    /**
     * Set while a request is in flight, so repeated loadNextPage calls start only one request.
     */
    private boolean loading = false;

    private boolean cacheLoading = false;

    /**
     * When set, late network replies are dropped instead of updating the view.
     */
    private boolean cancelled = false;

    private PagedView view;

    protected List<T> items;

    /**
     * Holds the same items as items; getCount and getItem read from this list.
     */
    protected List<T> cachedItems;

    public CachedPagedList(PagedView view) {
        this.view = view;
        this.items = new ArrayList<>();
        this.cachedItems = new ArrayList<>();
    }

    public void loadCache() {
        // The cache is read only when neither list holds anything and no other cache read is
        // running.
        if(cacheLoading || !items.isEmpty() || !cachedItems.isEmpty()) return;
        cacheLoading = true;

        view.refresh();

        BackgroundTask.fromTask(new BackgroundTask<List<T>>() {
            @Override
            protected List<T> doInBackground() {
                // Runs off the calling thread; an empty string from the file gives an empty list
                // without calling parseItems.
                String json = FilePathResolver.read(getCacheKey());
                if(!TextUtils.isEmpty(json)) {
                    return parseItems(json);
                }
                return Collections.emptyList();
            }
        }).setCallback(new TaskCallback<List<T>>() {
            @Override
            public void onResult(List<T> data) {
                cacheLoading = false;

                if(!data.isEmpty()) {
                    items.addAll(data);
                    cachedItems.addAll(data);
                    // The view receives the cached list through appendItems, with no delay.
                    postItems(cachedItems, 0);
                } else {
                    // An empty list is still posted, so the view gets an appendItems call either
                    // way.
                    postItems(Collections.<T>emptyList(), 0);
                }
            }
        }).build().start();
    }

    public void loadNextPage() {
        if(loading) return;
        loading = true;

        final long start = System.currentTimeMillis();

        view.refresh();

        new BaseRequest.Builder()
                .setMethod(1)
                .setUrl(getUrl())
                .setParams(buildRequest())
                .setExtras(null)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String data, int code, Map<String, Object> attachment) {
                        if (cancelled) return;
                        loading = false;

                        // while nothing is shown yet, results show no sooner than one second after the request
                        long loadingTime = System.currentTimeMillis() - start;
                        boolean empty = items.size() <= 0;
                        // Example: with no items shown and a reply after 300 ms, compensation is
                        // 700 ms; after 1200 ms, or with items already shown, it is 0.
                        long compensation = loadingTime > 1000 ||
                                !empty ? 0 : 1000 - loadingTime;

                        if (TextUtils.isEmpty(data)) {
                            postCachedItems(Collections.<T>emptyList(), compensation);
                        } else {
                            List<T> itemList = parseItems(data);
                            // Only a non-empty parse replaces the held items and rewrites the
                            // cache; an empty reply leaves both lists and the file as they were
                            // and posts an empty list.
                            if (!itemList.isEmpty()) {
                                items.clear();
                                cachedItems.clear();
                                cachedItems.addAll(itemList);
                                items.addAll(itemList);
                                // The raw response text is cached, so loadCache can pass it back
                                // through parseItems unchanged.
                                cacheItems(data);
                                postCachedItems(cachedItems, compensation);
                            } else {
                                postCachedItems(Collections.<T>emptyList(), compensation);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, Exception e, Map<String, Object> attachment) {
                        loading = false;
                        if (cancelled) return;

                        long loadingTime = System.currentTimeMillis() - start;
                        // Unlike onSuccess, the error delay applies even when items are already
                        // shown; a failure after 400 ms is posted 600 ms later.
                        long compensation = loadingTime > 1000 ? 0 : 1000 - loadingTime;

                        postError(e.getMessage(), compensation);
                    }
                })
                .build()
                .execute();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public int getCount() {
        return cachedItems.size();
    }

    @Override
    public T getItem(int position) {
        return cachedItems.get(position);
    }

    /**
     * Delivers a list through view.appendItems after the given delay in ms; cache results go
     * through here.
     */
    private void postItems(final List<T> items, long delayed) {
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                view.appendItems(items);
            }
        }, delayed);
    }

    /**
     * Network results go through here and replace the view's content through view.setItems after
     * the delay.
     */
    private void postCachedItems(final List<T> items, long delayed) {
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                view.setItems(items);
            }
        }, delayed);
    }

    private void postError(final String message, long delayed) {
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                view.showError(message);
            }
        }, delayed);
    }

    /**
     * Writes in a background task so the file I/O runs off the caller's thread; the key comes from
     * getCacheKey, the same key loadCache reads.
     */
    private void cacheItems(final String json) {
        BackgroundTask.fromRunnable(new Runnable() {
            @Override
            public void run() {
                FilePathResolver.write(getCacheKey(), json);
            }
        }).start();
    }

    protected abstract String getUrl();

    protected abstract BaseParams buildRequest();

    protected abstract List<T> parseItems(String data);

    protected abstract String getCacheKey();

}
