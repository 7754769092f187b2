package app.core;

import android.app.Activity;
import android.app.Dialog;

import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play services can be used. Once checked, the start screen checks again on
 * each resume; a missing or outdated install gets Play's own dialog, whose answer comes back to
 * the activity with the GET_GOOGLE_PLAY_SERVICES request code.
 */
public class GooglePlayServicesHelper {

    public interface GooglePlayListener {
        void onQueryGooglePlayServicesComplete();
    }

    private static boolean queried = false;
    private static int status = ConnectionResult.SUCCESS;

    public static boolean isQueried() {
        return queried;
    }

    public static boolean isAvailable() {
        status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppContext.getAppContext());
        return status == ConnectionResult.SUCCESS;
    }

    public static void checkGooglePlayServices(Activity activity, GooglePlayListener listener) {
        queried = true;
        if (isAvailable()) {
            listener.onQueryGooglePlayServicesComplete();
        } else {
            showInstallDialog(activity, listener);
        }
    }

    /** Without a dialog Play can show (the error can't be resolved), the start goes on as it is. */
    public static void showInstallDialog(Activity activity, GooglePlayListener listener) {
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, status, ActivityRequestCode.GET_GOOGLE_PLAY_SERVICES.ordinal());
        if (dialog == null) {
            listener.onQueryGooglePlayServicesComplete();
        } else {
            dialog.show();
        }
    }
}
