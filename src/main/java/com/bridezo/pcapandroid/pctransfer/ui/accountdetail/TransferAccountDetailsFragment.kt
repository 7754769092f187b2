/*
 * Runs the transfer account-details form step. It reads a TransferAdditionalInfo from the
 * arguments and shows its prompts through TransferAccountDetailsListAdapter, with an account
 * header above them and a footer below. On submit it checks that required prompts are filled and,
 * for investment transfers, that a statement was picked. It then posts the details through
 * TransferManager, uploads the statement when needed, and finishes the activity with a result
 * code. readArguments must run before the header, footer or prompts are built, because they all
 * read transferInfo. Coming back from the household screen refetches the field info and carries
 * over the values already entered.
 */
package com.bridezo.pcapandroid.pctransfer.ui.accountdetail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem

import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.account.AccountHeaderView
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter
import com.bridezo.pcapandroid.core.ui.forms.EditPromptOptionsFragment
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.HouseholdFragment
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager
import com.bridezo.pcapandroid.pctransfer.model.TransferAdditionalInfo

import app.core.UriUtils2

import app.resources6.R

import app.analytics2.AnalyticsTracker

import app.analytics2.EventTracker

import app.helpers.DialogHelper
import app.helpers.Dimens
import app.helpers.FileDownloadTask
import app.helpers.TextFormatter

class TransferAccountDetailsFragment : EditPromptStepsFragment(), EditPromptOptionsFragment.EditPromptOptionsDelegate,
        TransferFormEditPromptView.TransferAccountDetailsPromptDelegate, TransferAccountDetailsFooterView.TransferAccountDetailsFooterDelegate {

    /**
     * Set in readArguments and replaced after a household refresh. It is lateinit, so reading it
     * before readArguments throws UninitializedPropertyAccessException.
     */
    private lateinit var transferInfo: TransferAdditionalInfo

    /**
     * A header is built only when the fragment is attached and the transfer has a user account.
     * Otherwise headerView is left as it was.
     */
    override fun createHeaderView() {
        val activity = this.activity
        if (activity != null) {
            transferInfo.userAccount?.let {
                this.headerView = AccountHeaderView(activity)
                (this.headerView as AccountHeaderView).setAccount(it, DateRangeType.DEFAULT, false)
                val spacing = Dimens.spacing(activity)
                headerView.setPadding(spacing, 0, spacing, 0)
            }
        }
    }

    override fun createFooterView() {
        // The two boolean flags are opposites, so the footer shows either the check and disclaimer
        // or the statement upload, never both. The statement URI starts as null.
        this.footerView = TransferAccountDetailsFooterView(requireContext(), !isInvestmentTransfer, isInvestmentTransfer, null, transferInfo.userAccount?.loginUrl, this)
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)

        // The key is the class's simple name. A missing or wrongly typed argument makes the cast
        // throw.
        transferInfo = args.getSerializable(TransferAdditionalInfo::class.java.simpleName) as TransferAdditionalInfo
    }

    override fun createPromptsListAdapter() {
        // The adapter is created once and reused on later calls; only the list view's adapter is
        // re-attached.
        if (promptsListAdapter == null) {
            promptsListAdapter = TransferAccountDetailsListAdapter(this.activity, this)
            promptsListAdapter.setDelegate(this)
        }
        promptsView.adapter = promptsListAdapter
    }

    override fun initializePrompts() {
        this.refreshPrompts(transferInfo.prompts)
    }

    override fun navigateToAddHousehold() {
        // The request code is the ordinal of TRANSFER_ACCOUNT_DETAILS, which onActivityResult
        // matches to trigger a refetch.
        TimeoutToolbarActivity.displayFragmentForResult(this, HouseholdFragment::class.java, TimeoutToolbarActivity.softInputMode(true), null, ActivityRequestCode.TRANSFER_ACCOUNT_DETAILS.ordinal)
    }

    override fun navigateToUrl(url: String) {
        // The selector intent launches the default browser app, with the URL set as its data.
        val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    override fun navigateToUploadStatement() {
        AnalyticsTracker.trackScreen("Fund Account Details")
        EventTracker.getInstance().trackButtonSelect("deposits_details_select_statement", null)
        // 10200: request code for picking the statement document
        startActivityForResult(UriUtils2.createOpenDocumentIntent(FileDownloadTask.FileType.getAllMimeTypes()), 10200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result with a URI is used, and that URI is stored in the footer through the
        // adapter. A cancelled pick changes nothing.
        if (requestCode == 10200 && resultCode == Activity.RESULT_OK) {
            data?.data?.let {
                (promptsListAdapter as TransferAccountDetailsListAdapter).updateStatementUri(it)
            }
        } else if (requestCode == ActivityRequestCode.TRANSFER_ACCOUNT_DETAILS.ordinal) {
            // Any result from the household screen, including a cancel, refetches the prompts,
            // because a household member may have been added.
            displayLoader(true)
            TransferManager.getInstance().getTransferAdditionalFieldInfo(transferInfo.sourceUserAccountId, transferInfo.targetUserAccountId, object : TransferManager.GetTransferAdditionalFieldInfoListener {
                override fun onGetTransferAdditionalFieldInfoSuccess(transferInfo: TransferAdditionalInfo?) {
                    displayLoader(false)
                    transferInfo?.let {
                        // keep the values already entered in the current prompts
                        for (i in 0 until it.prompts.size) {
                            val prompt = it.prompts[i]

                            for (j in 0 until prompt.parts.size) {
                                val promptPart = prompt.parts[j]

                                // Values are matched by position, not by part id. For example, new
                                // prompt 2, part 0 takes the value of old prompt 2, part 0. The
                                // new info therefore must not have more prompts, or more parts in
                                // a prompt, than the current one, or the lookup goes out of range.
                                promptPart.value = this@TransferAccountDetailsFragment.transferInfo.prompts[i].parts[j].value
                            }
                        }

                        // Replacing transferInfo makes later submits and captureAccountDetails use
                        // the refreshed prompts.
                        this@TransferAccountDetailsFragment.transferInfo = it

                        this@TransferAccountDetailsFragment.refreshPrompts(this@TransferAccountDetailsFragment.transferInfo.prompts)
                    }
                }

                override fun onGetTransferAdditionalFieldInfoError(error: String?) {
                    displayLoader(false)
                    // On a failed refetch the loader is hidden and the error is shown; the
                    // existing prompts stay on screen.
                    DialogHelper.showSignOutDialog(this@TransferAccountDetailsFragment.activity, error, false)
                }
            })
        }
    }

    override fun removeDocumentClicked() {
        (promptsListAdapter as TransferAccountDetailsListAdapter).updateStatementUri(null)
    }

    override fun onEditPromptListDidClickMultiOption(listAdapter: EditPromptListAdapter, formEditPromptView: FormEditPromptView, promptPartId: String) {
        val fragment = TransferTrusteesMultiOptionsFragment()
        fragment.setOptionsDelegate(this)

        val bundle = Bundle()
        // The options fragment gets a clone of the prompt under the FormField simple-name key. The
        // chosen values come back only through onEditPromptOptionsSubmit.
        bundle.putSerializable(FormField::class.simpleName, formEditPromptView.prompt.clone() as FormField)

        if (this.activity != null) {
            (this.activity as BaseToolbarActivity).addFragment(fragment, bundle)
        }
    }

    override fun onEditPromptOptionsSubmit(editPromptStepsFragment: EditPromptStepsFragment, prompt: FormField, promptPart: FormFieldPart) {
        // Every listed part whose id equals the submitted part's id takes its valueArray, so
        // duplicate ids all receive the same choice.
        val items = promptsListAdapter.listData as List<*>
        var reloadListData = false

        for (item in items) {
            val formField = item as FormField

            for (part in formField.parts) {
                if (part.id == promptPart.id) {
                    part.valueArray = promptPart.valueArray

                    reloadListData = true
                }
            }
        }

        // The options screen is closed before the list is refreshed, and the refresh happens only
        // when some part matched.
        editPromptStepsFragment.goBack()

        if (reloadListData) {
            promptsListAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventTracker.getInstance().trackPage("deposits_details")
    }

    override fun onSubmit(isFromActionBar: Boolean) {
        preSubmitPrompts()

        displayLoader(true)

        EventTracker.getInstance().trackButtonSelect("deposits_details_next", null)

        // A required field fails if any of its parts has both an empty value and an empty
        // valueArray. The first failure hides the loader, shows the incomplete-details message and
        // stops the submit.
        for (formField in promptsListAdapter.listData as List<FormField>) {
            if (formField.isRequired) {
                for (promptPart in formField.parts) {
                    if (TextUtils.isEmpty(promptPart.value) && promptPart.valueArray.isEmpty()) {
                        displayLoader(false)
                        DialogHelper.showSignOutDialog(this.activity, TextFormatter.getString(R.string.form_error_incomplete_details_prompts), false)
                        return
                    }
                }
            }
        }

        // Investment transfers also need a statement URI, which the footer holds once a document
        // has been picked.
        if (isInvestmentTransfer && (this.footerView as TransferAccountDetailsFooterView).statementUri == null) {
            displayLoader(false)
            DialogHelper.showSignOutDialog(this.activity, TextFormatter.getString(R.string.transfer_details_selected_statement_error), false)
            return
        }

        postAccountDetails()
    }

    /**
     * On success, work continues only while the fragment is still attached to an activity. On
     * error, "try again" shows the loader and calls this method again, while cancel finishes with
     * RESULT_CANCELED.
     */
    private fun postAccountDetails() {
        TransferManager.getInstance().captureAccountDetails(transferInfo, object : TransferManager.OnCaptureAccountDetailsListener {
            override fun onCaptureAccountDetailsSuccess() {
                if (this@TransferAccountDetailsFragment.activity != null) {
                    displayLoader(false)

                    if (isInvestmentTransfer) {
                        // For investment transfers the details are posted first and the statement
                        // upload follows, so the result is reported only after both succeed.
                        postUploadStatement()
                    } else {
                        dismiss(true)
                    }
                }
            }

            override fun onCaptureAccountDetailsError(error: String?, errors: MutableList<PCError>) {
                displayLoader(false)

                this@TransferAccountDetailsFragment.activity?.let {
                    DialogHelper.showTwoButtonMessage(it,
                            error ?: TextFormatter.getString(R.string.form_error_request_failed),
                            R.string.try_again,
                            R.string.btn_cancel,
                            DialogInterface.OnClickListener { _, _ ->
                                displayLoader(true)

                                postAccountDetails()
                            },
                            DialogInterface.OnClickListener { _, _ ->
                                dismiss(false)
                            })
                }
            }
        })
    }

    private fun postUploadStatement() {
        displayLoader(true)

        // The upload uses the account's userAccountId and the URI currently held by the footer
        // view.
        TransferManager.getInstance().uploadStatement(transferInfo.userAccountId, (this@TransferAccountDetailsFragment.footerView as TransferAccountDetailsFooterView).statementUri, object : TransferManager.UploadStatementListener {
            override fun onUploadStatementSuccess() {
                displayLoader(false)

                dismiss(true)
            }

            override fun onUploadStatementError(error: String?) {
                displayLoader(false)

                this@TransferAccountDetailsFragment.activity?.let {
                    // "Try again" only closes this dialog and does not repeat the upload; cancel
                    // finishes with RESULT_CANCELED.
                    DialogHelper.showTwoButtonMessage(it,
                            error ?: TextFormatter.getString(R.string.form_error_request_failed),
                            R.string.try_again,
                            R.string.btn_cancel,
                            DialogInterface.OnClickListener { _, _ ->

                            },
                            DialogInterface.OnClickListener { _, _ ->
                                dismiss(false)
                            }
                    )
                }
            }
        })
    }

    /**
     * True only for an investment account that is neither on-us nor an on-us bank account. It is
     * false when the transfer has no user account.
     */
    private val isInvestmentTransfer: Boolean get() {
        transferInfo.userAccount?.let {
            return !it.isOnUs && !it.isOnUsBank && it.isInvestment
        }

        return false
    }

    /**
     * true maps to RESULT_OK and false to RESULT_CANCELED, sent with an empty intent. The activity
     * is finished either way.
     */
    private fun dismiss(value: Boolean) {
        val intent = Intent()

        activity?.let {
            it.setResult(if (value) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent)
        }
        activity?.finish()
    }

    /**
     * The next button runs the same validation and posting path as any other submit.
     */
    override fun onNextButtonPressed() {
        onSubmit()
    }

    override fun initializeNavigationItem(menu: Menu): MenuItem? {
        // Returning null adds no action-bar item; submitting is done through the next button.
        return null
    }

    override fun navigationItemTitleId(): Int {
        return TextFormatter.resolveStringRes(R.string.transfer_details_screen_title)
    }

}
