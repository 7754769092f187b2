/*
 * Shows one education-planning goal and its result under an "as of" date heading, with a
 * disclaimer button in the action bar. The secondary constructor puts the date, goal and result
 * into the arguments Bundle, and the matching properties read them back on each access. A fragment
 * created with no arguments therefore throws when its view is built. onCreateView stacks the
 * heading above an FPEducationGoalView. onOptionsItemSelected opens the disclaimer text, in a
 * dialog activity on tablets or a full-screen activity on phones.
 */
package com.bridezo.pcapandroid.ui.planninghistory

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
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult
import java.util.Date
import java.util.Locale
import ub.CurrentDate
import ub.DateFormatter
import ub.DefaultPaddingProvider
import ub.IconResources
import ub.StringResources
import ub.ViewStyler

/**
 * Shows a selected education-planning goal details.
 */
class FPEducationGoalFragment() : BaseFragment() {

    /**
     * The empty primary constructor must stay so the system can recreate the fragment; this
     * constructor only fills the arguments.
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
    val goal: CollegePlannerProfile.CollegePlannerGoal
        get() = requireArguments().getSerializable("goal") as CollegePlannerProfile.CollegePlannerGoal
    val result: CollegePlannerResult
        get() = requireArguments().getSerializable("result") as CollegePlannerResult

    private fun setupUI(): View {
        val parentPadding = DefaultPaddingProvider.converter.defaultPadding(requireContext())
        val legendTextView = DefaultTextView(context)
        // The date from the arguments, formatted by DateFormatter, fills the placeholder in the
        // "as of" heading.
        legendTextView.text = StringResources.getFormattedString(R.string.fp_planning_history_takeway_as_of, DateFormatter.formatDate(date))
        ViewStyler.applyHeadingStyle(legendTextView)
        legendTextView.setMediumTextSize()
        legendTextView.setPadding(parentPadding, 0, parentPadding, 0)
        val parentLayout = LinearLayout(context)
        parentLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        parentLayout.orientation = LinearLayout.VERTICAL
        // Both children share one params object: full width and their own height.
        val childLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parentLayout.addView(legendTextView, childLayoutParams)
        parentLayout.addView(FPEducationGoalView(parentLayout.context, goal, result),
                childLayoutParams)
        return parentLayout
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item has an empty title and shows only the disclaimer icon, always in the action
        // bar. Its id is how onOptionsItemSelected recognises it.
        val disclaimer = menu.add(0, R.id.menu_disclaimer, Menu.CATEGORY_CONTAINER, "")
        setMenuItemIcon(disclaimer, IconResources.disclaimerIcon())
        disclaimer.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setupUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_disclaimer) {
            // Tablets get the dialog form of the text activity and phones get the full-screen one,
            // and both take the same title and text extras.
            val intent = Intent(activity, if (DeviceUtils.isTablet(context)) TextViewActivityDialog::class.java else TextViewActivity::class.java)
            intent.putExtra(Intent.EXTRA_TITLE, StringResources.getStringForLabel(R.string.disclaimer))
            // Today's date fills the placeholder in the disclaimer text, and Locale.US fixes how
            // the string is formatted whatever the device locale.
            val disclaimer = String.format(Locale.US, StringResources.getString(R.string.planning_history_disclaimer),
                    CurrentDate.today())
            intent.putExtra(Intent.EXTRA_TEXT, disclaimer)
            startActivity(intent)
            return true
        }
        // Any other item is left to the base class.
        return super.onOptionsItemSelected(item)
    }
}
