/*
 * Drives the review step of a fund transfer: it reads the screen's settings and the transfer from
 * its argument bundle, shows them as form cards, and sends the user's confirmation to
 * TransferReviewViewModel. The view model reports back through two LiveData streams. A success
 * either opens TransferConfirmationFragment or starts a signing activity through DocusignContract,
 * and an error is shown in a dialog that can hand a fragment result to the parent before going
 * back. Every member reads reviewViewModel, a lateinit assigned only in createViewModel, so
 * createViewModel must run first. viewType is set from the arguments and later picks the
 * confirmation title and header text.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.analytics2.EventTracker
import app.core.AppContext
import app.core.DeviceUtils
import app.core.SingleUseValue
import app.helpers.AppLauncher
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.showToolbarBackArrow
import com.bridezo.pcapandroid.core.ui.docusign.DocusignSignageActivity
import com.bridezo.pcapandroid.core.ui.docusign.DocusignSignageActivityDialog
import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldListCoordinatorFragment
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.FromToCardsFormFieldViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.pctransfer.model.Transfer
import com.bridezo.pcapandroid.pctransfer.model.TransferError
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction
import com.bridezo.pcapandroid.pctransfer.model.TransferSuccess

class TransferReviewFragment : CardsFormFieldListCoordinatorFragment() {
    private lateinit var reviewViewModel: TransferReviewViewModel
    /**
     * Stays None unless readArguments finds "VIEW_TYPE". On the BrideZo build it picks the
     * confirmation title and feeds the header text lookup.
     */
    private var viewType: TransferFundCompleteView.ViewType = TransferFundCompleteView.ViewType.None

    /**
     * Registered in a property initializer because AndroidX requires registration before the
     * fragment is started. The callback receives the raw result code from
     * DocusignContract.parseResult, and any code not matched below, such as RESULT_CANCELED, does
     * nothing.
     */
    private val docusignResultLauncher = registerForActivityResult(DocusignContract()) {
        when (it) {
            Activity.RESULT_OK -> {
                // Uses the transfer held by the view model, since the signing activity returns
                // only a result code and no transfer.
                navigateToConfirmation(reviewViewModel.transfer)
            }
            // result code reported when signing failed
            3602554 -> {
                reviewViewModel.showErrorMessage(TextFormatter.getResourceString(ResourceIds.docusign_failed_error))
            }
        }
    }

    /**
     * Computed on each read. Outside the BrideZo build a set error swaps the confirmed title for
     * the error title.
     */
    private val screenTitle: String
        get() = if (AppLauncher.isBrideZoBuild()) {
            TextFormatter.getResourceString(TransferFundCompleteFragment.getTransferCompleteTitleResId(viewType))
        } else {
            reviewViewModel.getError()?.let {
                TextFormatter.getResourceString(ResourceIds.transfer_confirmation_error_title)
            } ?: TextFormatter.getResourceString(ResourceIds.title_confirmed)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.getInstance().trackPage("deposits_review")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the signing activity tracks the screen again.
        AnalyticsTracker.trackScreen(activity, "Transfer Funds", "Transfer Funds", reviewViewModel.source)
        showToolbarBackArrow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a non-null result of take() is acted on. Observing with viewLifecycleOwner stops
        // delivery once the view is destroyed.
        reviewViewModel.transferConfirmed.observe(viewLifecycleOwner) { event ->
            event.take()?.let {
                when (it) {
                    is TransferSuccess.Confirm -> navigateToConfirmation(it.transfer)
                    is TransferSuccess.Docusign -> navigateToDocusignSignage(it.docusignUrl)
                }
            }
        }

        // Outside the BrideZo build this observer leaves the event untaken and shows nothing.
        reviewViewModel.transferError.observe(viewLifecycleOwner) { event ->
            if (AppLauncher.isBrideZoBuild()) {
                handlePCAPError(event)
            }
        }
    }

    /**
     * A RecurringUpdate error gets a plain dialog with no follow-up. A Confirm error posts a
     * fragment result to the parent in the dialog's click handler and only then calls goBack, so
     * the screen shown next receives it.
     */
    private fun handlePCAPError(event: SingleUseValue<TransferError>?) {
        event?.take()?.let {
            when (it) {
                is TransferError.RecurringUpdate ->
                    DialogHelper.showMessageDialog(activity, "", it.message) { _, _ -> }
                is TransferError.Confirm -> {
                    when (it.code) {
                        // the user has to pick another account
                        122 -> {
                            DialogHelper.showMessageWithButton(
                                activity,
                                it.message,
                                TextFormatter.resolveStringRes(ResourceIds.transfer_select_different_account)
                            ) { _, _ ->
                                parentFragmentManager.setFragmentResult("handleSelectDifferentError", bundleOf())
                                goBack()
                            }
                        }
                        else -> {
                            DialogHelper.showMessageDialog(activity, "", it.message) { _, _ ->
                                parentFragmentManager.setFragmentResult(
                                    "openTransferFundSetupPage",
                                    bundleOf(TransferInfo::class.simpleName!! to reviewViewModel.transferInfo)
                                )
                                goBack()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        reviewViewModel = ViewModelProvider(this).get(TransferReviewViewModel::class.java)
        // Starts with no cards. initCards in readArguments fills them once a TransferInfo argument
        // is found.
        reviewViewModel.listViewModels = emptyList()
        return reviewViewModel
    }

    override fun readArguments(arguments: Bundle) {
        super.readArguments(arguments)

        // Used only when "screen_title" is missing or null. Bundle.getString with a default
        // returns the default in both cases.
        val defaultScreenTitle = if (AppLauncher.isBrideZoBuild()) {
            ResourceIds.transfer_review_changes
        } else {
            ResourceIds.request_review_changes
        }

        reviewViewModel.source = mSource
        reviewViewModel.screenTitle = arguments.getString(
            "screen_title",
            TextFormatter.getResourceString(defaultScreenTitle)
        )
        reviewViewModel.messageTitle = arguments.getString(
            "title",
            TextFormatter.getResourceString(ResourceIds.transfer_review_changes_title)
        )
        reviewViewModel.messageSummary = arguments.getString("summary", null)
        reviewViewModel.messageResource = arguments.getString("resource", null)
        reviewViewModel.isRecurringTransfer = arguments.getBoolean("IS_RECURRING_TRANSFER", false)

        (arguments.getSerializable(TransferInfo::class.simpleName) as? TransferInfo)?.let { transferInfo ->
            reviewViewModel.transferInfo = transferInfo
            val target = transferInfo.targetAccount
            // When no target account is set, isInitialPCCFunding keeps the view model's own
            // default.
            if (transferInfo.isTargetAccountSet && target != null) {
                reviewViewModel.isInitialPCCFunding = target.isPCBFundAccount
            }
            // Runs only when a TransferInfo is present, so without one the list stays empty.
            reviewViewModel.initCards()
        }

        // A missing key falls back to None.
        viewType = arguments.getSerializable("VIEW_TYPE") as TransferFundCompleteView.ViewType?
            ?: TransferFundCompleteView.ViewType.None

        (arguments.getSerializable(TransferInstruction::class.java.simpleName) as? TransferInstruction)?.let {
            reviewViewModel.transferInstruction = it
        }

        (
            viewModel as FromToCardsFormFieldViewModel
        ).apply {
            // Copies values assigned above, so these lines must stay after messageTitle and
            // messageSummary are read. This also requires the coordinator view model to be a
            // FromToCardsFormFieldViewModel.
            promptsHeaderTitle = reviewViewModel.messageTitle
            promptsHeaderSummary = reviewViewModel.messageSummary
        }

        // Must be read before the message below, because this flag decides where the message goes.
        reviewViewModel.isTransferVerified = arguments.getBoolean("IS_TRANSFER_VERIFIED", false)

        arguments.getString("TRANSFER_VERIFIED_MESSAGE")?.let {
            // For example, IS_TRANSFER_VERIFIED false with a message "X" calls setError("X"). The
            // footer button then finishes the activity instead of confirming.
            if (reviewViewModel.isTransferVerified) {
                reviewViewModel.verifiedMessage = it
            } else {
                reviewViewModel.setError(it)
            }
        }
    }

    override fun createListView(model: PCFormFieldListViewModel?): PCFormFieldListView {
        // A null model or a non-sublist model gets the disclaimer view.
        return if ((model?.isSubList == true)) {
            TransferCardsFormFieldListView(requireContext())
        } else {
            TransferDisclaimerFormFieldListView(requireContext())
        }.apply {
            setViewModel(model)
        }
    }

    /**
     * footerIndex is ignored. Without an error, onConfirm's outcome comes back through
     * transferConfirmed or transferError, not through a return value.
     */
    override fun didClickPromptListGroupFooterViewButton(footerIndex: Int) {
        reviewViewModel.getError()?.let {
            requireActivity().finish()
        } ?: run {
            reviewViewModel.onConfirm()
        }
    }

    /**
     * Writes the same keys this fragment reads in readArguments, carrying the recurring flag,
     * TransferInfo, resource and verified message forward.
     */
    private fun navigateToConfirmation(transfer: Transfer?) {
        val data = Bundle()
        data.putString("screen_title", screenTitle)
        val headerMessages = getHeaderMessages(requireContext(), transfer, viewType)
        if (!AppLauncher.isBrideZoBuild()) {
            // The confirmation number is added only outside the BrideZo build.
            data.putString("CONFIRMATION_NUMBER", transfer?.transactionReferenceId)
        }
        // When getHeaderMessages returns null, both title and summary are stored as null.
        data.putString("title", headerMessages?.first)
        data.putString("summary", headerMessages?.second)
        data.putString("resource", reviewViewModel.messageResource)
        data.putString("source", reviewViewModel.source)
        data.putBoolean("IS_RECURRING_TRANSFER", reviewViewModel.isRecurringTransfer)
        data.putSerializable(TransferInfo::class.simpleName, reviewViewModel.transferInfo)
        data.putString("TRANSFER_VERIFIED_MESSAGE", reviewViewModel.verifiedMessage)

        (activity as? BaseToolbarActivity)?.addRootFragment(TransferConfirmationFragment(), data)
    }

    private fun navigateToDocusignSignage(docusignUrl: String?) {
        docusignResultLauncher.launch(Bundle().apply { putString("docusignUrl", docusignUrl) })
    }

    /**
     * Takes a bundle that is copied into the intent extras and returns only the result code. The
     * result intent's data is ignored.
     */
    class DocusignContract : ActivityResultContract<Bundle, Int>() {
        override fun createIntent(context: Context, input: Bundle): Intent {
            return Intent(
                context,
                if (DeviceUtils.isTablet(context)) {
                    DocusignSignageActivityDialog::class.java
                } else {
                    DocusignSignageActivity::class.java
                }
            ).putExtras(input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?) = resultCode
    }

    /**
     * Left empty, so error messages routed here produce no output from this fragment. Errors reach
     * the user through handlePCAPError's dialogs instead.
     */
    override fun onShowErrorMessage(errorMessage: String?) {}

    override fun isArrowDividerSubListHeader(vm: PCFormFieldListViewModel): Boolean {
        // Kotlin's uppercase() does not depend on locale, so the header only matches if its title
        // is the upper-cased "to" string.
        return vm.headerTitle == TextFormatter.getResourceString(ResourceIds.to).uppercase()
    }

    companion object {
        private fun getHeaderMessages(
            context: Context?,
            transfer: Transfer?,
            type: TransferFundCompleteView.ViewType?
        ): Pair<String?, String?>? {
            return if (!AppLauncher.isBrideZoBuild()) {
                // An empty or missing message list falls to the fallback pair of (null,
                // cash-to-investments title). With a single message the result is (its
                // description, null), since getOrNull(1) yields null.
                transfer?.details?.messages?.ifEmpty {
                    null
                }?.let {
                    it.getOrNull(0)?.description to it.getOrNull(1)?.description
                } ?: run {
                    null to TextFormatter.getResourceString(ResourceIds.transfer_funds_confirmation_cash_to_investmens_title)
                }
            } else {
                val accountManager = AccountManager.getInstance(AppContext.getAppContext())
                // A null transfer or account id is looked up as 0.
                val sourceAccount = accountManager.getAccountWithUserAccountId(transfer?.sourceAccountId ?: 0)
                val targetAccount = accountManager.getAccountWithUserAccountId(transfer?.targetAccountId ?: 0)
                // Resolves the final view type from both accounts and the passed type, then maps
                // it to text through the overload below.
                getHeaderMessages(
                    context,
                    TransferFundCompleteView.getTransferFundCompleteViewType(
                        sourceAccount, targetAccount, type
                    )
                )
            }
        }

        private fun getHeaderMessages(context: Context?, type: TransferFundCompleteView.ViewType?): Pair<String?, String?>? {
            // Only these four view types have header text. Any other type, or null, returns null,
            // so the confirmation screen gets no title and no summary.
            return when (type) {
                TransferFundCompleteView.ViewType.TargetToOnSite ->
                    TextFormatter.getResourceString(ResourceIds.transfer_finish_target_on_site_content_title) to
                    TextFormatter.getResourceString(ResourceIds.transfer_finish_target_on_site_content_summary)
                TransferFundCompleteView.ViewType.SourceFromOnUs ->
                    TextFormatter.getResourceString(ResourceIds.transfer_finish_src_pcap_target_off_site_content_title) to
                    TextFormatter.getResourceString(ResourceIds.transfer_finish_src_pcap_target_off_site_content_summary)
                TransferFundCompleteView.ViewType.SourceFromOnUsBank ->
                    TextFormatter.getResourceString(ResourceIds.transfer_finish_src_pcc_target_off_site_content_title) to
                    TextFormatter.getResourceString(ResourceIds.transfer_finish_src_pcc_target_off_site_content_summary)
                TransferFundCompleteView.ViewType.UpdateRecurringTransfer ->
                    TextFormatter.getResourceString(ResourceIds.recurring_transfer_edit_confirmation_title) to
                    TextFormatter.getResourceString(ResourceIds.recurring_transfer_edit_confirmation_summary)
                else ->
                    null
            }
        }
    }

    /**
     * A list view for non-sublist models that drops the background and the edit icon, and uses an
     * adapter with transparent rows.
     */
    class TransferDisclaimerFormFieldListView @JvmOverloads constructor(
        context: Context
    ) : PCFormFieldListView(context) {
        override fun setViewModel(viewModel: PCFormFieldListViewModel?) {
            super.setViewModel(viewModel)
            setBackgroundColor(Color.TRANSPARENT)
        }

        override fun createEditButton(): ImageView {
            // The edit button is still created, but its drawable is cleared so no icon shows.
            return super.createEditButton().apply { setImageDrawable(null) }
        }

        override fun createRecyclerViewAdapter(): PCFormFieldListAdapter {
            return CardsFormFieldListAdapter()
        }

        class CardsFormFieldListAdapter : PCFormFieldListAdapter() {
            /**
             * The row and each of its parts (checkbox, input, header and footer) are made
             * transparent, so the list's own background shows through.
             */
            override fun getPromptView(parent: ViewGroup, prompt: FormField): FormEditPromptView {
                return super.getPromptView(parent, prompt).apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    checkBox.setBackgroundColor(Color.TRANSPARENT)
                    inputView.setBackgroundColor(Color.TRANSPARENT)
                    headerView.setBackgroundColor(Color.TRANSPARENT)
                    footerView.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
    }
}
