/*
 * Hosts the saving and spending enrollment form, getting its view model through ViewModelProvider
 * and calling init with the calling feature. When the base class asks for a sub-list header, the
 * fragment creates a small bold text view and keeps it in headerView. On each live data change it
 * rewrites that header as a tappable icon link to the annual savings information text. The
 * amount-remaining footer is collapsed to zero height, and the group list footer is stretched to
 * full width on a subtle tint.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

class PCEmpowerMTREnrollSavingSpendingFragment : BaseEnrollmentFormFragment() {
    /**
     * Resolved once, the first time onLiveDataChanged reads it.
     */
    private val informationalText: String by lazy {
        TextFormatter.getResourceString(ResourceIds.form_info_annualsavings)
    }
    /**
     * Holds the most recent sub-list header; while it is null, onLiveDataChanged changes no view.
     */
    private var headerView: DefaultTextView? = null

    override fun createAmountRemainingFooterView(numberOfFormGroups: Int): DefaultTextView {
        return super.createAmountRemainingFooterView(numberOfFormGroups).also {
            // A height of zero keeps the view but gives it no visible space.
            it.setHeight(0)
        }
    }

    override fun createSubListHeaderView(vm: PCFormFieldListViewModel): View? {
        // Lists that are not sub-lists return null, so only sub-list sections get a header; the
        // cast below requires the saving and spending view model.
        if (vm.isSubList) {
            return DefaultTextView(context).also {
                val padding: Int = Dimens.getBaseUnit(it.context)
                TextStyles.styleTextSecondary(it)
                it.setPadding(padding, padding, padding, padding)
                it.setExtraSmallTextSize()
                it.setBold(true)
                it.text =
                    (viewModel as PCEmpowerMTREnrollSavingSpendingViewModel).getSavingSublistHeaderForDCCustomer()
                // Reassigned for each sub-list, so if there are several, only the last header is
                // updated later.
                headerView = it
            }
        }
        return null;
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        return ViewModelProvider(this).get(PCEmpowerMTREnrollSavingSpendingViewModel::class.java)
            .apply {
                init(getCallingFeature())
            }
    }

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.empower_mtr_enrollment_saving_and_spending_title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            setTitle(getScreenTitle())
        }
    }

    override fun onLiveDataChanged() {
        super.onLiveDataChanged()
        var header = (viewModel as PCEmpowerMTREnrollSavingSpendingViewModel).getSavingSublistHeaderForDCCustomer()
        // Adds " *" only once, so "Savings" becomes "Savings *", while a header that already holds
        // an asterisk is left as it is.
        if (!header.contains('*')) {
            header += " *"
        }

        headerView?.apply {
            text = TextFormatter.buildDefaultIconLink(context, header, informationalText)
            isClickable = true
            // LinkMovementMethod makes the link spans in the text respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun updateGroupListFooterData() {
        super.updateGroupListFooterData()
        // Replaces the footer's layout params after the base update, giving it full width and a
        // height that wraps its content.
        footerView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        footerView.setBackgroundColor(ThemeColors.getSubtleTint())
    }
}
