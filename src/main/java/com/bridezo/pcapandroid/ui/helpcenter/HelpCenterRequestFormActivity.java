/*
 * Opens the support request form in a toolbar activity. After base initialization and creation of
 * the content view, it hides the keyboard at start, pans rather than resizes for input, and adds
 * the request form fragment as the root with no arguments.
 */
package com.bridezo.pcapandroid.ui.helpcenter;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

public class HelpCenterRequestFormActivity  extends TimeoutToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
        createContentView();
        setBarBackgroundColor(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addRootFragment(new HelpCenterRequestFormFragment(), null);
    }
}
