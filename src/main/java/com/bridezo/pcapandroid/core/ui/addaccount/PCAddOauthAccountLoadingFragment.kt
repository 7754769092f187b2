/*
 * Base fragment for the OAuth flow screens that show a loading state. It takes the activity-scoped
 * controller view model shared by the flow, creates its own loading view model, and builds a
 * scrolling column with an account header, a loading message and an empty content area that
 * subclasses fill. LiveData drives the view: the loading flag hides header and content while the
 * message animates, and a non-null error message opens a dialog that clears it again. Subclasses
 * customize it through createLoadingViewModel, screenName and the two change handlers.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.core.AppContext
import app.helpers.DialogHelper
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderView
import com.bridezo.pcapandroid.core.ui.widget.PCLoadingMessageView

open class PCAddOauthAccountLoadingFragment : BaseFragment() {

    /**
     * Activity-scoped, so every fragment of the flow in the same activity gets the same instance.
     */
    lateinit var mControllerViewModel: PCAddOauthAccountControllerViewModel
    private lateinit var mOauthAccountLoadingViewModel: PCAddOauthAccountLoadingViewModel

    private lateinit var mScrollView: NestedScrollView

    private lateinit var mLoadingMessageView: PCLoadingMessageView
    /**
     * Open to subclasses, which append their views here; it exists only after onCreateView has
     * run.
     */
    lateinit var mContentView: LinearLayout
    private lateinit var mAccountHeaderView: PCAccountHeaderView
    private lateinit var mContainerView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()
        mControllerViewModel = ViewModelProvider(activity).get(PCAddOauthAccountControllerViewModel::class.java)

        // An override may return a subclass; the controller is assigned at once because the
        // loading view model has no other way to reach it.
        mOauthAccountLoadingViewModel = createLoadingViewModel()
        mOauthAccountLoadingViewModel.controllerViewModel = mControllerViewModel

        // Loading state changes
        mOauthAccountLoadingViewModel.isLoadingLiveData.observe(this) { onIsLoadingChanged(it) }

        // Alert dialog for errors
        mOauthAccountLoadingViewModel.errorMessageLiveData.observe(this) {
            // clearErrorMessage posts null, so null is skipped; without this check the clear would
            // open another dialog.
            it?.let { error -> onErrorMessageChanged(error) }
        }

        // Subclasses may replace this title later in their own onCreate.
        setTitle(mOauthAccountLoadingViewModel.title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Account Header View
        mAccountHeaderView = PCAccountHeaderView(requireActivity())
        mAccountHeaderView.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val site = mControllerViewModel.site
        val account = mControllerViewModel.account
        // Site wins over account; with neither, the header is left without account info.
        if (site != null) {
            mAccountHeaderView.setAccountInfo(site.name, site.logoPath, site.isManual, site.homeUrl)
        } else if (account != null) {
            mAccountHeaderView.setAccountInfo(account.firmName, account.logoPath, account.isManual, account.homeUrl)
        }

        // Loading Message View
        mLoadingMessageView = PCLoadingMessageView(requireActivity())
        mLoadingMessageView.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Starts still; the loading observer sets the real state once the fragment starts.
        mLoadingMessageView.animate(false)

        // Content View
        mContentView = LinearLayout(requireActivity())
        mContentView.orientation = LinearLayout.VERTICAL
        mContentView.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Container View
        mContainerView = LinearLayout(requireActivity())
        mContainerView.layoutParams = ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mContainerView.orientation = LinearLayout.VERTICAL
        // Top-to-bottom order: header, loading message, then subclass content.
        mContainerView.addView(mAccountHeaderView)
        mContainerView.addView(mLoadingMessageView)
        mContainerView.addView(mContentView)

        // Scroll View
        mScrollView = NestedScrollView(requireActivity())
        // The scroll view fills the parent while the column inside wraps its content, so content
        // taller than the screen scrolls.
        mScrollView.setLayoutParams(ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        mScrollView.addView(mContainerView)
        rootView.addView(mScrollView)

        return rootView
    }

    override fun sendMixpanelEvent() {
        val screenName = screenName()
        // The default empty screen name falls back to the base tracking; a subclass that names its
        // screen gets a screen view with fi_name.
        if (!TextUtils.isEmpty(screenName)) {
            // Account firm name wins over site name, and an empty string is sent when both are
            // null.
            val fiName = mControllerViewModel.account?.firmName ?: mControllerViewModel.site?.name ?: ""
            val trackEventProperties = HashMap<String, Any?>()
            trackEventProperties["fi_name"] = fiName
            AnalyticsTracker.trackScreenView(AppContext.getAppContext(), screenName, "OAuth Link Account", null, trackEventProperties)
        } else {
            super.sendMixpanelEvent()
        }
    }

    // Overridable methods
    open fun createLoadingViewModel(): PCAddOauthAccountLoadingViewModel {
        // Fragment-scoped, unlike the controller, so each fragment instance gets its own loading
        // state.
        return ViewModelProvider(this).get(PCAddOauthAccountLoadingViewModel::class.java)
    }

    open fun screenName(): String {
        return ""
    }

    /**
     * The observer is tied to the fragment's lifecycle, so this runs only once the fragment is
     * started, after onCreateView has built the views it touches; the initial false shows header
     * and content with the animation off.
     */
    open fun onIsLoadingChanged(isLoading: Boolean) {
        // The message is read on each change, so loadingMessage must be set before the loading
        // flag changes.
        mLoadingMessageView.setMessage(mOauthAccountLoadingViewModel.loadingMessage)
        mLoadingMessageView.animate(isLoading)
        mContentView.visibility = if (isLoading) View.GONE else View.VISIBLE
        mAccountHeaderView.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    open fun onErrorMessageChanged(errorMessage: String) {
        // Dismissing the dialog clears the message, which the null check in onCreate then ignores.
        DialogHelper.showMessageDialog(requireActivity(), null, errorMessage) { _, _ ->
            mOauthAccountLoadingViewModel.clearErrorMessage()
        }
    }

}
