package app.totp

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.core.DeviceUtils
import app.core.SupportCenterHelper
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.ActionContext
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.ui.otp.TOTPActivity
import com.bridezo.pcapandroid.ui.otp.TOTPActivityDialog

/**
 * Opens the security help (the help center, also before sign-in), and the authenticator (TOTP)
 * screens for their navigation code.
 */
object SecurityHelpLauncher {

    fun launch(context: Context?) {
        (context as? Activity)?.let { SupportCenterHelper.openSupportCenter(it) }
    }

    /**
     * Opens TOTPActivity (its dialog form on tablets). disableTimeout lets it open without a
     * signed-in session; clearPendingNavigation drops the pending navigation it answers.
     */
    fun launch(activity: Activity, actionContext: ActionContext, disableTimeout: Boolean, clearPendingNavigation: Boolean) {
        val intent = Intent(activity, if (DeviceUtils.isTablet(activity)) TOTPActivityDialog::class.java else TOTPActivity::class.java)
        if (disableTimeout) {
            intent.putExtra(TimeoutToolbarActivity.EXTRA_DISABLE_TIMEOUT, true)
        }
        activity.startActivity(intent)
        if (clearPendingNavigation) {
            AppNavigationManager.getInstance().clearPendingNavigation()
        }
    }

    /** Claims the TOTP navigation code; any other code is left to the next handler. */
    fun handleNavigation(activity: Activity, actionContext: ActionContext, disableTimeout: Boolean, clearPendingNavigation: Boolean): Boolean {
        if (actionContext.navigationCode != NavigationCode.AppNavigationScreenTOTP) return false
        launch(activity, actionContext, disableTimeout, clearPendingNavigation)
        return true
    }
}
