package com.bridezo.pcapandroid.pctransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.ui.openaccount.PWOpenAccountOptionsActivity;
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundActivity;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cash account and transfer jobs, each reached by the link the app routes (ScreenMap.json codes, ActionRouter). */
@RunWith(RobolectricTestRunner.class)
public class CashTransferTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.stop();
    }

    private void follow(String link) throws Exception {
        app.signIn();
        app.click("No");
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, Uri.parse(link));
        app.settle(4);
    }

    /** J109, J110: the transfer screen opens from its link; its recurring button lists the standing instructions. */
    @Test
    public void transferScreenAndItsRecurringTransfers() throws Exception {
        follow("#/transfer-funds");
        assertEquals(TransferFundActivity.class, app.current.getClass());
        String transfer = app.texts();
        System.out.println("TRANSFER\n" + transfer);
        assertTrue(transfer, transfer.contains("From") && transfer.contains("To"));
        app.click("Recurring transfers");
        app.settle(2);
        System.out.println("RECURRING\n" + app.texts());
    }

    /** J113, J104: the open-account options show the cash rate from the stand-in; choosing cash starts the enrollment. */
    @Test
    public void chooseCashAccountStartsTheEnrollment() throws Exception {
        follow("#/open-account-options");
        assertEquals(PWOpenAccountOptionsActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("3.75%"));
        app.click("Open account type Cash Account");
        app.settle(3);
        System.out.println("ENROLL " + app.current.getClass() + "\n" + app.texts());
        assertEquals(PCBEnrollmentActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Open a Cash Account"));
    }
}
