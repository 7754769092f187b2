/*
 * Draws an indeterminate spinner: a full faint ring with a 90° arc on top, rotated by a
 * ValueAnimator. The animator sweeps 0 to 360 once per second, repeats forever at constant speed,
 * and each update stores the angle and redraws. animate(boolean) shows or hides the view and
 * starts or stops the animator; attaching and detaching also restart and stop it. While it spins,
 * the view consumes every touch, and it starts hidden.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.core.DeviceUtils;

import app.resources2.DimenIds;

public class PCProgressBar extends View {
    /**
     * Side length in pixels used for the default layout params and by PCProgressBarText.
     */
    public static final int PROGRESS_SIZE = 150;
    public static final int SMALL_PROGRESS_SIZE = 100;

    private int arcCircleColor;
    private int backgroundCircleColor;
    private static final int ARC_CIRCLE_COLOR = 0x66FFFFFF;
    private static final int BACKGROUND_CIRCLE_COLOR = 0x80C3C5C8;

    private float strokeWidth;
    private int angleStep;
    private Paint circleBackground;
    private Paint circleArc;
    private RectF arc;
    private ValueAnimator animator;
    private int size;

    public PCProgressBar(final Context context) {
        super(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(PROGRESS_SIZE, PROGRESS_SIZE);
        setLayoutParams(params);

        this.backgroundCircleColor = BACKGROUND_CIRCLE_COLOR;
        this.arcCircleColor = ARC_CIRCLE_COLOR;
        this.angleStep = 0;
        // The stroke width comes from a larger dimension on tablets and a smaller one on phones.
        this.strokeWidth = context.getResources().getDimensionPixelSize(DeviceUtils.isTablet(context) ? DimenIds.progress_size : DimenIds.small_progress_size);

        circleBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleBackground.setStyle(Paint.Style.STROKE);
        circleBackground.setStrokeWidth(strokeWidth);
        circleBackground.setStrokeCap(Paint.Cap.SQUARE);
        circleBackground.setColor(backgroundCircleColor);

        circleArc = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleArc.setStyle(Paint.Style.STROKE);
        circleArc.setStrokeWidth(strokeWidth);
        circleArc.setStrokeCap(Paint.Cap.SQUARE);
        circleArc.setColor(arcCircleColor);

        arc = new RectF();

        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Whole-degree rotation of the arc, read by onDraw.
                angleStep = ((Float) animation.getAnimatedValue()).intValue();
                invalidate();
            }
        });

        setVisibility(GONE);
    }

    public void animate(boolean animate) {
        if (animate) {
            setVisibility(VISIBLE);

            // Starting only when not already running stops a repeated show call from resetting the
            // rotation.
            if (!animator.isRunning()) {
                animator.start();
                invalidate();
            }
        } else {
            // Cancelling leaves angleStep at its last value, so the next start redraws from that
            // angle until the first update arrives.
            animator.cancel();
            clearAnimation();

            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the animation when a visible spinner is attached again after a detach cancelled
        // it.
        if (getVisibility() == VISIBLE && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes every touch while the animation runs, so views behind it get none.
        if (animator.isRunning()) return true;
        else return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float xy = size / 2F;
        // Insets the circle by half the stroke so the stroke stays inside the square; size 150
        // with stroke 10 gives centre 75, radius 70 and bounds 5 to 145.
        float radius = Math.min(xy, xy) - strokeWidth / 2;
        arc.set(xy - radius, xy - radius, xy + radius, xy + radius);

        // draw circle background
        canvas.drawArc(arc, 0, 360f, false, circleBackground);

        // calculate arc angle to start at 270 + animated rotation step
        int arcAngle = 90;
        // On the canvas 0° points to 3 o'clock and angles run clockwise, so 270 puts the arc's
        // start at 12 o'clock before rotation.
        int startAngle = 270 + angleStep;

        // draw arc
        canvas.drawArc(arc, startAngle, arcAngle, false, circleArc);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Forces a square using the smaller measured side, and keeps that side for onDraw.
        size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    /**
     * Updates both paints right away; the new colours show on the next redraw.
     */
    public void setAnimationColors(int circleBackgroundColor, int circleArcColor) {
        this.backgroundCircleColor = circleBackgroundColor;
        this.arcCircleColor = circleArcColor;
        circleBackground.setColor(backgroundCircleColor);
        circleArc.setColor(arcCircleColor);
    }

}
