/*
 * Lazily builds state views and stacks them in one frame, showing one at a time: showState creates
 * a slot's view through the factory, adds and binds it on first attach, then makes it VISIBLE and
 * every other built slot GONE. The content slot is cast to a RecyclerView with a
 * LinearLayoutManager, and setItems only sends adapter notifications, so the adapter must already
 * hold the data plus one trailing extra item. Two 100 ms polling runnables, switched by the
 * listening flag, show or hide that trailing item once the list is scrolled to its end.
 */
package com.elverix.aajachat.common.paging2.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Holds up to four state views stacked in one frame and shows one at a time. Slot 0 comes from
 * createEmptyView, 1 from createErrorView, 2 from createLoadingView and 3 from createContentView.
 */
public class ContentStateLayout<T> extends FrameLayout implements ListLoader<T> {

  /**
   * Indexed by state number; a slot stays null until that state is first shown, and built views
   * are kept and reused.
   */
  View[] stateViews = new View[4];
  /**
   * Must be set before the first show call, or the slot stays null and attaching it throws a
   * NullPointerException.
   */
  StateViewFactory contentFactory;
  /**
   * Needed on the first attach of every slot, since binding happens there.
   */
  StateViewBinder contentBinder;
  /**
   * True between startLoadMoreWatch and stopLoadMoreWatch; each runnable checks it on every tick
   * and exits once it no longer matches its side.
   */
  private boolean listening = false;
  /**
   * Retries every 100 ms until the trailing item is shown, and stops as soon as listening turns
   * false.
   */
  private Runnable loadMoreChecker =
      new Runnable() {
        @Override
        public void run() {
          if (!listening) {
            return;
          }
          if (!showLoadMoreFooter()) {
            postDelayed(this, 100);
          }
        }
      };
  /**
   * Runs only while listening is false, so a later startLoadMoreWatch stops this loop and restarts
   * the other one.
   */
  private Runnable footerHider =
      new Runnable() {
        @Override
        public void run() {
          if (listening) {
            return;
          }
          if (!hideLoadMoreFooter()) {
            postDelayed(this, 100);
          }
        }
      };

  public ContentStateLayout(Context context) {
    this(context, null);
  }

  public ContentStateLayout(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public ContentStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setContentCreator(StateViewFactory contentFactory) {
    this.contentFactory = contentFactory;
  }

  public void setContentConfig(StateViewBinder contentBinder) {
    this.contentBinder = contentBinder;
  }

  @Override
  public void showEmpty() {
    showState(0);
  }

  @Override
  public void showError() {
    showState(1);
  }

  @Override
  public void showLoading() {
    showState(2);
  }

  @Override
  public void startLoadMoreWatch() {
    //开始监听加载更多
    listening = true;
    postDelayed(loadMoreChecker, 100);
  }

  @Override
  public void stopLoadMoreWatch() {
    listening = false;
    postDelayed(footerHider, 100);
  }

  @Override
  public void setItems(List<T> items, boolean enableLoadMore) {
    // Showing the content slot first creates it, so the casts below find a view. With
    // enableLoadMore true the list scrolls to the top and is fully refreshed; with false the new
    // items are announced as an insertion.
    showState(3);
    if (enableLoadMore) {
      replaceItems(items);
    } else {
      appendItems(items);
    }
  }

  @Override
  public boolean isEmpty() {
    // Casts slot 3 directly, so this must run after the content view exists.
    RecyclerView content = (RecyclerView) stateViews[3];
    RecyclerView.Adapter adapter = content.getAdapter();
    // A count of 1 still counts as empty, matching the single extra item that appendItems leaves
    // out of its count.
    return adapter == null || adapter.getItemCount() <= 1;
  }

  @Override
  public void setRefreshState(boolean refresh) {

  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Stops both polling loops so no tick runs after detach.
    removeCallbacks(loadMoreChecker);
    removeCallbacks(footerHider);
  }

  /**
   * Null until the content state has been shown once.
   */
  protected View getContentView() {
    return stateViews[3];
  }

  private void showState(int layoutState) {
    // The view must exist before it is attached, and the visibility pass skips slots that are
    // still null.
    initStateView(layoutState);
    attachStateView(layoutState);
    updateVisibility(layoutState);
  }

  private void initStateView(int state) {
    if (null != stateViews[state]) {
      return;
    }
    if (null != contentFactory) {
      stateViews[state] = createStateView(state);
    }
  }

  private void attachStateView(int state) {
    // A parent exists after the first attach, so each view is added and bound only once.
    if (stateViews[state].getParent() == null) {
      addView(stateViews[state], ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      bindStateView(state);
    }
  }

  /**
   * Returns null for a state outside 0 to 3.
   */
  private View createStateView(int layoutState) {
    View stateView = null;
    switch (layoutState) {
      case 0: {
        stateView = contentFactory.createEmptyView();
        break;
      }
      case 1: {
        stateView = contentFactory.createErrorView();
        break;
      }
      case 2: {
        stateView = contentFactory.createLoadingView();
        break;
      }
      case 3: {
        stateView = contentFactory.createContentView();
        break;
      }
      default: {
        break;
      }
    }
    return stateView;
  }

  private void bindStateView(int state) {
    switch (state) {
      case 0: {
        contentBinder.bindEmptyView(stateViews[state]);
        break;
      }
      case 1: {
        contentBinder.bindErrorView(stateViews[state]);
        break;
      }
      case 2: {
        contentBinder.bindLoadingView(stateViews[state]);
        break;
      }
      case 3: {
        contentBinder.bindContentView(stateViews[state]);
        break;
      }
      default: {
        break;
      }
    }
  }

  private void updateVisibility(int state) {
    for (int i = 0; i < stateViews.length; i++) {
      if (stateViews[i] == null) {
        continue;
      }
      stateViews[i].setVisibility(i == state ? VISIBLE : GONE);
    }
  }

  private void replaceItems(List<T> items) {
    RecyclerView content = (RecyclerView) stateViews[3];
    // Scrolls to the top and redraws every item.
    content.scrollToPosition(0);
    RecyclerView.Adapter adapter = content.getAdapter();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private void appendItems(List<T> items) {
    RecyclerView content = (RecyclerView) stateViews[3];
    RecyclerView.Adapter adapter = content.getAdapter();

    if (adapter != null) {
      //如果是第一次加载
      if (adapter.getItemCount() == items.size() + 1) {
        adapter.notifyDataSetChanged();
      } else {
        // Example: 10 new items and an adapter count of 31 insert 10 items from position 20, just
        // before the final extra item; a count of 11 with 10 items takes the full-refresh branch
        // above.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - items.size() - 1, items.size());
      }
    }
  }

  // Shows the footer item once the list is scrolled near its end; false means try again later.
  private boolean showLoadMoreFooter() {
    RecyclerView content = (RecyclerView) stateViews[3];
    // Null until setItems or showState(3) builds the content slot, so early ticks keep polling.
    if (content == null) {
      return false;
    }
    // The cast requires a LinearLayoutManager for findLastVisibleItemPosition.
    LinearLayoutManager layoutManager = (LinearLayoutManager) content.getLayoutManager();
    RecyclerView.Adapter adapter = content.getAdapter();

    if (adapter == null || layoutManager == null) {
      return false;
    }

    // Waits until the last visible position is within two of the item count. With 30 items, this
    // passes only once position 28 or more is visible.
    if (layoutManager.findLastVisibleItemPosition() < adapter.getItemCount() - 2) {
      return false;
    }

    try {
      // Looks up the holder of the last adapter position; it is null when that position has no
      // laid-out view, which also means try again.
      RecyclerView.ViewHolder viewHolder = content.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
      if (viewHolder != null) {
        // Only a holder of view type 1 is changed, but any found holder counts as done.
        if (viewHolder.getItemViewType() == 1) {
          viewHolder.itemView.setVisibility(View.VISIBLE);
        }
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  // Hides the footer item when the last item is visible; false means try again later.
  private boolean hideLoadMoreFooter() {
    RecyclerView content = (RecyclerView) stateViews[3];
    if (content == null) {
      return false;
    }
    LinearLayoutManager layoutManager = (LinearLayoutManager) content.getLayoutManager();
    RecyclerView.Adapter adapter = content.getAdapter();

    if (layoutManager == null || adapter == null) {
      return false;
    }

    // Stricter than the show check: the last visible position must be the last item exactly.
    if (layoutManager.findLastVisibleItemPosition() != adapter.getItemCount() - 1) {
      return false;
    }

    try {
      // Same lookup as the show path; the exception branch prints the error and falls through to a
      // retry.
      RecyclerView.ViewHolder viewHolder = content.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
      if (viewHolder != null) {
        if (viewHolder.getItemViewType() == 1) {
          viewHolder.itemView.setVisibility(View.GONE);
          return true;
        } else {
          // A holder of another view type still ends the polling.
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
