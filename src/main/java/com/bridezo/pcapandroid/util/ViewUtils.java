package com.bridezo.pcapandroid.util;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Creates a View id that can be used by views
     * @return View id that can be set with View.setId(int)
     */
    public static int generateViewId() {
        // The compare-and-set retry keeps concurrent callers from receiving the same id. Ids run
        // from 1 to 0x00FFFFFF, then wrap back to 1.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
