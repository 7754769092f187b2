/*
 * Shows the post-transfer confirmation as a card-style form list backed by
 * TransferConfirmationViewModel. The lateinit view model field is set only in createViewModel, so
 * readArguments and createGroupDividerView throw if they run before it. readArguments fills the
 * view model from the argument Bundle and builds the cards once a TransferInfo is present.
 * Non-default brands get fixed background colors and keep their toolbar color. The footer's
 * primary button notifies the TransferFundActivity delegates and finishes the host with RESULT_OK.
 * The secondary button starts a fresh TransferFundSetupFragment and keeps the old target account
 * only when that account is on-us.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldListCoordinatorFragment
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.showToolbarCloseArrow
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import app.core.AppContext
import app.helpers.AppLauncher
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources.ResourceIds
import app.analytics2.AnalyticsTracker
import app.analytics2.EventTracker
import java.util.Locale

class TransferConfirmationFragment internal constructor() : CardsFormFieldListCoordinatorFragment() {
    private lateinit var confirmationViewModel: TransferConfirmationViewModel

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        confirmationViewModel =
            ViewModelProvider(this)[TransferConfirmationViewModel::class.java]
        // Starts with an empty list; readArguments calls initCards once a TransferInfo argument is
        // found.
        confirmationViewModel.listViewModels = emptyList()
        return confirmationViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page view is tracked once per creation, while onResume tracks its event on every
        // resume.
        EventTracker.getInstance().trackPage("deposits_confirmation")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Switches the toolbar to a close arrow before the base class builds the view.
        showToolbarCloseArrow()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun createContainerView(): LinearLayout? {
        val view = super.createContainerView()
        if (view != null && !AppLauncher.isDefaultBrand()) {
            // Uses the same ARGB int as createListView, so the container and the list match on
            // non-default brands.
            view.setBackgroundColor(-16752205)
        }
        return view
    }

    override fun createListView(model: PCFormFieldListViewModel?): PCFormFieldListView {
        val view = TransferCardsFormFieldListView(requireContext())
        view.setViewModel(model)
        if (!AppLauncher.isDefaultBrand()) {
            view.setBackgroundColor(-16752205)
        }
        return view
    }

    override fun createFooterView(): PCFormFieldListGroupFooterView {
        val view = super.createFooterView()
        if (!AppLauncher.isDefaultBrand()) {
            // The footer gets a different fixed color from the container and the list.
            view.setBackgroundColor(-1184275)
        }
        return view
    }

    override fun setToolbarColorToMatchFormBackgroundColor(toolbarActivity: BaseToolbarActivity) {
        // On non-default brands the base matching is skipped, so the toolbar keeps its own color.
        if (AppLauncher.isDefaultBrand()) {
            super.setToolbarColorToMatchFormBackgroundColor(toolbarActivity)
        }
    }

    override fun createGroupDividerView(model: PCFormFieldListViewModel?): View? {
        val view = super.createGroupDividerView(model)

        // Only the divider after the confirmation card is made taller, to three base units; for
        // example, 24 px if the base unit is 8.
        if (view != null && model != null && confirmationViewModel.isAfterConfirmationCard(model)) {
            view.minimumHeight = Dimens.getBaseUnit(requireContext()) * 3
        }
        return view
    }

    override val titleTextColor: Int get() {
        return if (!AppLauncher.isDefaultBrand()) {
            ColorPalette.titleTextColor
        } else {
            super.titleTextColor
        }
    }

    override val subTitleTextColor: Int get() {
        // The subtitle follows the title color, so both obey the same brand rule.
        return titleTextColor
    }

    override fun getScrollViewBackgroundColor(): Int {
        return ThemeColors.getInverseSurface()
    }

    override val arrowDividerColor: Int get() {
        return ThemeColors.getOverlayTint()
    }

    override fun isArrowDividerSubListHeader(vm: PCFormFieldListViewModel): Boolean {
        // The header must equal the localized "to" string uppercased with Locale.ROOT for the
        // match to hold.
        return (vm.headerTitle == TextFormatter.getString(ResourceIds.to).uppercase(Locale.ROOT))
    }

    override fun didClickPromptListGroupFooterViewButton(buttonIndex: Int) {
        // Buttons are matched by the ordinal of the footer button enum; any other index does
        // nothing.
        if (buttonIndex ==
            PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal
        ) {
            EventTracker.getInstance().trackButtonSelect("deposits_confirmation_back_to_home", null)

            // Notify the hosting activity's navigation delegates that the flow is complete.
            val activity = this.activity
            // Each non-null delegate receives enrollmentCompleted(false); a host that is not a
            // TransferFundActivity skips both calls.
            if (activity is TransferFundActivity) {
                activity.empowerNavigationDelegate?.enrollmentCompleted(false)
            }
            if (activity is TransferFundActivity) {
                activity.transactionDelegate?.enrollmentCompleted(false)
            }

            // finish the hosting activity.
            activity?.let {
                // The result is set before finish so the caller receives RESULT_OK.
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        } else if (buttonIndex ==
            PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonSecondary.ordinal
        ) {
            makeAnotherTransfer()
        }
    }

    override fun onShowErrorMessage(error: String?) {

        // intentionally empty
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume; mSource comes from the base class.
        AnalyticsTracker.trackEventWithSource(
            activity,
            "Transfer Funds Confirmation", "Transfer Funds", mSource
        )
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        // Falls back to the confirmed title string when the argument is absent.
        confirmationViewModel.screenTitle = args.getString("screen_title", TextFormatter.getString(ResourceIds.title_confirmed))
        confirmationViewModel.confirmationNumber = args.getString("CONFIRMATION_NUMBER")
        confirmationViewModel.promptsHeaderTitle = args.getString("title", null)
        confirmationViewModel.promptsHeaderSummary = args.getString("summary", null)
        // True only if the host is a TransferFundActivity with at least one delegate set; any
        // other host gives false.
        confirmationViewModel.hasNavigationDelegate =
            ((activity as? TransferFundActivity)?.empowerNavigationDelegate != null
                    || (activity as? TransferFundActivity)?.transactionDelegate != null)

        // The key is the simple class name, the same key makeAnotherTransfer writes. Without it,
        // transferInfo stays unset and initCards is not called.
        val transferInfo =
            args.getSerializable(TransferInfo::class.simpleName) as? TransferInfo
        if (transferInfo != null) {
            confirmationViewModel.transferInfo = transferInfo
            confirmationViewModel.initCards()
        }
        args.getString("TRANSFER_VERIFIED_MESSAGE")?.let { verifiedMessage ->
            confirmationViewModel.setError(verifiedMessage)
        }
    }

    private fun makeAnotherTransfer() {
        // A null activity only skips adding the fragment. A non-null host that is not a
        // TimeoutToolbarActivity makes this cast throw.
        val hostActivity = activity as TimeoutToolbarActivity?
        EventTracker.getInstance().trackButtonSelect("deposits_confirmation_make_another_request", null)
        AnalyticsTracker.trackFlowEvent("Fund Complete")
        val newTransferInfo = TransferInfo()
        newTransferInfo.sourceUserAccountId = -1L
        // Stays -1 when the view model has no transferInfo, and that value is then used for the
        // account lookup.
        var oldAccountId: Long = -1
        val info = confirmationViewModel.transferInfo
        if (info != null) {
            oldAccountId = info.targetUserAccountId
        }
        val oldTargetAccount =
            AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(oldAccountId)
        // For example, a previous target 42 whose account is on-us or on-us bank keeps 42, and any
        // other account gives -1L.
        newTransferInfo.targetUserAccountId = if (oldTargetAccount.isOnUs || oldTargetAccount.isOnUsBank) oldAccountId else -1L
        val fragArgs = Bundle()
        fragArgs.putString("source", mSource)
        // Stored under the same simple-name key that readArguments reads, so the new setup screen
        // receives this TransferInfo.
        fragArgs.putSerializable(TransferInfo::class.java.simpleName, newTransferInfo)
        val newFragment = TransferFundSetupFragment()
        // Hands the setup fragment to the host as a root fragment, carrying over the same source.
        hostActivity?.addRootFragment(newFragment, fragArgs)
    }
}
