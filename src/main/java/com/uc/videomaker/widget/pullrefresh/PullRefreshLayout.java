/*
 * Adds a pull-to-refresh gesture on top of one content child. The constructor creates a
 * CircleLoadingView that overlays the content, and the last other child becomes the target whose
 * scroll position decides whether a pull may start. Touch handling goes through three states: INIT
 * until a downward drag past the touch slop is intercepted, DRAGGING while the spinner follows the
 * finger, and REFRESHING once the spinner is released far enough, which calls the listener and
 * turns into a looping loading animation. setRefreshing enters or leaves the refreshing state
 * directly, and the one animator field lets leaving cancel whatever is running.
 */
package com.uc.videomaker.widget.pullrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.elverix.framework.utils.DisplayUtils;

/**
 *
 * 实现下拉刷新功能.
 */
public class PullRefreshLayout extends LinearLayout {
  //变量定义
  protected static final int STATE_INIT = 0;   //初始化
  /**
   * DRAGGING lasts from the intercepted drag until release. REFRESHING lasts from a release past
   * the threshold, or from setRefreshing(true), until setRefreshing(false).
   */
  protected static final int STATE_DRAGGING = 1;   //拖动
  protected static final int STATE_REFRESHING = 2;   //刷新中

  //滚动距离
  private float pullDistance = 0.0f;
  //刷新距离
  private float refreshOffset = 0.0f;
  //操作记录
  private float lastY = 0.0f;
  private float lastX = 0.0f;
  /**
   * Movement accumulated since ACTION_DOWN. totalDy is not reset when the drag starts, so the pull
   * offset includes the distance the touch slop consumed.
   */
  private float totalDy = 0.0f;
  private float totalDx = 0.0f;
  //刷新状态变量
  private boolean readyToRefresh = false;
  //布局状态
  private int state = STATE_INIT;
  //当前滚动点id
  private int activePointerId = MotionEvent.INVALID_POINTER_ID;
  //toch处理临界值
  private int touchSlop;

  /**
   * The content child whose ability to scroll up decides whether a pull may start; it stays null
   * until the posted findTargetView runs.
   */
  private View targetView = null;

  //刷新界面
  private CircleLoadingView loadingView;
  //刷新监听
  private SwipeRefreshLayout.OnRefreshListener refreshListener = null;
  //动画
  private Animator animator = null;

  public PullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    final ViewConfiguration configuration = ViewConfiguration.get(context);
    touchSlop = configuration.getScaledTouchSlop();
    pullDistance = DisplayUtils.dpToPxRounded(context, 50.0f);
    refreshOffset = DisplayUtils.dpToPxRounded(context, 36.0f);
    loadingView = new CircleLoadingView(context);
    loadingView.setAlpha(0.f);
    // Rotating by -90° moves arc angle 0 from 3 o'clock to 12 o'clock, so the arc grows clockwise
    // from the top; alpha 0 keeps the view hidden until a drag or refresh.
    loadingView.setRotation(-90.f);
    addView(loadingView);

    //等子View添加完成后再查找目标View
    this.post(new Runnable() {
      @Override
      public void run() {
        findTargetView();
      }
    });
  }

  /**
   * Raises the loading view above the content in drawing order, then keeps the last child that is
   * not the loading view; with several content children, the earlier ones are ignored.
   */
  private void findTargetView() {
    bringChildToFront(loadingView);
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      if (! child.equals(loadingView)) {
        targetView = child;
      }
    }
  }

  protected void setTargetView(View targetView) {
    this.targetView = targetView;
  }

  public void setArcColor(int color) {
    loadingView.setCircleColor(color);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureChildren(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int count = getChildCount();
    for (int i = 0, childleft = 0; i < count; i++) {
      final View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }
      // The loading view gets a 48 dp strip across the top, over the content, which fills the
      // whole layout. Its pull position comes from translationY, not from the layout.
      if (child.equals(loadingView)) {
        child.layout(childleft, 0, r - l, DisplayUtils.dpToPxRounded(getContext(), 48.0f));
      } else {
        child.layout(childleft, 0, r - l, b - t);
      }
    }
  }

  /**
   * A target that implements this can block a pull by returning true, on top of the standard
   * canScrollVertically check.
   */
  interface ScrollChecker {
    boolean canScroll();
  }

  //处理滚动逻辑
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (targetView != null) {
      if (targetView instanceof ScrollChecker && ((ScrollChecker) targetView).canScroll()) {
        return false;
      }
      if (ViewCompat.canScrollVertically(targetView, -1)) {
        //判断滚动Veiw 是否可想上拉动
        return false;
      }
    }

    // Only an idle layout starts a drag. Once a drag is intercepted, later events go straight to
    // onTouchEvent, and pulls are ignored during a refresh.
    if (state != STATE_INIT) {
      return false;
    }
    switch (MotionEventCompat.getActionMasked(ev)) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = MotionEventCompat.getPointerId(ev, 0);
        lastY = MotionEventCompat.getY(ev, 0);
        lastX = MotionEventCompat.getX(ev, 0);
        totalDy = 0;
        totalDx = 0;
        break;

      case MotionEvent.ACTION_MOVE:
        final int hotIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (hotIndex < 0) {
          break;
        }
        float y = MotionEventCompat.getY(ev, hotIndex);
        float x = MotionEventCompat.getX(ev, hotIndex);
        float dy = y - lastY;
        float dx = x - lastX;

        totalDy += dy;
        totalDx += dx;

        lastY = y;
        lastX = x;

        // Example: with a touch slop of 24 px, a move totalling 30 px down and 10 px sideways
        // starts a drag, while 30 px down and 40 px sideways does not. Returning true takes the
        // gesture away from the content.
        if ((totalDy > touchSlop) && (totalDy > Math.abs(totalDx))) {
          state = STATE_DRAGGING;
        }
        break;
    }

    return state == STATE_DRAGGING;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // ACTION_DOWN is consumed in every state, other events only while dragging; anything else gets
    // the default handling.
    if (state == STATE_DRAGGING || ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      switch (MotionEventCompat.getActionMasked(ev)) {
        case MotionEvent.ACTION_MOVE: {
          final int hotIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
          if (hotIndex < 0) {
            break;
          }
          float y = MotionEventCompat.getY(ev, hotIndex);
          float dy = y - lastY;
          lastY = y;
          totalDy += dy;
          //计算滚动距离
          float offsetRatio = (totalDy * 0.5f) / pullDistance;
          if (offsetRatio > 1.0f) {
            offsetRatio = 1.0f;
            readyToRefresh = true;
          } else {
            readyToRefresh = false;
          }
          float sweep = 270.f * offsetRatio;
          // Resets start because a cancelled loading animation can leave it at any angle.
          loadingView.setStart(0.f);
          loadingView.setSweep(sweep);

          loadingView.setTranslationY(pullDistance * offsetRatio);
          loadingView.setScaleX(0.5f + 0.5f * offsetRatio);
          loadingView.setScaleY(0.5f + 0.5f * offsetRatio);
          loadingView.setAlpha(offsetRatio);
          break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          // The listener runs first, and the settle animation then moves the spinner from its
          // dragged offset to refreshOffset.
          if (readyToRefresh) {
            readyToRefresh = false;
            state = STATE_REFRESHING;
            if (refreshListener != null) {
              refreshListener.onRefresh();
            }
            animateToPosition(loadingView.getTranslationY(), refreshOffset);
          } else {
            loadingView.setAlpha(0.f);
            state = STATE_INIT;
            if (animator != null) {
              animator.cancel();
              animator = null;
            }
          }
          break;
        }
        // The new finger takes over from its own position, so the offset does not jump by the
        // distance between the two fingers.
        case MotionEvent.ACTION_POINTER_DOWN: {
          final int mdIndex = MotionEventCompat.getActionIndex(ev);
          activePointerId = MotionEventCompat.getPointerId(ev, mdIndex);
          lastY = MotionEventCompat.getY(ev, mdIndex);
          break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
          final int index = MotionEventCompat.getActionIndex(ev);
          final int pid = MotionEventCompat.getPointerId(ev, index);
          if (pid == activePointerId) {
            //注意：当手指抬起时，index是有效值，活动指针设置为一个不同的有效值。
            final int newIndex = (index == 0) ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newIndex);
            lastY = MotionEventCompat.getY(ev, newIndex);
          }
          break;
        }
      }
      return true;
    } else {
      return super.onTouchEvent(ev);
    }
  }

  //垂直滚动动画Updata
  private void animateToPosition(float startY, float endY) {
    // All three run together for 600 ms: the spinner slides to the refresh offset while start
    // turns a full circle and the arc shrinks from 270° to nothing.
    ObjectAnimator transAnim = ObjectAnimator.ofFloat(loadingView, "translationY", startY, endY);
    ObjectAnimator startAnim = ObjectAnimator.ofFloat(loadingView, "start", 0.f, 360.f);
    ObjectAnimator sweepAnim = ObjectAnimator.ofFloat(loadingView, "sweep", 270.f, 0.f);
    AnimatorSet anim = new AnimatorSet();
    anim.play(transAnim).with(startAnim).with(sweepAnim);
    anim.setDuration(600);
    animator = anim;
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // If setRefreshing(false) arrived during these 600 ms, the state is already INIT and the
        // spinner is hidden. Otherwise the loop replaces this set in animator, so a later end can
        // cancel it.
        if (state == STATE_REFRESHING) {
          animator = startLoadingAnimation();
        } else {
          loadingView.setAlpha(0.f);
        }
      }
    });
    anim.start();
  }

  //开启刷新动画
  private Animator startLoadingAnimation() {
    ObjectAnimator startAnim = ObjectAnimator.ofFloat(loadingView, "start", 0.f, 360.f);
    startAnim.setInterpolator(new TimeInterpolator() {
      @Override
      public float getInterpolation(float input) {
        final float value = input * 1320.f;
        if (value <= 320.f) {
          return 0.f;
        } else {
          return (value - 320.f) / 1000.f;
        }
      }
    });
    // Both children repeat forever; the set's setDuration applies 1320 ms to each, so they stay in
    // step.
    startAnim.setRepeatCount(ValueAnimator.INFINITE);
    ObjectAnimator sweepAnim = ObjectAnimator.ofFloat(loadingView, "sweep", 0.f, 360.f);
    sweepAnim.setInterpolator(new TimeInterpolator() {
      @Override
      public float getInterpolation(float input) {
        final float value = input * 1320.f;
        if (value < 320.f) {
          return value / 1000.f;
        } else if (value < 1000.f) {
          return 0.32f;
        } else {
          return (1320.f - value) / 1000.f;
        }
      }
    });
    sweepAnim.setRepeatCount(ValueAnimator.INFINITE);

    AnimatorSet anim = new AnimatorSet();
    anim.play(startAnim).with(sweepAnim);
    anim.setDuration(1320);
    anim.start();
    return anim;
  }

  //设置下拉触发刷新时的回调
  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
    refreshListener = listener;
  }

  /**
   * Shows the spinner at the refresh position at full size without calling the listener. It does
   * nothing unless the layout is idle.
   */
  private void beginRefreshing() {
    if (state == STATE_INIT) {
      state = STATE_REFRESHING;
      loadingView.setTranslationY(refreshOffset);
      loadingView.setAlpha(1.f);
      loadingView.setScaleX(1.f);
      loadingView.setScaleY(1.f);
      animator = startLoadingAnimation();
    }
  }

  /**
   * The state is reset before cancelling, so when the settle animation reports its end, its
   * listener sees INIT and does not start the loop.
   */
  private void endRefreshing() {
    state = STATE_INIT;
    loadingView.setAlpha(0.0f);
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  //设置刷新状态
  public void setRefreshing(boolean refreshing) {
    if (refreshing) {
      beginRefreshing();
    } else {
      endRefreshing();
    }
  }
}
