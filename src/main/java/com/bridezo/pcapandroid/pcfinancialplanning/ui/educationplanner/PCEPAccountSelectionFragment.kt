/*
 * Shows a screen where the user picks accounts for an education goal. State is shared with other
 * screens through an activity-scoped controller view model. onStart copies the person ID, the
 * education type and the current accounts from that controller into this fragment's own view model
 * and starts it. onCreateView builds a header, an account list and a loader, and binds them to the
 * view model's LiveData. The Done menu item checks each account form field's percentage. If all
 * are valid, it writes the checked accounts back to the controller and navigates back.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.resources3.IdResources
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.account.AccountManagerListView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView

class PCEPAccountSelectionFragment : BaseFragment() {
    private lateinit var mListAdapter: EPSelectAccountListAdapter
    private lateinit var mListView: AccountManagerListView
    private lateinit var mHeaderView: DefaultTextView
    private lateinit var mLoadingView: PCLoaderView
    private lateinit var mContainerView: LinearLayout

    /**
     * Scoped to the activity, so other fragments of the same activity see the same instance; the
     * view model below is scoped to this fragment.
     */
    private val controllerViewModel: EducationGoalDetailControllerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(EducationGoalDetailControllerViewModel::class.java)
    }
    val viewModel: PCEPAccountSelectionViewModel by lazy {
        ViewModelProvider(this).get(PCEPAccountSelectionViewModel::class.java)
    }

    /**
     * onStart runs each time the fragment becomes visible, so the inputs are copied again and
     * startFeature runs again each time.
     */
    override fun onStart() {
        super.onStart()
        viewModel.apply {
            selectedPersonId = controllerViewModel.sharedArguments.getLong("personID")
            // toString() on a missing string gives the text "null" rather than a Kotlin null.
            educationType = controllerViewModel.sharedArguments.getString("educationType").toString()
            selectedPersonAccounts = controllerViewModel.personAccounts
            startFeature()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val baseUnit = Dimens.getBaseUnit(requireContext())
        val paddingSize = ViewHelper.getPaddingSize(requireActivity())
        setTitle(TextFormatter.resolveStringRes(ResourceIds.ep_account_selection_title))

        mListAdapter = EPSelectAccountListAdapter(requireActivity(), viewModel)

        mHeaderView = DefaultTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = TextFormatter.getText(ResourceIds.ep_account_selection_header)
            TextStyles.styleSecondaryCaption(this)
            setPadding(baseUnit, paddingSize, baseUnit, paddingSize)
        }

        // The list is redrawn only when the flag is true; a false value is ignored.
        viewModel.isModifiedLiveData.observe(viewLifecycleOwner, { isModified ->
            if (isModified) {
                mListAdapter.notifyDataSetChanged()
            }
        })

        viewModel.getAccountsData().observe(viewLifecycleOwner, { data ->
            mListAdapter.updateData(data)
        })

        // Any value, including the null written back below, redraws the list. Resetting the value
        // to null stops the same error dialog from showing again when the observer fires.
        viewModel.validationError.observe(viewLifecycleOwner, { validationError ->
            mListAdapter.notifyDataSetChanged()
            validationError?.let {
                DialogHelper.showMessageDialog(context, it.title, it.message, null)
                viewModel.validationError.value = null
            }
        })

        mListView = AccountManagerListView(requireActivity()).apply {
            setAdapter(mListAdapter)
            // A height of 0 with weight 1 lets the list fill the vertical space left below the
            // header and divider.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F)
        }

        mContainerView = LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(mHeaderView)
            ViewHelper.addDefaultDivider(this)
            addView(mListView)
        }

        mLoadingView = PCLoaderView(requireActivity()).apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The loader shows or hides itself to follow the view model's loading flag for as long
            // as the view lifecycle lasts.
            viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
                displayLoader(isLoading)
            }
        }

        rootView.addView(mContainerView)
        rootView.addView(mLoadingView)

        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The item ID is the one that onOptionsItemSelected matches to run validation and save.
        val saveItem = menu.add(Menu.NONE, IdResources.menu_accept, Menu.CATEGORY_SECONDARY, "")
        saveItem.setTitle(TextFormatter.resolveStringRes(ResourceIds.btn_done))
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == IdResources.menu_accept) {
            // The first field that fails percentage validation returns false right away. The
            // controller's accounts are left unchanged and the screen stays open.
            viewModel.getAccountsData().value?.let { accountsData ->
                accountsData.personAccountsFormFields?.forEach {
                    val accountId = it.key
                    val formField = it.value
                    if (!viewModel.validatePercentage(formField)) {
                        return false
                    }
                }
            }
            // If no account data has loaded, the controller's accounts are set to null.
            controllerViewModel.personAccounts = viewModel.getAccountsData().value?.getCheckedPersonAccounts()
            // The fragment navigates back only while it is active, but the event still counts as
            // handled.
            if (isActive) {
                goBack()
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The event is logged under the account selection screen name, with the planner as its source.
     */
    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireContext(), "Education Goal Account Selection", "Education Planner", null)
    }
}
