package com.bridezo.pcapandroid.pwcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;
import com.bridezo.pcapandroid.core.ui.PCOpenAccountCardView;
import com.bridezo.pcapandroid.core.ui.openaccount.PWOpenAccountOptionsActivity;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;
import com.bridezo.pcapandroid.pcadvisor.SignedInLink;
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundActivity;
import com.bridezo.pcapandroid.pwcash.model.person.PersonPCBUtils;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentActivity;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentPersonalInfoFragment;
import com.bridezo.pcapandroid.pwcash.ui.phone.account.PCBAccountDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.pcb.forms.PcbCashManager;
import app.resource.drawable.IdIds;

@RunWith(RobolectricTestRunner.class)
public class CashEnrollmentTest extends SignedInLink {
    /** What the user picks or types on the enrollment's steps (the rest is filled in from the profile). */
    private static final String[] ANSWERS = {"ssn", "123-45-6789", "citizenshipStatus", "US_CITIZEN", "countryOfBirth", "US",
            "governmentIdType", "DRIVER_LICENSE", "governmentIds.number", "D12345678", "governmentIds.expirationDate.month", "12",
            "governmentIds.expirationDate.day", "31", "governmentIds.expirationDate.year",
            String.valueOf(java.time.LocalDate.now(java.time.ZoneId.of("PST8PDT")).getYear() + 4), "patriotActGovtOfficial", "0",
            "isSubjectToBackupWithholding", "0", "networth.USER_INPUT", "250000", "accountUsageIntent.fundingSource", "SAVINGS",
            "accountUsageIntent.accountUsageGoal", "EMERGENCY_FUND"};

    /**
     * J108, J113, J104, J105, J106: the promo row on the accounts list; the open-account options show the cash rate from the stand-in; choosing cash starts the
     * enrollment, whose steps lead to the submitted application and the new account, whose row on the accounts list
     * opens its cash account details and, from them, its account information.
     */
    @Test
    public void chooseCashAccountAndEnroll() throws Exception {
        follow(null);
        app.current.onNavigateUp();
        app.settle(1);
        android.app.Activity main = app.current;
        // J108: the accounts list's cash section offers a cash account at the stand-in's rate; a tap starts the enrollment
        android.widget.ListView list = app.current.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount() && app.find(app.screen(), "Cash account with 3.75% APY") == null; i++) {
            list.setSelection(i);
            app.settle(0.3);
        }
        app.click("Cash account with 3.75% APY");
        app.settle(3);
        assertEquals(PCBEnrollmentActivity.class, app.current.getClass());
        app.back();
        app.current = main;
        list.setSelection(0);
        app.settle(1);
        com.bridezo.pcapandroid.core.manager.AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, android.net.Uri.parse("#/open-account-options"));
        app.settle(4);
        assertEquals(PWOpenAccountOptionsActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("3.75%"));
        app.click("Open Cash Account");
        app.settle(3);
        assertEquals(PCBEnrollmentActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Open a cash account") && app.texts().contains("3.75\n[DefaultTextView] %"));

        app.click("Open a cash account");
        for (int step = 0; step < 8 && !(app.top() instanceof PCBEnrollmentPersonalInfoFragment); step++) {
            // a step's first drop-down shows its text ("Select" before a pick) inside its box
            PCSpinner dropDown = AppDriver.first(app.screen(), PCSpinner.class);
            assertTrue(app.texts(), dropDown == null || dropDown.getChildAt(0).getTop() >= 0 && dropDown.getChildAt(0).getBottom() <= dropDown.getHeight());
            answer();
            shadowOf(app.current).clickMenuItem(IdIds.menu_next);
            app.settle(4);
        }
        answer();
        ((PCBEnrollmentPersonalInfoFragment) app.top()).onSubmit(false);
        app.settle(6);
        // the stand-in opened the account: the app offers to fund it, the new empty cash account as the transfer's target
        assertEquals(TransferFundActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Cash Account") && app.texts().contains("$0.00"));

        // J105: back on the accounts list (the transfer left untouched), the new cash account's row offers its details
        app.back();
        app.current = main;
        app.settle(3);
        android.widget.ListView accounts = app.current.findViewById(android.R.id.list);
        for (int i = 0; i < accounts.getCount() && !app.texts().contains("Cash Program"); i++) {
            accounts.setSelection(i);
            app.settle(0.3);
        }
        app.clickRow("Cash Program");
        app.click("View account");
        app.settle(3);
        Fragment details = shown(((FragmentActivity) app.current).getSupportFragmentManager().getFragments());
        assertTrue(app.texts(), details != null && details.getView() != null && details.getView().isShown());
        assertTrue(app.texts(), app.texts().contains("Interest earned this year: $0.00"));

        // J106: its account information row opens the account's info and owners
        app.click("Account information");
        app.settle(4);
        assertEquals(com.bridezo.pcapandroid.pwcash.ui.account.PCBAccountSummaryActivity.class, app.current.getClass());
    }

    /** J104: the patriot act step of a person whose CIP consent the server left unset shows the consent unticked. */
    @Test
    public void patriotActStepWithConsentUnset() {
        Person person = new Person();
        person.isUmbCipConsented = null;
        List<FormField> prompts = PersonPCBUtils.getPCBEnrollmentStepIdentityPatriotActPrompts(person);
        assertEquals("0", prompts.get(prompts.size() - 1).parts.get(0).value);
    }

    /** J104: a US citizen born abroad who reopens the identity step sees the stored country of birth, not US. */
    @Test
    public void identityStepKeepsACitizensForeignCountryOfBirth() {
        Person person = new Person();
        person.citizenshipStatus = PersonPCBUtils.CITIZENSHIP_STATUS_US_CITIZEN;
        person.countryOfBirth = "CA";
        List<FormField> prompts = PersonPCBUtils.getPCBEnrollmentStepIdentityCitizenshipPrompts(person);
        assertEquals("CA", prompts.get(3).parts.get(0).value);
    }

    /** J113: an open-account card bound without a phone number labels its button to open the product. */
    @Test
    public void openAccountCardWithoutPhoneNumber() {
        PCOpenAccountCardView card = new PCOpenAccountCardView(org.robolectric.RuntimeEnvironment.getApplication());
        card.bind("Empower Cash", null, null, java.util.Collections.emptyList(), null);
        assertEquals("Open Empower Cash", AppDriver.first(card, android.widget.Button.class).getText().toString());
    }

    /** The splash opened from the marketing funnel: its Disclaimer, tapped while the cash rates still load, leaves it open. */
    @Test
    public void funnelSplashDisclaimerBeforeTheRatesLoad() throws Exception {
        follow(null);
        com.bridezo.pcapandroid.core.manager.BaseProfileManager.getInstance().marketingNumbers = null;
        java.util.HashMap<String, String> query = new java.util.HashMap<>();
        query.put("source", "empowercash");
        app.open(new android.content.Intent(app.current, PCBEnrollmentActivity.class).putExtra("NAVIGATION_URI_QUERY", query));
        app.find(app.screen(), "Disclaimer").performClick();
        app.settle(2);
        assertEquals(PCBEnrollmentActivity.class, app.current.getClass());
    }

    /** The user leaves the splash while the check whether they may open an account runs, and it then answers no, or yes. */
    @Test
    public void splashLeftBeforeTheEnrollmentCheckAnswers() throws Exception {
        follow(null);
        PcbCashManager.EnrollmentsListener[] check = new PcbCashManager.EnrollmentsListener[1];
        PcbCashManager.instance = new PcbCashManager() {
            @Override
            public void getEnrollments(EnrollmentsListener listener) {
                check[0] = listener;
            }
        };
        try {
            app.open(new android.content.Intent(app.current, PCBEnrollmentActivity.class));
            app.settle(3);
            app.click("Open a cash account");
            ((org.robolectric.android.controller.ActivityController<?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(app.current), "controller"))
                    .pause().stop().destroy();
            check[0].onGetEnrollmentComplete(false, null);
            check[0].onGetEnrollmentComplete(true, null);
            app.settle(1);
        } finally {
            PcbCashManager.instance = null;
        }
    }

    private static Fragment shown(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            Fragment found = f instanceof PCBAccountDetailsFragment ? f : shown(f.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sets the step's empty answers as the user's picks and typing do: ANSWERS and each consent ticked. */
    private void answer() throws Exception {
        java.lang.reflect.Field adapter = EditPromptStepsFragment.class.getDeclaredField("promptsListAdapter");
        adapter.setAccessible(true);
        EditPromptListAdapter prompts = (EditPromptListAdapter) adapter.get(app.top());
        for (Object field : prompts.getListData()) {
            for (FormFieldPart part : ((FormField) field).parts) {
                if ("CHECKBOX".equals(part.type)) {
                    part.value = "1";
                }
                for (int i = 0; i < ANSWERS.length; i += 2) {
                    if (ANSWERS[i].equals(part.id)) {
                        part.value = ANSWERS[i + 1];
                    }
                }
            }
        }
        prompts.notifyDataSetChanged();
        app.settle(1);
    }
}
