/*
 * Builds the financial-planning dashboard in code by creating one FrameLayout per planning
 * section; each frame hosts a child section fragment through a replace transaction into that
 * frame's id. createComponents creates the frames and addItemViews attaches them to the parent's
 * RelativeLayout. The BELOW rules set the top-to-bottom order: retirement planner detail, smart
 * withdrawal, retirement savings, education planning, emergency fund, debt paydown. The section
 * and navigation view models come from the activity scope, and updateTakeaway shows or hides the
 * header from the view model's message.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EPEducationPlanningSectionFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.SPRetirementSavingsSectionFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal.PCSWSectionFragment
import app.resources3.IdResources

class FPMainFragment : PCDashboardSectionFragment() {

    /**
     * These section containers are lateinit, so addItemViews would throw if it read them before
     * createComponents had run.
     */
    private lateinit var fDebtPaydown: FrameLayout
    private lateinit var fEducationPlanning: FrameLayout
    private lateinit var fEmergencyFund: FrameLayout
    private lateinit var fSmartWithdrawal: FrameLayout

    private fun createDebtPaydownComponent() {
        val context = requireContext()
        fDebtPaydown = FrameLayout(context)
        val frameLayout = fDebtPaydown
        // The id does two jobs: it is the anchor that other frames' BELOW rules point at, and it
        // is the container id the child fragment transaction targets.
        frameLayout.id = IdResources.fp_debt_paydown
        val debtPaydownLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Debt paydown sits last, below emergency fund.
        debtPaydownLayoutParams.addRule(RelativeLayout.BELOW, IdResources.fp_emergency_fund)
        frameLayout.layoutParams = debtPaydownLayoutParams
        val debtFragment = SPDebtPaydownSectionFragment()
        // commit() only schedules the transaction. The frame has to be in the view hierarchy,
        // through addItemViews, by the time the pending transaction executes.
        childFragmentManager.beginTransaction()
            .replace(IdResources.fp_debt_paydown, debtFragment, "javaClass")
            .commit()
    }

    private fun createEducationPlannerComponent() {
        val context = requireContext()
        fEducationPlanning = FrameLayout(context)
        val frameLayout = fEducationPlanning
        frameLayout.id = IdResources.fp_education_planning
        val educationPlanningLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Education planning is anchored to the retirement savings frame, so its position follows
        // wherever that frame ends up.
        educationPlanningLayoutParams.addRule(RelativeLayout.BELOW, IdResources.fp_retirement_savings)
        frameLayout.layoutParams = educationPlanningLayoutParams
        val educationFragment = EPEducationPlanningSectionFragment()
        childFragmentManager.beginTransaction()
            .replace(IdResources.fp_education_planning, educationFragment, "javaClass")
            .commit()
    }

    private fun createEmergencyFundComponent() {
        val context = requireContext()
        fEmergencyFund = FrameLayout(context)
        val frameLayout = fEmergencyFund
        frameLayout.id = IdResources.fp_emergency_fund
        val emergencyFundLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Emergency fund follows education planning.
        emergencyFundLayoutParams.addRule(RelativeLayout.BELOW, IdResources.fp_education_planning)
        frameLayout.layoutParams = emergencyFundLayoutParams
        val emergencyFragment = SPEmergencyFundSectionFragment()
        childFragmentManager.beginTransaction()
            .replace(IdResources.fp_emergency_fund, emergencyFragment, "javaClass")
            .commit()
    }

    private fun createSmartWithdrawalComponent() {
        val context = requireContext()
        fSmartWithdrawal = FrameLayout(context)
        val swFrameLayout = fSmartWithdrawal
        swFrameLayout.id = IdResources.fp_smart_withdrawal
        val swLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Smart withdrawal takes the slot directly below the retirement planner detail, which is
        // the same anchor retirement savings starts with.
        swLayoutParams.addRule(RelativeLayout.BELOW, IdResources.fp_retirement_planner_detail)
        swFrameLayout.layoutParams = swLayoutParams

        val swRetirementLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This re-anchors retirement savings below smart withdrawal and replaces the rule set in
        // createRetirementSavingsComponent. fRetirementSavings must already be assigned;
        // createComponents calls this method last.
        swRetirementLayoutParams.addRule(RelativeLayout.BELOW, IdResources.fp_smart_withdrawal)
        fRetirementSavings.layoutParams = swRetirementLayoutParams

        val sectionFragment = PCSWSectionFragment()
        childFragmentManager.beginTransaction()
            .replace(IdResources.fp_smart_withdrawal, sectionFragment, "javaClass")
            .commit()
    }

    override fun addItemViews(relativeLayout: RelativeLayout) {
        // The frames are added after the parent's views. RelativeLayout positions children by
        // their BELOW rules, not by the order they are added here.
        super.addItemViews(relativeLayout)
        relativeLayout.addView(fEducationPlanning)
        relativeLayout.addView(fSmartWithdrawal)
        relativeLayout.addView(fEmergencyFund)
        relativeLayout.addView(fDebtPaydown)
    }

    override fun createComponents() {
        // Smart withdrawal runs last because it overwrites fRetirementSavings' layout params; the
        // other three only touch their own frames.
        super.createComponents()
        createEducationPlannerComponent()
        createEmergencyFundComponent()
        createDebtPaydownComponent()
        createSmartWithdrawalComponent()
    }

    override fun createRetirementSavingsComponent() {
        // The frame is first placed below the retirement planner detail. When
        // createSmartWithdrawalComponent runs afterwards, it moves the frame below the smart
        // withdrawal frame.
        val context = requireContext()
        val frameLayout = FrameLayout(context)
        fRetirementSavings = frameLayout
        frameLayout.setId(IdResources.fp_retirement_savings)
        val retirementSavingsLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        retirementSavingsLayoutParams.addRule(RelativeLayout.BELOW, IdResources.fp_retirement_planner_detail)
        frameLayout.setLayoutParams(retirementSavingsLayoutParams)
        val savingsFragment = SPRetirementSavingsSectionFragment()
        childFragmentManager.beginTransaction()
            .replace(IdResources.fp_retirement_savings, savingsFragment, "javaClass")
            .commit()
    }

    override fun updateTakeaway() {
        // TextUtils.isEmpty is true for both null and an empty string, so either one hides the
        // header layout entirely instead of showing blank text.
        val message: String? = mViewModel.getTakeawayMessage()
        if (!TextUtils.isEmpty(message)) {
            fHeader.text = message
            fHeaderLayout.visibility = View.VISIBLE
        } else {
            fHeaderLayout.visibility = View.GONE
        }
    }

    override fun createNavigationViewModel(): FPNavigationViewModel {
        // This is activity-scoped, so every fragment in the same activity that asks for
        // FPNavigationViewModel gets the same instance.
        return ViewModelProvider(requireActivity()).get(FPNavigationViewModel::class.java)
    }

    override fun createSectionViewModel(): PCDashboardSectionViewModel {
        // Returns the FP subclass under its base type, so calls through that type reach its
        // takeaway overrides. It is activity-scoped like the navigation model.
        return ViewModelProvider(requireActivity()).get(FPDashboardSectionViewModel::class.java)
    }

}
