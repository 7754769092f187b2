package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import app.core.DeviceUtils
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.ViewHelper
import app.navigation.FPNavigator
import app.resources3.IdResources
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.net.RemoteCallListener
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.accountselector.SelectAccountView
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SPWizardType
import java.util.HashMap
import java.util.Locale

/**
 * Creates this screen fragment for the employer match
 */
class SPEmployerMatchDetailFragment() : EditPromptStepsFragment() {
    private var mInnerPadding: Int = 0
    private var mSmallPadding: Int = 0
    private var mPrompts: ArrayList<FormField> = arrayListOf<FormField>()
    private lateinit var mWizardType: SPWizardType
    private var mPersonId: Long = 0L
    private var mShowNext: Boolean = false
    private var mIsNA: Boolean = false    // if no account was found or the user selected not applicable
    private var mAccount: Account? = null

    /**
     * Creates the forms fields for employer match form base on the account
     */
    private fun getPromptList(account: Account?): ArrayList<FormField> {
        // With a null account the list stays empty, so the N/A state shows no prompts.
        var formFields = arrayListOf<FormField>()

        account?.let {
            // This turns false only when the account has a stored answer other than "Y". With no
            // stored answer, the percentage and limit prompts start as required.
            var isRequired = true

            // dropdown section
            var field = FormField().apply {
                this.isRequired = true
                label = TextFormatter.getResourceString(ResourceIds.savings_planner_empolyer_match_dropdown)
                parts = ArrayList<FormFieldPart>()
            }

            var formFieldPart = FormFieldPart().apply {
                id = "hasSponsorMatch"    // Y or N
                type = "OPTIONS"
                placeholderValue = TextFormatter.getResourceString(ResourceIds.select_type)
                validIds = arrayListOf("Y", "N")
                validValues = arrayListOf(TextFormatter.getResourceString(ResourceIds.yes), TextFormatter.getResourceString(ResourceIds.no))

                // account data has already values
                if (!TextUtils.isEmpty(account.hasSponsorMatch)) {
                    value = account.hasSponsorMatch
                    isRequired = value == "Y"
                }
            }

            field.parts.add(formFieldPart)
            formFields.add(field)

            // percentage section
            field = FormField().apply {
                this.isRequired = isRequired
                label = TextFormatter.getResourceString(ResourceIds.savings_planner_empolyer_match_percentage)
                parts = ArrayList<FormFieldPart>()
            }

            formFieldPart = FormFieldPart().apply {
                id = "matchPercentOfContribution"
                type = "TEXT"
                characterSet = "NUMERIC"
                autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE
                formatPrecision = 1
                minValue = 0.01
                minLength = 1
                maxLength = 6
                formatSymbol = "%"

                // account data has already values
                if (!TextUtils.isEmpty(account.hasSponsorMatch)) {
                    // The stored percentage is loaded whenever any answer exists, whether "Y" or
                    // "N".
                    setNumericValue(account.matchPercentOfContribution)
                }
            }

            field.parts.add(formFieldPart)
            formFields.add(field)

            // limit section
            field = FormField().apply {
                this.isRequired = isRequired
                label = TextFormatter.getResourceString(ResourceIds.savings_planner_empolyer_match_limit)
                parts = ArrayList<FormFieldPart>()
            }

            // first set up the employer match limit form field part id based on the account data
            // (percent of salary when there's no data set)
            formFieldPart = FormFieldPart().apply {
                type = "TEXT"
                characterSet = "NUMERIC"
                autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE
                minValue = 0.01

                // handles the setup based on account data
                formFieldPart = setMatchPromptPart(account, this, TextUtils.isEmpty(it.employerMatchLimitType) || (it.employerMatchLimitType == "percent"))
            }

            field.parts.add(formFieldPart)

            // second set up the dropdown to select percentage or dollar
            formFieldPart = FormFieldPart().apply {
                id = "employerMatchLimitType"
                type = "OPTIONS"
                placeholderValue = TextFormatter.getResourceString(ResourceIds.select_type)
                validIds = arrayListOf("percent", "dollar")
                validValues = arrayListOf(TextFormatter.getResourceString(ResourceIds.percent), TextFormatter.getResourceString(ResourceIds.dollar))

                // handles the setup based on account data
                if (!TextUtils.isEmpty(it.employerMatchLimitType)) {
                    value = it.employerMatchLimitType
                }
            }

            field.parts.add(formFieldPart)
            formFields.add(field)
        }

        return formFields
    }

    /**
     * Navigate to next screen base on the wizard type
     */
    private fun navigateToBudgetGoalScreen() {
        // next would go to budget screen
        if (mWizardType == SPWizardType.DEBT_MANAGEMENT_REVIEW) {
            (activity as? TimeoutToolbarActivity)?.addFragment(SPDebtManagementBudgetingFragment(), arguments)
        } else {
            (activity as? TimeoutToolbarActivity)?.addFragment(SPTargetSpendingFragment(), arguments)
        }
    }

    /**
     * Update the form field part based on the employer match part id
     */
    private fun setMatchPromptPart(account: Account?, formFieldPart:FormFieldPart, isForPercentageOfSalary: Boolean): FormFieldPart {
        //the match limit of the account data selection was a percentage
        formFieldPart.apply {
            // Percent allows up to 6 characters with 1 decimal. Dollar allows up to 11 with 2
            // decimals. Only this branch sets characterSet, so the dollar branch keeps whatever
            // the part already had.
            if (isForPercentageOfSalary) {
                id = "maxMatchPercentOfSalary"
                formatSymbol = "%"
                minLength = 1
                maxLength = 6
                formatPrecision = 1
                characterSet = "NUMERIC"

                // account data has already values set accordingly
                account?.let { setNumericValue(it.maxMatchPercentOfSalary) }

                //the match limit of the account data selection was a dollar value
            } else {
                id = "maxMatchDollarValue"
                formatSymbol = "$"
                formatPrecision = 2
                minLength = 1
                maxLength = 11

                // account data has already values set accordingly
                account?.let { setNumericValue(it.maxMatchDollarValue) }
            }
        }

        return formFieldPart
    }

    override fun createHeaderView() {
        // customize the SP employer selector widget with personalization as title
        headerView = SelectAccountView(context).apply {
            // The bottom padding uses the inner padding, while the other sides use the base unit.
            setPadding(mSmallPadding, mSmallPadding, mSmallPadding, mInnerPadding)
            setTitle(TextFormatter.resolveStringRes(ResourceIds.savings_planner_current_plan_title))

            // by default it is required to select an account
            setLabel(TextFormatter.resolveStringRes(ResourceIds.select_an_account), true)

            // if no account was found or the user has No
            if (mIsNA) {
                setLabel(TextFormatter.resolveStringRes(ResourceIds.savings_planner_empolyer_match_na), false)

                //if the there was found an account the label would not show
            } else {
                mAccount?.let { setAccount(it) }
            }

            setOnClickListener {
                // show dialog for tablets instead of next screen for phones screen size
                val intent = Intent(activity, if (DeviceUtils.isTablet(activity)) { SPEmployerMatchAccountActivityDialog::class.java
                } else {
                    SPEmployerMatchAccountActivity::class.java
                })

                // get the person id to look for account in that profile
                intent.putExtra("personId", mPersonId)

                // pass the selected account user id
                intent.putExtra("userAccountId", mAccount?.userAccountId ?: -1L)
                startActivityForResult(intent, ActivityRequestCode.SP_SELECT_ACCOUNT.ordinal)
            }
        }
    }

    override fun createPromptsListAdapter() {
        // The adapter is built once and keeps its delegate. It is rebound to the list on every
        // call.
        if (promptsListAdapter == null) {
            promptsListAdapter = SPEmployerMatchAdapter(requireContext()) { formFieldPart, isPercentage ->
                formFieldPart?.let {
                    // update the account where the limit max data was selected\ typed by the user
                    if ("maxMatchPercentOfSalary" == it.id) {
                        mAccount!!.maxMatchPercentOfSalary = it.value.toDouble()
                    } else if ("maxMatchDollarValue" == it.id) {
                        mAccount!!.maxMatchDollarValue = it.value.toDouble()
                    }

                    // refresh the employer limit match part in case of match prompt swap between a
                    // percentage of salary and dollar amount
                    setMatchPromptPart(mAccount, it, isPercentage)
                }
            }

        }

        promptsView.adapter = promptsListAdapter
    }

    /**
     * Initializes a menu item if needed.
     *
     * @param menu The menu to add an item to if needed.
     * @return The menu item if it was initialized, otherwise null.
     */
    override fun initializeNavigationItem(menu: Menu): MenuItem? {
        if (mShowNext) {
            val item = menu.add(0, IdResources.menu_next, 65536, TextFormatter.resolveStringRes(ResourceIds.btn_next))
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return item
        }

        return null
    }

    /**
     * Initialize the prompts.
     */
    override fun initializePrompts() {
        mPrompts = getPromptList(mAccount)
        refreshPrompts(mPrompts)
    }

    override fun navigationItemTitle(): String {
        return if (isSelfPerson()) TextFormatter.getResourceString(ResourceIds.savings_planner_self_empolyer_match_title)!! else {
            val personManager = PersonManager.getInstance()
            val person = personManager.getPeoplePersonWithId(mPersonId)
            // The spouse's first name is formatted into the title with Locale.US.
            String.format(Locale.US, TextFormatter.getResourceString(ResourceIds.savings_planner_spouse_empolyer_match_title), person.name.firstName)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK != resultCode) {
            return
        }

        // select another account
        if (requestCode == ActivityRequestCode.SP_SELECT_ACCOUNT.ordinal) {
            // A missing extra yields 0. A lookup that finds no account takes the N/A branch below.
            val accountId = data!!.getLongExtra("accountId", 0L)

            // show next button
            mShowNext = true

            // Edits are made on the object returned by clone(), not on the lookup result itself.
            val account = AccountManager.getInstance(context).getAccountWithUserAccountId(accountId)?.clone() as Account?
            if (account != null) {

                // mark the balance of this account as validated
                account.balanceValidatedForDate = true

                //update the selected account
                mAccount = account

                //update the view show that we found an account
                (headerView as SelectAccountView).setAccount(mAccount)

                mIsNA = false
            } else {
                mAccount = null

                //update the view show that the user select the not applicable option
                // or there was not match for the account list
                (headerView as SelectAccountView).setLabel(TextFormatter.resolveStringRes(ResourceIds.savings_planner_empolyer_match_na), false)
                // N/A clears mAccount, so the prompts rebuilt below are empty and the submit sends
                // no account id.
                mIsNA = true
            }

            // Rebuilding from the selected account discards anything typed before the selection.
            mPrompts = getPromptList(mAccount)
            refreshPrompts(mPrompts)

            //reload the items of the menu
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Called when the fragment is first created.
     *
     * @param savedInstanceState The saved instance state information.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSmallPadding = Dimens.getBaseUnit(requireContext())
        mInnerPadding = ViewHelper.getPaddingSize(context)
    }

    /**
     * Submits the employer match prompts.
     */
    override fun onSubmit(x: Boolean) {
        preSubmitPrompts()
        displayLoader(true)
        var spm: SavingsPlannerManager = SavingsPlannerManager.getInstance()
        // The submit carries both the N/A flag and the prompts. The account id is null in the N/A
        // state.
        spm.sendUpdateSponsorMatchAPIs(mIsNA, mPersonId, mAccount?.userAccountId, mPrompts, object : RemoteCallListener {
            override fun onRemoteCallComplete(responseObject: Any?) {
                enableUI(true)
                displayLoader(false)

                // if we were in the self section get if there's a spouse to start configuration, otherwise
                // move next to budgeting or goals screen based on the wizard type
                if (isSelfPerson()) {

                    // see if we have the spouse as person for this log in
                    val person = PersonManager.getInstance().getSpousePerson(true)
                    if (person != null) {
                        // The existing arguments are reused, so the wizard type carries into the
                        // spouse screen.
                        val args = Bundle(arguments ?: Bundle())

                        // set up the person id used to load account and enter the same directly
                        args.putLong("personId", person.id)

                        // prepare next step
                        (activity as? TimeoutToolbarActivity)?.addFragment(SPEmployerMatchDetailFragment(), args)
                        return
                    }
                }

                navigateToBudgetGoalScreen()
            }

            override fun onRemoteCallError(errorCode: Int, errorMessage: String?, errors: List<PCError>?) {
                enableUI(true)
                displayLoader(false)
                DialogHelper.showSignOutDialog(activity, errorMessage, false)
            }
        })
    }

    /**
     * Reads fragment arguments.
     *
     * @param args The arguments to read.
     */
    override fun readArguments(args: Bundle) {
        super.readArguments(args)

        // -1 when absent. isSelfPerson then returns false unless mainPersonId is also -1.
        mPersonId = args.getLong("personId", -1)

        val wizardtype = args.getString(SPWizardType::class.java.getSimpleName())
        // A missing wizard type falls back to the personal savings strategy.
        mWizardType = if (wizardtype != null) SPWizardType.valueOf(wizardtype) else SPWizardType.PERSONAL_SAVINGS_STRATEGY
    }

    override fun resumePrompts() {
        if (!isPromptsInitialized()) {
            initializePrompts()
        } else {
            // On resume the adapter's list is reused, so edits made before leaving are kept.
            mPrompts = promptsListAdapter.listData as java.util.ArrayList<FormField>
            refreshPrompts(mPrompts)
        }
    }

    override fun sendMixpanelEvent() {
        var properties = HashMap<String, Any>()
        if (isSelfPerson()) {
            properties["relationship"] = "SELF"
        } else {
            properties["relationship"] = "SPOUSE"
        }

        FPNavigator.trackWizardEvent(context, mWizardType, "Employer Match Info", properties)
    }

    /**
     * Whether it is the self representation or spouse of the current logged user
     */
    private fun isSelfPerson(): Boolean {
        val spm = PersonManager.getInstance()
        val selfPersonId = spm.mainPersonId
        // A null mainPersonId makes every person count as the spouse.
        return selfPersonId != null && selfPersonId == mPersonId
    }
}
