/*
 * Adapts the education goal overview for the retirement planner by swapping in its own view model,
 * turning off goal editing and building a scrolling column. The column holds the chart, a thick
 * divider, an RPEducationGoalView and a Save button. Pressing Save calls rpViewModel.save(), and
 * when finishedSaving then emits true, the controller view model is told to move to
 * EducationGoalDetailType.NONE. A progress bar is laid over the centre of the root view as
 * loadingView.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import app.helpers.ButtonUtils
import app.helpers.TextFormatter
import app.helpers.ViewHelper
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EPEducationGoalOverviewFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailType

class RPEducationGoalOverviewFragment : EPEducationGoalOverviewFragment() {

    val rpViewModel by lazy { ViewModelProvider(this).get(RPEducationGoalOverviewViewModel::class.java) }
    /**
     * Returning rpViewModel makes the base class use the same lazily created instance that the
     * footer and the observers use.
     */
    override val viewModel get() = rpViewModel
    override val shouldAllowGoalEditing: Boolean = false

    fun createFooter(): View {
        return LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            it.gravity = Gravity.CENTER_HORIZONTAL
            with(it) {
                addView(ButtonUtils.createStyledButton(
                        it.context,
                        TextFormatter.resolveStringRes(ResourceIds.btn_save),
                        ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
                        true).also {
                    ButtonUtils.applyMargins(it, true, false)
                    it.setOnClickListener {
                        rpViewModel.save()
                    }
                })
            }
        }
    }

    /**
     * Keeps the base observers and adds one for finishedSaving. It is tied to viewLifecycleOwner,
     * so it stops when the view is destroyed, and a false value does nothing.
     */
    override fun setupObservers() {
        super.setupObservers()
        with(rpViewModel) {
            finishedSaving.observe(viewLifecycleOwner){
                if(it){
                    controllerViewModel.updateScreenForAction(EducationGoalDetailType.NONE)
                }
            }
        }
    }

    override fun setupUI() {
        setupObservers()
        rootView.addView(ScrollView(context).also {
            it.isFillViewport = true
            it.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            // Both goal and result are passed as null here, so the view starts without data.
            educationGoalView = RPEducationGoalView(requireContext(), null, null)
            it.addView(LinearLayout(context).also {
                containerView = it
                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                it.orientation = LinearLayout.VERTICAL

                it.addView(createChartLayout())
                ViewHelper.addThickDivider(it as ViewGroup)
                it.addView(educationGoalView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                it.addView(createFooter(), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            })
        })

        with(rootView) {
            // Added after the scroll view, so the 150 by 150 spinner sits centred on top of it.
            loadingView = PCProgressBar(this@RPEducationGoalOverviewFragment.context).also {
                val params = RelativeLayout.LayoutParams(150, 150)
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                it.layoutParams = params
                it.animate(false)
                addView(it)
            }
        }

    }
}
