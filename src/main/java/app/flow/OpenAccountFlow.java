package app.flow;

import android.os.Bundle;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentFragment;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentSplashFragment;

import app.pcb.forms.PcbCashManager;

/**
 * Creates the first screen of cash enrollment in PCBEnrollmentActivity, as its root. A new account
 * starts at the splash (the message or the rates, whose button opens the form through
 * EmpowerNavigator); an existing account (userAccountId, e.g. one a joint owner still has to set
 * up) resumes its enrollment at the form's first PCBEnrollmentFragment.
 */
public class OpenAccountFlow {
    public static void start(final BaseToolbarActivity activity, UserMessage userMessage, long userAccountId, String source,
                             String component, PCEmpowerNavigationDelegate empowerNavigationDelegate) {
        final Bundle args = new Bundle();
        if (!TextUtils.isEmpty(source)) {
            args.putString("source", source);
        }
        if (empowerNavigationDelegate != null) {
            args.putSerializable(PCEmpowerNavigationDelegate.class.getSimpleName(), empowerNavigationDelegate);
        }
        if (userAccountId > 0) {
            PcbCashManager.getInstance().getEnrollment(userAccountId, new PcbCashManager.EnrollmentListener() {
                @Override
                public void onGetEnrollmentComplete(PCBEnrollment pcbEnrollment) {
                    if (pcbEnrollment != null) {
                        args.putSerializable(PCBEnrollment.class.getSimpleName(), pcbEnrollment);
                    }
                    activity.addRootFragment(new PCBEnrollmentFragment(), args);
                }

                @Override
                public void onGetEnrollmentError(String errorMessage) {
                    activity.addRootFragment(new PCBEnrollmentFragment(), args);
                }
            });
            return;
        }
        if (userMessage != null) {
            args.putSerializable(UserMessage.class.getSimpleName(), userMessage);
        }
        args.putString("component", component);
        activity.addRootFragment(new PCBEnrollmentSplashFragment(), args);
    }
}
