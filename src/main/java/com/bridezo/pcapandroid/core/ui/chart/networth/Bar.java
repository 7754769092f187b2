package com.bridezo.pcapandroid.core.ui.chart.networth;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A horizontal bar that fills a share of its width, 0 to 100 percent, from the left edge, or from
 * the right edge when reversed. The view's background is the empty track.
 */
public class Bar extends View {

    /** Told when an animated change of the bar has reached its value. */
    public interface OnAnimationFinishListener {
        void onAnimationFinish();
    }

    private final boolean reversed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double currentValue;
    private ValueAnimator animator;
    private OnAnimationFinishListener animationFinishListener;

    public Bar(Context context) {
        this(context, false);
    }

    public Bar(Context context, boolean reversed) {
        super(context);
        this.reversed = reversed;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return paint.getColor();
    }

    public double getCurrentValue() {
        return currentValue;
    }

    /** Shows this percentage at once, stopping any animation. */
    public void setCurrentValue(double percent) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        currentValue = clamp(percent);
        invalidate();
    }

    public void updateBoundsImmediate(double value, double max) {
        setCurrentValue(percentOf(value, max));
    }

    /** Animates the bar from what it shows now to value out of max. */
    public void updateBounds(double value, double max) {
        double from = currentValue;
        setCurrentValue(from);
        double to = percentOf(value, max);
        animator = ValueAnimator.ofFloat((float) from, (float) to);
        animator.setDuration(500);
        animator.addUpdateListener(a -> {
            currentValue = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                currentValue = to;
                invalidate();
                if (animationFinishListener != null)
                    animationFinishListener.onAnimationFinish();
            }
        });
        animator.start();
    }

    public void setOnAnimationFinishListener(OnAnimationFinishListener listener) {
        animationFinishListener = listener;
    }

    /** The share of max that value is, in percent, kept within 0 and 100; 0 when max is 0. */
    public static double percentOf(double value, double max) {
        return max == 0 ? 0 : clamp(value / max * 100);
    }

    private static double clamp(double percent) {
        return Math.max(0, Math.min(100, percent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float filled = (float) (getWidth() * currentValue / 100);
        if (filled <= 0)
            return;
        float left = reversed ? getWidth() - filled : 0;
        canvas.drawRect(left, 0, left + filled, getHeight(), paint);
    }
}
