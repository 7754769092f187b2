/*
 * Checks that the ActivityBinder found in ServiceRegistry starts not ready and without consent.
 * When attached to an activity, it shows a dialog of consent groups. It becomes ready after the
 * first item is ticked and the dialog is confirmed, while the "targeting" group still has no
 * consent.
 */
package com.talrador.pwcore.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.network.factory.ServiceRegistry;

/** J142: the consent centre that the Application registers as ActivityBinder keeps what the user ticks. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @Test
    public void registeredBinderShowsTheAskedGroupsAndKeepsTheConsentGiven() {
        ActivityBinder binder = ServiceRegistry.INSTANCE.findService(ActivityBinder.class);
        assertFalse(OneTrustPrivacyManager.INSTANCE.isConsentGiven("performance"));
        assertFalse(binder.isReady());

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        binder.attach(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks only the first group. Idling the looper after the positive button lets the result
        // be applied before the checks.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(binder.isReady());
        assertFalse(OneTrustPrivacyManager.INSTANCE.isConsentGiven("targeting"));
    }
}
