package com.bridezo.pcapandroid.core.ui;

import android.widget.TextView;

/**
 * Implemented by callers that need the row's left TextView handed back.
 */
public interface PCOneRowViewInterface {
    //Ability to access left TextView that is kept within the view
    public void leftTextViewCallback(TextView textView);
}
