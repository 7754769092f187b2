/*
 * Base for settings screens: onCreateView builds a vertical container inside a scroll view in the
 * inherited root view and puts a full-screen loader over it, and subclasses add their content to
 * parentContainer. After the view exists, onActivityCreated reads an optional deep-link code from
 * the arguments and calls setupObserver, and every onResume sets the title and calls
 * handleDeepLink. mProfileRefreshObserver hides the loader, calls loadScreenData and unregisters
 * itself when a profile refresh broadcast arrives.
 */
package com.bridezo.pcapandroid.core.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry
import app.resources.ResourceIds
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.DeepLinkRouter
import app.helpers.TextFormatter

open class BaseSettingsFragment : BaseFragment() {
    /**
     * Stays AppNavigationScreenNone unless the arguments carry a valid index into
     * DeepLinkRouter.navigationCodes.
     */
    var deepLinkNavigationCode = NavigationCode.AppNavigationScreenNone

    /**
     * Set only in onCreateView, so subclasses must use it after calling super.onCreateView or the
     * lateinit access throws.
     */
    lateinit var parentContainer : LinearLayout
    var loadingView: PCLoaderView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (arguments != null) {
            // A missing key gives -1. With five known codes, only 0 through 4 pass the range
            // check, and any other value keeps the default.
            val navCodeIndex = requireArguments().getInt("NAVIGATION_CODE_ORDINAL", -1)
            if (navCodeIndex >= 0 && navCodeIndex < DeepLinkRouter.navigationCodes.size) {
                deepLinkNavigationCode = DeepLinkRouter.navigationCodes[navCodeIndex]
            }
        }

        // The fragment lifecycle runs this after onCreateView, so loadingView already exists when
        // a subclass shows it here.
        setupObserver()
    }

    open fun setupObserver() { }

    fun createLoaderView() {
        requireActivity().let {
            loadingView = PCLoaderView(it, false)
            // It is added after the scroll container, so it sits above the content and covers the
            // whole root.
            rootView.addView(loadingView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        }
    }

    fun displayLoader(display: Boolean) {
        loadingView?.let {
            // Brought to the top so it also covers any views added to the root after it was
            // created.
            it.bringToFront()
            it.displayLoader(display)
        }
    }

    @SuppressWarnings("deprecation")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        requireActivity().let { context ->
            val scrollContainer = NestedScrollView(context)
            scrollContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            scrollContainer.setBackgroundColor(ColorPalette.getBackgroundColor())

            parentContainer = LinearLayout(context)
            parentContainer.orientation = LinearLayout.VERTICAL
            parentContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            parentContainer.setPadding(
                Dimens.getDoubleUnit(parentContainer.context),
                Dimens.getDoubleUnit(parentContainer.context),
                Dimens.getDoubleUnit(parentContainer.context),
                0
            )

            scrollContainer.addView(parentContainer)
            rootView.addView(scrollContainer)
        }
        createLoaderView()

        return rootView
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    override fun onResume() {
        super.onResume()
        isActive = true
        setTitle(TextFormatter.getResourceString(ResourceIds.settings))

        // Called on every resume, not only the first, so overrides must cope with running more
        // than once.
        handleDeepLink()
    }

    open fun handleDeepLink() {
    }

    var mProfileRefreshObserver: BroadcastObserver<Intent> = object : BroadcastObserver<Intent>() {
        override fun onChanged(intent: Intent) {
            displayLoader(false)

            loadScreenData()
            // Unregistering after the first delivery means each registration handles a single
            // refresh, and a later refresh needs a new register call.
            BroadcastRegistry.unregister("action.PROFILE_REFRESH", this)
        }
    }

    open fun loadScreenData() {
    }
}
