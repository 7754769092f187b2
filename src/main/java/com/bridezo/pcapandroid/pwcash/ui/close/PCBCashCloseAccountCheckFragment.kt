/*
 * Shows whether a cash account can be closed, and lets the user go on only when it can. On
 * creation the fragment looks up the Account from userAccountId and gets its view model.
 * onCreateView then builds a header, an empty requirement list, a loader and a disabled continue
 * button. It subscribes to the view model's loading, error and readiness streams and asks for
 * readiness. A readiness result fills the list and may enable continue, which pushes the
 * send-interest fragment; two requirement rows can instead open the transfer flow and finish the
 * activity.
 */
package com.bridezo.pcapandroid.pwcash.ui.close

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import androidx.core.view.setMargins
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.ui.component.data.AlertModel
import app.analytics2.EventTracker
import app.analytics2.LocaleResources
import app.core.AppContext
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resource.drawable.StringResources
import app.transfer.TransferNavigation
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.account.AccountHeaderView
import com.bridezo.pcapandroid.core.ui.component.PWAlertView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction
import com.bridezo.pcapandroid.pwcash.model.PCBCloseAccountReadiness
import com.bridezo.pcapandroid.pwcash.ui.close.close.PCBCashCloseAccountCheckViewModel

class PCBCashCloseAccountCheckFragment : BaseFragment() {

    /**
     * Created in onCreate and scoped to this fragment, so the observers wired in onCreateView read
     * the same instance.
     */
    private lateinit var viewModel: PCBCashCloseAccountCheckViewModel
    /**
     * Resolved once in onCreate and used by the header view; onCreateView needs it already set.
     */
    lateinit var account: Account
    /**
     * Filled from the "userAccountId" argument, or -1 when that argument is absent; it must be set
     * before onCreate runs, since the account lookup there uses it.
     */
    var userAccountId: Long = 0

    private lateinit var continueButton: Button

    /**
     * Kept nullable and reached with safe calls in the loading observer.
     */
    private var loadingView: PCLoaderView? = null

    /**
     * Left empty by onCreateView; showReadinessRequirements appends the alert, title, dividers and
     * requirement rows once readiness arrives.
     */
    private lateinit var requirementContainerView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup depends on userAccountId, so readArguments has to have run before this line.
        account = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(userAccountId)
        viewModel = ViewModelProvider(this).get(PCBCashCloseAccountCheckViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = RelativeLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
        val headerView = AccountHeaderView(requireContext()).apply {
            id = ViewHelper.generateId()
            setAccount(account, DateRangeType.DEFAULT, false)
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
        }

        requirementContainerView = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // Placed below the header by its generated id, which is why the header gets an id
            // before it is added.
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                addRule(RelativeLayout.BELOW, headerView.id)
            }
        }

        continueButton = ButtonUtils.createButtonWithText(
                requireContext(),
                TextFormatter.getResourceString(StringResources.btn_continue),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
                true
        ).apply {
            // Starts disabled; showReadinessRequirements is the only code that turns it on.
            isEnabled = false
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                // Aligning to the bottom works because the scroll view fills its viewport, so the
                // RelativeLayout spans at least the screen height.
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                setMargins(Dimens.getDoubleUnit(context))
            }
            setOnClickListener {
                // Passes the same key that readArguments reads, so the next fragment can resolve
                // the same account.
                val bundle = bundleOf("userAccountId" to userAccountId)
                (activity as BaseToolbarActivity).addFragment(PCBCashCloseAccountSendInterestFragment(), bundle)
            }
        }

        loadingView = PCLoaderView(inflater.context).apply {
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // Starts hidden; the isLoading observer below shows and hides it from then on.
            displayLoader(false)
        }

        layout.addView(headerView)
        layout.addView(requirementContainerView)
        layout.addView(loadingView)
        // The button is added last, so it is drawn over the loader and the list where they overlap
        // at the bottom.
        layout.addView(continueButton)

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                loadingView?.displayLoader(true)
            } else {
                loadingView?.displayLoader(false)
            }
        }
        // take() returns the message once, so a dialog is not shown again for an event already
        // handled.
        viewModel.errorMessage.observe(viewLifecycleOwner) { errorEvent ->
            errorEvent.take()?.also { errorMessage ->
                DialogHelper.showOkDialog(activity, errorMessage, null)
            }
        }
        // Each readiness event is handled once through take(); its payload drives the whole
        // requirement list.
        viewModel.accountReadiness.observe(viewLifecycleOwner) { event ->
            event.take()?.also {
                showReadinessRequirements(it)
            }
        }
        // Requested after the observers are attached, so the result is received through them.
        viewModel.getReadiness(userAccountId)

        // Scroll View
        return ScrollView(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            // Stretches the content to the viewport height when it is shorter, keeping the
            // continue button at the bottom of the screen.
            isFillViewport = true
            addView(layout)
        }
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        // A missing argument yields -1, not the field's initial 0.
        userAccountId = args.getLong("userAccountId", -1)
    }

    /**
     * Builds the requirement list from one readiness result and decides whether continue is
     * allowed; it only appends to requirementContainerView and never clears it.
     */
    private fun showReadinessRequirements(readiness: PCBCloseAccountReadiness) {
        val baseUnit = Dimens.getBaseUnit(requireContext())
        val doubleUnit = Dimens.getDoubleUnit(requireContext())

        val warningAlertStyle = when {
            // Outside business hours the alert shows as an error; in every other case it is
            // informational.
            readiness.isOutsideBusinessHours -> AlertModel.AlertStyle.ERROR
            else -> AlertModel.AlertStyle.INFO
        }
        val warningAlertMessage = when {
            // For an account opened today the same-day disclosure comes first, joined by a space
            // to the viable-times text; otherwise only the viable-times text appears.
            readiness.isOpenedToday -> {
                TextFormatter.getResourceString(StringResources.close_account_same_day_disclosure) + " " +
                        TextFormatter.getResourceString(StringResources.close_account_viable_times_disclosure)
            }
            else -> TextFormatter.getResourceString(StringResources.close_account_viable_times_disclosure)
        }
        val warningAlert = PWAlertView(requireContext()).apply {
            bind(AlertModel(
                    alertStyle = warningAlertStyle,
                    message = warningAlertMessage
            ))

            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(doubleUnit, baseUnit, doubleUnit, 0)
            }
        }
        val sectionTitle = DefaultTextView(requireContext()).apply {
            text = TextFormatter.getResourceString(StringResources.close_account_header)
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                setMargins(doubleUnit)
            }
        }

        val zeroBalanceRequirement = PCBCashCloseAccountCheckView(requireContext()).apply {
            val title = TextFormatter.getResourceString(StringResources.close_account_zero_balance)
            val text = TextFormatter.getResourceString(StringResources.close_account_transfer_funds)
            // The button and "not met" marker show only when hasNonZeroBalance is true; the click
            // handler tracks an event named from two resource keys joined by an underscore.
            bindWithButton(title, text, readiness.hasNonZeroBalance) {
                EventTracker.getInstance().trackButtonSelect(
                        "${LocaleResources.getResourceKey(StringResources.close_account_transfer_funds)}" +
                                "_${LocaleResources.getResourceKey(StringResources.close_account)}",
                        null
                )
                TransferInstruction().also {
                    it.sourceAccountId = userAccountId
                    // An empty id, with the source set to this account, is passed to the transfer
                    // flow as a new instruction.
                    it.id = ""
                    TransferNavigation.navigateToTransfer(
                            this@PCBCashCloseAccountCheckFragment,
                            false,
                            0.0,
                            "",
                            it,
                            "SourceCloseAccountPage",
                            empowerNavigationDelegate
                    )
                }
                // The activity finishes after navigation starts, so going back from the transfer
                // does not land on this check screen.
                activity?.finish()
            }
        }

        val pendingTransferRequirement = PCBCashCloseAccountCheckView(requireContext()).apply {
            val title = TextFormatter.getResourceString(StringResources.close_account_pending_transactions)
            val text = TextFormatter.getResourceString(StringResources.close_account_please_wait)
            // Pending transfers can only be waited out, so this row gets a text label rather than
            // a button.
            bindWithTextLabel(title, text, readiness.hasPendingTransfers)
        }

        val recurringTransferRequirement = PCBCashCloseAccountCheckView(requireContext()).apply {
            val title = TextFormatter.getResourceString(StringResources.close_account_recurring_transfers_scheduled)
            val text = TextFormatter.getResourceString(StringResources.close_account_recurring_transfers)
            // Shows its button only when hasPendingInstruction is true; the tracked event name
            // uses the recurring-transfers resource key.
            bindWithButton(title, text, readiness.hasPendingInstruction) {
                EventTracker.getInstance().trackButtonSelect(
                        "${LocaleResources.getResourceKey(StringResources.close_account_recurring_transfers)}" +
                                "_${LocaleResources.getResourceKey(StringResources.close_account)}",
                        null
                )
                TransferInstruction().also {
                    it.sourceAccountId = userAccountId
                    it.id = ""
                    TransferNavigation.navigateToTransfer(
                            this@PCBCashCloseAccountCheckFragment,
                            true,
                            0.0,
                            "",
                            it,
                            "SourceCloseAccountPage",
                            empowerNavigationDelegate
                    )
                }
                activity?.finish()
            }
        }

        requirementContainerView.addView(warningAlert)
        requirementContainerView.addView(sectionTitle)
        // A divider goes between every pair of rows and also after the last row.
        ViewHelper.addColoredDivider(requirementContainerView, ThemeColors.getBorderTintByMode())
        requirementContainerView.addView(zeroBalanceRequirement)
        ViewHelper.addColoredDivider(requirementContainerView, ThemeColors.getBorderTintByMode())
        requirementContainerView.addView(pendingTransferRequirement)
        ViewHelper.addColoredDivider(requirementContainerView, ThemeColors.getBorderTintByMode())
        requirementContainerView.addView(recurringTransferRequirement)
        // Continue needs all five flags false, including two that have no row: outside business
        // hours and opened today. For example, a zero-balance account opened today stays blocked.
        ViewHelper.addColoredDivider(requirementContainerView, ThemeColors.getBorderTintByMode())
        // Enable continue button if ready
        if (
                !readiness.isOutsideBusinessHours &&
                !readiness.hasNonZeroBalance &&
                !readiness.hasPendingInstruction &&
                !readiness.hasPendingTransfers &&
                !readiness.isOpenedToday
        ) {
            continueButton.isEnabled = true
        }
    }
}
