/*
 * Builds the shared view tree for investment checkup screens and loads their data from
 * ZenvoNorManager. onCreateView assembles a FrameLayout that holds a scrolling vertical column and
 * a centered progress bar on top. The column holds the subclass's setupUI views, then a footer
 * with action views and footer buttons. Data arrives either in onResume, when the manager already
 * holds a checkup, or through the "INVESTMENT_CHECKUP_DID_UPDATE" broadcast after fetchZenvoNor or
 * a refresh; both paths assign zenvoNor and then call populateUI. Monitoring screens listen only
 * between onResume and onPause and switch the manager's isActive flag, while other screens stop
 * listening after the first broadcast.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import app.analytics2.AnalyticsTracker
import app.analytics2.EventTracker
import app.analytics2.LocaleResources
import app.helpers.ColorPalette
import app.helpers.DeepLinkRouter
import app.helpers.DemoMode
import app.helpers.Dimens
import app.helpers.ViewHelper
import app.zenvonor.ZenvoNorManager

import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNor
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection.ZenvoNorAction
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver

abstract class ICBaseFragment : BaseFragment(), ICActionView.ICActionViewClickListener
{
    // Assigned only in onCreateView; because these are lateinit, reading them before that throws.
    lateinit var rootContainer: FrameLayout
        private set
    lateinit var scrollView: NestedScrollView
        private set
    lateinit var progressBar: PCProgressBar
        private set

    lateinit var actionsContainer: LinearLayout
        private set
    lateinit var buttonsContainer: PWFooterButtonsView
    lateinit var footerContainer: LinearLayout

    lateinit var contentView: LinearLayout
        private set
    // Assigned from the manager's checkup just before every populateUI call, so reading it in
    // setupUI or before data arrives throws.
    lateinit var zenvoNor: ZenvoNor
    // Holds only the most recently built ICActionView; each view built in addActionViews replaces
    // it.
    private var actionView: ICActionView? = null
    // Recomputed on each addActionViews call.
    var hasActions = false

    // Lazy so requireContext runs only on first use, once the fragment is attached.
    val smallPadding by lazy {
        Dimens.getBaseUnit(requireContext())
    }

    val contentPadding by lazy {
        ViewHelper.getPaddingSize(context)
    }

    // Zero means no title, so onCreateView skips page tracking. A nonzero resource id is turned
    // into the analytics name "ic_<key>" through LocaleResources.getResourceKey.
    open fun getScreenTitle(): Int {
        return 0
    }

    open fun analyticsComponent(): String {
        return "Investment Checkup"
    }

    open fun analyticsSubComponent(): String? {
        return null
    }

    // When true, updates are observed from onResume to onPause rather than once.
    open fun isMonitoring(): Boolean {
        return false
    }

    // Runs inside onCreateView after scrollView exists but before footerContainer is appended, so
    // views added to contentView here sit above the footer.
    abstract fun setupUI()

    open fun addActionViews(actions: List<ZenvoNorAction>?) {
        // Clearing first keeps repeated populateUI calls, such as onResume followed by a
        // broadcast, from stacking duplicate action views.
        actionsContainer.removeAllViews()
        // A null list, or one whose actions all have empty title and summary, gives false, which
        // hides the area and makes the footer transparent.
        hasActions = actions?.any{ it.title.isNotEmpty() || it.summary.isNotEmpty() } ?: false
        footerContainer.setBackgroundColor(
            if (hasActions) ColorPalette.getHighlightColor() else Color.TRANSPARENT
        )
        if (hasActions) {
            actionsContainer.visibility = View.VISIBLE
            actions!!.forEachIndexed { index, action ->
                if (DeepLinkRouter.getNavigationCodeForUri(action.uri) != NavigationCode.AppNavigationScreenNone) {
                    actionView = ICActionView(requireContext(), action, this)
                    // The index counts skipped actions too, so if the first action is skipped, the
                    // second still loses its summary's top margin.
                    if (index > 0) {
                        actionView?.actionSummary?.apply {
                            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                                topMargin = 0
                            }
                        }
                    }
                    actionsContainer.addView(actionView)
                }
            }
        }
    }

    open fun populateUI() {
        // Actions go in before the footer buttons.
        addActionViews(getActions())
        addFooterButtonsView()
    }

    open fun addFooterButtonsView() {}

    open fun getActions(): List<ZenvoNorAction>? {
        return null
    }

    /*************************
     * Investment Checkup
     *************************/
    fun fetchZenvoNor() {
        // The loader hides the scroll view until the broadcast handler calls hideLoader.
        showLoader()
        // The observer is registered before refresh so the update broadcast that refresh leads to
        // can reach it.
        BroadcastManager.observe(this, "INVESTMENT_CHECKUP_DID_UPDATE", zenvoNorReceiver)
        ZenvoNorManager.getInstance().refresh()
    }

    val zenvoNorReceiver: BroadcastObserver<Intent> = object : BroadcastObserver<Intent>() {
        override fun onChanged(value: Intent) {
            // For non-monitoring screens this makes fetchZenvoNor a one-shot load.
            if (!isMonitoring()) {
                BroadcastManager.removeObserver("INVESTMENT_CHECKUP_DID_UPDATE", this)
            }
            hideLoader()
            if (ZenvoNorManager.getInstance().checkup != null) {
                zenvoNor = ZenvoNorManager.getInstance().checkup
                populateUI()
            } else {
                // With no checkup after an update, the manager is marked inactive and the screen
                // leaves through goBack.
                ZenvoNorManager.getInstance().isActive = false
                goBack()
            }
        }
    }

    /*************************
     * Loading
     *************************/
    fun showLoader() {
        // The setUIElementsEnabled override below also hides scrollView while disabled, so only
        // the spinner shows.
        setUIElementsEnabled(false)
        progressBar.animate(true)
    }

    fun hideLoader() {
        setUIElementsEnabled(true)
        progressBar.animate(false)
    }

    /*************************
     * Fragment Lifecycle
     *************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (getScreenTitle() != 0) {
            EventTracker.getInstance().trackPage("ic_" + LocaleResources.getResourceKey(getScreenTitle()))
        }

        rootContainer = FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        actionsContainer = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = contentPadding
            }
            visibility = View.GONE
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.TOP
        }
        buttonsContainer = PWFooterButtonsView(requireContext())
        // Height 0 with weight 1 inside contentView, together with isFillViewport, lets the footer
        // stretch into leftover space, so its background reaches the bottom on short content.
        footerContainer = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f
            )
            setBackgroundColor(ColorPalette.getHighlightColor())
            orientation = LinearLayout.VERTICAL
            addView(actionsContainer)
            addView(buttonsContainer)
        }
        contentView = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }

        scrollView = NestedScrollView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            isFillViewport = true
            addView(contentView)
        }
        // Fixed 150 by 150 pixels, centered; it is added to rootContainer last so it draws above
        // the scroll view.
        progressBar = PCProgressBar(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                150,
                150,
                Gravity.CENTER
            )
            animate(false)
        }
        rootContainer.addView(scrollView)
        setupUI()
        // Appended after setupUI so the footer is always the last child of contentView.
        contentView.addView(footerContainer)
        rootContainer.addView(progressBar)

        return rootContainer
    }

    override fun onPause() {
        super.onPause()
        // Pausing a monitoring screen stops listening and marks the manager inactive, undoing what
        // onResume set up.
        if (isMonitoring()) {
            ZenvoNorManager.getInstance().isActive = false
            BroadcastManager.removeObserver("INVESTMENT_CHECKUP_DID_UPDATE", zenvoNorReceiver)
        }
    }

    override fun onResume() {
        // The manager gets the activity before super.onResume runs.
        ZenvoNorManager.getInstance().context = requireActivity()
        super.onResume()
        if (isMonitoring()) {
            // The loader shows only when the manager was not already active, and the broadcast
            // handler hides it.
            if (!ZenvoNorManager.getInstance().isActive) {
                showLoader()
            }
            BroadcastManager.observe(this, "INVESTMENT_CHECKUP_DID_UPDATE", zenvoNorReceiver)
            ZenvoNorManager.getInstance().isActive = true
        }
        // A pending NEEDS_REFRESH status starts a refresh only on monitoring screens, because only
        // they have the observer registered at this point.
        if (ZenvoNorManager.getInstance().dataStatus.contains(DataStatus.NEEDS_REFRESH) && isMonitoring()) {
            showLoader()
            ZenvoNorManager.getInstance().refresh();
        }
        // A cached checkup is shown at once; a later broadcast repopulates, which addActionViews
        // tolerates by clearing first.
        if (ZenvoNorManager.getInstance().checkup != null) {
            zenvoNor = ZenvoNorManager.getInstance().checkup
            populateUI()
        }
    }

    override fun onActionViewClick(action: ZenvoNorAction, actionButtonUri: Uri) {
        if (DemoMode.blockIfDemoMode(requireContext())) return

        var uri = action.uri
        // Tracking happens only when both uri and key are present; for a key "abc" the query gets
        // source=INVESTMENT_CHECKUP--abc.
        if (uri != null && !TextUtils.isEmpty(action.key)) {
            val source = "INVESTMENT_CHECKUP--" + action.key
            val uriBuilder = uri.buildUpon()
            uriBuilder.appendQueryParameter("source", source)
            uri = uriBuilder.build()

            AnalyticsTracker.getInstance().trackZenvoNorClick(
                context, action.title, uri.toString(), analyticsComponent(), analyticsSubComponent()
            )
            EventTracker.getInstance().trackButtonSelect("ic_" + LocaleResources.getResourceKey(getScreenTitle()) + "_" + action.title, null)
        }

        // Navigation uses actionButtonUri; the source-tagged uri built above is used only for
        // analytics.
        AppNavigationManager.getInstance().broadcastPendingNavigation(context, actionButtonUri, false)
    }

    override fun setUIElementsEnabled(enabled: Boolean) {
        super.setUIElementsEnabled(enabled)
        scrollView.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
