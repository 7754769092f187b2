package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import static org.junit.Assert.assertEquals;

import com.bridezo.pcapandroid.pcadvisor.ui.appointment.AppointmentControllerViewModel.AppointmentScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.LoginPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppointmentFlowTest {
    /** J115's first rule: a user not yet qualified (stage B) lands on the error screen, told so, before any profile request. */
    @Test
    public void anUnqualifiedUserIsToldSo() {
        LoginPrefs.putValue(RuntimeEnvironment.getApplication(), LoginPrefs.USER_STAGE_KEY, "B");
        AppointmentControllerViewModel model = new AppointmentControllerViewModel();
        model.startAppointmentFlow();
        assertEquals(AppointmentScreen.ERROR, AppointmentControllerViewModel.getAppointmentScreen(model.getScreen()));
        assertEquals("Link more of your accounts to book a call with an advisor.", model.mErrorMessage);
    }
}
