/*
 * Turns touch input into left or right swipe callbacks. On a ListView it measures the gesture
 * itself from the down and up events and never consumes ACTION_DOWN. On any other view it feeds a
 * GestureDetector, whose onFling applies the same distance and off-path limits plus a minimum
 * speed. The callback's boolean becomes the touch handler's return value, so the listener decides
 * whether a swipe consumes the event.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SwipeTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Distances are in pixels, velocity in pixels per second and time in milliseconds.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static final int SWIPE_MAX_TIME = 500;

    private GestureDetector gestureDetector;
    private SwipeCallBackListener listener;

    public SwipeTouchListener(Context context, SwipeCallBackListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, this);
    }

    // Touch events

    float downX, downY;
    /**
     * These fields persist between calls, so each ACTION_UP is compared with the last ACTION_DOWN
     * recorded.
     */
    long startTime;
    float upX, upY;
    long endTime;

    public boolean onTouch(View v, MotionEvent event) {
        if(v instanceof ListView) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    startTime = event.getEventTime();
                    return false; // allow other events like Click to be processed
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();
                    endTime = event.getEventTime();

                    float deltaX = downX - upX;
                    float deltaY = downY - upY;
                    // Start minus end is negative, hence the absolute value below; a 600 ms
                    // gesture is rejected as too slow.
                    float deltaTime = startTime - endTime;

                    if (Math.abs(deltaY) > SWIPE_MAX_OFF_PATH)
                        return false;

                    if (Math.abs(deltaTime) > SWIPE_MAX_TIME)
                        return false;

                    // Example: down at x=300 and up at x=100 gives deltaX 200, which is above 120
                    // and positive, so the finger moved left and swipedLeft fires; shorter moves
                    // return false.
                    if (Math.abs(deltaX) > SWIPE_MIN_DISTANCE ) {
                        if (deltaX < 0) return this.listener.swipedRight();
                        if (deltaX > 0) return this.listener.swipedLeft();
                    }
                }
            }

            return false;
        } else {
            // onDown returns true, so on ACTION_DOWN the detector claims the gesture and the later
            // events can reach onFling.
            return gestureDetector.onTouchEvent(event);
        }
    }

    // Gesture events

    public boolean onDown(MotionEvent e) {return true;}
    public void onLongPress(MotionEvent e) { }
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {return false;}
    public void onShowPress(MotionEvent e) { }
    public boolean onSingleTapUp(MotionEvent e) {return false;}

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
            return false;

        // e1 minus e2 above 120 px means a leftward fling; both directions also need more than 200
        // px/s of horizontal speed.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            return this.listener.swipedLeft();
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            return this.listener.swipedRight();
        }

        return false;
    }

    /** public interface */

    public interface SwipeCallBackListener {
        boolean swipedLeft();
        boolean swipedRight();
    }
}
