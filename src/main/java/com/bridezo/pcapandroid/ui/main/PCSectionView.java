/*
 * A frame that watches vertical scroll gestures passing through it and slides the child with id
 * banner_view_id down out of view or back into place. onInterceptTouchEvent feeds every event to a
 * gesture detector, and PCGestureDetector.onScroll acts only when the gesture began inside the
 * scrolling view named by the navigation code from setBannerFragmentNavigationCode. animState is
 * shared by the hide and show animations and the two predicates, so a scroll does not restart a
 * slide already heading the same way.
 */
package com.bridezo.pcapandroid.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;

public class PCSectionView extends FrameLayout {

    private final static int ANIM_STATE_NONE = 0;
    private final static int ANIM_STATE_HIDING = 1;
    private final static int ANIM_STATE_SHOWING = 2;

    private final static Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * Set by the animation listeners: HIDING or SHOWING while a slide runs, NONE once it ends or
     * is cancelled.
     */
    private int animState = ANIM_STATE_NONE;
    private GestureDetectorCompat detectorCompat;

    private BannerFragmentNavigationCode mBannerFragmentNavigationCode;

    public PCSectionView(@NonNull Context context) {
        super(context);

        detectorCompat = new GestureDetectorCompat(context, new PCGestureDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detectorCompat.onTouchEvent(ev);
        // The detector only observes; the normal interception result is returned unchanged, so
        // children keep their touches.
        return super.onInterceptTouchEvent(ev);
    }

    public void setBannerFragmentNavigationCode(BannerFragmentNavigationCode bannerFragmentNavigationCode) {
        mBannerFragmentNavigationCode = bannerFragmentNavigationCode;
    }

    public class PCGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * A visible banner counts as hidden only while a hide runs; a non-visible one counts as
         * hidden unless a show runs. Example: INVISIBLE with state NONE returns true, so another
         * upward scroll does nothing.
         */
        private boolean isOrWillBeHidden(View view) {
            int visibility = view.getVisibility();
            if (visibility == VISIBLE) {
                return animState == ANIM_STATE_HIDING;
            } else {
                return animState != ANIM_STATE_SHOWING;
            }
        }

        /**
         * Mirror of isOrWillBeHidden: a non-visible banner counts as shown only during a show, a
         * visible one unless a hide runs.
         */
        private boolean isOrWillBeShown(View view) {
            int visibility = view.getVisibility();
            if (visibility != VISIBLE) {
                return animState == ANIM_STATE_SHOWING;
            } else {
                return animState != ANIM_STATE_HIDING;
            }
        }

        private void hide(View view) {
            // Cancelling first stops a running show, whose listener then resets the state before
            // this 200 ms downward slide by the banner's height starts.
            view.animate().cancel();
            view.animate()
                    .translationY(view.getHeight())
                    .setInterpolator(INTERPOLATOR)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        private boolean isCanceled = false;
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isCanceled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animState = ANIM_STATE_NONE;

                            // A hide cut short by a show must leave the banner visible, so
                            // INVISIBLE is set only after a full run.
                            if (!isCanceled) {
                                view.setVisibility(INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            animState = ANIM_STATE_HIDING;
                            isCanceled = false;
                            // Visibility is forced to VISIBLE during the slide so the movement is
                            // drawn.
                            view.setVisibility(VISIBLE);
                        }
                    });
        }

        private void show(View view) {
            view.animate().cancel();
            view.animate()
                    .translationY(0)
                    .setInterpolator(INTERPOLATOR)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animState = ANIM_STATE_SHOWING;
                            // Makes a hidden banner visible before it slides back to translation
                            // 0.
                            view.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animState = ANIM_STATE_NONE;
                        }
                    });
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mBannerFragmentNavigationCode != null && mBannerFragmentNavigationCode.getScrollingViewId() > 0) {
                int viewId = mBannerFragmentNavigationCode.getScrollingViewId();
                View view = findViewById(viewId);
                if (view != null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    // Both sides use screen coordinates: the view's on-screen position builds the
                    // bounds, and the start event's raw coordinates are tested against them.
                    Rect bounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

                    // Only react to scrolls that start inside the scrolling view
                    if (bounds.contains((int) e1.getRawX(), (int) e1.getRawY())) {
                        View bannerView = findViewById(R.id.banner_view_id);
                        if (bannerView != null) {
                            // distanceY is the previous minus the current position, so a positive
                            // value means the finger moved up and the banner hides, and a negative
                            // one shows it.
                            if (distanceY > 0 && !isOrWillBeHidden(bannerView)) {
                                hide(bannerView);
                            } else if (distanceY < 0 && !isOrWillBeShown(bannerView)) {
                                show(bannerView);
                            }
                        }
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
