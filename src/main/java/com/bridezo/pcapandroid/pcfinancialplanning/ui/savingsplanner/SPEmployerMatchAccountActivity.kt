/*
 * Lets the user pick an employer match account for one person and returns the choice to the
 * caller. onCreate reads personId and userAccountId from the intent, then loads the 401k planner
 * input. On success, that person's accounts go to an AccountSelectorFragment, which reads them
 * back through the data source overrides. A selection finishes the activity with RESULT_OK and
 * puts the chosen id under "accountId".
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.accountselector.AccountSelectorFragment
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.Retirement401kPlannerInput

import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources.ResourceIds

open class SPEmployerMatchAccountActivity : TimeoutToolbarActivity(), AccountSelectorFragment.AccountSelectorDataSource, AccountSelectorFragment.AccountSelectorDelegate  {
    /**
     * Both ids stay -1 when the intent lacks the matching extras.
     */
    private var mPersonId: Long = -1
    private var mSelectedAccountId: Long = -1
    /**
     * Stays empty until the planner input request succeeds, and the selector is added only after
     * that.
     */
    private var mAccountList: List<Account> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        createContentView()
        setBarBackgroundColor(false)
        // Must run before init, so that the success callback filters accounts by the requested
        // person.
        readArguments()
        init()
    }

    fun init() {
        // The loader stays visible until one of the two callbacks below hides it.
        displayLoader(true)

        SavingsPlannerManager.getInstance().get401kPlannerInput(object : SavingsPlannerManager.Retirement401kPlannerInputListener {
            override fun onRequestComplete(plan: Retirement401kPlannerInput) {
                displayLoader(false)
                mAccountList = plan.getAccountsByPersonId(mPersonId)
                displayAccountSelector()
            }

            override fun onRequestError(message: String?) {
                displayLoader(false)
                // On failure no selector is shown, and the message goes to the sign-out dialog
                // instead.
                DialogHelper.showSignOutDialog(this@SPEmployerMatchAccountActivity, message, false)
            }
        })
    }

    private fun displayAccountSelector() {
        val fragment = AccountSelectorFragment()
        // The activity is both data source and delegate. The fragment reads its list and its
        // selection from the overrides at the bottom and reports a pick to
        // onAccountSelectorSelect.
        fragment.setDataSource(this)
        fragment.setDelegate(this)
        val bundle = Bundle()
        bundle.putInt(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(ResourceIds.savings_planner_select_plan_title))
        addRootFragment(fragment, bundle)
    }


    override fun onAccountSelectorSelect(accountId: Long) {
        val intent = Intent()
        intent.putExtra("accountId", accountId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun readArguments() {
        super.readArguments()
        intent.extras?.let { bundle ->
            mPersonId = bundle.getLong("personId", -1)
            mSelectedAccountId = bundle.getLong("userAccountId", -1)
        }
    }

    override fun getAccountSelectorData() = mAccountList
    /**
     * Preselects the account passed as userAccountId, or -1 when none was passed.
     */
    override fun getAccountSelectorSelection() = mSelectedAccountId
    /**
     * Supplies the text the selector uses for its extra item.
     */
    override fun getExtraItem() = TextFormatter.getString(ResourceIds.savings_planner_empolyer_match_na)
}
