/*
 * Shows the accounts associated with the linked firm as a read-only list grouped by product type,
 * followed by a Continue button. The base class gets its view model from createLoadingViewModel.
 * This class overrides it to create a fragment-scoped associated-accounts view model and keep a
 * typed reference, and onCreate then starts the fetch. Once the view exists, the list LiveData
 * drives onAssociatedAccountsChanged, which groups the accounts, fills the adapter and resizes the
 * list. Continue logs a button event and passes the link_account action to the controller view
 * model.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.helpers.ButtonUtils
import app.helpers.DateRange
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.resources.ResourceIds
import app.analytics2.EventTracker
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.ProductType
import com.bridezo.pcapandroid.core.ui.accountselector.AccountSelectorListAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class PCAddOauthAssociatedAccountsFragment : PCAddOauthAccountLoadingFragment() {
    private lateinit var mAssociatedAccountsViewModel: PCAddOauthAssociatedAccountsViewModel

    private lateinit var mAccountListAdapter: AccountSelectorListAdapter
    private lateinit var mAccountListView: DefaultListView

    override fun createLoadingViewModel(): PCAddOauthAccountLoadingViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is not shared with
        // other fragments of the activity.
        mAssociatedAccountsViewModel =
            ViewModelProvider(this)[PCAddOauthAssociatedAccountsViewModel::class.java]
        return mAssociatedAccountsViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is lateinit and only assigned in createLoadingViewModel, which must have
        // run by now or this read throws.
        // Reuses an already loaded list rather than fetching again.
        mAssociatedAccountsViewModel.fetchAssociatedAccounts()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val padding = Dimens.getDoubleUnit(requireContext())
        val topPadding = ViewHelper.getPaddingSize(requireActivity())

        val messageView = DefaultTextView(requireActivity())
        messageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        TextStyles.styleSecondaryCaption(messageView)
        messageView.text = TextFormatter.getFormattedString(
            ResourceIds.add_oauth_associated_accounts_message,
            mControllerViewModel.account?.firmName
        )
        messageView.setPadding(padding, 0, padding, topPadding)
        mContentView.addView(messageView)

        // A new adapter and list view are created each time the view is built, and they replace
        // the ones from any earlier view.
        mAccountListAdapter = PCAddOauthAssociatedAccountsListAdapter(requireActivity())
        mAccountListView = DefaultListView(requireActivity()).apply {
            // The height starts as MATCH_PARENT and is later set to fit the rows by
            // fitListViewHeight in onAssociatedAccountsChanged.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            adapter = mAccountListAdapter
        }
        mContentView.addView(mAccountListView)
        // Observed per view, so a rebuilt view receives the current list for its new adapter.
        mAssociatedAccountsViewModel.associatedAccountsLiveData.observe(
            viewLifecycleOwner, this::onAssociatedAccountsChanged
        )

        ViewHelper.addDefaultDivider(mContentView)

        val buttonLayout = LinearLayout(requireActivity())
        buttonLayout.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        buttonLayout.gravity = Gravity.CENTER_HORIZONTAL
        val button = ButtonUtils.createStyledButton(
            requireActivity(),
            TextFormatter.getString(
                ResourceIds.btn_continue
            ), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true
        )
        ButtonUtils.applyMarginsDefault(button, true)
        button.setOnClickListener {
            // The event is tracked before navigating, so it is recorded even if the screen change
            // removes this fragment.
            EventTracker.getInstance().trackButtonSelect("link_account", null)
            mControllerViewModel.updateScreenForAction(
                TextFormatter.resolveStringRes(
                    ResourceIds.link_account
                )
            )
        }
        buttonLayout.addView(button)
        mContentView.addView(buttonLayout)
        return rootView
    }

    override fun screenName(): String {
        return "Associated Accounts"
    }

    private fun onAssociatedAccountsChanged(accounts: List<Account>?) {
        // A null value is ignored, so the adapter keeps whatever it last showed.
        if (accounts == null) return
        for (account in accounts) {
            // This changes the same Account objects the view model's LiveData holds, not copies of
            // them.
            account.balanceValidatedForDate = true
        }
        // LinkedHashMap keeps the groups in first-seen order. For example, accounts A (bank), B
        // (card) and C (bank) become {bank: [A, C], card: [B]}. The keys are ProductType strings,
        // which match the section names built by the adapter.
        val groupedAccounts: MutableMap<String, MutableList<Account>> = LinkedHashMap()
        for (account in accounts) {
            val productType = ProductType.getProductType(account).toString()
            var accountList: MutableList<Account>? = groupedAccounts[productType]
            if (accountList == null) {
                accountList = ArrayList()
                groupedAccounts[productType] = accountList
            }
            accountList.add(account)
        }
        mAccountListAdapter.populate(groupedAccounts, DateRange())

        // The first post turns the loading state on once the current work on the view's queue is
        // done. The nested post then fits the list height on a later pass and clears the loading
        // state.
        mAccountListView.post {
            onIsLoadingChanged(true)
            mAccountListView.post {
                ViewHelper.fitListViewHeight(mAccountListView)
                onIsLoadingChanged(false)
            }
        }
    }

    /**
     * Adapter whose isEnabled returns false for every position, so rows cannot be selected. It
     * pre-creates one section for each ProductType value, named by the same toString used as the
     * grouping key.
     */
    class PCAddOauthAssociatedAccountsListAdapter(context: Context) :
        AccountSelectorListAdapter(context) {

        override fun isEnabled(position: Int): Boolean {
            return false
        }

        override fun buildInitialSections() {
            for (productType in ProductType.values()) {
                addSection(AccountSelectorListAdapter.AccountSection(productType.toString()))
            }
        }
    }
}
