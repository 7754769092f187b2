/*
 * Loads the sign-in and join page flows from the app's StartPages.json asset with Gson and checks
 * that the pages they lead to are the expected fragments. Each status selects its page list by
 * matching getOrder() against the position of that list's key in the map. Each page's properties
 * are its class defaults from pagesConfig, overlaid with the page's own properties. The tests
 * check each flow's first two pages, that the forgot-password index lands on the right page, and
 * that the chooser's offsets and each code page's switch and advance values land on the intended
 * fragments.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bridezo.pcapandroid.model.loginregistration.StartPage;
import com.bridezo.pcapandroid.model.loginregistration.StartPageProperties;
import com.bridezo.pcapandroid.model.loginregistration.StartPages;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * StartPages.json as StartActivity reads it: a sign-in/join status picks its page list by
 * position (getOrder()), page k of that list sits at absolute index (welcome pages + k), and the
 * fragments move by the offsets in their merged properties (pagesConfig default, then the list
 * entry's own, as StartFragment.configureProperties merges them).
 */
@RunWith(RobolectricTestRunner.class)
public class StartPagesTest {
    private StartPages pages;
    /**
     * Snapshot of the map's key order, taken once per test; list() depends on Gson keeping the
     * JSON key order in this map.
     */
    private List<String> keys;

    @Before
    public void load() throws Exception {
        // The try-with-resources block closes the asset stream even if parsing throws.
        try (InputStreamReader reader = new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("StartPages.json"), StandardCharsets.UTF_8)) {
            pages = new Gson().fromJson(reader, StartPages.class);
        }
        keys = new ArrayList<>(pages.pagesSignInJoin.keySet());
    }

    private List<StartPage> list(SignInJoinStatus status) {
        // An order outside the key count throws IndexOutOfBoundsException and not a lookup miss.
        return pages.pagesSignInJoin.get(keys.get(status.getOrder()));
    }

    private StartPageProperties properties(StartPage page) {
        StartPage defaults = pages.pagesConfig.get(page.className);
        // Fails with the class name when a page's class has no defaults, instead of a
        // NullPointerException on the next line.
        assertNotNull("no pagesConfig entry for " + page.className, defaults);
        // The defaults are cloned because one pagesConfig entry is shared by every page of that
        // class. Updating it in place would pass one page's overrides on to the next page.
        StartPageProperties merged = (StartPageProperties) defaults.properties.clone();
        merged.update(page.properties);
        return merged;
    }

    private String classAt(SignInJoinStatus status, int entry) {
        // entry is the position within the status's list and not the absolute page index, which
        // also counts the welcome pages.
        return list(status).get(entry).className;
    }

    @Test
    public void eachStatusOpensItsFlowAfterTheEmailPage() {
        // Entry 0 of every list is the email page, so the second column names entry 1, the first
        // page after it.
        String[][] expected = {
                {"JOIN", "CreatePasswordFragment"}, {"JOIN_PASSWORD_CREATED", "SubmitPhoneFragment"},
                {"JOIN_PHONE_CREATED", "CreatePasswordFragment"}, {"SIGN_IN", "SignInPasswordFragment"},
                {"SIGN_IN_MFA_REQUIRED", "MFAVerificationFragment"}, {"DEVICE_AUTH", "SelectSecurityAuthModeFragment"},
                {"VERIFICATION_REQUIRED", "SelectSecurityAuthModeFragment"}, {"FORGOT_PASSWORD", "SelectSecurityAuthModeFragment"},
        };
        for (String[] flow : expected) {
            SignInJoinStatus status = SignInJoinStatus.valueOf(flow[0]);
            assertEquals(flow[0], "SignInJoinStartFragment", classAt(status, 0));
            assertEquals(flow[0], flow[1], classAt(status, 1));
            // Called only for its assertion, so every page of every listed flow must have a
            // pagesConfig entry.
            for (StartPage page : list(status)) properties(page);
        }
        // The forgot-password link is an absolute index: the first page after the email page.
        int welcomePages = pages.pagesWelcome.size();
        // An absolute index. For example, with 3 welcome pages and an index of 4, the target is
        // entry 1 of the FORGOT_PASSWORD list.
        int forgot = properties(list(SignInJoinStatus.SIGN_IN).get(1)).pageIndexToForgotPassword;
        assertEquals("SelectSecurityAuthModeFragment", classAt(SignInJoinStatus.FORGOT_PASSWORD, forgot - welcomePages));
    }

    @Test
    public void codePagesAreReachedAndLeftByTheirOffsets() {
        for (SignInJoinStatus status : new SignInJoinStatus[]{SignInJoinStatus.DEVICE_AUTH, SignInJoinStatus.FORGOT_PASSWORD,
                SignInJoinStatus.VERIFICATION_REQUIRED, SignInJoinStatus.SIGN_IN_MFA_REQUIRED}) {
            // The chooser sits at entry 1, and each offset counts from it: entry 1 plus
            // numPagesToSMSAuth is the SMS code page.
            StartPageProperties chooser = properties(list(status).get(1));
            assertEquals(status + " TOTP", "TOTPAuthFragment", classAt(status, 1 + chooser.numPagesToTOTPAuth));
            assertEquals(status + " SMS", "SMSAuthFragment", classAt(status, 1 + chooser.numPagesToSMSAuth));
            assertEquals(status + " phone", "PhoneAuthFragment", classAt(status, 1 + chooser.numPagesToPhoneAuth));
            // The email offset is optional, so it is checked only for the flows whose chooser sets
            // it.
            if (chooser.numPagesToEmailAuth != null) {
                assertEquals(status + " email", "EmailAuthFragment", classAt(status, 1 + chooser.numPagesToEmailAuth));
            }
            // Code pages come after the chooser. Pages without switchAuthPageIndex are not code
            // pages with a switch and are skipped.
            for (int entry = 2; entry < list(status).size(); entry++) {
                StartPageProperties code = properties(list(status).get(entry));
                if (code.switchAuthPageIndex == null) continue;
                // switchAuth: pageIndexToRestart (welcome + 1) + switchAuthPageIndex - 1 is the chooser.
                assertEquals(status + " switch", 1, (int) code.switchAuthPageIndex);
                // Only these two flows are checked for the page after a code page; for example, a
                // code page at entry 3 with numPagesToAdvance 2 must be followed by entry 5.
                if (status == SignInJoinStatus.DEVICE_AUTH || status == SignInJoinStatus.FORGOT_PASSWORD) {
                    String after = status == SignInJoinStatus.DEVICE_AUTH ? "SignInPasswordFragment" : "PasswordResetFragment";
                    assertEquals(status + " after " + entry, after, classAt(status, entry + code.numPagesToAdvance));
                }
            }
        }
    }
}
