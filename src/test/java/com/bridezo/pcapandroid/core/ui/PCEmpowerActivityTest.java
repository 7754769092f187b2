/*
 * Checks that a documents deep link, passed through the app launcher, starts PCEmpowerActivity
 * with the documents fragment, and that a pending navigation later broadcast to that host starts
 * the upload screen and finishes the host. The sign-in flags live on the login manager singleton,
 * so the test sets them first and signOut clears them afterwards.
 */
package com.bridezo.pcapandroid.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.ui.document.DocumentsFragment;
import com.bridezo.pcapandroid.core.ui.uploaddocuments.UploadDocumentsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.helpers.AppLauncher;
import app.helpers.DeepLinkRouter;

/** J22: a screen opened by its navigation code, as ScreenMap.json maps it, and the host's later pending navigation. */
@RunWith(RobolectricTestRunner.class)
public class PCEmpowerActivityTest {

    @After
    public void signOut() {
        // The singleton keeps its state across tests, so both flags are cleared here to keep later
        // tests from starting signed in.
        BaseLoginManager.getInstance().setAuthLevel("");
        BaseLoginManager.getInstance().setSessionAuthenticatedSignInFinished(false);
    }

    @Test
    public void aFragmentCodeOpensInPCEmpowerActivityWhichThenFollowsPendingNavigation() {
        BaseLoginManager.getInstance().setAuthLevel("SESSION_AUTHENTICATED");
        BaseLoginManager.getInstance().setSessionAuthenticatedSignInFinished(true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppLauncher.navigateToAction(from, DeepLinkRouter.buildActionContext(Uri.parse("bridezo://documents")), null);
        // The launcher's intent is only recorded on the plain activity, not run, so the next line
        // builds the host from that same intent to let its extras choose the fragment.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PCEmpowerActivity.class.getName(), started.getComponent().getClassName());
        PCEmpowerActivity host = Robolectric.buildActivity(PCEmpowerActivity.class, started).setup().get();
        // The fragment is looked up by its simple class name, which is the tag the host is
        // expected to use.
        assertTrue(host.getSupportFragmentManager().findFragmentByTag(DocumentsFragment.class.getSimpleName()) instanceof DocumentsFragment);

        AppNavigationManager.getInstance().broadcastPendingNavigation(host, "bridezo://upload-documents");
        // Running the main looper's queued tasks lets any posted handling of the broadcast finish
        // before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(UploadDocumentsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
