package com.bridezo.pcapandroid.pctransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;
import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.pcadvisor.SignedInLink;
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundActivity;
import com.bridezo.pcapandroid.pctransfer.ui.microdeposit.TransferMicroDepositActivity;
import com.bridezo.pcapandroid.pwcash.CashAccountCloseTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class TransferTest extends SignedInLink {
    /**
     * J109, J110, J112, J111: the transfer screen opens blank from its link; To and From picked, it asks the amount and
     * the contribution year (with the owner's catch-up limit), and the transfer is made; its recurring button lists the
     * standing instructions, whose Edit opens one filled in, to change or cancel; a transfer from an unproven linked
     * account runs the micro-deposits, then asks for its owners.
     */
    @Test
    public void transferScreenAndItsRecurringTransfers() throws Exception {
        com.google.gson.JsonObject household = CashAccountCloseTest.householdWithCashAccount();
        // J58: the savings account is an outside one that the household marks as needing a signed transfer form; J109: cash to move
        for (com.google.gson.JsonElement account : household.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("userAccountId").getAsLong() == 5002) {
                account.getAsJsonObject().addProperty("signedFormRequired", true);
            } else if (account.getAsJsonObject().get("userAccountId").getAsLong() == 5030) {
                account.getAsJsonObject().addProperty("balance", 2000);
                account.getAsJsonObject().addProperty("availableBalance", 2000);
            }
        }
        // J109: the owner is past the catch-up age (50), and a linked (proven) bank IRA takes contributions
        household.getAsJsonArray("persons").get(0).getAsJsonObject().getAsJsonObject("birthday").addProperty("year", "1960");
        household.getAsJsonArray("accounts").add(com.google.gson.JsonParser.parseString("{userAccountId:5041,accountId:'3001_6041_5041',"
                + "userSiteId:3001,productType:'BANK',accountType:'IRA',accountTypeGroup:'RETIREMENT',accountTypeSubtype:'TRADITIONAL',"
                + "name:'IRA Savings',firmName:'Harbor Bank',balance:12480,ownershipType:'INDIVIDUAL',nextAction:{action:'NONE'}}"));
        household.getAsJsonObject("cash").getAsJsonObject("transferStates").addProperty("5041", "VERIFIED");
        household.getAsJsonObject("cash").getAsJsonObject("accountOwners").add("5041", com.google.gson.JsonParser.parseString("{'1001':'primaryOwnerId'}"));
        household.getAsJsonObject("cash").getAsJsonArray("instructions").add(com.google.gson.JsonParser.parseString("{id:'8101',"
                + "transferType:'RECURRING',sourceAccountId:5001,targetAccountId:5030,frequency:'MONTHLY',startDate:'2030-01-05',"
                + "nextTransferDate:'2030-01-05',transferAmount:250}"));
        AppDriver.useHousehold("cash", household);
        follow(null);
        android.app.Activity main = app.current;
        // J110: a link to a standing instruction by its id alone, with no amount, opens it to edit
        com.bridezo.pcapandroid.core.manager.AppNavigationManager.getInstance().broadcastPendingNavigation(main, android.net.Uri.parse("#/transfer-funds/recurring?id=8101"));
        app.settle(4);
        assertTrue(app.texts(), app.current instanceof TransferFundActivity && app.texts().contains("Edit recurring transfer"));
        app.back();
        app.current = main;
        com.bridezo.pcapandroid.core.manager.AppNavigationManager.getInstance().broadcastPendingNavigation(main, android.net.Uri.parse("#/transfer-funds"));
        app.settle(4);
        assertEquals(TransferFundActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("From") && app.texts().contains("To") && !app.texts().contains("Amount"));
        app.under("To");
        androidx.recyclerview.widget.RecyclerView accounts = first(app.screen(), androidx.recyclerview.widget.RecyclerView.class);
        accounts.scrollToPosition(accounts.getAdapter().getItemCount() - 1);
        app.settle(1);
        app.click("IRA Savings");
        app.under("From");
        app.click("Cash Account");
        app.type("transferAmount", "150");
        first(app.screen(), android.widget.ListView.class).setSelection(2);
        app.settle(1);
        assertTrue(app.texts(), app.texts().contains("Contribution year") && app.texts().contains("contribution limit is $8,600."));
        carryOn();
        app.settle(4);
        app.click("Submit");
        assertTrue(app.texts(), app.waitFor("Transfer submitted", 20) != null && app.texts().contains("IRA Savings") && app.texts().contains("$150.00"));
        assertTrue(app.contrast("Your transfer is on its way") >= 4.5);
        app.click("Make another transfer");
        app.click("Recurring transfers");
        assertTrue(app.texts(), app.texts().contains("Start a new transfer"));
        app.click("Edit");
        assertTrue(app.texts(), app.texts().contains("Edit recurring transfer") && app.texts().contains("$250.00"));
        android.widget.ListView form = first(app.screen(), android.widget.ListView.class);
        form.setSelection(form.getCount() - 1);
        app.settle(1);
        app.click("Cancel this recurring transfer");
        app.screen().findViewById(android.R.id.button1).performClick();
        app.settle(3);
        assertEquals(com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundCompleteFragment.class, app.top().getClass());
        app.back();
        app.back();
        app.current = main;

        // J112: from a linked savings account never proven, Continue asks for its numbers, the stand-in sends two
        // micro-deposits, and the amounts the user reads off the statement prove the account; a press with a number
        // missing is refused, and the next press sends what was filled in since
        com.bridezo.pcapandroid.core.manager.AppNavigationManager.getInstance().broadcastPendingNavigation(main,
                android.net.Uri.parse("#/transfer-funds?from=5002&to=5030&amount=100"));
        app.settle(4);
        android.app.Activity fund = app.current;
        carryOn();
        app.settle(4);
        assertEquals(TransferMicroDepositActivity.class, app.current.getClass());
        app.click("menu_accept");
        app.click("OK");
        app.type("routingNumber", "121071109");
        app.type("accountNumber", "12349310");
        app.click("menu_accept");
        app.settle(2);
        app.click("OK");
        assertTrue(app.texts(), app.waitFor("Verify deposits", 20) != null);
        app.click("menu_accept");
        app.click("OK");
        String[] cents = app.server.lastCode(AppDriver.EMAIL).split(" ");
        app.type("microDepositAmount1", cents[0]);
        app.type("microDepositAmount2", cents[1]);
        app.click("menu_accept");

        // J111: the proven account's owners are asked for once; the stand-in keeps them and the transfer goes on
        assertTrue(app.texts(), app.waitFor("Transfer details", 20) != null);
        answer("primaryOwnerId", "1001", "secondaryOwnerId", "1002");
        ((EditPromptStepsFragment) app.top()).onSubmit(false);
        app.settle(5);
        assertTrue(app.current.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(app.current).getResultCode());

        // J58: back on the transfer, its review's Submit sends it; the stand-in asks a signed form for that source, so
        // the signing page opens with the stand-in's link, and signing it ends the step with OK and the confirmation
        org.robolectric.Shadows.shadowOf(fund).receiveResult(app.current.getIntent(), android.app.Activity.RESULT_OK, new android.content.Intent());
        app.current = fund;
        app.click("Submit");
        app.settle(4);
        assertEquals(com.bridezo.pcapandroid.core.ui.docusign.DocusignSignageActivity.class, app.current.getClass());
        android.webkit.WebView page = first(app.screen(), android.webkit.WebView.class);
        String link = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + app.server.port() + "/pages/docusign?document=Transfer+from+High-Yield+Savings", link);
        org.robolectric.Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.replace("docusign?", "docusign/done?signed=true&"));
        assertTrue(app.current.isFinishing());
        org.robolectric.Shadows.shadowOf(fund).receiveResult(app.current.getIntent(), org.robolectric.Shadows.shadowOf(app.current).getResultCode(), null);
        app.current = fund;
        app.settle(3);
        assertEquals(app.texts(), com.bridezo.pcapandroid.pctransfer.ui.fund.TransferConfirmationFragment.class, app.top().getClass());
    }

    /** Scrolls to the transfer form's footer, ticks the authorization and taps Continue. */
    private void carryOn() throws Exception {
        android.widget.ListView form = first(app.screen(), android.widget.ListView.class);
        form.setSelection(form.getCount() - 1);
        app.settle(1);
        answer("isConsented", "true");
        app.click("Continue");
    }

    /** Gives the shown step's prompts these values (part id, value), as typing or picking them does. */
    private void answer(String... values) throws Exception {
        java.lang.reflect.Field adapter = EditPromptStepsFragment.class.getDeclaredField("promptsListAdapter");
        adapter.setAccessible(true);
        EditPromptListAdapter prompts = (EditPromptListAdapter) adapter.get(app.top());
        for (Object field : prompts.getListData()) {
            for (FormFieldPart part : ((FormField) field).parts) {
                for (int i = 0; i < values.length; i += 2) {
                    if (values[i].equals(part.id)) {
                        part.value = values[i + 1];
                    }
                }
            }
        }
        prompts.notifyDataSetChanged();
        app.settle(1);
    }
}
