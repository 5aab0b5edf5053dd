/*
 * RecyclerView that reports each touch-down to an optional listener and records where on screen it
 * happened, then continues normal touch dispatch. Callers can read that position later through
 * getTouchDownPoint.
 */
package com.elverix.framework.chat.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChatRecycleView extends RecyclerView {

    public interface OnTouchDownListener{
        void onTouchDown();
    }
    /**
     * Raw screen coordinates of the last recorded press; the same Point instance is handed to
     * callers and overwritten in place on each new press.
     */
    private Point touchDownPoint = new Point();
    private OnTouchDownListener touchDownListener;

    public ChatRecycleView(Context context) {
        super(context);
    }

    public ChatRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Nothing is recorded while no listener is set. The listener runs before the point is
        // updated, so reading getTouchDownPoint inside onTouchDown gives the previous press.
        if(ev.getAction() == MotionEvent.ACTION_DOWN && touchDownListener != null){
            touchDownListener.onTouchDown();
            touchDownPoint.x = (int) ev.getRawX();
            touchDownPoint.y = (int) ev.getRawY();
        }
        // Every event is passed on, so scrolling and child touch handling keep working.
        return super.dispatchTouchEvent(ev);
    }

    public Point getTouchDownPoint(){
        return touchDownPoint;
    }

    public void setTouchDownListener(OnTouchDownListener listener){
        this.touchDownListener = listener;
    }


}
