package com.bridezo.pcapandroid.pcadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.pcadvisor.ui.appointment.AppointmentSchedulingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest extends SignedInLink {
    /** J115: the appointment link opens the scheduler; the household's user (stage B, not yet qualified) is told so. */
    @Test
    public void appointmentLinkOpensTheScheduler() throws Exception {
        follow("#/appointment");
        assertEquals(AppointmentSchedulingActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Appointment qualify error message"));
    }
}
