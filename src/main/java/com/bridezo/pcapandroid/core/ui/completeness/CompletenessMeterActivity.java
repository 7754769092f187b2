/*
 * Sets up the completeness meter screen by running initialize before the content view is built, so
 * a subclass override acts first, and then adding CompletenessMeterFragment as the root fragment
 * with an empty argument bundle.
 */
package com.bridezo.pcapandroid.core.ui.completeness;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

public class CompletenessMeterActivity extends TimeoutToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);
        addRootFragment(new CompletenessMeterFragment(), new Bundle());
    }
}
