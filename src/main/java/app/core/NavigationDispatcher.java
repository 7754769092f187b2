/*
 * Links the navigation chain. Fragment creation tries NavigationFragmentFactory, then
 * NavigationRouter. handleNavigation asks a fixed series of handlers in order, stops at the first
 * that returns true, and ends with ActionRouter. The class also handles the native appointment
 * activity result and forwards page and PCB calls to TransferNavigation and ActionRouter.
 */
package app.core;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.ui.forms.postig.PostIGActivity;
import com.bridezo.pcapandroid.ui.forms.postig.PostIGActivityDialog;

import java.util.Hashtable;

import app.helpers.AppLauncher;
import app.navigation.NavigationRouter;
import app.navigation2.NavigationFragmentFactory;
import app.totp.SecurityHelpLauncher;
import app.transfer.TransferNavigation;
import appointments.AppointmentUtils;

public class NavigationDispatcher {
    @Nullable
    public static Fragment createFragment(@NonNull NavigationCode navigationCode, boolean goBack) {
        // Returns null only when neither the factory nor NavigationRouter builds a fragment for
        // the code.
        Fragment fragment = NavigationFragmentFactory.createFragment(navigationCode, goBack);
        if (fragment == null)
            fragment = NavigationRouter.Companion.createFragment(navigationCode, goBack);
        return fragment;
    }

    public static boolean handleNavigation(TimeoutToolbarActivity activity, ActionContext actionContext) {
        // The completeness meter goes to AppLauncher before any other handler sees it.
        if (actionContext.navigationCode == NavigationCode.AppNavigationScreenCompletenessMeter) {
            AppLauncher.navigateWithDefault(activity, actionContext, null);
            return true;
        }
        if (NavigationRouter.Companion.handleNavigation(activity, actionContext))
            return true;
        if (ModuleNavigationHandler.INSTANCE.handleNavigation(activity, actionContext))
            return true;
        if (SecurityHelpLauncher.INSTANCE.handleNavigation(activity, actionContext, false, false))
            return true;
        return ActionRouter.routeAction(activity, actionContext);
    }

    public static boolean handleActivityResult(BaseToolbarActivity activity, int requestCode, int resultCode, Intent data) {
        // Claims only the native appointment request code; any other code returns false so the
        // caller can handle it.
        if (requestCode == ActivityRequestCode.NATIVE_APPOINTMENT.ordinal()) {
            if (data.getBooleanExtra("AppointmentSchedulingActivity.APPOINTMENT_FINISH", false)) {
                // A finished appointment flow triggers a fresh advisor query.
                AdvisorManager.getInstance().queryAdvisor();
            }

            boolean appointmentScheduled = data.getBooleanExtra("AppointmentSchedulingActivity.APPOINTMENT_SCHEDULED", false);
            String source = data.getStringExtra("source");
            // The follow-up screen opens only when an appointment was scheduled and
            // AppointmentUtils.isInterjectionOnboard accepts the source extra.
            if (appointmentScheduled && AppointmentUtils.isInterjectionOnboard(source)) {
                activity.startActivity(new Intent(activity, DeviceUtils.isTablet(activity) ? PostIGActivityDialog.class : PostIGActivity.class));
            }
            return true;
        }
        return false;
    }

    public static void showPage(BaseToolbarActivity activity, String pageType, long userAccountId, long resourceId) {
        // Forwards to TransferNavigation with a null final argument; ScreenRouter.openPage reaches
        // this method.
        TransferNavigation.navigateToAccount(activity, pageType, userAccountId, resourceId, null);
    }

    public static boolean openPcbEnrollment(BaseToolbarActivity baseToolbarActivity, Hashtable<String, String> queryParams, long messageId) {
        // ActionRouter picks the tablet or phone enrollment screen and always reports the launch
        // as handled.
        return ActionRouter.startPcbEnrollment(baseToolbarActivity, queryParams, messageId);
    }

    public static void openPcbAccount(Account account) {
        ActionRouter.broadcastPcbOpenAccount(account);
    }
}
