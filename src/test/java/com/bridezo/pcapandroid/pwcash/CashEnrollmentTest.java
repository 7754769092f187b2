package com.bridezo.pcapandroid.pwcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.core.ui.openaccount.PWOpenAccountOptionsActivity;
import com.bridezo.pcapandroid.pcadvisor.SignedInLink;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashEnrollmentTest extends SignedInLink {
    /** J113, J104: the open-account options show the cash rate from the stand-in; choosing cash starts the enrollment. */
    @Test
    public void chooseCashAccountStartsTheEnrollment() throws Exception {
        follow("#/open-account-options");
        assertEquals(PWOpenAccountOptionsActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("3.75%"));
        app.click("Open account type Cash Account");
        app.settle(3);
        assertEquals(PCBEnrollmentActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Pcb splash button title") && app.texts().contains("3.75"));
    }
}
