/*
 * Shows the user's recurring transfer instructions as cards grouped per instruction, each group
 * headed by a title and an Edit button, with an empty-state header and a footer button to start a
 * new one. createViewModel builds the list view model through ViewModelProvider, and every later
 * access casts viewModel back through recurringTransfersListViewModel. onCreateView asks for the
 * instructions again and reads the "from" argument before the base view is built. Edit and the
 * footer both open TransferFundSetupFragment: Edit passes a Bundle preloaded from the chosen
 * instruction, and the footer passes only the source account id.
 */
package com.bridezo.pcapandroid.pctransfer.ui.recurringtransfer

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider

import app.core.NumberFormatUtils
import app.analytics2.EventTracker
import app.resources.ResourceIds
import app.helpers.ButtonStyler
import app.helpers.Dimens
import app.helpers.AppLauncher
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ViewHelper

import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.defaults.PCButton
import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldListCoordinatorFragment
import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldListView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.core.ui.showToolbarBackArrow
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundSetupFragment

import app.analytics2.AnalyticsTracker

class RecurringTransfersFragment : CardsFormFieldListCoordinatorFragment() {

    private lateinit var headerTextView: DefaultTextView

    /**
     * Stays -1 when the fragment has no arguments or no "from" key, and is then passed as the
     * source account of a new transfer.
     */
    private var mSourceAccountId: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tracked in onCreate, so it fires once per fragment instance rather than on each view
        // rebuild.
        EventTracker.getInstance().trackPage("deposits_recurring")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Refetches every time the view is rebuilt, e.g. when coming back from the edit screen;
        // this relies on viewModel already holding a RecurringTransfersListViewModel, because the
        // getter casts it.
        recurringTransfersListViewModel.getTransferInstructions()

        arguments?.let {
            mSourceAccountId = it.getLong("from", -1)
        }
        showToolbarBackArrow()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        // Scoping to this fragment keeps the same view model across configuration changes; init
        // then clears the list, marks loading and starts a fetch.
        viewModel = ViewModelProvider(this).get(RecurringTransfersListViewModel::class.java)
        recurringTransfersListViewModel.init()
        return recurringTransfersListViewModel
    }

    override fun createGroupDividerView(model: PCFormFieldListViewModel?): View? {
        // No divider at all when there are no cards; otherwise a full-width line one base unit
        // high, pushed down by a double unit.
        return if (viewModel.listViewModels.size == 0) {
            null
        } else {
            val dividerView = View(context)
            dividerView.setBackgroundColor(ThemeColors.getPressedTint())
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.getBaseUnit(requireContext()))
            params.setMargins(0, Dimens.getDoubleUnit(requireContext()), 0, 0)
            dividerView.layoutParams = params
            dividerView
        }
    }

    override fun createHeaderView(): View? {
        // Starts hidden and is shown by onGroupListChanged only in the empty state, so this view
        // must exist before that callback runs.
        headerTextView = DefaultTextView(context)
        headerTextView.visibility = View.GONE
        // The build check picks transfer wording or request wording, the same split used for the
        // edit title and in the list view model.
        val titleResourceId = if (AppLauncher.isBrideZoBuild()) ResourceIds.recurring_transfer_zero_state else ResourceIds.recurring_request_zero_state
        headerTextView.text = TextFormatter.getString(titleResourceId)
        headerTextView.setPadding(Dimens.getDoubleUnit(requireContext()), ViewHelper.getPaddingSize(context), Dimens.getDoubleUnit(requireContext()), 0)
        headerTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return headerTextView
    }

    override fun createListView(model: PCFormFieldListViewModel?): PCFormFieldListView {
        val listView = RecurringTransferListView(requireContext())
        listView.setViewModel(model)
        return listView
    }

    override fun sendMixpanelEvent() {
        super.sendMixpanelEvent()

        AnalyticsTracker.trackRecurringTransfersViewed(context, mSource)
    }

    override fun updateGroupListFooterData() {
        super.updateGroupListFooterData()
        footerView.updateButtonStyle(true, false)
        // Re-applies the footer texts after the base update; the disclaimer comes back empty when
        // there are no cards.
        footerView.updateData(viewModel.groupListFooterPrimaryTitle, viewModel.groupListFooterSecondaryTitle, viewModel.groupListFooterDisclaimerText)
    }

    override fun didClickPromptListGroupFooterViewButton(groupSelected: Int) {
        AnalyticsTracker.trackStartRecurringTransfer(context, mSource)
        EventTracker.getInstance().trackButtonSelect("deposits_recurring_start_deposit", null)
        navigateToSetupFragment()
    }

    override fun onGroupListChanged() {
        super.onGroupListChanged()
        // Shown only when there are no cards and loading is known to have finished, which also
        // covers a failed fetch.
        headerTextView.visibility = if (recurringTransfersListViewModel.shouldShowEmptyHeader()) View.VISIBLE else View.GONE
    }

    override fun createSubListHeaderView(vm: PCFormFieldListViewModel): View? {
        val headerView = RelativeLayout(context)
        headerView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { setMargins(Dimens.getBaseUnit(requireContext()), Dimens.getDoubleUnit(requireContext()), 0, 0) }

        val titleTextView = DefaultTextView(context).apply {
            // Assumes every sub-list model is a RecurringTransferViewModel, as the list view model
            // creates them; any other type throws ClassCastException here.
            text = (vm as RecurringTransferViewModel).transferTitle
            setBold(true)
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        titleTextView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(Dimens.getBaseUnit(requireContext()), 0, 0, 0)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }

        val editButton = PCButton(requireContext() as Context).apply {
            ButtonStyler.setupButton(this, TextFormatter.getString(ResourceIds.edit))
        }
        // Wraps the params the button already has, keeping the size set up for it, then pins it to
        // the parent's end with end and bottom margins.
        editButton.layoutParams = RelativeLayout.LayoutParams(editButton.layoutParams)
            .apply { setMargins(0, 0, Dimens.getDoubleUnit(requireContext()), Dimens.getBaseUnit(requireContext())) }
            .apply { alignWithParent = true }
            .apply { addRule(RelativeLayout.ALIGN_PARENT_END) }
        editButton.setOnClickListener {
            AnalyticsTracker.trackEditRecurringTransfer(editButton.context, mSource)
            // The lambda captures this header's vm, so each Edit button opens its own card's
            // instruction.
            navigateToEditFragment((vm as RecurringTransferViewModel).recurringTransfer)
        }

        headerView.addView(titleTextView)
        headerView.addView(editButton)

        return headerView
    }

    /**
     * Opens the setup screen in edit mode, with the recurring-transfer button hidden, Cancel shown
     * and the recurring flag set. It passes both the instruction and a TransferInfo preset from
     * it, keyed by their simple class names.
     */
    private fun navigateToEditFragment(instruction: TransferInstruction) {
        val arguments = Bundle()
        arguments.putString("screen_title", TextFormatter.getString(if (AppLauncher.isBrideZoBuild()) ResourceIds.edit_recurring_transfer else ResourceIds.edit_recurring_request))
        arguments.putBoolean("SHOW_RECURRING_TRANSFER_BUTTON", false)
        arguments.putBoolean("SHOW_CANCEL_BUTTON", true)
        arguments.putBoolean("IS_RECURRING_TRANSFER", true)
        arguments.putSerializable(TransferInstruction::class.java.simpleName, instruction)
        arguments.putString("source", this.mSource)

        val transferInfo = TransferInfo().apply {
            // Uses the same currency formatting as the amount shown on the card, so the preset
            // matches what the user saw.
            presetAmount = NumberFormatUtils.formatCurrency(instruction.transferAmount, false, false, 2)
            presetFrequency = instruction.frequency
            isRecurringTransfer = true
            targetUserAccountId = instruction.targetAccountId
            sourceUserAccountId = instruction.sourceAccountId
        }
        arguments.putSerializable(TransferInfo::class.java.simpleName, transferInfo)
        val fragment = TransferFundSetupFragment()
        (activity as BaseToolbarActivity?)?.apply {
            // If activity is null the safe call skips navigation; an activity of another type
            // makes the cast throw.
            addFragment(fragment, arguments, true, TransferFundSetupFragment::class.java.toString())
        }
    }

    private fun navigateToSetupFragment() {
        // With exactly one back stack entry, this goes back instead of stacking a new setup
        // screen. A null fragmentManager compares unequal to 1 and takes the else branch.
        if (fragmentManager?.backStackEntryCount == 1) {
            goBack()
        } else {
            val arguments = Bundle()
            arguments.putString("source", this.mSource)
            val transferInfo = TransferInfo().apply {
                sourceUserAccountId = mSourceAccountId
                // -1 leaves the target account unchosen; the source is the account from the "from"
                // argument, or -1 when there was none.
                targetUserAccountId = -1L
            }
            arguments.putSerializable(TransferInfo::class.java.simpleName, transferInfo)
            val fragment = TransferFundSetupFragment()
            (activity as BaseToolbarActivity?)?.apply {
                // Added as the root fragment, unlike the edit flow, which adds on top with a tag.
                addRootFragment(fragment, arguments)
            }
        }
    }

    private val recurringTransfersListViewModel: RecurringTransfersListViewModel
        /**
         * Typed view of the inherited viewModel; reading it before createViewModel has set a
         * RecurringTransfersListViewModel fails at the cast.
         */
        private get() = viewModel as RecurringTransfersListViewModel

    /**
     * Gives each sub-list a double-unit bottom padding, separating the groups.
     */
    class RecurringTransferListView(context: Context) : CardsFormFieldListView(context) {
        override fun getSublistBottomPadding(): Int {
            return Dimens.getDoubleUnit(context)
        }
    }
}
