/*
 * A dialog variant of the scheduling activity: the window is sized as a dialog before the
 * inherited onCreate builds its content.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.os.Bundle;

import app.core.ViewUtils2;

public class AppointmentSchedulingActivityDialog extends AppointmentSchedulingActivity {

    //region Functions

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewUtils2.setDialogWindowSize(this);
        super.onCreate(savedInstanceState);
    }

    //endregion
    
}
