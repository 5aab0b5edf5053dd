/*
 * Shows a bitmap behind a fixed crop frame and lets the user drag and pinch it. Drags and pinches
 * change drawMatrix directly, and savedMatrix keeps the fitted placement from fitBitmapToView,
 * whose scale is the smallest the snap-back restores. When the gesture ends, animateToBounds sets
 * drawMatrix to the corrected end state at once and animates showRect to it. getShowAndCropFrame
 * turns the current matrix into the two rectangles the crop needs and returns null while a touch
 * or animation is active.
 */
package com.elverix.aajachat.business.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CropView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    private final Paint paint = new Paint();
    private final Matrix drawMatrix = new Matrix();
    /**
     * The crop frame in view pixels; it is empty until onMeasure centres it, and later frame size
     * changes do not move it.
     */
    private final Rect frameRect = new Rect();
    /**
     * Last position of the active pointer, used to turn moves into translation deltas.
     */
    private final PointF touchPoint = new PointF();

    private Bitmap bitmap;

    private int coverColor = Color.TRANSPARENT;
    private int frameColor = Color.TRANSPARENT;
    private int lineColor = Color.TRANSPARENT;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int frameBorderSize = 0;
    private int lineSize = 0;

    private AnimatorSet animatorSet = null;
    /**
     * Placement from fitBitmapToView; its scale is the minimum the snap-back restores.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * On-screen bounds of the bitmap, filled by getBitmapLocation and, during the animation, by
     * updateShowRect; onDraw draws into it while animating.
     */
    private RectF showRect = new RectF();
    /**
     * Scratch array shared by several methods; animateToBounds depends on it still holding
     * getBitmapLocation's values when it reads the start scale.
     */
    private float[] matrixValues = new float[9];

    /**
     * Counts update callbacks across all animations and is only ever incremented.
     */
    private int animFrameCount = 0;

    private ScaleGestureDetector scaleDetector;
    /**
     * Pointer whose movement drives dragging; it is -1 before the first touch.
     */
    private int activePointerId = -1;
    private boolean touching = false;

    public CropView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context c) {
        paint.setAntiAlias(true);
        scaleDetector = new ScaleGestureDetector(c, this);
    }

    /**
     * 设置裁剪框外半透明部分的颜色
     * 参考：{@link #paint}
     */
    public void setCoverColor(int color) {
        coverColor = color;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    /**
     * 设置比例线控件背景色
     * 参考：{@link #paint}
     */
    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /**
     * 设置裁剪框的宽度
     * 参考：{@link #frameRect}
     */
    public void setFrameWidth(int w) {
        this.frameWidth = w;
        invalidate();
    }

    /**
     * 设置裁剪框的高度
     * 参考：{@link #frameRect}
     */
    public void setFrameHeight(int h) {
        this.frameHeight = h;
        invalidate();
    }

    /**
     * 设置裁剪框的笔触宽度
     * 参考：{@link #paint}
     */
    public void setFrameBorderSize(int s) {
        this.frameBorderSize = s;
        invalidate();
    }

    /**
     * 设置比例线的粗细
     * 参考：{@link #paint}
     */
    public void setLineSize(int s) {
        this.lineSize = s;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        // The frame is placed only while the rect is empty. For example, a 1080x1500 view with a
        // 300x300 frame gives left 390, top 600, right 690, bottom 900. If the frame size is still
        // zero, the rect stays empty and is tried again on the next measure. Fitting here covers a
        // bitmap that arrived before layout.
        if (frameRect.isEmpty()) {
            int centerX = w / 2;
            int centerY = h / 2;
            int left = (int) (centerX - frameWidth / 2);
            int right = (int) (centerX + frameWidth / 2);
            int top = (int) (centerY - frameHeight / 2);
            int bottom = (int) (centerY + frameHeight / 2);
            frameRect.set(left, top, right, bottom);

            fitBitmapToView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored with no bitmap or while the snap-back animation runs.
        if (bitmap == null) {
            return false;
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            return false;
        }

        // The detector sees every event first, so pinching and dragging can share one gesture.
        scaleDetector.onTouchEvent(event);

        int actionIndex = MotionEventCompat.getActionIndex(event);
        int pointerId = MotionEventCompat.getPointerId(event, actionIndex);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // A new finger becomes the active pointer, so dragging continues from wherever the
            // latest finger touched.
            case MotionEvent.ACTION_POINTER_DOWN: {
                touching = true;
                activePointerId = pointerId;
                touchPoint.set(event.getX(actionIndex), event.getY(actionIndex));
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touching = false;
                // Only the last finger lifting lands here; lifting one of several fingers is
                // POINTER_UP and does not start the snap-back.
                animateToBounds();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (MotionEventCompat.findPointerIndex(event, activePointerId) != -1) {
                    int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    // Translation applies only with one finger down; with more, the scale detector
                    // moves the image, and touchPoint alone is kept current.
                    if (event.getPointerCount() == 1) {
                        float dx = x - touchPoint.x;
                        float dy = y - touchPoint.y;
                        drawMatrix.postTranslate(dx, dy);
                        invalidate();
                    }
                    touchPoint.set(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(event);
                break;
            }
            default:
                break;
        }

        return true;
    }

    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // The remaining finger is index 1 if the lifted one was 0, and 0 otherwise; it becomes
            // the active pointer, and touchPoint moves to it so the next move has no jump.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            touchPoint.set(MotionEventCompat.getX(ev, newPointerIndex) + 0.5f,
                    MotionEventCompat.getY(ev, newPointerIndex) + 0.5f);
        }
    }

    /**
     * 贴边回弹
     */
    private void animateToBounds() {
        // Fills showRect and matrixValues from drawMatrix; startScale must be read before
        // savedMatrix overwrites the array.
        getBitmapLocation();

        float startScale = matrixValues[0];
        savedMatrix.getValues(matrixValues);
        float endScale = matrixValues[0];

        float targetWidth = bitmap.getWidth() * endScale;
        float targetHeight = bitmap.getHeight() * endScale;

        float startX = (showRect.left + showRect.right) / 2;
        float startY = (showRect.top + showRect.bottom) / 2;

        RectF targetRect = new RectF();
        // If the image was pinched below the fitted scale, the target is the fitted size centred
        // on the current centre. For example, a 1000px-wide bitmap at scale 0.2 with a fitted
        // scale of 0.3 grows from 200px to 300px about the same point.
        if (startScale < endScale) {
            targetRect.set(startX - targetWidth / 2f, startY - targetHeight / 2f, startX + targetWidth / 2f, startY + targetHeight / 2f);
        } else {
            targetRect.set(showRect);
        }

        float endX = startX;
        float endY = startY;

        float scale = startScale < endScale ? endScale : startScale;

        // A gap between the image and a frame side shifts the centre so that edge meets the frame.
        // For example, a target left of 450 against a frame left of 390 moves the centre 60px
        // left. The left gap is checked first, so when both sides show gaps, only the left one is
        // closed.
        if (targetRect.left > frameRect.left || targetRect.right < frameRect.right) {
            float frameEdge = targetRect.left > frameRect.left ? frameRect.left : frameRect.right;
            float imageEdge = targetRect.left > frameRect.left ? targetRect.left : targetRect.right;
            endX = startX - (imageEdge - frameEdge);
        }

        if (targetRect.top > frameRect.top || targetRect.bottom < frameRect.bottom) {
            float frameEdge = targetRect.top > frameRect.top ? frameRect.top : frameRect.bottom;
            float imageEdge = targetRect.top > frameRect.top ? targetRect.top : targetRect.bottom;
            endY = startY - (imageEdge - frameEdge);
        }

        // No shift and no growth are needed, so no animation starts.
        if (startX == endX && startY == endY && startScale >= endScale) {
            return;
        }

        // drawMatrix takes its final state now; in the growth case it is rebuilt from the fitted
        // matrix and then centred on the end point.
        if (startScale < endScale) {
            drawMatrix.reset();
            drawMatrix.set(savedMatrix);
            getBitmapLocation();
            drawMatrix.postTranslate(endX - showRect.centerX(), endY - showRect.centerY());
        } else {
            drawMatrix.postTranslate(endX - startX, endY - startY);
        }

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);

        ValueAnimator xAnimator = ValueAnimator.ofFloat(startX, endX);
        ValueAnimator yAnimator = ValueAnimator.ofFloat(startY, endY);
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(startScale, scale);

        xAnimator.setDuration(animatorSet.getDuration());
        xAnimator.setInterpolator(new DecelerateInterpolator());
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                updateShowRect((float) xAnimator.getAnimatedValue(), (float) yAnimator.getAnimatedValue(), (float) scaleAnimator.getAnimatedValue());
            }
        });

        yAnimator.setDuration(animatorSet.getDuration());
        yAnimator.setInterpolator(new DecelerateInterpolator());
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                updateShowRect((float) xAnimator.getAnimatedValue(), (float) yAnimator.getAnimatedValue(), (float) scaleAnimator.getAnimatedValue());
            }
        });

        scaleAnimator.setDuration(animatorSet.getDuration());
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                updateShowRect((float) xAnimator.getAnimatedValue(), (float) yAnimator.getAnimatedValue(), (float) scaleAnimator.getAnimatedValue());
            }
        });

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animatorSet = null;
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet = null;
                invalidate();
            }
        });
        animatorSet.playTogether(xAnimator, yAnimator, scaleAnimator);
        animatorSet.start();
    }

    private void updateShowRect(float centerX, float centerY, float scale) {
        animFrameCount++;
        // Three animators each call this on every frame, so acting on every third call gives
        // roughly one redraw per frame.
        if (animFrameCount % 3 == 0) {
            float hw = bitmap.getWidth() * scale / 2;
            float hh = bitmap.getHeight() * scale / 2;
            showRect.set(centerX - hw, centerY - hh, centerX + hw, centerY + hh);
            invalidate();
        }
    }

    /**
     * If layout has already placed the frame, the bitmap is fitted now; otherwise onMeasure does
     * it. postInvalidate allows calls from any thread.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (!frameRect.isEmpty()) {
            fitBitmapToView();
        }
        postInvalidate();
    }

    private void fitBitmapToView() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        drawMatrix.reset();
        savedMatrix.reset();

        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float ww = frameRect.width();
        float wh = frameRect.height();

        float br = bw / bh;
        float wr = ww / wh;

        float scale;
        float dx = 0;
        float dy = 0;

        // The scale makes the image cover the frame. A wider image matches the frame height and is
        // centred horizontally; for example, 2000x1000 into 300x300 gives scale 0.3, a width of
        // 600, and dx of frame left minus 150.
        if (br > wr) {
            scale = 1.0f * wh / bh;
            dx = frameRect.left - (scale * bw - ww) / 2;
            dy = frameRect.top;
        } else {
            scale = 1.0f * ww / bw;
            dx = frameRect.left;
            dy = frameRect.top - (scale * bh - wh) / 2;
        }

        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(dx, dy);
        savedMatrix.set(drawMatrix);
    }

    public RectF[] getShowAndCropFrame() {
        if (bitmap == null) {
            return null;
        }

        if (touching) {
            return null;
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            return null;
        }

        // Only the scale and translation entries are read, which is enough because the matrix is
        // built from uniform scales and translations.
        Matrix matrix = new Matrix(drawMatrix);
        matrix.getValues(matrixValues);
        float scale = matrixValues[0];
        float sx = matrixValues[2];
        float sy = matrixValues[5];

        // Both rectangles are in view pixels with the image's top-left corner as origin;
        // CropProcessor divides the bitmap width by bitmapRect's width to get back to bitmap
        // pixels.
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
        RectF cropRect = new RectF(frameRect.left - sx, frameRect.top - sy, frameRect.right - sx, frameRect.bottom - sy);
        return new RectF[]{bitmapRect, cropRect};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //
        // NOTE
        //
        // 这里使用使用这个paint绘制，所以成员变量的设置都是非经常变动的属性；
        // 针对不同对象绘制的时候，先重置paint，设置相关变动属性的值，再进行绘制；
        //

        paint.reset();
        paint.setAntiAlias(true);

        if (bitmap != null && !bitmap.isRecycled()) {
            paint.setStyle(Paint.Style.FILL);
            // During snap-back the bitmap is stretched into showRect, because drawMatrix already
            // holds the end state.
            if (animatorSet != null && animatorSet.isRunning()) {
                canvas.drawBitmap(bitmap, null, showRect, paint);
            } else {
                canvas.drawBitmap(bitmap, drawMatrix, paint);
            }
        }

        paint.setColor(frameColor);
        paint.setStrokeWidth(frameBorderSize);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frameRect, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineSize);
        float nw;
        float nh;
        nw = frameRect.top + frameHeight / 3;
        canvas.drawLine(frameRect.left, nw, frameRect.right, nw, paint);
        nw = frameRect.bottom - frameHeight / 3;
        canvas.drawLine(frameRect.left, nw, frameRect.right, nw, paint);
        nw = frameRect.left + frameWidth / 3;
        canvas.drawLine(nw, frameRect.top, nw, frameRect.bottom, paint);
        nw = frameRect.right - frameWidth / 3;
        canvas.drawLine(nw, frameRect.top, nw, frameRect.bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(coverColor);
        nw = 0;
        nh = 0;
        // Four cover bands fill the view outside the frame, each starting 1px beyond the frame's
        // edge.
        canvas.drawRect(nw, nh, getWidth(), frameRect.top - 1, paint);
        nw = 0;
        canvas.drawRect(nw, frameRect.top - 1, frameRect.left - 1, frameRect.bottom + 1, paint);
        nw = 0;
        nh = frameRect.bottom + 1;
        canvas.drawRect(nw, nh, getWidth(), getHeight(), paint);
        nw = frameRect.right + 1;
        canvas.drawRect(nw, frameRect.top - 1, getWidth(), frameRect.bottom + 1, paint);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (bitmap == null) {
            return false;
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            return false;
        }

        // Scaling centres on the pinch focus with no limit here; on release, animateToBounds
        // corrects only a result smaller than the fitted scale.
        drawMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                detector.getFocusX(), detector.getFocusY());
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (bitmap == null) {
            return false;
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            return false;
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Reads the scale from index 0 and the translation from indices 2 and 5, then stores the
     * image's screen bounds in showRect.
     */
    private void getBitmapLocation() {
        drawMatrix.getValues(matrixValues);
        float scale = matrixValues[0];
        float sx = matrixValues[2];
        float sy = matrixValues[5];
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        showRect.set(sx, sy, sx + w, sy + h);
    }
}
