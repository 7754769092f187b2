/*
 * A FrameLayout that consumes every touch while its listener reports that the page is loading, so
 * its children get touches only after loading ends.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class PCProgressFrameLayout extends FrameLayout {
    public interface PageLoadingInterface {
        boolean isPageLoading();
    }

    private PageLoadingInterface mlistener;

    public PCProgressFrameLayout(@NonNull Context context, @NonNull PageLoadingInterface listener) {
        super(context);
        mlistener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null listener is treated as not loading, so touches pass through.
        if ((mlistener != null) && mlistener.isPageLoading()) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
