/*
 * Builds the main settings screen as three stacked cards (quick actions, account settings, and an
 * app card with help links and a version line) and routes each row tap to the matching screen,
 * dialog or action. Every row is identified by its localized title string: onClick compares the
 * title it receives against the same resource strings the card getters use, and deep links reuse
 * those titles to replay a tap. Sensitive rows go through a password dialog first. Its entryPoint
 * carries the row title back into onDialogSubmitComplete or onDialogSubmitError, which pick the
 * next step and record analytics. setupObserver listens for broadcast pending navigation and, if
 * UI preferences are still loading, rebuilds the cards once they arrive.
 */
package com.bridezo.pcapandroid.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker2
import app.analytics2.TriState
import app.analytics2.VisitedEventFlags
import app.core.AppContext
import app.core.AppRatingHelper
import app.core.BiometricHelper
import app.core.DeviceUtils
import app.core.NavigationDispatcher
import app.core.NumberFormatUtils
import app.core.ScreenRouter
import app.core.ShareIntents
import app.core.SupportCenterHelper
import app.core.UriUtils
import app.helpers.DeepLinkRouter
import app.helpers.DialogHelper
import app.helpers.IntentHelper
import app.helpers.LoginPrefs
import app.helpers.TextFormatter
import app.helpers.UrlOpener
import app.totp.SecurityHelpLauncher
import app.totp.TotpManager
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.UserCredential
import com.bridezo.pcapandroid.core.model.UserStage
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivityDialog
import com.bridezo.pcapandroid.core.ui.document.DocumentsFragment
import com.bridezo.pcapandroid.core.ui.settings.PWSettingsCardView
import com.bridezo.pcapandroid.core.ui.settings.SettingsNavItemData
import com.bridezo.pcapandroid.manager.AppRouterManager
import com.bridezo.pcapandroid.manager.LoginManager
import com.bridezo.pcapandroid.manager.ProfileManager
import com.bridezo.pcapandroid.manager.TrackingEventManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import java.util.ArrayList
import java.util.Hashtable

/**
 * The fragment is also the click listener for every card it builds, so all row taps end up in
 * onClick.
 */
class SettingsFragment : BaseSettingsFragment(), PWSettingsCardView.SettingsNavItemClickListener {

    /**
     * Identifies this screen as the settings screen to the navigation code in the base fragment.
     */
    override fun navigationCodeForScreen(): NavigationCode = NavigationCode.AppNavigationScreenSettings

    /**
     * Opens the password check for the password row. Unlike createVerifyPasswordDialog it sets no
     * arguments bundle, so the dialog shows no custom title or message.
     */
    private fun createPasswordVerifyPasswordDialog(entryPoint: String) {
        val passwordVerifyDialog = PasswordDialog()
        // Results come back to this fragment through onDialogSubmitComplete or
        // onDialogSubmitError, and entryPoint tells those methods which row started the check.
        passwordVerifyDialog.listener = this
        passwordVerifyDialog.entryPoint = entryPoint
        passwordVerifyDialog.show(requireFragmentManager(), null)
    }

    /**
     * Last step of account deletion, reached from onDialogSubmitComplete after the password check.
     * Each callback returns early when isActive is false, so a result that arrives after the
     * fragment stops being active shows no UI.
     */
    private fun deleteUserAccountDialog() {
        val deleteUserInputDialog = DeleteUserInputDialog()
        deleteUserInputDialog.listener = object : DeleteUserInputDialog.DeleteUserInputDialogListener {
            override fun onDeleteUserInputDialogSubmit() {
                if (!isActive) {
                    return
                }
                // The loader stays up until one of the two completion callbacks below hides it.
                displayLoader(true)
            }

            override fun onDeleteUserInputDialogInvalid() {
                if (!isActive) {
                    return
                }
                // After an invalid input the OK button calls this method again, so the user gets a
                // fresh input dialog rather than being dropped from the flow.
                DialogHelper.showOkDialogRes(activity, TextFormatter.resolveStringRes(R.string.delete_user_error_message)) { dialog, which -> deleteUserAccountDialog() }
            }

            override fun onDeleteUserInputDialogSubmitComplete(message: String?) {
                if (!isActive) {
                    return
                }
                displayLoader(false)
                // A successful deletion is tracked with true before any message is shown.
                AnalyticsTracker.getInstance().trackDeleteAccountConfirm(requireActivity().applicationContext, true)
                // When the server sends a message, sign-out waits until the user dismisses it.
                // With an empty or null message it happens at once.
                if (!TextUtils.isEmpty(message)) {
                    DialogHelper.showOkMessageDialog(activity, message) { dialog, which -> signOut(true) }
                } else {
                    signOut(true)
                }
            }

            override fun onDeleteUserInputDialogSubmitError(errorString: String) {
                if (!isActive) {
                    return
                }
                displayLoader(false)
                // A failed deletion is tracked with false. The user stays signed in and sees the
                // error text.
                AnalyticsTracker.getInstance().trackDeleteAccountConfirm(requireActivity().applicationContext, false)
                DialogHelper.showSignOutDialog(activity, errorString, false)
            }
        }
        deleteUserInputDialog.show(requireFragmentManager(), null)
    }

    /**
     * Shows the unenrolled-device message only when enrollment is ACTIVE and the current user is
     * not required to pass TOTP auth. In every other case it opens the TOTP security flow.
     */
    private fun launchTOTP() {
        if (TotpManager.getTotpEnrollmentStatus() == UserCredential.UserCredentialStatus.ACTIVE && !TotpManager.isTotpAuthRequired(LoginManager.getInstance().userGUID)) {
            DialogHelper.showOkDialogRes(activity, TextFormatter.resolveStringRes(R.string.totp_unenrolled_device_message), null)
        } else {
            // The tracking component for the TOTP screen is parsed as a URI and turned into the
            // action context that the launcher needs. The ac!! assertion throws if no context can
            // be built from it.
            val contextString = TrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenTOTP, SettingsFragment::class.java, null)
            val ac = DeepLinkRouter.buildActionContext(UriUtils.parseUri(contextString))
            // The cast assumes the host activity is a TimeoutToolbarActivity.
            SecurityHelpLauncher.launch(activity as TimeoutToolbarActivity, ac!!, false, true)
        }
    }

    /**
     * Opens the password check for the email, mobile phone, TOTP and delete rows. The source title
     * becomes the entryPoint that onDialogSubmitComplete later switches on.
     */
    fun createVerifyPasswordDialog(source: String) {
        val arguments = Bundle()
        // Only the delete row gets a custom message, a custom title and the delete flag. Every
        // other source gets an empty bundle.
        if (source == TextFormatter.getResourceString(R.string.delete_user_account)) {
            arguments.putString("SETTINGS_PASSWORD_MESSAGE_KEY", TextFormatter.getResourceString(R.string.verify_password_delete_user_account_message, IntentHelper.getSupportEmail(), TextFormatter.getResourceString(R.string.sponsor_name)))
            arguments.putString("SETTINGS_PASSWORD_TITLE_KEY", TextFormatter.getResourceString(R.string.verify_password_delete_user_account_title))
            arguments.putBoolean("SETTINGS_PASSWORD_DELETE_USER_FLAG", true)
        }
        val passwordVerifyDialog = PasswordDialog()
        passwordVerifyDialog.arguments = arguments
        passwordVerifyDialog.listener = this
        passwordVerifyDialog.entryPoint = source
        passwordVerifyDialog.show(requireFragmentManager(), null)
    }

    /**
     * Builds a new account card on each read, so every call shows current values such as the phone
     * number and device count.
     */
    val accountSettingsCard: View
        get() {
            val context = requireActivity()

            val accountItems = ArrayList<SettingsNavItemData>()

            // Email address
            val emailData = SettingsNavItemData(TextFormatter.getResourceString(R.string.email_address),
                    LoginPrefs.getUserId(activity))

            accountItems.add(emailData)

            // Mobile phone
            val phoneData = SettingsNavItemData(TextFormatter.getResourceString(R.string.mobile_phone),
                    mobilePhoneValue)

            accountItems.add(phoneData)

            // The password row shows a fixed placeholder instead of any real value.
            val passwordData = SettingsNavItemData(TextFormatter.getResourceString(R.string.password_with_masked_value),
                    TextFormatter.getResourceString(R.string.placeholder_password))
            accountItems.add(passwordData)

            // Adds at most one biometric row, and only when biometrics are available.
            // Fingerprint-capable devices get the fingerprint title, others get the biometric
            // title, and onClick handles both titles with the same prompt.
            if (BiometricHelper.isBiometricAvailable()) {
                if (BiometricHelper.isFingerprintAvailable()) {
                    // The NotSet value passed in is compared like any other status, so both NotSet
                    // and Disabled show as disabled. Only an Enabled status shows as enabled.
                    val touchIdStatus = BiometricHelper.getTouchIdPromptStatus(BiometricHelper.TouchIdStatus.TouchIdPromptStatusNotSet)
                    val touchIdEnabled = touchIdStatus == BiometricHelper.TouchIdStatus.TouchIdPromptStatusEnabled
                    val touchIdString = TextFormatter.getResourceString(if (touchIdEnabled) R.string.enabled else R.string.disabled)
                    accountItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.fingerprint_authentication), touchIdString))
                } else {
                    val faceIdStatus = BiometricHelper.getFaceIdPromptStatus(BiometricHelper.FaceIdStatus.FaceIdPromptStatusNotSet)
                    val faceIdEnabled = faceIdStatus == BiometricHelper.FaceIdStatus.FaceIdPromptStatusEnabled
                    val faceIdString = TextFormatter.getResourceString(if (faceIdEnabled) R.string.enabled else R.string.disabled)
                    accountItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.biometric_authentication), faceIdString))
                }
            }

            accountItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.profile), ""))

            accountItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.preferences), ""))

            // The row title must stay the authorized_devices_with_value resource, because onClick
            // matches on that exact string to open the device list.
            accountItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.authorized_devices_with_value),
                    authorizedDevicesValue))

            // The TOTP row appears only when TOTP is enabled, but deep links can still call
            // onClick with its title.
            if (TotpManager.isTotpEnabled()) {
                accountItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.totp_title), ""))
            }

            accountItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.delete_user_account), ""))

            val accountSettingsView = PWSettingsCardView(context)
            accountSettingsView.bind(TextFormatter.getResourceString(R.string.account_settings), "", accountItems, this)
            return accountSettingsView
        }

    /**
     * Turns the device count into text. A null device list gives "0", and a list of three devices
     * gives "3".
     */
    val authorizedDevicesValue: String
        get() {
            val profileManager = ProfileManager.getInstance(application)
            val userDevices = profileManager.devices
            var devicesValue = "0"
            if (userDevices != null) {
                val size = userDevices.size
                devicesValue = Integer.valueOf(size).toString()
            }
            return devicesValue
        }

    /**
     * Builds the help card whose header is the short app name and whose subtitle is the version
     * line.
     */
    val empowerCard: View
        get() {
            val context = requireActivity()

            val helpItems = listOf(
                    SettingsNavItemData(TextFormatter.getResourceString(R.string.terms_of_use), ""),
                    SettingsNavItemData(TextFormatter.getResourceString(R.string.privacy), ""),
                    SettingsNavItemData(TextFormatter.getResourceString(R.string.submit_support_request), ""),
                    SettingsNavItemData(TextFormatter.getResourceString(R.string.rate_our_app), ""))

            val helpView = PWSettingsCardView(context)
            val builder = StringBuilder()
            val versionName = ShareIntents.getVersionName(context)
            // The version text is the version name alone in production, or name_environment
            // elsewhere. A version V in an environment named E gives "V_E". An empty version name
            // leaves the text empty even outside production.
            if (!TextUtils.isEmpty(versionName)) {
                builder.append(versionName)
                if (!PCServerEnvironmentUtils.isProduction(context)) {
                    builder.append("_")
                    builder.append(PCServerEnvironmentUtils.environmentName(context))
                }
            }

            val appTag = TextFormatter.getResourceString(R.string.application_name_short)
            val versionDescription = TextFormatter.getResourceString(R.string.version_description, builder.toString())
            helpView.bind(appTag, versionDescription, helpItems, this)
            return helpView
        }

    /**
     * Gives the formatted current phone number, or an empty string when the profile has no phone
     * contact.
     */
    val mobilePhoneValue: String
        get() {
            val profileManager = ProfileManager.getInstance(application)
            val currentPhoneContact = profileManager.currentPhoneContact
            var mobilePhoneValue = ""
            if (currentPhoneContact != null) {
                val phoneNumber = currentPhoneContact.getValue()
                mobilePhoneValue = NumberFormatUtils.formatPhoneNumber(phoneNumber)
            }
            return mobilePhoneValue
        }

    /**
     * Builds the quick actions card on each read. The transfer row depends on funding being
     * enabled, and the documents row appears only for clients or users with an on-us bank account
     * opened.
     */
    val quickActionsCard: View
        get() {
            val context = requireActivity()

            val quickActionItems = ArrayList<SettingsNavItemData>()
            if (AccountManager.getInstance(context).isFundingEnabled) {
                quickActionItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.transfer_funds_title), ""))
            }
            quickActionItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.open_cash_account), ""))
            quickActionItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.link_account), ""))

            if (UserStage.userIsClient(context) || AccountManager.getInstance(context).hasOnUsBankOpened) {
                quickActionItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.advisor_menu_item_view_documents), ""))
            }

            quickActionItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.visit_support_center), ""))
            // Lock and sign out are the only rows built with the third argument set to true.
            quickActionItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.lock_account), "", true))
            quickActionItems.add(SettingsNavItemData(TextFormatter.getResourceString(R.string.sign_out), "", true))

            val quickActionsView = PWSettingsCardView(context)
            quickActionsView.bind(TextFormatter.getResourceString(R.string.quick_actions), "", quickActionItems, this)
            return quickActionsView
        }

    /**
     * Replays a deep link as a tap on the matching row. Security, widget and email links all open
     * the preferences row, and any other code does nothing.
     */
    override fun handleDeepLink() {
        if (!isActive) {
            return
        }
        // Both the argument ordinal and deepLinkNavigationCode are reset, so the handled link is
        // no longer recorded on the fragment.
        requireArguments().putInt("NAVIGATION_CODE_ORDINAL", -1)

        when (deepLinkNavigationCode) {
            NavigationCode.AppNavigationScreenSettingsSecurity, NavigationCode.AppNavigationScreenSettingsWidget, NavigationCode.AppNavigationScreenSettingsEmail -> onClick(TextFormatter.getResourceString(R.string.preferences))
            NavigationCode.AppNavigationScreenSettingsProfile -> onClick(TextFormatter.getResourceString(R.string.profile))
            NavigationCode.AppNavigationScreenTOTP -> onClick(TextFormatter.getResourceString(R.string.totp_title))
            NavigationCode.AppNavigationScreenSettingsPhoneNumber -> onClick(TextFormatter.getResourceString(R.string.mobile_phone))
            else -> {}
        }
        deepLinkNavigationCode = NavigationCode.AppNavigationScreenNone
    }

    /**
     * Rebuilds the screen from scratch. Removing all views first keeps a refresh from stacking a
     * second set of cards under the first.
     */
    override fun loadScreenData() {
        parentContainer.removeAllViews()
        val contentView = parentContainer
        // The cards are added in the same order as in onCreateView: quick actions, account
        // settings, then help.
        contentView.addView(quickActionsCard)
        contentView.addView(accountSettingsCard)
        contentView.addView(empowerCard)
    }

    /**
     * Returns silently when no market intent exists. If no app can handle the intent, an error
     * dialog is shown instead.
     */
    fun navigateToAppStore() {
        val intent = IntentHelper.getMarketIntent(requireContext()) ?: return

        val context = requireContext()
        if (IntentHelper.canHandleIntent(requireContext(), intent)) {
            AppRatingHelper.showRatingPrompt(context, AppRatingHelper.RatingAction.RATE, false)
            // Runs before startActivity, so it takes effect before the user leaves for the store.
            ProfileManager.getInstance(AppContext.getAppContext()).onTempDisableLockImmediately()
            startActivity(intent)
        } else {
            DialogHelper.showSignOutDialogRes(context, TextFormatter.resolveStringRes(R.string.dialog_message_action_cannot_complete), false)
        }
    }

    /**
     * Compares the title with each row's resource string in turn, and the first match wins. Two
     * rows that resolve to the same text would always take the earlier branch, and a title that
     * matches nothing is ignored.
     */
    override fun onClick(title: String) {
        if (title == null) {
            return
        }

        // This bundle is empty and is only passed to the fragments added below.
        val bundle = Bundle()
        if (title == TextFormatter.getResourceString(R.string.transfer_funds_title)) {
            AppRouterManager.getInstance().goToTransferFunds(requireActivity() as BaseToolbarActivity, null, -1L)
        } else if (title == TextFormatter.getResourceString(R.string.open_cash_account)) {
            val bundleForTracking = Hashtable<String, String>()
            bundleForTracking["source"] = "CONTEXT_MENU"
            NavigationDispatcher.openPcbEnrollment(activity as BaseToolbarActivity, bundleForTracking, -1L)
        } else if (title == TextFormatter.getResourceString(R.string.link_account)) {
            // Tablets get the dialog-styled add-account activity, and phones get the full
            // activity.
            val addAccountActivityClass = if (DeviceUtils.isTablet(activity)) AddAccountActivityDialog::class.java else AddAccountActivity::class.java
            AppRouterManager.getInstance().goToAddAccount(requireActivity() as BaseToolbarActivity, addAccountActivityClass)
        } else if (title == TextFormatter.getResourceString(R.string.advisor_menu_item_view_documents)) {
            TimeoutToolbarActivity.displayFragment(activity, DocumentsFragment::class.java, TimeoutToolbarActivity.softInputMode(false), null)
        } else if (title == TextFormatter.getResourceString(R.string.visit_support_center)) {
            SupportCenterHelper.openSupportCenter(activity)
        } else if (title == TextFormatter.getResourceString(R.string.lock_account)) {
            // Lock signs out through the profile manager with false. Sign out instead opens the
            // confirmation dialog in signOut.
            AnalyticsTracker.getInstance().trackLockClick(context)
            ProfileManager.getInstance(AppContext.getAppContext()).signOut(false)
        } else if (title == TextFormatter.getResourceString(R.string.sign_out)) {
            signOut()
            AnalyticsTracker.getInstance().trackSettingsClick(activity, VisitedEventFlags.SettingsEvent.SIGN_OUT_VISITED, title)
        } else if (title == TextFormatter.getResourceString(R.string.email_address)) {
            // The email and mobile phone rows first require the password. The actual edit prompt
            // is opened in onDialogSubmitComplete.
            createVerifyPasswordDialog(title)
        } else if (title == TextFormatter.getResourceString(R.string.mobile_phone)) {
            createVerifyPasswordDialog(title)
        } else if (title == TextFormatter.getResourceString(R.string.password_with_masked_value)) {
            createPasswordVerifyPasswordDialog(title)
        } else if (title == TextFormatter.getResourceString(R.string.fingerprint_authentication) || title == TextFormatter.getResourceString(R.string.biometric_authentication)) {
            val touchIdContextPrompt = PWSettingsBiometricsAuthContextPrompt()
            showContextPrompt(touchIdContextPrompt)
        } else if (title == TextFormatter.getResourceString(R.string.profile)) {
            (activity as TimeoutToolbarActivity).addFragment(SettingsProfileFragment(), bundle)
        } else if (title == TextFormatter.getResourceString(R.string.preferences)) {
            AnalyticsTracker.getInstance().trackSettingsClick(activity, VisitedEventFlags.SettingsEvent.PREFERENCES_VISITED, title)
            (activity as TimeoutToolbarActivity).addFragment(SettingsPreferencesFragment(), bundle)
        } else if (title == TextFormatter.getResourceString(R.string.authorized_devices_with_value)) {
            (activity as TimeoutToolbarActivity).addFragment(DeviceListFragment(), bundle)
        } else if (title == TextFormatter.getResourceString(R.string.totp_title)) {
            // Unless enrollment is ACTIVE, TOTP first requires the password and then reaches
            // launchTOTP through onDialogSubmitComplete. When it is ACTIVE, launchTOTP is called
            // directly.
            if (TotpManager.getTotpEnrollmentStatus() != UserCredential.UserCredentialStatus.ACTIVE) {
                createVerifyPasswordDialog(title)
            } else {
                launchTOTP()
            }
        } else if (title == TextFormatter.getResourceString(R.string.delete_user_account)) {
            // Check deletion eligibility first before requesting password
            val context: Context = requireContext()
            // The loader covers the eligibility request, and both callbacks hide it before showing
            // anything.
            displayLoader(true)
            ProfileManager.getInstance(context).isUserDeletionEligible(object : ProfileManager.UserDeletionEligibleListener {
                override fun isUserDeletionEligible(isEligible: Boolean, errorContents: String, isDeletable: Boolean) {
                    displayLoader(false)

                    // Show error dialog if user is not eligible to delete account
                    if (!isEligible && !isDeletable) {
                        // Falls back to the generic not-eligible text when the server sends no
                        // error contents.
                        val errorMessage = if (TextUtils.isEmpty(errorContents)) TextFormatter.getResourceString(R.string.ccpa_delete_not_eligible) else errorContents
                        DialogHelper.showOkDialog(context, errorMessage, null)
                        return
                    }

                    // Show yes or no dialog to continue step
                    val posLabel = TextFormatter.resolveStringRes(R.string.btn_continue)
                    val negLabel = TextFormatter.resolveStringRes(R.string.btn_cancel)
                    // The server's errorContents becomes the body of the continue dialog, which
                    // may be empty. Continue opens the password check with the delete-specific
                    // arguments, and that leads to deleteUserAccountDialog.
                    DialogHelper.showTwoButtonDialog(context, null, errorContents, posLabel, negLabel, { _, _ -> createVerifyPasswordDialog(title) }, null)
                }

                override fun isUserDeletionEligibleError(errorString: String) {
                    displayLoader(false)
                    DialogHelper.showSignOutDialog(activity, errorString, false)
                }
            })
        } else if (title == TextFormatter.getResourceString(R.string.terms_of_use)) {
            // The terms open in a web view, while privacy opens an in-app fragment.
            val url = TextFormatter.getResourceString(R.string.terms_of_use_url)
            UrlOpener.openWebViewByResource(activity, url, TextFormatter.resolveStringRes(R.string.terms_of_use), null, false)
        } else if (title == TextFormatter.getResourceString(R.string.privacy)) {
            (activity as TimeoutToolbarActivity).addFragment(SettingPrivacyPolicyFragment(), bundle)
        } else if (title == TextFormatter.getResourceString(R.string.submit_support_request)) {
            SupportCenterHelper.submitSupportRequest(activity)
        } else if (title == TextFormatter.getResourceString(R.string.rate_our_app)) {
            navigateToAppStore()
        }
    }

    /**
     * The base onCreateView is called first, and its result is ignored. The cards go into
     * parentContainer, and rootView is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val contentView: ViewGroup = parentContainer
        contentView.addView(quickActionsCard)
        contentView.addView(accountSettingsCard)
        contentView.addView(empowerCard)
        return rootView
    }

    /**
     * Second step of the password-gated rows: entryPoint, which holds the title of the row that
     * opened the check, selects the follow-up. The base handler runs before the isActive check, so
     * it runs even when this fragment is no longer active.
     */
    override fun onDialogSubmitComplete(entryPoint: String, currentPassword: String) {
        super.onDialogSubmitComplete(entryPoint, currentPassword)

        if (!isActive) {
            return
        }

        var autosubmitEvent: String? = null
        if (entryPoint == TextFormatter.getResourceString(R.string.mobile_phone)) {
            showContextPrompt(PWSettingsPhoneNumberContextPrompt())
            autosubmitEvent = "Settings PIN"
        } else if (entryPoint == TextFormatter.getResourceString(R.string.email_address)) {
            showContextPrompt(PWSettingsEmailContextPrompt())
            autosubmitEvent = "Settings Email"
        } else if (entryPoint == TextFormatter.getResourceString(R.string.password_with_masked_value)) {
            // Only the password change prompt receives the password the user just verified.
            val passwordContextPrompt = PWSettingsPasswordContextPrompt(currentPassword)
            showContextPrompt(passwordContextPrompt)
            autosubmitEvent = "Settings Password"
        } else if (entryPoint == TextFormatter.getResourceString(R.string.delete_user_account)) {
            deleteUserAccountDialog()
            autosubmitEvent = "Settings Delete User Account"
        } else if (entryPoint == TextFormatter.getResourceString(R.string.totp_title)) {
            // TOTP sets no analytics event, so only the four other entry points are tracked here.
            launchTOTP()
        }

        // Tracking needs an attached activity for its application context, so it is skipped once
        // the fragment is detached.
        if (!TextUtils.isEmpty(autosubmitEvent) && activity != null) {
            AnalyticsTracker.getInstance().trackAutoSubmit(
                    requireActivity().applicationContext,
                    TriState.TRUE,
                    "Settings",
                    autosubmitEvent)
        }
    }

    /**
     * The analytics event is sent first, and the base error handling runs at the end.
     */
    override fun onDialogSubmitError(errorString: String, entryPoint: String) {
        if (!isActive) {
            return
        }

        // Failure keys match the success keys: mobile_phone and email_address. Only these three
        // entry points are tracked.
        val autoSubmitEvent: String? = when (entryPoint) {
            TextFormatter.getResourceString(R.string.mobile_phone) -> "Settings PIN"
            TextFormatter.getResourceString(R.string.email_address) -> "Settings Email"
            TextFormatter.getResourceString(R.string.delete_user_account) -> "Settings Delete User Account"
            else -> null
        }

        if (!TextUtils.isEmpty(autoSubmitEvent) && activity != null) {
            AnalyticsTracker.getInstance().trackAutoSubmit(
                    requireActivity().applicationContext,
                    TriState.FALSE,
                    "Settings",
                    autoSubmitEvent)
        }

        super.onDialogSubmitError(errorString, entryPoint)
    }

    /**
     * Sends the base screen event, then the settings screen event.
     */
    override fun sendMixpanelEvent() {
        super.sendMixpanelEvent()
        AnalyticsTracker2.trackSettingsScreen()
    }

    /**
     * The pending navigation observer is registered on every call. The preference refresh observer
     * and the loader are set up only while UI preferences are still loading.
     */
    override fun setupObserver() {

        // Route pending navigation whenever it is broadcast
        BroadcastManager.observe(this, "PENDING_NAVIGATION", onPendingNavigation)

        // If preferences haven't been loaded display the loading view while we wait for them to load
        if (!ProfileManager.getInstance(activity).isUIPreferencesLoading) {
            return
        }

        // Once preferences have been received refresh the layout
        BroadcastManager.observe(this, "action.UI_PREFERENCE_REFRESH", object : BroadcastObserver<Intent>() {
            override fun onChanged(obj: Intent) {
                displayLoader(false)
                loadScreenData()
                BroadcastManager.removeObserver("action.UI_PREFERENCE_REFRESH", this)
            }
        })
        // The loader is shown only after the observer is in place, and the observer's broadcast is
        // what hides it.
        displayLoader(true)
    }

    /**
     * Routes navigation left pending in the AppNavigationManager once it is broadcast,
     * then clears it.
     */
    private val onPendingNavigation: BroadcastObserver<Intent> = object : BroadcastObserver<Intent>() {
        override fun onChanged(obj: Intent) {
            val navigationManager = AppNavigationManager.getInstance()
            if (navigationManager.hasPendingNavigation()) {
                // Routes first and clears afterward, so the pending entry is still available to
                // routeNavigation when it is read. This cast also assumes a TimeoutToolbarActivity
                // host.
                ScreenRouter.routeNavigation(requireActivity() as TimeoutToolbarActivity, navigationManager.pendingNavigation)
                navigationManager.clearPendingNavigation()
            }
        }
    }

    /**
     * Asks for confirmation in SignOutDialogFragment instead of signing out directly.
     */
    fun signOut() {
        val signOutDialogFragment = SignOutDialogFragment()
        signOutDialogFragment.show(requireFragmentManager(), null)
    }
}
