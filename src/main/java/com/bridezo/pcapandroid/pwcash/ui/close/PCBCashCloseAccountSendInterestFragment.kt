/*
 * Runs one step of closing a cash account: the user picks an account to receive the accrued
 * interest, ticks a confirmation, and then asks for the close. onCreateView registers observers on
 * the view model, creates a loader and, on the first pass, builds a RelativeLayout and calls
 * setupTransferInfo. That method fills viewModel.transferInfo and queries transfer states, and on
 * completion setupUI either opens a text screen when there are no funding accounts or adds the
 * form views. Picking an account pushes the fund selector with the same transferInfo, onResume
 * shows the chosen target, and the close result arrives through LiveData that opens the result
 * fragment.
 */
package com.bridezo.pcapandroid.pwcash.ui.close

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_TOP
import android.widget.RelativeLayout.BELOW
import android.widget.RelativeLayout.CENTER_IN_PARENT
import android.widget.RelativeLayout.LayoutParams

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider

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

import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.accountselector.SelectAccountView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.defaults.PCButton
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem
import com.bridezo.pcapandroid.core.ui.widget.PCCheckBox
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import com.bridezo.pcapandroid.pctransfer.ui.accountselector.TransferChooseAccountInfoView
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundAccountSelectorFragment

import links.LinkTextProvider

class PCBCashCloseAccountSendInterestFragment : BaseFragment() {

    private lateinit var viewModel: PCBCashCloseAccountSendInterestViewModel

    /**
     * Set by readArguments from the "userAccountId" argument, or -1 when it is absent; it is used
     * to look up the account and as the transfer source.
     */
    var userAccountId: Long = 0

    /**
     * Looked up in onCreate; its name is filled into the disclosure, disclaimer and success texts.
     */
    lateinit var account: Account

    /**
     * Recreated on every onCreateView; the previous instance is detached from its parent first.
     */
    private var loadingView: PCLoaderView? = null

    /**
     * Created only in the non-empty branch of setupUI, so onResume checks isInitialized before
     * using it.
     */
    private lateinit var selectAccountView: SelectAccountView

    private lateinit var continueButton: PCButton

    /**
     * Root view kept across view recreations, so later onCreateView calls return the same layout
     * instead of rebuilding it.
     */
    private lateinit var relativeLayout: RelativeLayout

    companion object {

        /**
         * Passed to the selector fragment under the "source" key.
         */
        const val CLOSE_ACCOUNT_SOURCE = "SourceCloseAccountPage"

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val accountMngr = AccountManager.getInstance(AppContext.getAppContext())

        account = accountMngr.getAccountWithUserAccountId(userAccountId)

        // Scoped to this fragment, so transferInfo, isChecked and viewDidLoad outlive a destroyed
        // and recreated view.
        viewModel = ViewModelProvider(this).get(PCBCashCloseAccountSendInterestViewModel::class.java)

    }

    /**
     * Pushes the account selector with viewModel.transferInfo; onResume later reads targetAccount
     * from that same view model field to display the pick.
     */
    private fun openTransferFundAccountSelectorFragment() {

        val transferFundArgs = Bundle()

        transferFundArgs.putSerializable(TransferInfo::class.simpleName, viewModel.transferInfo)
        transferFundArgs.putBoolean("IS_FROM", false)
        transferFundArgs.putBoolean("IS_RECURRING_TRANSFER", false)
        transferFundArgs.putString("source", CLOSE_ACCOUNT_SOURCE)

        val transferFundAccountSelectorFragment = TransferFundAccountSelectorFragment()

        // A nullable cast, so nothing is added when the fragment has no activity.
        val activity = activity as BaseToolbarActivity?

        activity?.addFragment(transferFundAccountSelectorFragment, transferFundArgs)

    }

    /**
     * Turns the loader on and queries transfer states. On success it builds the UI and turns the
     * loader off; on error the loader stays on, and each dismissal of the error dialog starts a
     * new query.
     */
    private fun setupTransferInfo() {

        // Limits the selector to close-cash transfers and clears any preset amount or frequency.
        viewModel.transferInfo.transferTypeFilter = TransferInfo.TransferTypeFilter.CLOSE_CASH

        viewModel.transferInfo.presetAmount = null

        viewModel.transferInfo.presetFrequency = null

        // Must run before the query below, which reads transferInfo.userAccountId.
        viewModel.transferInfo.setSourceUserAccountId(userAccountId)

        viewModel.setLoading(true)

        val transferManager = TransferManager.getInstance()

        transferManager.queryAccountTransferStates(viewModel.transferInfo.userAccountId, object : RemoteCallListener{

            override fun onRemoteCallComplete(content: Any?) {

                setupUI(viewModel.transferInfo)

                viewModel.setLoading(false)

            }

            override fun onRemoteCallError(errorType: Int, message: String?, errors: MutableList<PCError>?) {

                // Retries the query when the dialog is dismissed
                DialogHelper.showMessageDialog(requireContext(),"",message) { _, _ ->
                    setupTransferInfo()
                }

            }

        })

    }

    private fun setupUI(transferInfo: TransferInfo) {

        val ctx = requireContext()

        val doubleUnit = Dimens.getDoubleUnit(ctx)

        // The result decides between the no-account disclosure screen and the selection form.
        val fundingAccounts = TransferManager.getInstance().getFundingAccounts(transferInfo, false)

        // In the empty case no views are added to relativeLayout, but viewDidLoad is still set at
        // the end.
        if (fundingAccounts.isEmpty()) {

            val intent = Intent(context, TextViewActivity::class.java)

            intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(StringResources.close_account))
            intent.putExtra(Intent.EXTRA_TEXT, TextFormatter.getFormattedString
                (StringResources.close_account_no_accounts_disclosure, account.name))
            intent.putExtra(TextViewActivity.EXTRA_LINK_TEXT, LinkTextProvider.getLinkText())
            intent.putExtra(TextViewActivity.EXTRA_LINK_DESTINATION, "")

            startActivity(intent)


        } else {

            // Views get generated ids so the BELOW rules can chain them: disclaimer at the top,
            // then the selector, then the checkbox, with the button pinned to the bottom.
            val disclaimer = DefaultTextView(ctx)

            disclaimer.id = ViewHelper.generateId()

            disclaimer.text = TextFormatter.getFormattedString(StringResources.close_account_viable_accrued_interest, account.name)

            val topTextParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            topTextParams.addRule(ALIGN_PARENT_TOP)

            topTextParams.setMargins(doubleUnit, doubleUnit,doubleUnit,0)

            disclaimer.layoutParams = topTextParams

            val selectAccountLabel = TextFormatter.resolveStringRes(StringResources.close_account_selector_label)

            val selectAnAccount = TextFormatter.resolveStringRes(StringResources.select_an_account)

            // Shows the chosen account with the transfer-specific info view
            selectAccountView = object : SelectAccountView(context, selectAccountLabel ,selectAnAccount) {

                override fun getAccountInfoView(context: Context): PCAccountListItem {
                    return TransferChooseAccountInfoView(context)
                }

            }

            val selectAccountViewTag = ViewHelper.generateId()

            selectAccountView.id = selectAccountViewTag

            val layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            layoutParams.addRule(BELOW,disclaimer.id)

            layoutParams.setMargins(doubleUnit,doubleUnit,doubleUnit,0)

            selectAccountView.layoutParams = layoutParams

            // Tracks the tap, then opens the selector.
            selectAccountView.setOnClickListener {

                EventTracker.getInstance().trackButtonSelect("${LocaleResources.getResourceKey(StringResources.select_an_account)}_${LocaleResources.getResourceKey(StringResources.close_account)}",null)

                openTransferFundAccountSelectorFragment()

            }

            // Starts unchecked; each toggle is stored in viewModel.isChecked, which the continue
            // button checks.
            val checkBox = PCCheckBox(requireContext(), false, TextFormatter.getString(StringResources.close_account_accrued_interest) ) { _, isChecked ->

                viewModel.isChecked = isChecked

            }

            val checkboxLayoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            checkboxLayoutParams.addRule(BELOW,selectAccountView.id)

            checkboxLayoutParams.setMargins(doubleUnit,doubleUnit,doubleUnit,0)

            checkBox.layoutParams = checkboxLayoutParams

            continueButton = PCButton(requireContext())

            continueButton.text = TextFormatter.getString (StringResources.close_account)

            ButtonUtils.styleDisabledButton(continueButton)

            ButtonUtils.setSolidBackground(continueButton, ThemeColors.getSubtleSurface())

            val buttonLayoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            buttonLayoutParams.addRule(ALIGN_PARENT_BOTTOM)

            val buttonMargin = Dimens.getDoubleUnit(continueButton.context)

            buttonLayoutParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin)

            continueButton.layoutParams = buttonLayoutParams

            continueButton.setOnClickListener {

                val eventName = "${LocaleResources.getResourceKey(StringResources.close_account)}_${LocaleResources.getResourceKey(StringResources.close_account)}"

                EventTracker.getInstance().trackButtonSelect(eventName,null)

                // Checks run in order: the checkbox first, then the target account. For example,
                // with the box unticked and no account chosen, only the checkbox error is shown.
                if(!viewModel.isChecked){

                    DialogHelper.showSignOutDialog(continueButton.context, TextFormatter.getString(StringResources.close_account_check_box_error), false)

                }else if(viewModel.transferInfo.targetAccount == null){

                    DialogHelper.showSignOutDialog(continueButton.context, TextFormatter.getString(StringResources.close_account_select_one_account_error), false)

                } else{

                    // Only reached with the box ticked and a target set; the outcome comes back
                    // through closeSuccess or closeError, observed in onCreateView.
                    viewModel.getReadiness(userAccountId)

                }

            }

            // These views are added when the query completes, after onCreateView has already
            // returned the layout.
            relativeLayout.addView(disclaimer)

            relativeLayout.addView(selectAccountView)

            relativeLayout.addView(checkBox)

            relativeLayout.addView(continueButton)


        }

        // Marks the layout as built, so a later onCreateView reuses relativeLayout without
        // querying again.
        viewModel.viewDidLoad = true


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Only a true value navigates; false is ignored.
        viewModel.closeSuccess.observe(this.viewLifecycleOwner) {

            if(it){

                val successText = TextFormatter.getFormattedString (StringResources.close_account_success_disclosure, account.name)

                val bundle = bundleOf("SUCCESS_TEXT" to successText)

                // A non-null cast; the result fragment replaces the root with the success text.
                val transition = activity as BaseToolbarActivity

                transition.addRootFragment(PCBCashCloseAccountResultFragment(), bundle)

            }

        }

        // Any emitted value is passed to the result fragment as ERROR_TEXT.
        viewModel.closeError.observe(this.viewLifecycleOwner) {

            val bundle = bundleOf("ERROR_TEXT" to it)

            val transition = activity as BaseToolbarActivity

            transition.addRootFragment(PCBCashCloseAccountResultFragment(), bundle)

        }

        viewModel.isLoading.observe(this.viewLifecycleOwner) {

            if(it) {

                loadingView?.displayLoader(true)

            } else {

                loadingView?.displayLoader(false)

            }

        }

        viewModel.errorMessage.observe(viewLifecycleOwner) {

            // A dialog is shown only when take() returns a non-null message.
            it.take()?.let { errorMessage ->
                DialogHelper.showOkDialog(activity, errorMessage, null)
            }

        }

        val ctx = inflater.context

        // When relativeLayout is reused it still holds the old loader, so the loader is removed
        // here before a new one is made, keeping a single loader in the layout.
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }

        loadingView = PCLoaderView(ctx)

        val loadingParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)

        loadingParams.addRule(CENTER_IN_PARENT)

        loadingView?.layoutParams = loadingParams

        loadingView?.displayLoader(false)

        // Layout is built only on the first pass of this instance; once viewDidLoad is true and the
        // layout exists, it is returned again, so the query and view construction are not repeated.
        if (!viewModel.viewDidLoad || !::relativeLayout.isInitialized) {

            relativeLayout = RelativeLayout(requireContext())

            relativeLayout.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

            setupTransferInfo()

        }

        // The loader is added on every pass, both to a new layout and to a reused one.
        relativeLayout.addView(loadingView)

        return relativeLayout

    }

    /**
     * Refreshes the selector with the account picked in the selector fragment when the user
     * returns; nothing happens before setupUI has created the view.
     */
    override fun onResume() {

        super.onResume()

        if(viewModel.transferInfo.targetAccount != null && ::selectAccountView.isInitialized){

            selectAccountView.setAccount(viewModel.transferInfo.targetAccount)

        }

    }

    /**
     * Reads the fragment arguments into userAccountId.
     */
    override fun readArguments(args: Bundle) {

        super.readArguments(args)

        userAccountId = args.getLong("userAccountId", -1)

    }

}
