/*
 * Collects one person's current employer, the retirement account held with that employer, and a
 * plan document, then submits them through a chain of asynchronous calls. The page reads a list of
 * person ids from its arguments and acts for the first one. When more ids remain it pushes a fresh
 * copy of itself for the rest; after the last one it shows a completion dialog and finishes the
 * activity. Submitting runs in order: validate, update the person's employer name if it changed,
 * create and tag a manual account when "not linked" was chosen, upload the file, mark the
 * milestone in progress on the last page only, then complete. The form state lives in fields so
 * setupUI can rebuild the views with the entered values, and every failing step ends in
 * handleError.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.employerplananalysis

import app.analytics2.AnalyticsTracker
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
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.model.Site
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
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.Retirement401kPlannerInput
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestone
import app.helpers.ButtonUtils
import app.helpers.DateUtils2
import app.helpers.DialogHelper
import app.helpers.Dimens
import app.helpers.EditTextFactory
import app.helpers.FileDownloadTask
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.UrlOpener
import app.helpers.ViewHelper
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject
import app.resources3.IdResources
import app.resources.ResourceIds
import app.roadmap.MilestoneManager
import app.core.AppContext
import app.core.UriUtils2
import app.core.ViewUtils2

/**
 * Acts as the account selector's data source and delegate and as the document picker's delegate,
 * so both child widgets call back into this fragment for their data and results.
 */
class EmployerPlanAnalysisDetailFragment : BaseFragment(),
    AccountSelectorFragment.AccountSelectorDataSource, AccountSelectorFragment.AccountSelectorDelegate,
    DocumentPickerView.DocumentPickerDelegate {

    private lateinit var fEmpolyerInput: DefaultEditText
    private lateinit var fAccountView: SelectAccountView
    private lateinit var fManualAccountLayout: LinearLayout
    private lateinit var fManualAccountInput: DefaultEditText
    private lateinit var fDocumentItem: DefaultListItem
    private lateinit var fDocumentLayout: LinearLayout
    private lateinit var fDocumentPicker: DocumentPickerView
    private lateinit var fBankButton: Button
    private var fSelectButton: Button? = null
    private lateinit var loadingView: PCProgressBar
    /**
     * The chosen account, or null when nothing is chosen or the not-linked entry was picked;
     * onAccountSelectorSelect stores a clone, and updateAccount stores a newly created manual
     * account.
     */
    private var mAccount: Account? = null
    /**
     * Empty until the planner-input request started in onStart returns; the selector reads it
     * through getAccountSelectorData.
     */
    private var mAccountList: List<Account> = mutableListOf()
    /**
     * Seeded from the person in readArguments and refreshed from the input before the selector
     * opens, so setupUI can restore the typed name when the view is rebuilt.
     */
    private var mEmployerName: String = ""
    private var mManualAccountName: String = ""
    private var mFileUri: Uri? = null
    /**
     * True after the selector returned an id with no matching account; in this mode a manual
     * account name is required and updateAccount creates that account on submit.
     */
    private var mIsNotLinked: Boolean = false
    /**
     * Ids from the "personId" argument; only index 0 is handled by this page, and onSubmitComplete
     * passes the remainder to the next page.
     */
    private var mPersonIds: LongArray? = null
    /**
     * Read from a boolean argument keyed by the simple class name of EmployerPlanAnalysisFragment;
     * when set, uploadFile hands the account id to the host activity.
     */
    private var mNeedRedirectAccountId: Boolean = false

    /**
     * The person for this page: the first id in mPersonIds, or the main person when the array is
     * null or empty. For [7, 9] this is person 7.
     */
    private val person: Person
        get() {
            if (mPersonIds != null && mPersonIds!!.isNotEmpty()) {
                return PersonManager.getInstance().getPeoplePersonWithId(mPersonIds!![0])
            }
            return PersonManager.getInstance().mainPerson
        }

    /**
     * Pushes the account selector on the toolbar activity. The selector reads its accounts and
     * preselection back from this fragment and reports the pick through onAccountSelectorSelect.
     */
    private fun displayAccountSelector() {
        val toolbarActivity = activity as BaseToolbarActivity?
        val accountSelectorFragment = AccountSelectorFragment()
        accountSelectorFragment.setDataSource(this)
        accountSelectorFragment.setDelegate(this)
        var args = Bundle()
        args.putInt(
            Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(
                ResourceIds.savings_planner_select_plan_title
            )
        )
        toolbarActivity!!.addFragment(accountSelectorFragment, args);
    }

    /**
     * Passing true disables the page and starts the spinner, and false reverses both; onStart
     * wraps its request in this pair.
     */
    private fun displayLoader(flag: Boolean) {
        enableUI(!flag)
        loadingView.animate(flag)
    }

    /**
     * Toggling the options menu adds or removes the Next item, so submit can't be triggered while
     * the UI is disabled. invalidateOptionsMenu makes the toolbar rebuild its menu right away.
     */
    private fun enableUI(flag: Boolean) {
        setHasOptionsMenu(flag)
        activity?.invalidateOptionsMenu()
        rootView.isEnabled = flag
    }

    override fun getAccountSelectorData(): List<Account> {
        return mAccountList
    }

    override fun getAccountSelectorSelection(): Long {
        // Gives -1 as the selection when no account has been chosen yet.
        return mAccount?.userAccountId ?: -1
    }

    /**
     * Label for the extra, non-account choice; onAccountSelectorSelect treats any id without a
     * matching account as this not-linked case.
     */
    override fun getExtraItem(): String {
        return TextFormatter.getResourceString(ResourceIds.savings_planner_empolyer_plan_analysis_not_linked)
    }

    /**
     * Returns the first failed check in the order employer name, account, file, or null when all
     * pass. The account check passes when an account is set, or in not-linked mode when a manual
     * name is typed. Example: with an empty employer and no file, only the employer error is
     * returned.
     */
    private fun getErrorMessage(): String? {
        if (TextUtils.isEmpty(fEmpolyerInput.text)) {
            return TextFormatter.formatResourceString(
                ResourceIds.form_error,
                TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_current_employer)
            )
        }
        if (mAccount == null) {
            if (!mIsNotLinked) {
                return TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_select_account_error)
            } else {
                if (TextUtils.isEmpty(fManualAccountInput.text)) {
                    return TextFormatter.formatResourceString(
                        ResourceIds.form_error,
                        TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_current_employer_retirement_plan)
                    )
                }
            }
        }
        if (mFileUri == null) {
            return TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_select_file_error)
        }
        return null
    }

    /**
     * JSON credentials for creating the manual account: the stored manual name and an empty
     * account number. updateAccount copies the input into mManualAccountName before it calls this.
     */
    private fun getManualCredentials(): String? {
        return JSONObject()
            .put("userAccountName", mManualAccountName)
            .put("accountNumber", "")
            .toString()
    }

    /**
     * Uses the self title when this page's person is the main person. Otherwise it formats the
     * spouse title with the first name, which also happens whenever mainPersonId is null.
     */
    private fun getTitleResource(): String? {
        val person = person
        val id = person.id
        val mainPersonId = PersonManager.getInstance().mainPersonId
        if (mainPersonId != null && id == mainPersonId) {
            return TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_self_employer_plan)
        }
        return String.format(
            Locale.US, TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_spouse_employer_plan),
            person.name.firstName
        )
    }

    /**
     * Parameters that tag the account as a traditional 401K in the retirement group.
     * additionalAttributes carries the JSON text {"isCurrentEmployer":"Y"}, and PRIMARY is this
     * page's person id.
     */
    private fun getUpdateAccountParams(): HashMap<String?, String?>? {
        val params = HashMap<String?, String?>()
        params["additionalAttributes"] = StringBuilder().apply {
            append("{\"")
            append("isCurrentEmployer")
            append("\":\"")
            append("Y")
            append("\"}")
        }.toString()
        params["accountType"] = "401K"
        params["accountTypeGroup"] = "RETIREMENT"
        params["accountTypeNew"] = "401K"
        params["accountTypeSubtype"] = "TRADITIONAL"
        params["PRIMARY"] =
            mPersonIds!![0].toString()
        return params
    }

    /**
     * Shared failure path for every step of the submit chain. It re-enables the form and drops the
     * progress dialog so the user can correct the input and press Next again.
     */
    internal fun handleError(errorMessage: String?) {
        setUIElementsEnabled(true)
        DialogHelper.dismissProgressDialog()
        DialogHelper.showSignOutDialog(context, errorMessage, false)
    }

    private fun onSubmitComplete() {
        DialogHelper.dismissProgressDialog()
        setUIElementsEnabled(true)
        // Each page handles only the first id in mPersonIds, so the next page gets this page's
        // arguments (the link's query among them) with the rest of the list; for [7, 9] the next
        // page is built with [9].
        if (mPersonIds!!.size > 1) { //More people left: add another page for the next one
            // Copies this page's arguments so the next page keeps every other argument while
            // getting its own shorter id list.
            val arguments = Bundle(requireArguments())
            arguments.putLongArray(
                "personId",
                mPersonIds!!.filterIndexed { index, _ -> index > 0 }.toLongArray()
            )
            val toolbarActivity = activity as BaseToolbarActivity
            toolbarActivity.addFragment(
                EmployerPlanAnalysisDetailFragment(), arguments
            )
        } else {
            // The final page needs EmployerPlanAnalysisActivity as its host, because the dialog's
            // button marks that activity finished and then closes it.
            val toolbarActivity = activity as EmployerPlanAnalysisActivity
            DialogHelper.showNonCancelableDialog(
                activity,
                TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_complete_title),
                TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_complete_msg),
                null,
                TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_complete_button),
                null
            ) { dialogInterface: DialogInterface?, i: Int ->
                toolbarActivity.setIsFinished(true)
                toolbarActivity.finish()
            }
        }
    }

    private fun setDocumentSection() {
        if (mFileUri == null) {
            fDocumentLayout.visibility = View.GONE
            return
        }
        val name = UriUtils2.getFileName(mFileUri)
        val lastModified = UriUtils2.getLastModified(mFileUri)
        fDocumentLayout.visibility = View.VISIBLE
        fDocumentItem.setData(name, DateUtils2.formatLocalDate(Date(lastModified)), null, null)
    }

    /**
     * Builds the whole layout in code, top to bottom: header, employer input, account row,
     * manual-name section, document picker, bank button and a centred spinner. Current field
     * values are written into the new views so a rebuilt view shows the earlier state.
     */
    private fun setupUI(): View {
        setTitle(getTitleResource())
        val scrollView = ScrollView(context)
        scrollView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val contentLayout = LinearLayout(context)
        contentLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.gravity = Gravity.CENTER_HORIZONTAL
        scrollView.addView(contentLayout)
        // Spacing comes from the base unit: side margins are 2 units and section tops are 3 units,
        // so with an 8 px unit that is 16 px and 24 px.
        val baseUnit = Dimens.getBaseUnit(requireContext())
        val margin = 2 * baseUnit
        val headerMargin = 3 * baseUnit
        val headerView = DefaultTextView(context)
        headerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        headerView.text = TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_detail_header)
        TextStyles.styleSecondaryCaption(headerView)
        headerView.setPadding(margin, ViewHelper.getPaddingSize(headerView.context), margin, 0)
        contentLayout.addView(headerView)
        val currentEmployerLabel = DefaultTextView(context)
        currentEmployerLabel.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        currentEmployerLabel.text = TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_current_employer)
        TextStyles.styleCaptionAdaptiveBottom(currentEmployerLabel)
        currentEmployerLabel.setPadding(margin, headerMargin, margin, 0)
        contentLayout.addView(currentEmployerLabel)
        val employerInputField = EditTextFactory.createEditText(context, InputType.TYPE_CLASS_TEXT, "")
        val textLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textLayoutParams.leftMargin = margin
        textLayoutParams.rightMargin = margin
        employerInputField.layoutParams = textLayoutParams
        employerInputField.textSize = ViewUtils2.scaleFont(employerInputField.context, TextStyles.headingFontSize.toFloat())
        employerInputField.setText(mEmployerName)
        fEmpolyerInput = employerInputField
        contentLayout.addView(employerInputField)
        val selectAccountView = SelectAccountView(context)
        selectAccountView.setPadding(baseUnit, ViewHelper.getPaddingSize(activity), baseUnit, 0)
        selectAccountView.setTitle(
            TextFormatter.resolveStringRes(ResourceIds.employer_plan_analysis_current_employer_retirement_plan));
        selectAccountView.setLabel(TextFormatter.resolveStringRes(ResourceIds.select_an_account), true)
        // Label priority: not-linked mode shows the not-linked text, otherwise a chosen account is
        // shown; with neither, the "select an account" label set just above stays.
        if (mIsNotLinked) selectAccountView.setLabel(
            TextFormatter.resolveStringRes(
                ResourceIds.savings_planner_empolyer_plan_analysis_not_linked
            ), false
        )
        else if (mAccount != null ) selectAccountView.setAccount(mAccount)
        // Saves the typed employer name before leaving, because onAccountSelectorSelect builds the
        // default manual account name from mEmployerName.
        selectAccountView.setOnClickListener {
            mEmployerName = fEmpolyerInput.text.toString()
            displayAccountSelector()
        }
        fAccountView = selectAccountView;
        contentLayout.addView(selectAccountView)
        val linkManualAccount = LinearLayout(context)
        linkManualAccount.setPadding(margin, baseUnit, margin, 0)
        linkManualAccount.orientation = LinearLayout.VERTICAL
        // The manual-name section is shown only in not-linked mode; onAccountSelectorSelect
        // updates this visibility after each pick.
        linkManualAccount.visibility = if (mIsNotLinked) View.VISIBLE else View.GONE
        fManualAccountLayout = linkManualAccount;
        contentLayout.addView(fManualAccountLayout)
        val manualAccountMsg = DefaultTextView(context)
        manualAccountMsg.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        manualAccountMsg.setPadding(0,0,0,ViewHelper.getPaddingSize(manualAccountMsg.context))
        manualAccountMsg.text = TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_not_linked_footer)
        TextStyles.styleTinyAccent(manualAccountMsg)
        fManualAccountLayout.addView(manualAccountMsg)
        val manualAccountInput = EditTextFactory.createEditText(context, InputType.TYPE_CLASS_TEXT, "")
        manualAccountInput.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        manualAccountInput.setText(mManualAccountName)
        fManualAccountInput = manualAccountInput;
        fManualAccountLayout.addView(manualAccountInput)
        val documentMsg = DefaultTextView(context)
        documentMsg.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        documentMsg.text = TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_document_msg)
        TextStyles.styleSecondaryCaption(documentMsg)
        documentMsg.setPadding(margin, headerMargin, margin, 0)
        contentLayout.addView(documentMsg)
        // True only for a linked account that isn't manual; it controls the bank-site button and
        // is passed to the picker inverted.
        val bankEnabled = mAccount != null && !mAccount!!.isManual
        val documentView = DocumentPickerView(requireContext(), false, !bankEnabled)
        documentView.setPadding(margin, headerMargin, margin, 0)
        documentView.isSingleDocument = true
        documentView.setTitle(TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_fund_options))
        documentView.setButtonText(TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_select_file))
        documentView.delegate = this
        // Puts a file picked earlier back into the rebuilt picker.
        mFileUri?.let { documentView.addDocument(documentItem(it)) }
        fDocumentPicker = documentView;
        contentLayout.addView(documentView)
        val loginButton = ButtonUtils.createButton(
            context,
            TextFormatter.getResourceString(ResourceIds.employer_plan_analysis_bank_site),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true
        )
        ButtonUtils.applyDefaultMargins(loginButton, false, true)
        // Opens the selected account's home URL and firm name in a web view;
        // onAccountSelectorSelect keeps this button's visibility in step with the selection.
        loginButton.visibility = if (bankEnabled) View.VISIBLE else View.GONE
        loginButton.setOnClickListener {
            val homeUrl = if (mAccount != null) mAccount!!.homeUrl else null
            val firmName = if (mAccount != null) mAccount!!.firmName else null
            UrlOpener.openWebViewLocked(loginButton.context, homeUrl, firmName, null, false)
        }
        fBankButton = loginButton
        contentLayout.addView(loginButton)
        rootView.addView(scrollView)
        val loadingView = PCProgressBar(context)
        loadingView.animate(false)
        this.loadingView = loadingView;
        // A 150 by 150 spinner centred over the scroll view inside rootView; it stays hidden until
        // displayLoader(true).
        val flp = RelativeLayout.LayoutParams(150, 150)
        flp.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.addView(loadingView, flp)
        return rootView
    }

    /**
     * Entry point for Next. An invalid form only shows the message; otherwise the chain continues
     * with updateAccount, directly or once the person update succeeds.
     */
    private fun submit() {
        val errorMessage = getErrorMessage()
        if (!TextUtils.isEmpty(errorMessage)) {
            DialogHelper.showSignOutDialog(context, errorMessage, false)
            return
        }
        DialogHelper.showProgressDialog(activity, TextFormatter.getResourceString(ResourceIds.uploading_file))
        // Stays disabled until onSubmitComplete or handleError turns the form back on.
        setUIElementsEnabled(false)

        //Employer name changed: update the person first
        val person = person
        if (fEmpolyerInput.text.toString() != person.employerName) {
            val persons: ArrayList<Person> = ArrayList()
            // The new employer name is set on a clone, and only that clone is sent in the update
            // list.
            val clonedPerson = person.clone() as Person
            persons.add(clonedPerson)
            clonedPerson.employerName = fEmpolyerInput.text.toString()
            PersonManager.getInstance()
                .updatePeople(persons, "", object : PersonManager.GetPersonsListener {
                    override fun onGetPersonsError(
                        pCStatusCode: Int,
                        errorResponse: String,
                        errors: List<PCError>? ) { handleError(errorResponse) }

                    override fun onGetPersonsComplete() { updateAccount() }
                })
        } else updateAccount()

    }

    /**
     * Only not-linked mode with no account goes through account creation; every other case goes
     * straight to the upload.
     */
    private fun updateAccount() {
        if (mAccount == null && mIsNotLinked) {
            // The manual portfolio site is read from the non-aggregated sites, so when none are
            // loaded they are queried first and this method runs again.
            if(AccountManager.getInstance(activity).numberNonAggregatedSites() == 0) {
                AccountManager.getInstance(activity).queryNonAggregatedSites {
                    updateAccount()
                }
            } else {
                val manualSite: Site = AccountManager.getInstance(activity).manualPortfolio
                mManualAccountName = fManualAccountInput.text.toString()
                val manualCredentials = getManualCredentials()
                AccountManager.getInstance(activity).createAccount(
                    manualSite, manualCredentials,
                    object : AccountManager.QueryUserAccountsListener {
                        override fun onQueryUserAccountsComplete(userAccounts: MutableList<Account>) {
                            // The first returned account becomes the selection and not-linked mode
                            // ends, so a later submit skips account creation.
                            if (!userAccounts.isEmpty()) {
                                    mAccount = userAccounts[0]
                                    fAccountView.setAccount(mAccount)
                                    mIsNotLinked = false
                            }
                            //Add current employer = yes attr
                            AccountManager.getInstance(activity)
                                .updateAccount(
                                    mAccount!!.userAccountId, getUpdateAccountParams(), object : AccountManager.QueryUserAccountsListener{
                                        override fun onQueryUserAccountsComplete(userAccounts: MutableList<Account>) { uploadFile() }
                                        override fun onQueryUserAccountsError(errorResponse: String) { handleError(errorResponse) }
                                    }
                                )
                        }
                        override fun onQueryUserAccountsError(errorResponse: String) { handleError(errorResponse) }

                    }
                )
            }
        } else uploadFile()
    }

    /**
     * Sets the milestone in progress only when this page handles the last person and a milestone
     * id exists; all other cases complete at once. For [7, 9] the first page skips this step and
     * the page for [9] runs it.
     */
    private fun updateUserMilestone() {
        if (mPersonIds != null && mPersonIds!!.size <= 1) {
            if (!TextUtils.isEmpty(retrieveUserMilestoneId())) {
                MilestoneManager.getInstance().updateMilestoneStatus(
                    retrieveUserMilestoneId(),
                    "IN_PROGRESS", //Set milestone as 'In Progress'
                    object : MilestoneManager.UpdateMilestoneListener {
                        override fun onUpdateUserMilestoneListenerComplete(userMilestone: UserMilestone?) {
                            onSubmitComplete()
                        }

                        override fun onUpdateUserMilestoneListenerError(
                            errors: MutableList<PCError>?,
                            msg: String
                        ) { handleError(msg) }
                    }
                )
                return
            }
        }
        onSubmitComplete()
    }

    /**
     * Uploads the picked file against the milestone, adding userAccountId when an account is set;
     * with no account the map goes out empty.
     */
    private fun uploadFile() {
        val map: MutableMap<String, String> = HashMap()
        mAccount?.let {
            val userAccountId: String = it.userAccountId.toString()
            map["userAccountId"] = userAccountId
            // Tells the host activity which account was used, but only when the arguments asked
            // for it.
            if (mNeedRedirectAccountId) (activity as EmployerPlanAnalysisActivity).setUserAccountId(userAccountId)
        }
        MilestoneManager.getInstance().uploadDocument(
            retrieveUserMilestoneId(),
            mFileUri,
            map,
            object : MilestoneManager.UploadDocumentListener{
                override fun onUploadMilestoneDocumentComplete() { updateUserMilestone() } //Next step - set milestone status to 'In Progress'
                override fun onUploadMilestoneDocumentError(msg: String) { handleError(msg) }
            }
        )
    }

    /**
     * Resolves the picked id against AccountManager. A match becomes the selection; anything else
     * switches to not-linked mode and shows the "n/a" label.
     */
    override fun onAccountSelectorSelect(userAccountId: Long) {
        val account =
            AccountManager.getInstance(AppContext.getAppContext())
                .getAccountWithUserAccountId(userAccountId)
        if (account != null ) {
            // Changes are made on a clone, so setting balanceValidatedForDate here leaves the
            // manager's own account object alone.
            mAccount = account.clone() as Account
            mAccount!!.balanceValidatedForDate = true
            fAccountView.setAccount(mAccount)
            mIsNotLinked = false
        } else {
            mAccount = null
            fAccountView.setLabel(
                TextFormatter.resolveStringRes(ResourceIds.savings_planner_empolyer_match_na), false
            )
            mIsNotLinked = true
        }
        fManualAccountLayout.visibility = if (mIsNotLinked) View.VISIBLE else View.GONE
        //Default manual account name from the employer name
        val companyName = if(TextUtils.isEmpty(mEmployerName)) "" else mEmployerName
        // Fills the account-name template with the employer name. trim removes edge spaces the
        // template leaves when the name is empty.
        mManualAccountName = String.format(
            Locale.US, TextFormatter.getResourceString(
                ResourceIds.employer_plan_analysis_retirement_plan
            ), companyName
        ).trim()
        // Same rule as bankEnabled in setupUI: visible only for a linked, non-manual account.
        fBankButton.visibility = if (mAccount != null && !mAccount!!.isManual) View.VISIBLE else View.GONE
    }

    /**
     * Only successful results with the document request code are handled, and a result without
     * data is ignored. A new file replaces mFileUri, since the picker holds a single document.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            resultCode == Activity.RESULT_OK -> {
                when {
                    requestCode == 10200 -> { //Request code used by onPickDocumentClicked
                        val url = data?.data ?: return
                        mFileUri = url
                        fDocumentPicker.addDocument(documentItem(url))
                    }
                }
            }
        }
    }

    /** The picker's row for a file: its name, and its last-modified day as the subtitle. */
    private fun documentItem(uri: Uri) = DocumentPickerView.DocumentItem(
        UriUtils2.getFileName(uri),
        DateUtils2.formatLocalDate(Date(UriUtils2.getLastModified(uri))),
        uri
    )

    /**
     * Adds the Next action, which enableUI hides while loading or submitting by turning off the
     * options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(
            0, IdResources.menu_next, Menu.CATEGORY_CONTAINER,
            TextFormatter.resolveStringRes(ResourceIds.btn_next)
        ).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, parent, savedInstanceState)
        return setupUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == IdResources.menu_next) {
            submit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the system document chooser for every MIME type FileDownloadTask lists; the picked
     * file arrives in onActivityResult with code 10200.
     */
    override fun onPickDocumentClicked() {
        startActivityForResult(
            UriUtils2.createOpenDocumentIntent(FileDownloadTask.FileType.getAllMimeTypes()),
            10200
        )
        AnalyticsTracker.trackEventWithSource(
            context,
            "Employer Plan Analysis - Document Upload",
            "Employer Plan Analysis - Document Upload",
            null
        )
    }

    /**
     * Clearing mFileUri makes getErrorMessage require a new file before the next submit.
     */
    override fun onRemoveDocumentClicked(documentItem: DocumentPickerView.DocumentItem) {
        mFileUri = null
        fDocumentPicker.removeDocument(documentItem)
    }

    /**
     * Reloads the account list every time the fragment starts, with the form disabled until the
     * request ends either way.
     */
    override fun onStart() {
        super.onStart()
        displayLoader(true)
        SavingsPlannerManager.getInstance().get401kPlannerInput(object : SavingsPlannerManager.Retirement401kPlannerInputListener {
            override fun onRequestComplete(retirement401kPlannerInput: Retirement401kPlannerInput) {
                displayLoader(false)
                // Keeps only the accounts that belong to this page's person.
                mAccountList = retirement401kPlannerInput.getAccountsByPersonId(person.id)
            }

            override fun onRequestError(errorMessage: String?) {
                displayLoader(false)
                DialogHelper.showSignOutDialog(activity, errorMessage, false)
            }
        })
    }

    /**
     * mPersonIds has to be read before person is used on the employer-name line, because person
     * depends on it.
     */
    override fun readArguments(arguments: Bundle) {
        super.readArguments(arguments)
        mPersonIds = arguments.getLongArray("personId")
        mNeedRedirectAccountId = arguments.getBoolean(EmployerPlanAnalysisFragment::class.simpleName, false)
        mEmployerName = person.employerName //mEmployerName default value
    }

    /**
     * Reports the screen with relationship SELF for the main person and SPOUSE otherwise,
     * including when no main person id is known.
     */
    override fun sendMixpanelEvent() {
        val person: Person = person
        val properties: HashMap<String, Any> = HashMap()
        val id: Long = person.id
        val mainPersonId: Long? = PersonManager.getInstance().mainPersonId
        if (mainPersonId == null || id != mainPersonId) {
            properties["relationship"] = "SPOUSE"
        } else {
            properties["relationship"] = "SELF"
        }
        AnalyticsTracker.trackScreenView(
            context,
            "Employer Plan Analysis - Employer Plan Info",
            "Employer Plan Analysis - Employer Plan Info",
            null,
            properties
        )
    }
}
