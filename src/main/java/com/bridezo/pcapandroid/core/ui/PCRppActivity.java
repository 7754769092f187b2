/*
 * Activity that, after the inherited creation steps, looks in the launching intent's extras for a
 * PCEmpowerNavigationDelegate stored under that class's simple name. It also discards its saved
 * instance state.
 */
package com.bridezo.pcapandroid.core.ui;

import android.content.Intent;
import android.os.Bundle;

public class PCRppActivity extends TimeoutToolbarActivity {

    /**
     * Stays null unless the intent carries a value of this type under the delegate's key.
     */
    public PCEmpowerNavigationDelegate empowerNavigationDelegate;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super removes everything super saved, so a recreated activity receives an
        // empty bundle.
        outState.clear();
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Intent activityIntent = getIntent();
        if (activityIntent != null) {
            Bundle bundle = activityIntent.getExtras();
            // A value of any other type under this key is ignored and leaves the field unchanged.
            if (bundle != null && bundle.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) != null && bundle.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) instanceof PCEmpowerNavigationDelegate) {
                empowerNavigationDelegate = (PCEmpowerNavigationDelegate) bundle.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName());
            }
        }
    }
}
