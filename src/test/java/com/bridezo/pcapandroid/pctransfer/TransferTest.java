package com.bridezo.pcapandroid.pctransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.pcadvisor.SignedInLink;
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferTest extends SignedInLink {
    /** J109, J110: the transfer screen opens from its link; its recurring button lists the standing instructions. */
    @Test
    public void transferScreenAndItsRecurringTransfers() throws Exception {
        follow("#/transfer-funds");
        assertEquals(TransferFundActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("From") && app.texts().contains("To"));
        app.click("Recurring transfers");
        assertTrue(app.texts(), app.texts().contains("Recurring transfer start a new transfer"));
    }
}
