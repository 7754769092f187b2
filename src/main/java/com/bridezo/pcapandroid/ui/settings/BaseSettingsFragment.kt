/*
 * Supplies the shared frame for settings screens: a scrolling vertical container that subclasses
 * fill, a full-size loader overlay, deep-link code parsing, and default handlers for password
 * dialog results. Subclasses override loadScreenData, handleDeepLink and setupObserver.
 * onActivityCreated reads the deep-link code before it calls setupObserver, so observers can
 * already see it, and every onResume resets the title and calls handleDeepLink. The isActive flag
 * is cleared in onPause and set in onResume, and it decides whether error dialogs are shown.
 * Context prompts are launched by broadcast, and a result code of zero reloads the screen data.
 */
package com.bridezo.pcapandroid.ui.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import app.helpers.DeepLinkRouter
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.getViewDoubleUnit
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.manager.LoginManager
import com.bridezo.pcapandroid.manager.ProfileManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver

open class BaseSettingsFragment : BaseFragment(), PasswordDialog.PasswordDialogListener {
    lateinit var parentContainer: LinearLayout
    var loadingView: PCLoaderView? = null

    var deepLinkNavigationCode = NavigationCode.AppNavigationScreenNone

    /**
     * Fires once per registration: on a profile refresh it hides the loader, reloads the data and
     * then removes itself, so a subclass must register it again to hear the next refresh.
     */
    var mProfileRefreshObserver: BroadcastObserver<Intent> = object : BroadcastObserver<Intent>() {
        override fun onChanged(intent: Intent) {
            displayLoader(false)
            loadScreenData()
            BroadcastManager.removeObserver("action.PROFILE_REFRESH", this)
        }
    }

    /**
     * When the account is locked, pressing the button on the error dialog signs the user out
     * without a toast.
     */
    var lockedUserDialogCallback = DialogInterface.OnClickListener { _, _ -> signOut(false) }

    fun createLoaderView() {
        loadingView = PCLoaderView(requireActivity(), false)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootView.addView(loadingView, params)
    }

    open fun setupObserver() {}

    fun displayLoader(loading: Boolean) {
        loadingView?.let {
            it.bringToFront()
            it.displayLoader(loading)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            // A missing key yields -1, and an index equal to or above navigationCodes.size is also
            // rejected; either case keeps the default AppNavigationScreenNone.
            val navigationCodeOrdinal = requireArguments().getInt("NAVIGATION_CODE_ORDINAL", -1)
            if (navigationCodeOrdinal >= 0 && navigationCodeOrdinal < DeepLinkRouter.navigationCodes.size) {
                deepLinkNavigationCode = DeepLinkRouter.navigationCodes[navigationCodeOrdinal]
            }
        }
        setupObserver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val nestedScrollView = NestedScrollView(requireActivity())
        nestedScrollView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        nestedScrollView.setBackgroundColor(ThemeColors.getInverseSurface())
        val linearLayout = LinearLayout(requireActivity())
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = linearLayout.getViewDoubleUnit()
        linearLayout.setPadding(padding, padding, padding, 0)
        parentContainer = linearLayout
        nestedScrollView.addView(parentContainer)
        rootView.addView(nestedScrollView)
        // The loader is added to rootView after the scroll view, so it covers the content;
        // displayLoader still brings it to the front each time it is called.
        createLoaderView()
        return rootView
    }

    open fun loadScreenData() {}

    open fun handleDeepLink() {}

    override fun onDialogSubmit() {}

    override fun onDialogCancel(entryPoint: String) {}

    override fun onDialogSubmitError(errorString: String, entryPoint: String) {
        // After onPause isActive is false, so an error that arrives while the screen is paused is
        // dropped instead of shown.
        if (!isActive) {
            return
        }
        val isLockedUser = LoginManager.getInstance().isLockedUser()
        DialogHelper.showOkMessageDialog(activity, errorString, if (isLockedUser) lockedUserDialogCallback else null)
    }

    override fun onDialogSubmitComplete(entryPoint: String, currentPassword: String) {}

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    override fun onResume() {
        super.onResume()
        isActive = true
        setTitle(TextFormatter.getResourceString(R.string.settings))
        handleDeepLink()
    }

    fun signOut(showToast: Boolean) {
        ProfileManager.getInstance(requireActivity().applicationContext).signOut(showToast)
    }

    /**
     * The result handler is set on the hosting activity before the broadcast; if the activity is
     * not a TimeoutToolbarActivity, the prompt is still broadcast but no handler is set and
     * nothing reloads.
     */
    fun showContextPrompt(pwSettingsContextPrompt: PWSettingsContextPrompt) {
        (activity as? TimeoutToolbarActivity)?.setContextPromptDelegate { contextPromptDialogFragment, contextPrompt, resultCode ->
            contextPromptDialogFragment.dismiss()
            // Only result code 0 reloads the screen; any other code just dismisses the prompt.
            if (resultCode == 0) {
                loadScreenData()
            }
        }
        // The prompt is sent as an extra keyed by ContextPrompt's simple class name, so receivers
        // must read it under that key.
        val intent = Intent("CONTEXT_PROMPT_NOTIFICATION").apply {
            putExtra(ContextPrompt::class.java.simpleName, pwSettingsContextPrompt)
        }
        BroadcastManager.broadcastIntent(intent)
    }
}
