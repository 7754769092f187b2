package navigation;

import android.os.Bundle;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentFragment;

/**
 * Opens the cash enrollment form: the first PCBEnrollmentFragment (contact name step), on top of
 * what the enrollment activity shows, for a new or a resumed enrollment.
 */
public class EmpowerNavigator {
    public static void navigate(BaseToolbarActivity activity, PCBEnrollment enrollment, long userAccountId, String source,
                                String component, PCEmpowerNavigationDelegate empowerNavigationDelegate) {
        Bundle args = new Bundle();
        if (enrollment != null) {
            args.putSerializable(PCBEnrollment.class.getSimpleName(), enrollment);
        }
        if (!TextUtils.isEmpty(source)) {
            args.putString("source", source);
        }
        if (empowerNavigationDelegate != null) {
            args.putSerializable(PCEmpowerNavigationDelegate.class.getSimpleName(), empowerNavigationDelegate);
        }
        activity.addFragment(new PCBEnrollmentFragment(), args);
    }
}
