/*
 * Fills its whole area with a vertical gradient, beginColor at the top to endColor at the bottom.
 * When the view is inflated from a layout, the colours come from the begin_color and end_color
 * attributes. The shader is rebuilt on every size change because its end point is the view's
 * height.
 */
package com.elverix.framework.chat.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.elverix.framework.R;

public class GradientShadowView extends View {

    private Paint paint;
    // Integer.MIN_VALUE is 0x80000000: half-transparent black
    private int beginColor = Integer.MIN_VALUE;
    private int endColor = Color.TRANSPARENT;

    public GradientShadowView(Context context) {
        super(context);
        // This constructor reads no attributes, so the field defaults apply.
        paint = new Paint();
    }

    public GradientShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        readAttributes(attrs);
    }

    public GradientShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GradientShadowView);
        // Missing attributes fall back to the same defaults as the field initialisers.
        beginColor = ta.getColor(R.styleable.GradientShadowView_begin_color, Integer.MIN_VALUE);
        endColor = ta.getColor(R.styleable.GradientShadowView_end_color, Color.TRANSPARENT);
        // recycle returns the TypedArray to the system pool; it must not be read after this.
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans y=0 to the current height, and CLAMP repeats the end colours beyond
        // it; a shader built for an old height would end at the wrong place.
        LinearGradient lg = new LinearGradient(0, 0, 0, getHeight(), beginColor,
                endColor, Shader.TileMode.CLAMP);
        paint.setShader(lg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint's colours come only from the shader set in onSizeChanged.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
