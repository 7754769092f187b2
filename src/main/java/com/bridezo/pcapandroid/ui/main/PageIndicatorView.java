/*
 * Draws a centred row of dots, one per page, with the selected page drawn larger. Each selection
 * makes the view visible and queues a hide about one second later on a Handler. The hide runs
 * through hideOnUiThread, which posts hideRunnable to the UI thread by casting the context, so the
 * context must be an Activity. show() cancels every pending callback on that handler and keeps the
 * view visible.
 */
package com.bridezo.pcapandroid.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.bridezo.pcapandroid.util.ViewUtils;

public class PageIndicatorView extends View {
    protected int index = 0;
    protected int totalPages = 0;
    protected static final int SELECTED_INDICATOR_WIDTH = 10;
    protected static final int INDICATOR_WIDTH = 6;
    protected static final int INDICATOR_SPACING = 6;
    protected Paint circlePaint;

    Context context;
    public PageIndicatorView(Context context, int index, int totalPages) {
        super(context);
        this.context = context;
        this.index = index;
        this.totalPages = totalPages;

        setId(ViewUtils.generateViewId());
        setBackgroundColor(Color.TRANSPARENT);
        h = new Handler();
    }

    /**
     * Clamps the selection into range. For example, with 3 pages, -2 becomes 0 and 5 becomes 2.
     * With 0 pages the index becomes -1, and no dots are drawn.
     */
    public void setSelectedPage(int selectedIndex) {
        if(selectedIndex < 0) {
            this.index = 0;
        }
        else if(selectedIndex >= totalPages ) {
            this.index = totalPages - 1;
        }
        else {
            this.index = selectedIndex;
        }
        invalidate();
        setVisibility(View.VISIBLE);
        hide();
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.INVISIBLE);
        }
    };
    private Runnable hideOnUiThread = new Runnable() {
        @Override
        public void run() {
            ((Activity)context).runOnUiThread(hideRunnable);
        }
    };
    Handler h;

    public void hide() {
        // Hides that are already queued are not cancelled here, so repeated selections each queue
        // their own hide. Only show() clears them.
        h.postDelayed(hideOnUiThread, 1000);
    }

    public void show() {
        h.removeCallbacksAndMessages(null);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setColor(Color.BLACK);
            circlePaint.setStyle(Paint.Style.FILL);
        }

        int w = getWidth();
        // This local h hides the Handler field of the same name inside onDraw.
        int h = getHeight();

        int startx = w / 2;
        int starty = h / 2;

        // Worked layout for a width of 100 and 3 pages: totalWidth = 18 + 12 = 30, and startPos =
        // 50 - 15 + 3 = 38, so the dot centres fall at 38, 50 and 62.
        int totalWidth = (totalPages * INDICATOR_WIDTH) + ((totalPages - 1) * INDICATOR_SPACING);
        int startPos = (startx - (totalWidth / 2)) + (INDICATOR_WIDTH / 2);
        int radius;

        for(int i = 0; i < totalPages; i++) {
            int xpos = (startPos + (i * (INDICATOR_WIDTH + INDICATOR_SPACING)));
            // Each dot is a light-gray circle with a white circle one pixel smaller drawn on top,
            // which leaves a thin gray ring. The selected dot has radius 6 and the others have
            // radius 4.
            if(i == index) {
                radius = INDICATOR_WIDTH;
                circlePaint.setColor(Color.LTGRAY);
                canvas.drawCircle(xpos, starty, radius, circlePaint);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(xpos, starty, radius - 1, circlePaint);
            }
            else {
                radius = INDICATOR_WIDTH / 2 + 1;
                circlePaint.setColor(Color.LTGRAY);
                canvas.drawCircle(xpos, starty, radius, circlePaint);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(xpos, starty, radius - 1, circlePaint);
            }
        }
    }
}
