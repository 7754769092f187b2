/*
 * Builds the screen shown when the selected site already has linked accounts, letting the user
 * update one existing login group or start a new login. onCreate observes the view model's map of
 * accounts grouped by user-site id and asks it to fetch them. Each non-null map rebuilds the whole
 * content view: two text blocks, a RecyclerView of groups, a title, a caption and a new-login
 * button. The nested adapter flattens the map into an ordered list, and each row view renders one
 * group with an Update button that reports the group's id back. Clicks are logged first, then
 * control passes to the view model, which sets the controller's account and moves on to the link
 * screen.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import app.analytics2.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.ui.defaults.DefaultRecyclerViewAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources.ResourceIds

class PCAddAccountDuplicateAccountsFragment : PCAddOauthAccountLoadingFragment() {
    /**
     * Only assigned in createLoadingViewModel; onCreate reads it after super.onCreate, so that
     * method must have run by then or the lateinit read throws.
     */
    lateinit var mDuplicateAccountsViewModel: PCAddAccountDuplicateAccountsViewModel
    /**
     * Becomes true on the first non-null accounts map and stays true; it gates both the screen
     * event and the re-render in onResume.
     */
    private var mDidLoad = false

    override fun createLoadingViewModel(): PCAddOauthAccountLoadingViewModel {
        // Scoped to this fragment rather than the activity, so the instance and its LiveData
        // belong to this screen.
        mDuplicateAccountsViewModel = ViewModelProvider(this).get(PCAddAccountDuplicateAccountsViewModel::class.java)
        return mDuplicateAccountsViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val accountsLiveData = mDuplicateAccountsViewModel.getDuplicateAccountsLiveData()
        // With the fragment as lifecycle owner, updates are delivered only while it is at least
        // started, and the observer is removed when it is destroyed.
        accountsLiveData.observe(this) { onAccountsUpdated(it) }

        // The result arrives asynchronously through the LiveData above; if the site has no
        // accounts, no map is posted and the view model goes straight to linking a new account.
        mDuplicateAccountsViewModel.fetchDuplicateAccounts()
    }

    fun onAccountsUpdated(accounts: Map<Long, List<Account>>?) {
        // no data yet
        if (accounts == null) {
            return
        }

        // report the screen view once, on first load
        if (!mDidLoad) {
            // Set before the call because sendMixpanelEvent is overridden below to do nothing
            // while mDidLoad is false.
            mDidLoad = true
            sendMixpanelEvent()
        }

        // get appropriate padding
        val padding = Dimens.getDoubleUnit(requireContext())
        val paddingVertical = ViewHelper.getPaddingSize(requireActivity())
        val smallMargin = padding / 2

        // clear current values
        mContentView.removeAllViews()

        // header message
        mContentView.addView(DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            TextStyles.styleSecondaryCaption(this)
            text = TextFormatter.getResourceString(ResourceIds.add_oauth_duplicate_accounts_message)
            setPadding(padding, 0, padding, 0)
        })

        // review title message
        mContentView.addView(DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            TextStyles.styleTitleBoldSecondary(this)
            text = TextFormatter.getResourceString(ResourceIds.add_oauth_duplicate_accounts_review_title)
            setPadding(padding, paddingVertical, padding, smallMargin)
        })

        // update list of accounts selection
        mContentView.addView(RecyclerView(requireActivity()).apply {
            // A new RecyclerView and adapter are built on every call, because all previous content
            // has just been removed.
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = PCAddOauthDuplicateAccountsListAdapter().apply {
                // The click callback receives a user-site id key; it looks the group up in the
                // same map captured at this render and uses the group's first account as the one
                // to update.
                setAccountsMap(accounts) {
                    // Returns quietly if the id is not a key of the map; maps posted by the view
                    // model come from groupBy, whose groups are never empty, so get(0) has an
                    // element for every key.
                    val account = accounts[it]?.get(0) ?: return@setAccountsMap
                    sendClickEvent("Update")
                    mDuplicateAccountsViewModel.updateAccount(account)
                }
            }
        })

        // new title message
        mContentView.addView(DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            TextStyles.styleTitleBoldSecondary(this)
            text = TextFormatter.getResourceString(ResourceIds.add_oauth_duplicate_accounts_new_title)
            setPadding(padding, smallMargin, padding, 0)
        })

        // new accounts message
        mContentView.addView(DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            TextStyles.styleSecondaryCaption(this)
            text = TextFormatter.getResourceString(ResourceIds.add_oauth_duplicate_accounts_new_message)
            setPadding(padding, paddingVertical, padding, 0)
        })

        // new login button
        mContentView.addView(LinearLayout(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ButtonUtils.createStyledButton(
                requireActivity(),
                TextFormatter.resolveStringRes(ResourceIds.add_oauth_duplicate_accounts_new_btn_title),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
                true
            ).apply {
                ButtonUtils.applyMargins(this, true, true)
                // The click is logged before linkNewAccount clears the controller's account and
                // changes the screen.
                setOnClickListener {
                    sendClickEvent("Add New Login")
                    mDuplicateAccountsViewModel.linkNewAccount()
                }
            })
        })
    }

    override fun onResume() {
        super.onResume()

        // Rebuilds from the last posted value only after a first load; before that the observer
        // from onCreate does the first render.
        if (mDidLoad) {
            onAccountsUpdated(mDuplicateAccountsViewModel.getDuplicateAccountsLiveData().value)
        }
    }

    fun sendClickEvent(title: String) {
        val site = mControllerViewModel.site
        // A missing site gives an empty fi_name rather than leaving the property out.
        val fiName = site?.name.orEmpty()
        // The title is put into the first string, e.g. sendClickEvent("Update") passes "Click on
        // Update".
        AnalyticsTracker.trackEvent(
            requireActivity(),
            "Click on $title", "OAuth Link Account", null, null,
            hashMapOf("fi_name" to fiName)
        )
    }

    override fun screenName(): String {
        return "Duplicate Accounts"
    }

    /**
     * onAccountsUpdated calls this once, right after setting mDidLoad; any earlier call is
     * dropped.
     */
    override fun sendMixpanelEvent() {
        // only once the accounts have loaded
        if (mDidLoad) {
            super.sendMixpanelEvent()
        }
    }

    /**
     * Turns the grouped-accounts map into rows, one per user-site id, in the map's iteration
     * order.
     */
    class PCAddOauthDuplicateAccountsListAdapter : DefaultRecyclerViewAdapter() {

        companion object {
            /**
             * The only view type; onCreateViewHolder builds the group row for any type.
             */
            const val LIST = 0
        }

        /**
         * Snapshot of the map entries so that adapter positions index a list; replaced as a whole
         * by setAccountsMap.
         */
        private var mAccountsList: List<Pair<Long, List<Account>>> = ArrayList()
        private var mOnSelectListener: ((Long) -> Unit)? = null

        override fun getItemViewType(position: Int): Int {
            return LIST
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // top level layout
                else -> PCAddOauthDuplicateAccountsListViewHolder(PCAddOauthDuplicateAccountsListView(parent.context))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is PCAddOauthDuplicateAccountsListViewHolder -> {
                    val entry = mAccountsList[position]
                    // Only the final group gets bottom padding, so every group has a gutter on all
                    // sides without doubling the gap between rows.
                    holder.listView.bind(entry.first, entry.second, position == mAccountsList.size - 1, mOnSelectListener)
                }
                else -> super.onBindViewHolder(holder, position)
            }
        }

        override fun getItemCount(): Int {
            return mAccountsList.size
        }

        fun setAccountsMap(accountsMap: Map<Long, List<Account>>, onSelectListener: ((Long) -> Unit)?) {
            // Keeps the map's iteration order; for the map groupBy returns, that is the order in
            // which each user-site id first appeared.
            val list = ArrayList<Pair<Long, List<Account>>>(accountsMap.size)
            for (entry in accountsMap) {
                list.add(entry.toPair())
            }

            mAccountsList = list
            mOnSelectListener = onSelectListener
            // A full refresh, since the list is replaced rather than compared.
            notifyDataSetChanged()
        }
    }

    /**
     * Keeps the row view typed so onBindViewHolder can call bind on it without a cast.
     */
    class PCAddOauthDuplicateAccountsListViewHolder(val listView: PCAddOauthDuplicateAccountsListView) : RecyclerView.ViewHolder(listView)

    class PCAddOauthDuplicateAccountsListView(context: Context) : LinearLayout(context) {
        /**
         * Read once at construction and reused on every bind.
         */
        val gutter = Dimens.getBaseUnit(context)

        init {
            setBackgroundColor(ThemeColors.getPlainSurface())
        }

        fun bind(userSiteId: Long, accounts: List<Account>, last: Boolean, onSelectListener: ((Long) -> Unit)?) {
            // each "group" of accounts is in a padded surface
            setPadding(gutter, gutter, gutter, if (last) gutter else 0)

            // Rows are recycled, so children from an earlier group are dropped before this one is
            // built.
            removeAllViews()

            addView(LinearLayout(context).apply {
                setBackgroundColor(ThemeColors.getSubtleTint())
                orientation = LinearLayout.VERTICAL

                // account details
                for (account in accounts) {
                    addView(PCAccountListItem(context).apply {
                        setTitle(account.firmName)
                        setSubTitle(account.name)
                    })
                    // A divider follows every account, including the last, so the Update button is
                    // always separated from the list.
                    ViewHelper.addDefaultDivider(this)
                }

                // update to keep accounts
                addView(LinearLayout(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    gravity = Gravity.CENTER_HORIZONTAL
                    addView(ButtonUtils.createStyledButton(
                        context,
                        TextFormatter.resolveStringRes(ResourceIds.btn_update),
                        ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
                        true
                    ).apply {
                        ButtonUtils.applyMargins(this, true, true)
                        // With no listener the button is still shown but has no click handler.
                        if (onSelectListener != null) {
                            setOnClickListener {
                                // Reports the group's key, not an account; the fragment resolves
                                // it back to the group's first account.
                                onSelectListener(userSiteId)
                            }
                        }
                    })
                })
            })
        }
    }
}
