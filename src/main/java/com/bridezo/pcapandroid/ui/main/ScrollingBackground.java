/*
 * Draws a grid of arrow bitmaps over a colored background and scrolls it up for a positive
 * portfolio change or down for a negative one. A Handler on the constructing thread's looper
 * reposts frameRunnable every FRAME_RATE ms. Each frame locks the surface, clears it, lets drawIt
 * tile the arrows and advance offset, then posts the frame. setPortfolioPercent picks direction,
 * bitmap and color and resets offset; animate, offset, positive and portfolioPctChange are shared
 * between it, drawIt and the loop.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.view.SurfaceView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.util.EMPColors;
import com.bridezo.pcapandroid.util.ViewUtils;

public class ScrollingBackground extends SurfaceView {
    public ScrollingBackground(Context context) {
        super(context);
        setBackgroundColor(EMPColors.defaultDarkBackgroundColor());
        arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_background_positive_arrows);
        setZOrderOnTop(true);
        // The transparent pixel format lets pixels cleared by clearPaint show through the surface
        // instead of rendering black.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        handler = new Handler();
        // Stays hidden until setPortfolioPercent makes it visible.
        setVisibility(INVISIBLE);
        setId(ViewUtils.generateViewId());
        // The first frame is scheduled at construction. Because animate starts true, the loop
        // keeps running until stopAnimation is called or the view is detached.
        handler.postDelayed(frameRunnable, FRAME_RATE);
    }

    /**
     * At exactly zero, positive and arrowBitmap keep their previous values, but drawIt returns
     * early, so only the color is shown.
     */
    public void setPortfolioPercent(double pctChange, boolean animateBackground) {
        portfolioPctChange = pctChange;
        if (portfolioPctChange > 0) {
            positive = true;
            arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_background_positive_arrows);
            setBackgroundColor(0xFF009966);
        } else if (portfolioPctChange < 0) {
            positive = false;
            arrowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_background_negative_arrows);
            setBackgroundColor(0xFFD93644);
        } else {
            setBackgroundColor(EMPColors.defaultDarkBackgroundColor());
        }
        offset = 0.0f;
        if (animateBackground) {
            startAnimation();
        }
        setVisibility(VISIBLE);
    }

    public void stopAnimation() {
        animate = false;
    }

    /**
     * Removing pending callbacks first keeps repeated calls from starting a second loop, which
     * would double the scroll speed.
     */
    public void startAnimation() {
        animate = true;
        handler.removeCallbacks(frameRunnable);
        handler.postDelayed(frameRunnable, FRAME_RATE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop is restarted only if it was running when the view was detached.
        if (animate) {
            handler.removeCallbacks(frameRunnable);
            handler.postDelayed(frameRunnable, FRAME_RATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending frame stops the loop while the view has no window.
        handler.removeCallbacks(frameRunnable);
        super.onDetachedFromWindow();
    }

    public Canvas drawIt(Canvas canvas) {
        if (portfolioPctChange == 0.0)
            return canvas;
        if (positive) {
            // Upward scroll: one extra row below the bottom edge keeps the bottom covered as tiles
            // shift up by offset.
            for (int startY = 0; startY < getHeight() + arrowBitmap.getHeight(); startY += arrowBitmap.getHeight()) {
                for (int startX = 0; startX < getWidth(); startX += arrowBitmap.getWidth()) {
                    canvas.drawBitmap(arrowBitmap, startX, startY-offset, null);
                }
            }
        } else {
            // Downward scroll: one row starts above the top edge so the top stays covered as tiles
            // shift down.
            for (int startY = -arrowBitmap.getHeight(); startY < getHeight(); startY += arrowBitmap.getHeight()) {
                for (int startX = 0; startX < getWidth(); startX += arrowBitmap.getWidth()) {
                    canvas.drawBitmap(arrowBitmap, startX, startY+offset, null);
                }
            }
        }
        // Moves 0.2 px per frame. With a 40 px bitmap, offset wraps after 200 frames, about 3.2 s
        // at 16 ms. Tiles repeat every bitmap height, so the wrap shows no jump.
        offset += 0.2f;
        if (offset > arrowBitmap.getHeight()) {
            offset = 0;
        }
        return canvas;
    }

    float offset = 0;
    boolean animate = true;
    boolean positive = false;
    double portfolioPctChange = 0.0f;
    /**
     * Delay in milliseconds between frames, about 60 frames per second.
     */
    private final int FRAME_RATE = 16;

    Bitmap arrowBitmap;
    /**
     * CLEAR mode wipes the whole surface to transparent before each frame.
     */
    Paint clearPaint = new Paint();

    private Handler handler;
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                synchronized (getHolder()) {
                    canvas.drawPaint(clearPaint);
                    canvas = drawIt(canvas);
                }
                getHolder().unlockCanvasAndPost(canvas);
            }

            // After stopAnimation, the current frame still draws, but nothing is reposted.
            if (animate) {
                handler.postDelayed(frameRunnable, FRAME_RATE);
            }
        }
    };
}
