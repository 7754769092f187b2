/*
 * Shows one education goal from a planning-history entry: an "as of" date line above an
 * FPEducationGoalView. The secondary constructor stores the date, goal and result in the arguments
 * bundle, and getters read them back on each access. setupUI, called from onCreateView, therefore
 * needs those arguments; with the bare constructor, requireArguments throws. The options menu adds
 * an info item. Selecting it starts a text activity showing the disclaimer, in dialog form on
 * tablets.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.planninghistory

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.core.DeviceUtils
import app.helpers.AppLauncher
import app.helpers.BrandingHelper
import app.helpers.DateUtils2
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources3.IdResources
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult
import com.bridezo.pcapandroid.ui.planninghistory.FPEducationGoalView
import java.util.Date
import java.util.Locale

class FPEducationGoalFragment(): BaseFragment() {

    /**
     * putSerializable requires each value to be Serializable, so the goal and result types must
     * implement it.
     */
    constructor(date: Date,
                goal: CollegePlannerProfile.CollegePlannerGoal,
                result: CollegePlannerResult) : this() {
        arguments = Bundle().apply {
            putSerializable("date", date)
            putSerializable("goal", goal)
            putSerializable("result", result)
        }
    }

    // Kept in the arguments, so the fragment the system recreates (rotation, process restore) has them.
    val date: Date
        get() = requireArguments().getSerializable("date") as Date
    /**
     * Each read goes back to the arguments bundle. The cast fails if the key holds a value of
     * another type.
     */
    val goal: CollegePlannerProfile.CollegePlannerGoal
        get() = requireArguments().getSerializable("goal") as CollegePlannerProfile.CollegePlannerGoal
    val result: CollegePlannerResult
        get() = requireArguments().getSerializable("result") as CollegePlannerResult

    private fun setupUI(): View {
        // The base unit becomes the left and right padding of the date line.
        val baseUnit = Dimens.getBaseUnit(requireContext())
        val takewayAsOf = DefaultTextView(context).apply {
            // The formatted date fills the takeaway string resource.
            text = TextFormatter.getFormattedString(ResourceIds.fp_planning_history_takeway_as_of, DateUtils2.formatLocalDate(date))
            TextStyles.styleSubtitleAccent(this)
            setMediumTextSize()
            setPadding(baseUnit, 0, baseUnit, 0)
        }
        // The container is a vertical layout that fills its parent. Both children share one set of
        // full-width, wrap-content params.
        return LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(takewayAsOf, params)
            addView(FPEducationGoalView(context!!, goal, result), params)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item has an empty title and shows only the info icon, always as an action. Its id is
        // the one onOptionsItemSelected checks.
        val item = menu.add(Menu.NONE, IdResources.menu_disclaimer, Menu.CATEGORY_SECONDARY, "")
        setMenuItemIcon(item, AppLauncher.getInfoIconRes())
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setupUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == IdResources.menu_disclaimer) {
            val intent = Intent(activity,
                    if (DeviceUtils.isTablet(context)) TextViewActivityDialog::class.java else TextViewActivity::class.java)
            intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(ResourceIds.disclaimer))
            // The disclaimer resource is a format string filled with the sponsor name. Locale.US
            // keeps the formatting the same whatever the device locale.
            intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.US,
                    TextFormatter.getResourceString(ResourceIds.planning_history_disclaimer),
                    BrandingHelper.getSponsorName()))
            startActivity(intent)
            // Returning true marks the disclaimer item as handled. Any other item goes to super.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
