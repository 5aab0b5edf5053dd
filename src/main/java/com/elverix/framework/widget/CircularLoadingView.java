/*
 * Draws one white stroked arc centred in the view, from angle start over angle sweep in degrees,
 * on a circle of radius 10dp. Changing start or sweep through their setters redraws the view, so
 * the arc can be animated by updating those two values.
 */
package com.elverix.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

/**
 * A Round View used for progress indictor.
 */
public class CircularLoadingView extends View {

    /**
     * Multiplies the radius; it stays 1 here.
     */
    private int strokeScale;
    private float strokeWidth;
    private float radius;

    private Paint paint;
    private RectF bounds;

    private float start;
    private float sweep;

    public CircularLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeScale = 1;
        strokeWidth = 2;
        radius = 10;
        bounds = new RectF();
        // The stroke width is converted once here, from 2dp to pixels.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dpToPx(context, strokeWidth));
    }

    @Keep
    public void setStart(float start) {
        this.start = start;
        invalidate();
    }

    @Keep
    public float getStart() {
        return start;
    }

    @Keep
    public void setSweep(float sweep) {
        this.sweep = sweep;
        invalidate();
    }

    @Keep
    public float getSweep() {
        return sweep;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division comes first, so a width of 101 gives a centre of 50.
        float w = getWidth() / 2;
        float h = getHeight() / 2;
        dpToPx(getContext(), strokeWidth);
        float scaleRadius = strokeScale * dpToPx(getContext(), radius);
        // At density 2 the radius is 20px, so the arc fits a 40px square around the centre.
        bounds.set(w - scaleRadius, h - scaleRadius, w + scaleRadius, h + scaleRadius);
        canvas.drawArc(bounds, start, sweep, false, paint);
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 2dp at density 1.5 gives 3.5, which becomes 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
