/*
 * Draws a filled triangle of one colour, pointing left, up, right or down, sized from its measure
 * specs or from a 10dp by 6dp default. The colour and direction come from XML attributes and can
 * be changed later with the setters.
 */
package com.elverix.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elverix.framework.R;

/**
 * 三角形布局
 *
 */
public class TriangleView extends View {

    private Paint paint;
    private Path path;
    private int color;
    private int width;
    private int height;
    private int direction; // 0=左 1=上 2=右 3=下

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run first: it creates the paint used below and sets direction to 0, which is the
        // default when the XML attribute is absent.
        initPaint();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TriangleView, 0, 0);
        // Without the colour attribute the triangle is opaque black.
        color = a.getColor(R.styleable.TriangleView_trv_color, 0xFF000000);
        direction = a.getInt(R.styleable.TriangleView_arrow_direction, direction); // 0 = left; 1 = top; 2 = right; 3 = bottom
        a.recycle();
        paint.setColor(color);
    }

    /**
     * set the baseline color of the triangle
     */
    public void setColor(int color) {
        this.color = color;
        // The paint colour is updated as well, since onDraw draws with the paint rather than the
        // field.
        paint.setColor(color);
    }

    /**
     * set the direction of the triangle
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        direction = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Any size that is not EXACTLY, or is zero, gets the default, so wrap-content gives 10dp
        // by 6dp. At density 3 that is 30px by 18px.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (width == 0 || widthMode != MeasureSpec.EXACTLY) {
            width = dpToPx(10);
        }
        if (height == 0 || heightMode != MeasureSpec.EXACTLY) {
            height = dpToPx(6);
        }
        setMeasuredDimension(width, height);
    }

    private int dpToPx(int dp) {
        // The cast truncates rather than rounds.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // In each case the base is one side of the view and the apex is the middle of the opposite
        // side. For example, 1 has its base along the bottom and its apex at the top centre. The
        // sizes come from onMeasure, not from the final layout.
        switch (direction) {
        case 0:
            path.moveTo(0, height / 2);
            path.lineTo(width, height);
            path.lineTo(width, 0);
            break;
        case 1:
            path.moveTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width / 2, 0);
            break;
        case 2:
            path.moveTo(0, 0);
            path.lineTo(0, height);
            path.lineTo(width, height / 2);
            break;
        case 3:
            path.moveTo(0, 0);
            path.lineTo(width / 2, height);
            path.lineTo(width, 0);
            break;
        // Any other value leaves the path empty, so nothing is drawn.
        default:
            break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
