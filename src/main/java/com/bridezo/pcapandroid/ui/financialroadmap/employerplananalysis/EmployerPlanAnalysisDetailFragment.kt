/*
 * Collects one person's current employer, that employer's retirement account and one plan
 * document, then submits them through a chain of asynchronous callbacks. The Next menu item runs
 * submit, which checks the form with getErrorMessage and saves the employer name if it changed.
 * updateAccount then creates and retypes a manual account when needed, uploadFile sends the
 * document against the user milestone, updateUserMilestone marks it IN_PROGRESS, and
 * onSubmitComplete ends the flow. Any failing step goes to handleError, which hides the loading
 * dialog and re-enables the UI. Selections live in fields so that setupUI can restore them
 * whenever it builds the views.
 */
package com.bridezo.pcapandroid.ui.financialroadmap.employerplananalysis

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import cd.AppContextProvider
import cd.DensityUtils
import cd.FileUtils

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.accountselector.AccountSelectorFragment
import com.bridezo.pcapandroid.core.ui.accountselector.SelectAccountView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem
import com.bridezo.pcapandroid.core.ui.widget.DocumentPickerView
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.manager.PlanningHistoryManager
import com.bridezo.pcapandroid.model.financialplanning.UserMilestone
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.Retirement401kPlannerInput

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

import app.analytics2.AnalyticsTracker

import ub.ButtonFactory
import ub.DateFormatter
import ub.DefaultPaddingProvider
import app.helpers.DialogHelper
import ub.DimensionUtils
import ub.DocumentDownloader
import ub.FileChooserIntents
import ub.StringResources
import ub.ViewFactory
import ub.ViewStyler

/**
 * Serves as data source and delegate for AccountSelectorFragment and as delegate for
 * DocumentPickerView, so choices made in those components come back through the override methods
 * below. When several person ids are passed in, one instance handles the first id and pushes a new
 * instance for the rest.
 */
class EmployerPlanAnalysisDetailFragment : BaseFragment(), AccountSelectorFragment.AccountSelectorDataSource, AccountSelectorFragment.AccountSelectorDelegate, DocumentPickerView.DocumentPickerDelegate {
    private lateinit var fAccountView: SelectAccountView
    private lateinit var fBankButton: Button
    private lateinit var fEmpolyerInput: DefaultEditText
    private lateinit var fManualAccountInput: DefaultEditText
    private lateinit var fManualAccountLayout: LinearLayout
    private lateinit var fSelectButton: Button
    private lateinit var fDocumentLayout: LinearLayout
    private lateinit var fDocumentItem: DefaultListItem
    private lateinit var fDocumentPicker: DocumentPickerView
    /**
     * Accounts the selector can offer. It is empty until the request started in onStart completes,
     * and then holds only the current person's accounts.
     */
    private var mAccountList: List<Account> = ArrayList()
    /**
     * Document chosen in the file picker. It is set in onActivityResult, cleared in
     * onRemoveDocumentClicked, and must be non-null for getErrorMessage to pass.
     */
    private var mFileUri: Uri? = null
    /**
     * The chosen account. It is null when nothing is picked or "not linked" is picked. It is also
     * filled after updateAccount creates a manual account.
     */
    private var mAccount: Account? = null
    /**
     * Person ids from the arguments. The first id is the person this screen is for; any further
     * ids get their own screens after submit.
     */
    private var mPersonIds: LongArray? = null
    private  lateinit var loadingView: PCProgressBar
    /**
     * True once the user picks the extra "not linked" entry. Only then is the manual account name
     * shown and validated.
     */
    private var mIsNotLinked = false
    /**
     * Typed employer name, copied out of the input before the account selector opens so setupUI
     * can put it back when the view is rebuilt.
     */
    private var mEmployerName: String = ""
    private var mManualAccountName: String = ""
    /**
     * Read from the arguments. When true, uploadFile reports the uploaded account id to the
     * hosting activity.
     */
    private var mNeedRedirectAccountId = false

    /**
     * Resolves the person for this screen. The first id in mPersonIds is used, and the main person
     * is the fallback when the array is null or empty. Example: ids [7, 9] give person 7, and an
     * empty array gives the main person.
     */
    private fun getPerson() : Person {
        return mPersonIds?.run {
            if(isNotEmpty()) {
                return PersonManager.getInstance().getPeoplePersonWithId(mPersonIds!![0])
            }
            return PersonManager.getInstance().getMainPerson()
        } ?: PersonManager.getInstance().getMainPerson()
    }

    /**
     * Uses the self title when the resolved person is the main person. Otherwise the spouse
     * template is formatted with that person's first name, with Locale.US so the formatting does
     * not depend on the device locale.
     */
    @SuppressLint("DefaultLocale")
    private fun getTitleResource(): String {
        val person = getPerson()
        if(person.id == PersonManager.getInstance().getMainPersonId()) {
            return StringResources.getResourceString(R.string.employer_plan_analysis_self_employer_plan)
        }
        return String.format(Locale.US, StringResources.getResourceString(R.string.employer_plan_analysis_spouse_employer_plan), person.name.firstName)
    }

    /**
     * Returns the first failing check as a message, or null when the form can be submitted. The
     * order is: employer name, then the account (a selection is required unless "not linked" was
     * chosen, in which case a manual name is required), then the document. A document is required
     * in every case.
     */
    private fun getErrorMessage() : String? {
        if(TextUtils.isEmpty(fEmpolyerInput.text)) {
            return StringResources.getFormattedString(R.string.form_error, StringResources.getResourceString(R.string.employer_plan_analysis_current_employer))
        } else if(mAccount == null) {
            if(!mIsNotLinked) {
                return StringResources.getResourceString(R.string.employer_plan_analysis_select_account_error)
            } else if(TextUtils.isEmpty(fManualAccountInput.text)) {
                return StringResources.getFormattedString(R.string.form_error, StringResources.getResourceString(R.string.employer_plan_analysis_current_employer_retirement_plan))
            }
        }
        if(mFileUri == null) {
            return StringResources.getResourceString(R.string.employer_plan_analysis_select_file_error)
        }
        return null
    }

    /**
     * Builds the fields that mark the account as a traditional 401K retirement plan at the current
     * employer. PRIMARY is set to the first person id, so mPersonIds must be non-null and
     * non-empty here.
     */
    private fun getUpdateAccountParams() : HashMap<String, String> {
        val params = HashMap<String, String>()
        params["additionalAttributes"] = "{\"isCurrentEmployer\":\"Y\"}"
        params["accountType"] = "401K"
        params["accountTypeGroup"] = "RETIREMENT"
        params["accountTypeNew"] = "401K"
        params["accountTypeSubtype"] = "TRADITIONAL"
        params["PRIMARY"] = mPersonIds!![0].toString()
        return params
    }

    /**
     * Builds credentials for a manual account with an empty account number. For example, the name
     * "My Plan" gives {"userAccountName":"My Plan","accountNumber":""}.
     */
    private fun getManualCredentials() : String {
        return JSONObject().put("userAccountName", mManualAccountName).put("accountNumber", "").toString()
    }

    /**
     * Second step of submit. A manual account is created only when no account is chosen and "not
     * linked" was picked. Every other case goes straight to uploadFile.
     */
    private fun updateAccount() {
        if(mAccount == null && mIsNotLinked) {
            // Manual accounts are created under a non-aggregated site. When none are loaded yet,
            // they are fetched first and this method runs again from the callback.
            if(0 == AccountManager.getInstance(activity).numberNonAggregatedSites()) {
                AccountManager.getInstance(activity).queryNonAggregatedSites {
                    updateAccount()
                }
            } else {
                // The manual name is read from the input at this point, so any edit made after
                // selection is the one that gets sent.
                val manualType = AccountManager.getInstance(activity).getManualPortfolio()
                mManualAccountName = fManualAccountInput.text.toString()
                val credentials = getManualCredentials()
                AccountManager.getInstance(activity).createAccount(manualType, credentials, object: AccountManager.QueryUserAccountsListener {
                    override fun onQueryUserAccountsComplete(accounts: MutableList<Account>) {
                        // The first returned account becomes the selection and the screen switches
                        // to linked mode. A later submit therefore skips creation and uploads
                        // directly.
                        accounts.run {
                            if (isNotEmpty()) {
                                mAccount = get(0)
                                fAccountView.setAccount(mAccount)
                                mIsNotLinked = false
                            }
                        }
                        // The new account is retyped with getUpdateAccountParams before the
                        // upload. The upload only starts once this update succeeds.
                        AccountManager.getInstance(activity)
                                .updateAccount(mAccount!!.userAccountId, getUpdateAccountParams(), object: AccountManager.QueryUserAccountsListener {
                                    override fun onQueryUserAccountsError(response: String) {
                                        handleError(response)
                                    }

                                    override fun onQueryUserAccountsComplete(accounts: MutableList<Account>?) {
                                        uploadFile()
                                    }
                                })
                    }

                    override fun onQueryUserAccountsError(response: String) {
                        handleError(response)
                    }
                })
            }
        } else {
            uploadFile()
        }
    }

    /**
     * Final server step. The milestone is set to IN_PROGRESS only for a single-person screen that
     * has a milestone id. With a null id array, more than one id, or an empty milestone id, it
     * goes straight to onSubmitComplete.
     */
    private fun updateUserMilestone() {
        if((mPersonIds == null) || (mPersonIds!!.size > 1)
                || TextUtils.isEmpty(retrieveUserMilestoneId()) ) {
            onSubmitComplete()
            return
        }

        PlanningHistoryManager.getInstance().updateUserMilestone(retrieveUserMilestoneId(), "IN_PROGRESS",
                object : PlanningHistoryManager.UpdateUserMilestoneListener {
                    override fun onUpdateUserMilestoneListenerError(pcErrorList: MutableList<PCError>?, errorMessage: String) {
                        handleError(errorMessage)
                    }

                    override fun onUpdateUserMilestoneListenerComplete(userMilestone: UserMilestone?) {
                        onSubmitComplete()
                    }
                })
    }

    /**
     * Hides the loader and re-enables input. It then either continues with the next person or ends
     * the flow.
     */
    private fun onSubmitComplete() {
        DialogHelper.hideLoading()
        setUIElementsEnabled(true)
        // When ids remain, a new instance of this fragment is pushed with the tail of the array.
        // Example: ids [7, 9, 11] produce a screen for [9, 11].
        if(mPersonIds!!.size > 1) {
            val bundle = Bundle()
            // The range 1..size-1 slices everything after the first id, so each screen drops the
            // person it just handled.
            bundle.putLongArray("personId", mPersonIds!!.sliceArray(1..(mPersonIds!!.size-1)))
            val activity = activity as BaseToolbarActivity
            val planningActivity = EmployerPlanAnalysisDetailFragment()
            activity.addFragment(planningActivity, bundle)
        } else {
            // Last person: a completion alert is shown, and its button marks the activity as
            // finished and closes it. This cast requires the host to be
            // EmployerPlanAnalysisActivity.
            val activity: EmployerPlanAnalysisActivity = activity as EmployerPlanAnalysisActivity
            DialogHelper.showAlert(activity, StringResources.getResourceString(R.string.employer_plan_analysis_complete_title),
                    StringResources.getResourceString(R.string.employer_plan_analysis_complete_msg), null,
                    StringResources.getResourceString(R.string.employer_plan_analysis_complete_button), null,
                    DialogInterface.OnClickListener { _, _ ->
                        activity.setIsFinished(true)
                        activity.finish()
                    }
            )
        }
    }

    /**
     * Uploads mFileUri to the user milestone. On success it continues with updateUserMilestone,
     * and any error is handed to handleError.
     */
    internal fun uploadFile() {
        val params = HashMap<String, String>()
        // The userAccountId field is only added when an account exists. Otherwise the upload is
        // sent with empty params.
        mAccount?.let {
            val id = it.userAccountId.toString()
            params["userAccountId"] = id

            // The account id is passed to the activity before the upload starts, so the activity
            // has it even if the upload fails.
            if(mNeedRedirectAccountId) {
                val activity = activity as EmployerPlanAnalysisActivity
                activity.setUserAccountId(id)
            }
        }

        PlanningHistoryManager.getInstance().uploadMilestoneDocument(retrieveUserMilestoneId(), mFileUri, params,
                object : PlanningHistoryManager.UploadMilestoneDocumentListener {
                    override fun onUploadMilestoneDocumentError(errorMessage: String) {
                        handleError(errorMessage)
                    }

                    override fun onUploadMilestoneDocumentComplete() {
                        updateUserMilestone()
                    }
                })
    }

    /**
     * Shared failure path for every callback in the submit chain. Input is re-enabled and the
     * loading dialog hidden before the error dialog appears, so the user can retry.
     */
    internal fun handleError(message: String?) {
        setUIElementsEnabled(true)
        DialogHelper.hideLoading()
        DialogHelper.showErrorDialog(context, message, false)
    }


    // UI Elements
    private fun setupUI(): View {
        // Set Title
        setTitle(getTitleResource())

        // Setup Scroll View and Main Container
        val scrollView = ScrollView(context)
        scrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val container = LinearLayout(context)
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER_HORIZONTAL
        scrollView.addView(container)
        // The other paddings derive from the default. For example, a default of 16px gives 32px
        // for largePadding and 48px for xxxlPadding.
        val defaultPadding = DefaultPaddingProvider.getPadding(requireContext())
        val largePadding = defaultPadding * 2
        val xxxlPadding = defaultPadding * 3

        // Header
        val header = DefaultTextView(context)
        header.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        header.text = StringResources.getResourceString(R.string.employer_plan_analysis_detail_header)
        ViewStyler.applyHeaderStyle(header)
        header.setPadding(largePadding, DimensionUtils.getStatusBarHeight(header.context), largePadding, 0)
        container.addView(header)

        // Employer Label
        val planLabel = DefaultTextView(context)
        planLabel.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        planLabel.text = StringResources.getResourceString(R.string.employer_plan_analysis_current_employer)
        ViewStyler.applyLabelStyle(planLabel)
        planLabel.setPadding(largePadding, xxxlPadding, largePadding, 0)
        container.addView(planLabel)

        // Employer Input
        fEmpolyerInput = ViewFactory.createEditText(context, InputType.TYPE_CLASS_TEXT, "")
        val employerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        employerParams.leftMargin = largePadding
        employerParams.rightMargin = largePadding
        fEmpolyerInput.layoutParams = employerParams
        fEmpolyerInput.textSize = DensityUtils.spToPx(fEmpolyerInput.context, ViewStyler.bodyTextSize).toFloat()
        fEmpolyerInput.setText(mEmployerName)
        container.addView(fEmpolyerInput)

        fAccountView = SelectAccountView(context)
        fAccountView.setPadding(defaultPadding, DimensionUtils.getStatusBarHeight(activity), defaultPadding, 0)
        fAccountView.setTitle(StringResources.getString(R.string.employer_plan_analysis_current_employer_retirement_plan))
        fAccountView.setLabel(StringResources.getString(R.string.select_an_account), true)
        // In not-linked mode the label shows the not-linked text in place of the account.
        // Otherwise a previously chosen account is shown again after the view is rebuilt.
        if (mIsNotLinked) {
            fAccountView.setLabel(StringResources.getString(R.string.savings_planner_empolyer_plan_analysis_not_linked), false)
        } else {
            mAccount?.run { fAccountView.setAccount(mAccount) }
        }
        // The typed employer name is saved first, because the selector replaces this screen and
        // the input would otherwise be lost. onAccountSelectorSelect also uses it to build the
        // default manual name.
        fAccountView.setOnClickListener {
            mEmployerName = fEmpolyerInput.text.toString()
            displayAccountSelector()
        }
        container.addView(fAccountView)

        // Non-Linked Account Input
        fManualAccountLayout = LinearLayout(context)
        fManualAccountLayout.setPadding(largePadding, defaultPadding, largePadding, 0)
        fManualAccountLayout.orientation = LinearLayout.VERTICAL
        // The manual name section is shown only in not-linked mode. onAccountSelectorSelect
        // toggles it again after each selection.
        fManualAccountLayout.visibility = if(mIsNotLinked) View.VISIBLE else View.GONE
        container.addView(fManualAccountLayout)
        val footer = DefaultTextView(context)
        footer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        footer.setPadding(0, 0, 0, DimensionUtils.getStatusBarHeight(footer.context))
        footer.text = StringResources.getResourceString(R.string.employer_plan_analysis_not_linked_footer)
        ViewStyler.applyFooterStyle(footer)
        fManualAccountLayout.addView(footer)
        fManualAccountInput = ViewFactory.createEditText(context, InputType.TYPE_CLASS_TEXT, "")
        fManualAccountInput.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        fManualAccountInput.setText(mManualAccountName)
        fManualAccountLayout.addView(fManualAccountInput)

        // Document Section
        val documentHeader = DefaultTextView(context)
        documentHeader.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        documentHeader.text = StringResources.getResourceString(R.string.employer_plan_analysis_document_msg)
        ViewStyler.applyHeaderStyle(documentHeader)
        documentHeader.setPadding(largePadding, xxxlPadding, largePadding, 0)
        container.addView(documentHeader)
        // A linked user is one with a chosen account that is not manual. This value feeds the
        // picker's third argument and the bank button's visibility.
        val isLinkedUser = (mAccount != null) && !mAccount!!.isManual
        fDocumentPicker = DocumentPickerView(requireContext(), false, !isLinkedUser, 2, null)
        fDocumentPicker.setPadding(largePadding, xxxlPadding, largePadding, 0)
        fDocumentPicker.isSingleDocument = true
        fDocumentPicker.setTitle(StringResources.getResourceString(R.string.employer_plan_analysis_fund_options))
        fDocumentPicker.setButtonText(StringResources.getResourceString(R.string.employer_plan_analysis_select_file))
        fDocumentPicker.delegate = this
        container.addView(fDocumentPicker)
        val buttonFactory = ButtonFactory.createButton(context, StringResources.getResourceString(R.string.employer_plan_analysis_bank_site),
                ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_DEFAULT, true)
        ButtonFactory.setupButton(buttonFactory, false, true)
        // The bank site button appears only for linked, non-manual accounts. It opens the chosen
        // account's homeUrl and firmName.
        buttonFactory.visibility = if(isLinkedUser) View.VISIBLE else View.GONE
        buttonFactory.setOnClickListener {
            val homeUrl = mAccount?.homeUrl
            DocumentDownloader.openSite(buttonFactory.context, homeUrl, mAccount?.firmName, null, false)
        }
        fBankButton = buttonFactory
        container.addView(buttonFactory)

        rootView.addView(scrollView)

        // The progress bar starts idle. displayLoader animates it during the account request in
        // onStart.
        loadingView = PCProgressBar(context).apply {
            animate(false)
        }
        // A fixed 150 by 150 size, centred over the form.
        rootView.addView(loadingView, RelativeLayout.LayoutParams(150, 150).apply {  addRule(RelativeLayout.CENTER_IN_PARENT) })
        return rootView
    }

    /**
     * The UI is disabled while loading and re-enabled when the request finishes.
     */
    private fun displayLoader(isLoading: Boolean) {
        enableUI(!isLoading)
        loadingView.animate(isLoading)
    }

    /**
     * Turning the options menu off and invalidating it hides the Next item, so submit cannot start
     * while the UI is disabled.
     */
    private fun enableUI(isEnabled: Boolean) {
        setHasOptionsMenu(isEnabled)
        activity?.invalidateOptionsMenu()
        rootView.isEnabled = isEnabled
    }

    private fun setDocumentSection() {
        mFileUri?.let{
            val name = FileUtils.getFileName(it)
            val lastModified = FileUtils.getLastModified(it)
            fDocumentLayout.visibility = View.VISIBLE

            fDocumentItem.setData(name, DateFormatter.formatDate(Date(lastModified!!)), null, null)
        } ?: run{
            fDocumentLayout.visibility = View.GONE
        }
    }

    // Account Selector
    private fun displayAccountSelector() {
        // Opens the account selector with this fragment as both data source and delegate. The
        // choice therefore arrives in onAccountSelectorSelect.
        val activity = activity as BaseToolbarActivity
        val planningActivity = AccountSelectorFragment()
        planningActivity.setDataSource(this)
        planningActivity.setDelegate(this)
        val bundle = Bundle()
        bundle.putInt(Intent.EXTRA_TITLE, StringResources.getString(R.string.savings_planner_select_plan_title))
        activity.addFragment(planningActivity, bundle)
    }

    override fun getAccountSelectorData(): List<Account?> {
        return mAccountList
    }

    /**
     * Reports the chosen account id, or -1 when no account is chosen.
     */
    override fun getAccountSelectorSelection(): Long {
        return mAccount?.run { return mAccount!!.userAccountId } ?: (-1).toLong()
    }

    /**
     * Text for the extra "not linked" choice the selector shows in addition to the accounts.
     */
    override fun getExtraItem(): String {
        return StringResources.getResourceString(R.string.savings_planner_empolyer_plan_analysis_not_linked)
    }

    /**
     * Handles a selection by id. An id that the account manager cannot resolve, such as the extra
     * item's, is treated as choosing "not linked".
     */
    override fun onAccountSelectorSelect(accountID: Long) {
        val account = AccountManager.getInstance(AppContextProvider.getAppContext()).getAccountWithUserAccountId(accountID)

        // A found account is cloned, and balanceValidatedForDate is set on the clone before the
        // clone becomes the selection. The screen also leaves not-linked mode.
        account?.run {
            val clone = account.clone() as Account
            clone.balanceValidatedForDate = true
            mAccount = clone
            fAccountView.setAccount(mAccount)
            mIsNotLinked = false
        } ?: run {
            // No account was found, so the selection is cleared and the screen enters not-linked
            // mode.
            mAccount = null
            fAccountView.setLabel(StringResources.getString(R.string.savings_planner_empolyer_match_na), false)
            mIsNotLinked = true
        }

        // Keeps the manual section in step with the mode that was just chosen.
        fManualAccountLayout.visibility = if(mIsNotLinked) View.VISIBLE else View.GONE

        val employer = if(TextUtils.isEmpty(mEmployerName)) "" else mEmployerName
        // Pre-fills the manual account name from the template and the employer name saved when the
        // selector opened. Trimming removes the padding left when the employer name is empty.
        mManualAccountName = String.format(Locale.US, StringResources.getResourceString(R.string.employer_plan_analysis_retirement_plan), employer).trim()

        // Recomputes linked status as setupUI does, so the bank button matches the new selection.
        val isLinkedUser = (mAccount != null) && !mAccount!!.isManual
        fBankButton.visibility = if(isLinkedUser) View.VISIBLE else View.GONE
    }

    // Document Delegates
    override fun onPickDocumentClicked() {
        // The request code must match the one checked in onActivityResult, or the picked file is
        // ignored.
        startActivityForResult(FileUtils.createPickIntent(FileChooserIntents.FileType.getIntentType()), 10200)
        AnalyticsTracker.trackEvent(context, "Employer Plan Analysis - Document Upload", "Employer Plan Analysis - Document Upload", null)
    }

    override fun onRemoveDocumentClicked(file: DocumentPickerView.DocumentItem) {
        // Clearing the URI makes getErrorMessage ask for a file again.
        mFileUri = null
        fDocumentPicker.removeDocument(file)
    }

    // Overrides
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds Next as an always-visible action. Its tap is handled in onOptionsItemSelected.
        menu.add(0, R.id.menu_next, 65536, StringResources.getString(R.string.btn_next)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return setupUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_next) {
            submit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick leaves the current document unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // A returned URI becomes the document to upload and is shown in the picker with its file
        // name and last-modified date.
        if (requestCode == 10200) {
            data?.run {
                data.data?.run {
                    mFileUri = data.data
                    val lastModified = FileUtils.getLastModified(data.data!!)
                    val name = FileUtils.getFileName(data.data!!)
                    val file = DocumentPickerView.DocumentItem(name, DateFormatter.formatDate(Date(lastModified!!)), data.data)
                    fDocumentPicker.addDocument(file)
                }
            }
        }
    }

    /**
     * The person's accounts are reloaded each time the fragment starts, and the loader blocks
     * input until the request answers.
     */
    override fun onStart() {
        super.onStart()
        displayLoader(true)
        SavingsPlannerManager.getInstance().get401kPlannerInput(object : SavingsPlannerManager.Retirement401kPlannerInputListener {
            override fun onRequestComplete(plannerInput: Retirement401kPlannerInput) {
                displayLoader(false)
                // Only accounts for the resolved person are kept for the selector.
                mAccountList = plannerInput.getAccountsByPersonId(getPerson().id)
            }

            override fun onRequestError(message: String?) {
                displayLoader(false)
                DialogHelper.showErrorDialog(activity, message, false)
            }
        })
    }

    /**
     * Reads the person ids and the redirect flag. The employer input is pre-filled from the
     * resolved person's stored employer name.
     */
    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        mPersonIds = args.getLongArray("personId")
        // The flag is looked up under EmployerPlanAnalysisFragment's simple class name and
        // defaults to false.
        mNeedRedirectAccountId = args.getBoolean(EmployerPlanAnalysisFragment::class.simpleName, false)
        mEmployerName = getPerson().employerName
    }

    /**
     * Entry point for the Next item. It validates the form, shows the uploading dialog, disables
     * input, then runs updateAccount and the rest of the chain.
     */
    private fun submit() {
        val error = getErrorMessage()

        // A validation message stops the submit before any request is sent.
        if (!TextUtils.isEmpty(error)) {
            DialogHelper.showErrorDialog(context, error, false)
            return
        }
        DialogHelper.showLoading(activity, StringResources.getResourceString(R.string.uploading_file))
        setUIElementsEnabled(false)

        val person = getPerson()
        // The person is updated only when the typed employer differs from the stored one.
        // Otherwise it goes straight to updateAccount.
        if(fEmpolyerInput.text.toString() != person.employerName) {
            val persons = ArrayList<Person>()
            // The change is made on a clone, and the clone is what gets sent to updatePeople.
            val updatePerson = person.clone() as Person
            persons.add(updatePerson)
            updatePerson.employerName = fEmpolyerInput.text.toString()
            PersonManager.getInstance().updatePeople(persons, "", object : PersonManager.GetPersonsListener {
                override fun onGetPersonsError(errorCode: Int, errorResponse: String, errors: List<PCError>?) {
                    handleError(errorResponse)
                }

                override fun onGetPersonsComplete() {
                    updateAccount()
                }
            })
        } else {
            updateAccount()
        }
    }

    /**
     * Reports whether this screen is for the main person, tagged SELF, or for anyone else, tagged
     * SPOUSE.
     */
    override fun sendMixpanelEvent() {
        val person = getPerson()

        val params = HashMap<String, Any>()

        if(person.id == PersonManager.getInstance().getMainPersonId()) {
            params.put("relationship", "SELF")
        } else {
            params.put("relationship", "SPOUSE")
        }

        AnalyticsTracker.trackEventWithParams(context, "Employer Plan Analysis - Employer Plan Info", "Employer Plan Analysis - Employer Plan Info", null, params)
    }
}
