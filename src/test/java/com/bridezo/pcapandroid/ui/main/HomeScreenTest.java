package com.bridezo.pcapandroid.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsDialogFragment;
import com.bridezo.pcapandroid.ui.settings.AuthenticationTimeDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.NumberFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.helpers.DateRange;

/** J25, J26, J32, J35, J43, J44, J47, J48: the home screen after sign-in, its drawer and the sections it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeScreenTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    private void assertShows(String... texts) {
        String screen = app.texts();
        for (String text : texts) {
            assertTrue(text + " missing in\n" + screen, screen.contains(text));
        }
    }

    /** The sample household's income and spending this month (US Pacific), as cash flow and the budget sum them. */
    private static double[] incomeAndSpendingThisMonth(JsonObject household) {
        Map<Long, String> types = new HashMap<>();
        for (JsonElement category : household.getAsJsonArray("categories")) {
            types.put(category.getAsJsonObject().get("transactionCategoryId").getAsLong(), category.getAsJsonObject().get("type").getAsString());
        }
        double[] month = new double[2];
        for (JsonElement element : household.getAsJsonArray("transactions")) {
            JsonObject transaction = element.getAsJsonObject();
            String type = types.get(transaction.get("categoryId").getAsLong());
            if (transaction.get("daysAgo").getAsInt() < LocalDate.now(ZoneId.of("PST8PDT")).getDayOfMonth() && !type.equals("TRANSFER")) {
                month[type.equals("INCOME") ? 0 : 1] += transaction.get("amount").getAsDouble() * (transaction.get("isCredit").getAsBoolean() == type.equals("INCOME") ? 1 : -1);
            }
        }
        return month;
    }

    /**
     * A new message opens the notifications first; Up goes back to the accounts, whose rows open their details; the
     * drawer's rows open all transactions, cash flow and the budget; a transaction row opens its details (one session: a second sign-in in the same run
     * meets an expired session).
     */
    @Test
    public void homeShowsNotificationsAccountsAndTheDrawersSections() throws Exception {
        JsonObject household = AppDriver.household();
        for (int i = 0; i < 2; i++) { // a payroll and groceries today: this month is not empty on its first day
            household.getAsJsonArray("transactions").get(i).getAsJsonObject().addProperty("daysAgo", 0);
        }
        AppDriver.useHousehold("today", household);
        app.signIn();
        app.click("No");
        assertShows("Notifications", "Your accounts are up to date");
        assertTrue(app.contrast("Notifications") >= 4.5); // the toolbar's title reads on the bar

        app.current.onNavigateUp();
        app.settle(1);
        assertShows("Net worth", "Assets", "$314,294", "Everyday Checking", "High-Yield Savings", "Alex 401(k)"); // liabilities 312,450.00 + 1,843.62, to the dollar
        ListView accounts = app.current.findViewById(android.R.id.list);
        accounts.setSelection(accounts.getCount() - 1);
        app.settle(1);
        assertShows("Other Assets", "Home", "$485,000.00");

        accounts.setSelection(0);
        app.settle(1);
        app.clickRow("Everyday Checking");
        assertShows("Account details", "$8,421.37", "Cedar Labs Payroll", "-$142.18");

        // the drawer's rows open all transactions, cash flow and the budget
        app.clickRow("All transactions");
        assertShows("Luna Noodle House", "-$48.60", "Restaurants");

        // this month's figures move with the day: the stand-in dates the sample transactions so many days ago
        double[] month = incomeAndSpendingThisMonth(household);
        app.clickRow("Cash flow");
        assertShows(NumberFormat.getCurrencyInstance(Locale.US).format(month[0] - month[1]));

        app.clickRow("Budget spending");
        assertShows(NumberFormat.getCurrencyInstance(Locale.US).format(month[1]), "of $3,500");

        app.clickRow("All transactions");
        app.clickRow("Luna Noodle House");
        assertShows("Transaction details", "-$48.60", "Rewards Visa", "Luna Noodle House", "Restaurants", "Split this transaction");

        // J44: splits that add up, one of them left without an amount, ask for the whole amount to be assigned
        app.click("Split this transaction");
        java.util.List<com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel> splits = new androidx.lifecycle.ViewModelProvider((androidx.fragment.app.FragmentActivity) app.current)
                .get(com.bridezo.pcapandroid.core.ui.transactiondetails.PCTransactionDetailsViewModel.class).getListViewModels(0);
        AppDriver.fill(splits.get(0), "amount", "48.60");
        AppDriver.fill(splits.get(1), "amount", "");
        org.robolectric.Shadows.shadowOf(app.current).clickMenuItem(app.id("menu_accept"));
        app.settle(2);
        assertShows("Assign the whole amount to the splits.");
    }

    /** J48 from a milestone's link starts the budget's tutorial half a second after it shows; a link followed before then leaves it safely. */
    @Test
    public void budgetLeftBeforeItsTutorialStarts() throws Exception {
        app.signIn();
        app.click("No");
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, "#/cash-flow/spending?userMilestoneId=203");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the budget shows
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, "#/all-transactions");
        app.settle(2);
        assertShows("Luna Noodle House");
    }

    /** J48: the budget's list, showing a category's merchants, scrolls to the merchant chosen, not to the category's first row. */
    @Test
    public void merchantListScrollsToTheChosenMerchant() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.bridezo.pcapandroid.core.ui.tablet.spending.SpendingCategoryListAdapter merchants = new com.bridezo.pcapandroid.core.ui.tablet.spending.SpendingCategoryListAdapter(screen);
        java.util.List<com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary> rows = new java.util.ArrayList<>();
        String[] names = {"Luna Noodle House", "Corner Market", "Cedar Cafe"};
        for (int i = 0; i < names.length; i++) {
            com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary row = new com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary();
            row.transactionCategoryId = 5;
            row.merchantCategoryId = names[i];
            row.name = names[i];
            row.amount = 300 - 100 * i;
            rows.add(row);
        }
        merchants.populate(rows, true);
        int[] scrolledTo = {-1};
        com.bridezo.pcapandroid.core.ui.spending.SpendingCategoryListView list = new com.bridezo.pcapandroid.core.ui.spending.SpendingCategoryListView(screen, merchants) {
            @Override
            public void setSelectionFromTop(int position, int y) {
                scrolledTo[0] = position;
                super.setSelectionFromTop(position, y);
            }
        };
        list.setAdapter(merchants);
        list.setSelectedCatgoryId(5, true);
        list.setIsDisplayingMerchants(true);
        list.setSelectedMerchantCategoryId("Cedar Cafe", true);
        org.junit.Assert.assertEquals(2, scrolledTo[0]);
    }

    /** J47, J48 on a tablet: the account filter, open when the app is put away and its process ended, closes on return instead of failing without its listener. */
    @Test
    public void accountFilterOpenWhenTheAppComesBackCloses() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        SelectAccountsDialogFragment filter = new SelectAccountsDialogFragment();
        filter.setSelectAccountsDialogFragmentListener(new SelectAccountsDialogFragment.SelectAccountsDialogFragmentListener() {
            public Map<ProductType, List<Account>> getSelectAccountsDialogFragmentData(SelectAccountsDialogFragment f) { return new HashMap<>(); }
            public DateRange getSelectorAccountsDialogFragmentDateRange(SelectAccountsDialogFragment f) { return null; }
            public HashSet<Long> preselectSelectAccountsDialogFragment(SelectAccountsDialogFragment f) { return null; }
            public void onSelectAccountsDialogFragmentFinished(HashSet<Long> checkedAccounts, boolean isAllSelected) { }
        });
        filter.show(screen.get().getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        screen.pause().saveInstanceState(saved).stop();
        FragmentActivity back = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** The require-authentication choice, open when the app is put away and its process ended, closes on return instead of showing an empty list. */
    @Test
    public void selectionOpenWhenTheAppComesBackCloses() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        AuthenticationTimeDialogFragment.Companion.displayAuthenticationTimeSelector(screen.get(), null);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        screen.pause().saveInstanceState(saved).stop();
        FragmentActivity back = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back.getSupportFragmentManager().getFragments().isEmpty());
    }
}
