/*
 * Fills the header's icon slot with an AnimatedDotIndicatorView and keeps it, so callers can reach
 * the indicator through getStatusView.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.View;

public class StatusTextView extends PCFormFieldListCollectionHeaderView {

    private AnimatedDotIndicatorView statusView;

    public StatusTextView(Context context) {
        super(context);
    }

    @Override
    public View createIconView(Context context) {
        statusView = new AnimatedDotIndicatorView(context);
        return statusView;
    }

    /**
     * Returns null until createIconView has run.
     */
    public AnimatedDotIndicatorView getStatusView() {
        return statusView;
    }
    
    
}
