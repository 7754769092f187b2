/*
 * Lists the accounts that are missing information for a savings planner wizard, grouped by error
 * key, and lets the user fix them one at a time before the wizard moves on. On its first resume it
 * shows a loader and asks SavingsPlannerManager for the planner input. For the debt management
 * review it keeps only the MISSING_APR group. It then either skips straight to the next screen or
 * fills a sectioned adapter. Tapping an account opens an edit fragment whose callback removes that
 * account from the shared map. The list is then refreshed, or the wizard advances once every group
 * is empty.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.helpers.AppLauncher
import app.helpers.DateRange
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.accountselector.AccountSelectorListAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderListItem
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SPWizardType
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput

class SPMissingInfoFragment : BaseFragment(), AdapterView.OnItemClickListener {
    private var fRootView: ViewGroup? = null
    private var fHeaderTextView: DefaultTextView? = null
    private var fListView: DefaultListView? = null
    private var fListAdapter: SPMissingInfoListAdapter? = null
    private var mSmallPadding = 0
    private var wizardType: SPWizardType = SPWizardType.PERSONAL_SAVINGS_STRATEGY
    /**
     * Keyed by error code, which also serves as the section title. It is assigned only when the
     * query completes and is edited in place by onResolveAccountError, so later resumes repopulate
     * from the edited lists rather than querying again.
     */
    private lateinit var missingAccountInfos: Map<String, ArrayList<Account>>
    private lateinit var loadingView: PCProgressBar

    /**
     * The fragment's own arguments are forwarded, so the wizard type read in onCreate carries over
     * to the next screen.
     */
    private fun goToNextScreen() {
        if (AppLauncher.isEmployerMatchEnabled()) {
            (activity as BaseToolbarActivity?)!!.addRootFragment(SPEmployerMatchFragment(), arguments)
        } else {
            (activity as BaseToolbarActivity?)!!.addRootFragment(SPTargetSpendingFragment(), arguments)
        }
    }

    /**
     * Only the first account in the group whose userAccountId matches is removed. For example,
     * [A(1), B(2), C(3)] resolved with 2 becomes [A, C]. The break stops the loop right after
     * removeAt, so the shifted indices are never read. A null or unknown key removes nothing, but
     * the emptiness check below still runs.
     */
    private fun onResolveAccountError(accountError: String?, resolveUserAccountId: Long) {
        val accounts = missingAccountInfos[accountError]
        if (accounts != null) {
            val size = accounts.size
            for (i in 0 until size) {
                val account = accounts[i]
                if (account.userAccountId == resolveUserAccountId) {
                    accounts.removeAt(i)
                    break
                }
            }
        }
        // The list is redrawn if any group still holds an account; otherwise every error has been
        // resolved and the wizard advances.
        var itemsAvailable = false
        for (key in missingAccountInfos.keys) {
            val value = missingAccountInfos[key]
            if (value!!.size > 0) {
                itemsAvailable = true
                break
            }
        }
        if (itemsAvailable) {
            fListAdapter!!.populate(missingAccountInfos, DateRange())
        } else {
            goToNextScreen()
        }
    }

    private fun setupUI(): View {

        // Create view
        val rootContainerView = LinearLayout(context)
        val rootContainerParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootContainerView.layoutParams = rootContainerParams
        rootContainerView.orientation = LinearLayout.VERTICAL
        fRootView = rootContainerView

        // Header view
        val headerTextView = DefaultTextView(context)
        val padding = ViewHelper.getPaddingSize(headerTextView.context)
        val headerTextParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerTextView.layoutParams = headerTextParams
        headerTextView.text = TextFormatter.getString(ResourceIds.savings_planner_missing_account_info_header)
        TextStyles.styleSecondaryCaption(headerTextView)
        // The horizontal padding comes from mSmallPadding, which onCreate sets, so onCreate must
        // run before this view is built.
        headerTextView.setPadding(mSmallPadding, padding, mSmallPadding, padding)
        fHeaderTextView = headerTextView
        fRootView!!.addView(fHeaderTextView)

        // Divider
        ViewHelper.addDefaultDivider(fRootView!!)

        // Table
        fListView = DefaultListView(context)
        val tableParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fRootView!!.addView(fListView, tableParams)
        fListView!!.onItemClickListener = this
        // The column is nested inside the rootView container inherited from BaseFragment, and the
        // loader is added as its sibling.
        rootView!!.addView(fRootView)
        loadingView = PCProgressBar(context)
        loadingView.animate(false)
        // The loader is a fixed 150 by 150 pixel view centred in its RelativeLayout parameters. It
        // starts stopped and is animated only through displayLoader.
        val progressLayoutParams = RelativeLayout.LayoutParams(150, 150)
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView!!.addView(loadingView, progressLayoutParams)
        return rootView!!
    }

    fun displayLoader(show: Boolean) {
        // While the loader shows, the options menu is hidden and the root view is disabled; hiding
        // the loader reverses both.
        enableUI(!show)
        loadingView.animate(show)
    }

    fun enableUI(enable: Boolean) {
        setHasOptionsMenu(enable)
        requireActivity().invalidateOptionsMenu()
        rootView!!.isEnabled = enable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // The wizard type arrives as a string stored under the enum's simple class name. Missing
        // arguments or any value other than DEBT_MANAGEMENT_REVIEW fall back to the personal
        // savings strategy.
        val wizardTypeName = args?.getString(SPWizardType::class.java.simpleName)
        if (wizardTypeName == SPWizardType.DEBT_MANAGEMENT_REVIEW.toString()) {
            wizardType = SPWizardType.DEBT_MANAGEMENT_REVIEW
            setTitle(TextFormatter.resolveStringRes(ResourceIds.savings_planner_debt_management_review))
        } else {
            wizardType = SPWizardType.PERSONAL_SAVINGS_STRATEGY
            setTitle(TextFormatter.resolveStringRes(ResourceIds.savings_planner_personal_savings_strategy))
        }
        mSmallPadding = Dimens.baseUnit(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setupUI()
    }

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter mixes section headers and accounts, and only Account rows open the editor.
        val item = adapterView!!.adapter.getItem(position)
        if (item is Account) {
            // The tapped row's section is looked up so the callback knows which error group to
            // remove the account from.
            val section = fListAdapter!!.getSection(fListAdapter!!.getHeaderIndexForPosition(position)) as AccountSelectorListAdapter.AccountSection
            (activity as BaseToolbarActivity?)!!.addFragment(SPMissingInfoEditAccountFragment {
                // The edit fragment runs this callback to drop the account from its group and then
                // refresh or advance.
                onResolveAccountError(section.title, item.userAccountId)
            }, Bundle().apply {
                putLong("ua", item.userAccountId)
                putString("accountErrors", section.title)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // A null adapter means the data has not been loaded yet. After an error the adapter stays
        // null, so the next resume queries again. Once loaded, returning from the edit fragment
        // takes the else branch.
        if (fListAdapter == null) {
            fRootView!!.visibility = View.GONE
            displayLoader(true)
            SavingsPlannerManager.getInstance().getSavingsPlannerInput(object : SavingsPlannerInput.QuerySavingsPlannerInputListener {
                override fun onQuerySavingsPlannerInputComplete(data: SavingsPlannerInput?) {
                    // The result may arrive after the fragment is detached, and touching views or
                    // the activity then is skipped.
                    if (!isAdded) return
                    displayLoader(false)
                    data?.let {
                        missingAccountInfos = if (wizardType == SPWizardType.DEBT_MANAGEMENT_REVIEW) {
                            // Only the MISSING_APR entry is kept; for example, {MISSING_APR:[a],
                            // OTHER:[b]} becomes {MISSING_APR:[a]}.
                            data.accountsWithMissingInfo.filter { it.key == "MISSING_APR" }
                        } else {
                            data.accountsWithMissingInfo!!
                        }
                        // The screen is skipped when there are no groups or when every group is
                        // empty.
                        if (missingAccountInfos.isEmpty() || missingAccountInfos.values.none { it.size > 0 }) {
                            goToNextScreen()
                        } else {
                            fRootView!!.visibility = View.VISIBLE
                            fListAdapter = SPMissingInfoListAdapter(context!!)
                            fListView!!.adapter = fListAdapter
                            fListAdapter!!.populate(missingAccountInfos, DateRange())
                        }
                    }
                }

                override fun onFormFieldListenerError(requestId: Int, message: String?, errors: List<PCError>) {
                    if (!isAdded) return
                    displayLoader(false)
                    // The list stays hidden and the adapter stays null while the sign-out dialog
                    // shows.
                    DialogHelper.showSignOutDialog(activity, message, false)
                }
            })
        } else {
            fListView!!.adapter = fListAdapter
            fListAdapter!!.populate(missingAccountInfos, DateRange())
        }
    }

    /**
     * The account selector adapter is reused, but each section header is relabelled with a message
     * tied to that section's error key.
     */
    class SPMissingInfoListAdapter(context: Context) : AccountSelectorListAdapter(context) {

        override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val headerView = super.getHeaderView(position, convertView, parent) as PCAccountHeaderListItem
            val section = getSection(position) as AccountSelectorListAdapter.AccountSection
            // The string resource name is built from the section title, for example
            // savings_planner_account_error_MISSING_APR. getIdentifier returns 0 when no resource
            // has that name, so the header keeps its base content unless a positive id comes back.
            val subText = TextFormatter.resolveStringRes(context.resources.getIdentifier("savings_planner_account_error_" + section.title, "string", context.packageName))
            if (subText > 0) {
                headerView.setData(context.getString(subText), section.value)
            }
            return headerView
        }
    }
}
