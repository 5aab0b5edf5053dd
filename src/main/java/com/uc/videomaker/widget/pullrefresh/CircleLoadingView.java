/*
 * Draws a white, shadowed disc with a round-capped coloured arc centred inside it. The arc's start
 * and sweep angles are animatable properties: each setter stores the angle and invalidates, so
 * animators that drive them by name repaint the arc on every frame.
 */
package com.uc.videomaker.widget.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.view.View;

import com.elverix.framework.utils.DisplayUtils;

/**
 *
 * 圆形进度条View.
 */
public class CircleLoadingView extends View {
  /**
   * Multiplies both radii and the stroke width; it stays 1 here, so the sizes are the plain dp
   * values.
   */
  private int scale = 1;
  private Paint fillPaint = null;
  private Paint strokePaint = null;
  private RectF arcBounds = new RectF();
  private float start = 0.f;
  private float sweep = 270.f;

  public CircleLoadingView(Context context) {
    super(context);
    initPaints(context);
  }

  public void setCircleColor(int color) {
    strokePaint.setColor(color);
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
    float centerX = getWidth() / 2;
    float centerY = getHeight() / 2;
    float circleRadius = DisplayUtils.dpToPxRounded(getContext(), 20.0f) * scale;
    float arcRadius = DisplayUtils.dpToPxRounded(getContext(), 9.0f) * scale;
    // The arc's bounding square spans 9 dp on each side of the centre, so at scale 1 the arc sits
    // well inside the 20 dp disc, even with the 3 dp stroke.
    arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);

    canvas.drawCircle(centerX, centerY, circleRadius, fillPaint);
    // Angles are degrees clockwise from 3 o'clock; useCenter false with a STROKE paint gives an
    // open arc rather than a wedge.
    canvas.drawArc(arcBounds, start, sweep, false, strokePaint);
  }

  private void initPaints(Context context) {
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(Color.WHITE);
    // The shadow has a 4 dp blur, is shifted 2 dp downward and is a nearly transparent black.
    fillPaint.setShadowLayer(DisplayUtils.dpToPxRounded(context, 4.0f), 0,
        DisplayUtils.dpToPxRounded(context, 2.0f), Color.argb(10, 0, 0, 0));

    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(Color.parseColor("#FF2B2B"));
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    strokePaint.setStrokeWidth(DisplayUtils.dpToPxRounded(context, 3.0f) * scale);
  }
}
