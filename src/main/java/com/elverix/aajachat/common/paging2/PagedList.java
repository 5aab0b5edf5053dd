/*
 * Loads a list page by page from the network, keeps a JSON copy of everything loaded on disk and
 * feeds a PagedView. getItem drives paging: reading near the end of the held items triggers
 * loadNextPage, which sends the current page number, appends the parsed page and caches all items.
 * The page number for the next request is taken from the code of each successful reply, and a page
 * of 0 means there is nothing more to load. refresh resets to page 1, and the reply to page 1
 * clears the held items first. Replies to the first page are delayed to one second after the
 * request while no cached items are held.
 */
package com.elverix.aajachat.common.paging2;

import android.text.TextUtils;

import com.uc.videomaker.util.file.FilePathResolver;
import com.elverix.aajachat.common.paging.PagedView;
import com.elverix.aajachat.common.paging.SearchDataSource;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;
import com.elverix.framework.utils.thread.task.BackgroundTask;
import com.elverix.framework.utils.thread.task.TaskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class PagedList<T> implements SearchDataSource {

    private boolean loading = false;

    /**
     * Page to request next; 1 is the first page and 0 marks the end.
     */
    private int page = 1;

    /**
     * Highest position passed to getItem, used to decide when to prefetch; -1 before any read.
     */
    private int maxRequestedIndex = -1;

    private boolean cacheLoading = false;

    protected boolean cancelled = false;

    protected PagedView view;

    private List<T> items = new ArrayList<>();

    private List<T> cachedItems = new ArrayList<>();

    public PagedList(PagedView view) {
        this.view = view;
    }

    public void loadNextPage() {
        if(!hasNextPage()) {
            // With no more pages, no request is sent and the view gets an error after a fixed
            // one-second delay.
            postError("no page", 1000);
            return;
        }

        if(loading) return;
        // The loading check comes after the page check, so the end-of-list error is posted even
        // while a request is in flight.
        loading = true;

        view.refresh();

        final long start = System.currentTimeMillis();

        new BaseRequest.Builder()
                .setMethod(1)
                .setUrl(getUrl())
                .setParams(buildPageRequest())
                .setExtras(null)
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String data, int code, Map<String, Object> map) {
                        if(cancelled) return;

                        loading = false;

                        // on a first page without cached items, results show no sooner than one second after the request
                        long loadingTime = System.currentTimeMillis() - start;
                        boolean empty = cachedItems.size() <= 0;
                        // Computed before page is reassigned below, so it checks the page that was
                        // requested. Example: first page, no cached items and a reply after 250 ms
                        // give 750 ms; any later page gives 0.
                        long delayedTime = loadingTime > 1000 || page != 1 || !empty ?
                                0: 1000 - loadingTime;

                        // A reply to page 1 replaces everything held, so refresh drops the old and
                        // cached items before the new ones are added.
                        if(page == 1) clearItems();

                        // The reply's code becomes the next page to request; a code of 0 makes
                        // hasNextPage false and stops paging.
                        page = code;

                        boolean ok = true;
                        List<T> itemList;
                        try {
                            itemList = parseResponse(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            itemList = Collections.emptyList();
                            ok = false;
                        }

                        items.addAll(itemList);
                        // Only the new page goes to view.setItems, while items keeps every page
                        // loaded so far.
                        postItems(itemList, delayedTime);
                        if (ok) cacheItems();
                    }

                    @Override
                    public void onFailure(int code, Exception ex, Map<String, Object> map) {
                        loading = false;
                        if(cancelled) return;

                        long loadingTime = System.currentTimeMillis() - start;
                        boolean empty = cachedItems.size() <= 0;
                        long delayedTime = loadingTime > 1000 || page != 1 || !empty ?
                                0: 1000 - loadingTime;

                        postError(ex.getMessage(), delayedTime);
                    }
                })
                .build()
                .execute();
    }

    public void loadCache() {
        if(cacheLoading || !items.isEmpty() || !cachedItems.isEmpty()) return;
        cacheLoading = true;

        view.refresh();

        BackgroundTask.fromTask(new BackgroundTask<List<T>>() {
            @Override
            protected List<T> doInBackground() {
                String json = FilePathResolver.read(getCachePath());
                if(!TextUtils.isEmpty(json)) {
                    // The cached JSON, written by cacheItems from the whole items list, goes
                    // through parseResponse, so that parser must accept this form as well as the
                    // network reply.
                    return parseResponse(json);
                }
                return Collections.emptyList();
            }
        }).setCallback(new TaskCallback<List<T>>() {
            @Override
            public void onResult(List<T> data) {
                cacheLoading = false;
                if(!data.isEmpty()) {
                    cachedItems.addAll(data);
                    items.addAll(data);
                }
                // The full items list goes to view.appendItems, even when the file gave nothing.
                postCachedItems(items, 0);
            }
        }).build().start();
    }

    public void refresh() {
        page = 1;
        loadNextPage();
    }

    @Override
    public int getCount() {
        // One more than the items held, for the footer row. For example, 20 items give 21.
        return items.size() + 1;
    }

    @Override
    public T getItem(int position) {
        // Example: with 30 items held and position 21 requested, 30 - 21 = 9 is below 10, so the
        // next page loads if one exists and no request is running.
        maxRequestedIndex = Math.max(maxRequestedIndex, position);

        // prefetch the next page when fewer than 10 items remain ahead
        if((items.size() - maxRequestedIndex) < 10 &&
                hasNextPage() &&
                !loading) {
            loadNextPage();
        }

        // Positions past the held items, such as the extra one counted by getCount, return null.
        if(items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public List<T> getItems() {
        // Returns the live list, so changes made by a caller affect paging and the cache.
        return items;
    }

    private BaseParams buildPageRequest() {
        BaseParams params = buildRequest();
        // The current page is added on each request, on top of the params from buildRequest().
        params.put("page", String.valueOf(page));

        return params;
    }

    private boolean hasNextPage() {
        return page != 0;
    }

    private void postItems(final List<T> items, long delayed) {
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

    private void postCachedItems(final List<T> items, long delayed) {
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                view.appendItems(items);
            }
        }, delayed);
    }

    protected void cacheItems() {
        // Serialized on the calling thread before the background write, so the write uses the
        // items as they were at this point.
        final String json = JsonUtils.toJson(items);

        BackgroundTask.fromRunnable(new Runnable() {
            @Override
            public void run() {
                FilePathResolver.write(getCachePath(), json);
            }
        }).start();
    }

    private void clearItems() {
        // Reset to 0, not to the initial -1.
        maxRequestedIndex = 0;
        items.clear();
        cachedItems.clear();
    }

}
