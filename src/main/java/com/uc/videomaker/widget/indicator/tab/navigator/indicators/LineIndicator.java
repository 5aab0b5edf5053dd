/*
 * Draws one rounded bar that tracks the pager across the title bounds the navigator supplies. Each
 * scroll stores the position and offset and invalidates the view. onDraw then places the bar
 * between the current and next title, moving each end by its own interpolator and colouring it by
 * page. Nothing is drawn until bounds arrive.
 */
package com.uc.videomaker.widget.indicator.tab.navigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.uc.videomaker.widget.indicator.tab.navigator.base.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line at the bottom, under the selected title. While the pager scrolls its left end moves by
 * the start interpolator and its right end by the end interpolator.
 */
public class LineIndicator extends View implements PagerIndicator {

    /** Mode 2: the line has the set width, centred under the title. Other modes span the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    /**
     * Defaults to a single 0 so that the colour lookup in onDraw has an entry before setColors is
     * called.
     */
    private int[] colors = {0};
    private int position;
    private float positionOffset;

    public LineIndicator(Context context) {
        super(context);
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /** One colour per page, repeating. */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds.isEmpty()) {
            return;
        }
        int last = titleBounds.size() - 1;
        // Both indexes are capped at the last title, so on the last page next equals current and
        // the bar stays put whatever the offset.
        Rect current = titleBounds.get(Math.min(position, last));
        Rect next = titleBounds.get(Math.min(position + 1, last));
        float currentLeft = left(current);
        float nextLeft = left(next);
        float currentRight = right(current);
        float nextRight = right(next);
        // Each end moves from its place under the current title towards its place under the next.
        // With a linear interpolator, lefts of 0 and 200 and an offset of 0.25 give a left of 50.
        // Different start and end interpolators stretch the bar while it moves.
        lineRect.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        // The bar sits yOffset above the bottom edge and extends lineHeight upward.
        lineRect.bottom = getHeight() - yOffset;
        lineRect.top = lineRect.bottom - lineHeight;
        // Colours repeat by page: with three colours, page 4 takes colours[1].
        paint.setColor(colors[position % colors.length]);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float left(Rect title) {
        // In exact mode the ends sit lineWidth/2 on either side of the title's centre. For
        // example, a centre of 150 and a width of 40 give 130 to 170.
        return mode == MODE_EXACTLY ? title.centerX() - lineWidth / 2 : title.left;
    }

    private float right(Rect title) {
        return mode == MODE_EXACTLY ? title.centerX() + lineWidth / 2 : title.right;
    }
}
