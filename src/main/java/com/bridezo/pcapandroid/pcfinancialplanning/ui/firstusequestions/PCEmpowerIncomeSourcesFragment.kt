/*
 * Income sources step of enrollment. It creates and initializes its own fragment-scoped
 * PCEmpowerIncomeSourcesViewModel, styles the list and its footers, and sets the screen title.
 * Submitting chains two asynchronous results: first the person update, then, when
 * showIncomeSources holds, the per-context salary update. Only when every required step succeeds
 * does it record success and continue through the inherited onSubmitSuccess; any failure goes to
 * onSubmitError.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import app.analytics2.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources.ResourceIds
import app.core.ViewUtils2

class PCEmpowerIncomeSourcesFragment : BaseEnrollmentFormFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setTitle(getScreenTitle())
        return view
    }

    override fun getScrollViewBackgroundColor(): Int {
        // More than one list, or any sub-list, switches to the inverse surface color. Otherwise
        // the subtle tint matches the footer background set below.
        return if (viewModel.listViewModels.size > 1 || viewModel.listViewModels.any { it.isSubList }) {
            ThemeColors.getInverseSurface()
        } else {
            ThemeColors.getSubtleTint()
        }
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        // Scoped to this fragment rather than the activity. init() rebuilds the prompt list on
        // every call.
        val viewModel = ViewModelProvider(this).get(PCEmpowerIncomeSourcesViewModel::class.java)
        viewModel.init()
        return viewModel
    }

    override fun createSubListHeaderView(listViewModel: PCFormFieldListViewModel): View? {
        // Only sub-lists get a header, and returning null adds none.
        if (listViewModel.isSubList) {
            return DefaultTextView(context).apply {
                val padding = Dimens.getBaseUnit(context)
                TextStyles.styleTextSecondary(this)
                setPadding(padding, padding, padding, padding)
                setExtraSmallTextSize()
                setBold(true)
                text = TextFormatter.getString(ResourceIds.empower_mtr_enrollment_income_sources)
            }
        } else {
            return null
        }
    }

    override fun updateGroupListFooterData() {
        super.updateGroupListFooterData()
        // Footer spans the full width and wraps its content height.
        footerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        footerView.setBackgroundColor(ThemeColors.getSubtleTint())
    }

    override fun createAmountRemainingFooterView(preferredHeight: Int): DefaultTextView {
        return super.createAmountRemainingFooterView(preferredHeight).apply {
            // A height of 0 collapses the amount-remaining footer so it takes no space.
            height = 0
        }
    }

    override fun onSubmit() {
        EventTracker.getInstance().trackButtonSelect(submitAnalyticsEventName, null)
        ViewUtils2.hideKeyboardFromView(activity, view)

        (viewModel as? PCEmpowerIncomeSourcesViewModel)?.also { viewModel ->
            viewModel.updatePersonResult.removeObservers(viewLifecycleOwner)
            // Observers are cleared just above, so repeated submits don't stack observers that
            // would each react to one result. Null results from take() are ignored.
            viewModel.updatePersonResult.observe(viewLifecycleOwner) { event ->
                val success = event.take()
                if (success != null) {
                    if (success) {
                        // DC customers with context profiles need a second save of per-profile
                        // salaries before the step counts as done.
                        if (viewModel.showIncomeSources()) {
                            viewModel.updateSalarySuccessful.removeObservers(viewLifecycleOwner)
                            // Cleared first for the same reason. Analytics and navigation wait for
                            // this value.
                            viewModel.updateSalarySuccessful.observe(viewLifecycleOwner) { salaryUpdated ->
                                if (salaryUpdated) {
                                    postSubmitFormAnalytics(true)
                                    onSubmitSuccess()
                                } else {
                                    postSubmitFormAnalytics(false)
                                    onSubmitError()
                                }
                            }
                            // The outcome arrives through updateSalarySuccessful, observed just
                            // above.
                            viewModel.updateEmpowerContextSalary()
                        } else {
                            postSubmitFormAnalytics(true)
                            onSubmitSuccess()
                        }
                    } else {
                        postSubmitFormAnalytics(false)
                        onSubmitError()
                    }
                }
            }
            // Called after the observer is attached; its outcome comes back through
            // updatePersonResult.
            viewModel.submit()
        }
    }

    override fun getScreenTitle(): Int {
        // Supplies the title used by setTitle and by the inherited analytics screen name.
        return TextFormatter.resolveStringRes(ResourceIds.empower_mtr_enrollment_income_sources)
    }
}
