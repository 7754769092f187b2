/*
 * Follows the get-referral-link path and checks that the client referral page opens with its
 * invitation text.
 */
package com.bridezo.pcapandroid.pcadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.referral.ClientReferralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferralContactTest extends SignedInLink {
    /** J122: the referral link opens the client referral page. */
    @Test
    public void referralLinkOpensClientReferral() throws Exception {
        // The inviteLink value is URL-encoded, with %3A for ":" and %2F for "/", so it stays a
        // single query value.
        follow("get-referral-link?inviteLink=https%3A%2F%2Finvite.example%2Fr%2Fabc");
        assertEquals(ClientReferralActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Invite friends and family to see what an advisor can do for them."));
    }
}
