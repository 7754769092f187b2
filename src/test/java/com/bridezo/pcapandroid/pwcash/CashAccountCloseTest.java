/*
 * Builds a household holding an empty, month-old cash account, which this test and the transfer
 * test both start from, and then drives the app to close that account. The test installs the
 * household under the "cash" name before following the signed-in link. It then scrolls the
 * accounts list until the account's firm shows, opens its information and scrolls to the close
 * action. Finally it picks a receiving account, ticks the screen's first check box and expects the
 * closed message.
 */
package com.bridezo.pcapandroid.pwcash;

import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.pcadvisor.SignedInLink;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CashAccountCloseTest extends SignedInLink {
    /** The household with an empty cash account opened a month ago. */
    public static JsonObject householdWithCashAccount() throws Exception {
        JsonObject household = AppDriver.household();
        JsonObject account = JsonParser.parseString("{userAccountId:5030,accountId:'9030_6030_5030',userSiteId:9030,productType:'BANK',"
                + "accountType:'Cash',name:'Cash Account',originalName:'Cash Account',firmName:'Cash Program',originalFirmName:'Cash Program',"
                + "accountNumber:'xxxx4321',balance:0,currentBalance:0,availableBalance:0,apy:3.75,isOnUsBank:true,isManual:false,"
                + "ownershipType:'INDIVIDUAL',nextAction:{action:'NONE'}}").getAsJsonObject();
        // The long literal keeps the product from overflowing an int: 30 × 24 × 3600 × 1000 =
        // 2,592,000,000, which is above Integer.MAX_VALUE.
        long monthAgo = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        account.addProperty("createdDate", monthAgo);
        account.addProperty("lastRefreshed", monthAgo);
        household.getAsJsonArray("accounts").add(account);
        JsonObject cash = household.getAsJsonObject("cash");
        // The full number is keyed by the same user account id, 5030, as the account row added
        // above.
        cash.getAsJsonObject("accountNumbers").addProperty("5030", "8800654321");
        // The enrollment ties person 1001 to account 5030 as its primary owner.
        cash.getAsJsonArray("enrollments").add(JsonParser.parseString("{id:'7030',userAccountId:5030,status:'OPENED',personRoles:{'1001':'PRIMARY'}}"));
        return household;
    }

    /** J107: the cash account's information closes it; the stand-in sends nothing (no balance) and marks it closed. */
    @Test
    public void closeCashAccount() throws Exception {
        AppDriver.useHousehold("cash", householdWithCashAccount());
        follow(null);
        app.current.onNavigateUp();
        app.settle(1);
        android.widget.ListView accounts = app.current.findViewById(android.R.id.list);
        // Rows are scrolled one at a time until the firm name is on screen, because the list only
        // lays out the rows that are visible.
        for (int i = 0; i < accounts.getCount() && !app.texts().contains("Cash Program"); i++) {
            accounts.setSelection(i);
            app.settle(0.3);
        }
        app.clickRow("Cash Program");
        app.click("Account information");
        app.settle(4);
        android.widget.ListView rows = first(app.screen(), android.widget.ListView.class);
        // Selecting the last row brings the Close account action into view before it is clicked.
        rows.setSelection(rows.getCount() - 1);
        app.settle(1);
        app.click("Close account");
        app.settle(4);
        // nothing blocks the close (no balance, no transfers, opened a month ago, within business hours)
        assertTrue(app.texts(), app.await("Continue").isEnabled());
        app.click("Continue");
        app.settle(4);
        app.click("Select an account");
        app.settle(3);
        app.click("Everyday Checking");
        app.settle(3);
        // The first check box on the screen must be ticked before the final close is sent.
        first(app.screen(), android.widget.CheckBox.class).performClick();
        app.click("Close account");
        app.settle(5);
        assertTrue(app.texts(), app.texts().contains("Account closed"));
    }
}
