/*
 * Lets the user choose which cash accounts count toward the emergency fund, then saves each
 * changed choice to the server, one account at a time. onCreate uses the milestone id to decide
 * whether this is the data-collection flow. That flag turns the menu button into a Next label and,
 * when saving is done, sends the user on to SPEmergencyFundBudgetingFragment. Outside that flow
 * the activity finishes, returning RESULT_OK under the key passed in the arguments when one was
 * given. onCreateView builds a header, a checkable account list and a loader overlay, and the
 * accept item starts postSelectedAccounts, which walks the adapter's sections and rows through
 * chained callbacks.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.ProductType
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.account.AccountListAdapter
import com.bridezo.pcapandroid.core.ui.account.AccountManagerListView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsListAdapter
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView

import app.resources3.IdResources
import app.resources2.DrawableIds
import app.resources.ResourceIds

import app.planner.AccountSelection

import app.analytics2.AnalyticsTracker

import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper

import java.util.EnumSet

class SPEmergencyFundAccountsFragment : BaseFragment() {

    /**
     * Read from the arguments under ActivityRequestCode's simple class name; when present,
     * postSelectedAccounts uses it as the key of a true boolean extra on the result intent.
     */
    var mOnActivityResultKey: String? = null
    private lateinit var mLoadingView: PCLoaderView
    private lateinit var mListAdapter: SelectAccountsListAdapter
    private lateinit var mContainerView: LinearLayout
    private lateinit var mListView: AccountManagerListView
    private lateinit var mHeaderView: DefaultTextView
    /**
     * True when retrieveUserMilestoneId returns a non-empty id; it picks the menu label, what an
     * empty account list does, and where the screen goes after saving.
     */
    private var mIsDataCollectionFlow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val savingsMilestoneId = retrieveUserMilestoneId()
        mIsDataCollectionFlow = !savingsMilestoneId.isNullOrEmpty()
        mOnActivityResultKey = arguments?.getString(ActivityRequestCode::class.java.simpleName)
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The empty title is filled in just below, with the Next text in the data-collection flow
        // and with a done icon otherwise.
        val item = menu.add(0, IdResources.menu_accept, Menu.CATEGORY_CONTAINER, "")
        if (mIsDataCollectionFlow) {
            item.setTitle(TextFormatter.resolveStringRes(ResourceIds.btn_next))
        } else {
            setMenuItemIcon(item, DrawableIds.ic_action_done)
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        setTitle(TextFormatter.resolveStringRes(ResourceIds.savings_planner_emergency_fund_accounts_title))

        val baseUnit = Dimens.getBaseUnit(requireContext())
        val padPx = ViewHelper.getPaddingSize(requireActivity())

        //region Header Text
        DefaultTextView(context).apply {
            // Prepare layout
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = TextFormatter.getResourceString(ResourceIds.savings_planner_emergency_fund_accounts_header)
            TextStyles.styleSecondaryCaption(this)

            // Be sure that clickable span is formatted specifically
            val clickableSpanText = TextFormatter.getResourceString(ResourceIds.emergency_fund_title)
            // Turns the emergency fund title inside the header into a clickable span, passing its
            // lowercase form and the title as given; a tap opens a message dialog with the
            // emergency fund info and a single OK button.
            TextStyles.highlightClickableSpan(
                this,
                clickableSpanText.lowercase(),
                TextFormatter.getResourceString(ResourceIds.emergency_fund_title),
                false,
                { _, _ ->
                    context.apply {
                        DialogHelper.showMessageWithButton(
                            this,
                            TextFormatter.getResourceString(ResourceIds.emergency_fund_info),
                            TextFormatter.resolveStringRes(android.R.string.ok),
                            null
                        )
                    }
                }
            )

            // Give it some padding
            setPadding(baseUnit, padPx, baseUnit, padPx)
            mHeaderView = this
        }
        //endregion

        //region List
        mListAdapter = SelectAccountsListAdapter(requireActivity()).apply {
            // After the loop this holds the filtered list of the last type key visited, or null
            // when the manager returns no types; it drives the pre-selection and the empty-list
            // case below.
            var accountList: List<Account>? = null
            //Get and build accounts
            val accountsByType = AccountManager.getInstance(requireContext().applicationContext)
                .getAccountsByType(EnumSet.of(ProductType.Cash), false, false, true, null)

            //Remove any `isExcludeFromHousehold` accounts
            for (type in accountsByType.keys) {
                // Accounts excluded from the household are dropped before populate, so they are
                // never listed and never reach postSelectedAccounts.
                accountList = accountsByType[type]!!.filter { !it.isExcludeFromHousehold }
                accountsByType[type] = accountList
            }
            populate(accountsByType, null, null)

            //Disable section header
            getSection(ProductType.Cash.ordinal).hasHeader = false

            //Check the accounts
            accountList.takeIf { !it.isNullOrEmpty() }?.also {
                // Starting checks come from AccountSelection rather than straight from
                // isExcludeFromEmergencyFund; postSelectedAccounts later compares the final checks
                // with that flag and posts only the differences.
                val accountsPreSelected = AccountSelection.selectAccounts(it)
                setCheckedAccounts(accountsPreSelected)
            } ?: run {
                // With no accounts there is nothing to pick, so the data-collection flow replaces
                // this screen as root with the budgeting step; outside that flow the empty list
                // simply stays on screen.
                if (mIsDataCollectionFlow) {
                    (activity as TimeoutToolbarActivity).addRootFragment(
                        SPEmergencyFundBudgetingFragment(), arguments
                    )
                }
            }
            mListAdapter = this
        }

        // Account List
        AccountManagerListView(requireActivity()).apply {
            setAdapter(mListAdapter)
            setOnItemClickListener { parent, view, position, id ->
                mListAdapter.onItemClick(parent, view, position, id)
            }
            // Height 0 with weight 1 gives the list whatever height the header and divider leave
            // in the vertical container.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1.0f
            )
            mListView = this
        }

        // Container
        LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            //Add headers
            addView(mHeaderView)
            //Add accounts
            ViewHelper.addDefaultDivider(this)
            addView(mListView)

            mContainerView = this
        }
        //endregion

        //region Loader
        PCLoaderView(requireActivity()).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mLoadingView = this
        }
        //endregion

        //Add views
        rootView.apply {
            addView(mContainerView)
            // Added after the container so the loader draws above it.
            addView(mLoadingView)
        }

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Input stays disabled and the loader stays up until postSelectedAccounts restores
            // them, either when the walk ends or when an update fails.
            IdResources.menu_accept -> {
                //Show loader view
                mLoadingView.displayLoader(true)

                //Block any input while we are finishing the request
                setUIElementsEnabled(false)

                //Post the changes for selected accounts
                postSelectedAccounts(0, 0)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(
            context,
            "Emergency Fund Accounts",
            "Emergency Fund",
            null
        )
    }

    /**
     * Handles one row per call, starting from row 0 of section 0. It moves to the next row, or to
     * row 0 of the next section, either directly or from the server callback when an account must
     * be updated. An index past the last section, or a section that is not an AccountSection, ends
     * the walk and runs the completion step at the bottom.
     */
    private fun postSelectedAccounts(sectionIndex: Int, rowIndex: Int) {
        if (sectionIndex < this.mListAdapter.sections.size) {
            //Check if valid account section
            (this.mListAdapter.sections[sectionIndex] as? AccountListAdapter.AccountSection)?.also { accountSection ->
                //Check if account index exceeds count
                if (rowIndex < accountSection.items.size) {
                    val account = accountSection.items[rowIndex] as Account

                    //Check if exclude state needs to be changed
                    account.also {
                        // An account is posted only when its checked state differs from the
                        // inverse of its exclude flag. For example, checked with
                        // isExcludeFromEmergencyFund true gives true vs false, so "false" is sent.
                        // Unchecked with the flag false sends "true", and matching pairs are
                        // skipped.
                        val isCurrentlySelected = mListAdapter.getCheckedAccounts().contains(account.userAccountId)
                        val shouldBeSelected = !account.isExcludeFromEmergencyFund
                        if (isCurrentlySelected != shouldBeSelected) {
                            //Update exclude state, then iterate next row in section (account)
                            val updateParams = HashMap<String, String>()
                            updateParams["isExcludeFromEmergencyFund"] = if (isCurrentlySelected) "false" else "true"

                            AccountManager.getInstance(requireActivity()).updateAccount(account.userAccountId, updateParams, object : AccountManager.QueryUserAccountsListener {
                                override fun onQueryUserAccountsComplete(accounts: MutableList<Account>?) {
                                    // The next row is visited only after the server answers, so
                                    // updates go out strictly one after another.
                                    postSelectedAccounts(sectionIndex, rowIndex + 1)
                                }

                                // An error ends the walk: accounts already updated keep their new
                                // state and later rows are never sent.
                                override fun onQueryUserAccountsError(message: String?) {
                                    //Hide loader and enable UI
                                    mLoadingView.displayLoader(false)
                                    setUIElementsEnabled(true)
                                    //Show message
                                    DialogHelper.showSignOutDialog(requireActivity(), message, false)
                                }
                            })

                            // Returning here keeps the direct continuation below from also
                            // running; the callback resumes the walk instead.
                            return
                        }
                    }

                    //Iterate next row in section (account)
                    postSelectedAccounts(sectionIndex, rowIndex + 1)
                    return
                } else {
                    //Reached end of section. Iterate to next section
                    postSelectedAccounts(sectionIndex + 1, 0)
                    return
                }
            }
        }

        //Iterated through every account. Hide loader and enable UI
        mLoadingView.displayLoader(false)
        setUIElementsEnabled(true)

        // The budgeting step gets this fragment's arguments unchanged.
        if (mIsDataCollectionFlow) {
            (activity as TimeoutToolbarActivity).addFragment(SPEmergencyFundBudgetingFragment(), arguments)
        }
        else if (mOnActivityResultKey.isNullOrEmpty()) {
            activity?.finish()
        } else {
            val resultIntent = Intent()
            // The caller receives true under the very key it supplied in the arguments.
            resultIntent.putExtra(mOnActivityResultKey, true)
            activity?.setResult(Activity.RESULT_OK, resultIntent)
            activity?.finish()
        }
    }
}
