/*
 * Shows a dated takeaway heading above an FPPieChartListView and adds a disclaimer icon to the
 * options menu. The secondary constructor writes the date, chart title and item list into the
 * arguments bundle, and the matching properties read them back on every access. So the fragment
 * must get those arguments before onCreateView, which builds the whole layout through setupUI.
 * Selecting the disclaimer item opens a text screen, in dialog form on tablets, with the
 * disclaimer title and a text filled in with the sponsor name.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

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
import app.helpers.Dimens
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.helpers.TextStyles

import app.resources.ResourceIds
import com.bridezo.pcapandroid.R

import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData

import java.util.Date
import java.util.Locale

/**
 * The framework recreates fragments through the no-argument constructor, and the instance then
 * depends entirely on the restored arguments.
 */
class FPPieChartListFragment() : BaseFragment() {

    constructor(
        date: Date,
        chartTitle: String,
        list: ArrayList<PCChickletListItemData>
    ) : this() {
        arguments = Bundle().apply {
            putSerializable("date", date)
            putString("chartTitle", chartTitle)
            putSerializable("list", list)
        }
    }

    // Kept in the arguments, so the fragment the system recreates (rotation, process restore) has them.
    val date: Date
        get() = requireArguments().getSerializable("date") as Date
    /**
     * The non-null assertion throws if the bundle has no "chartTitle" entry, for example when the
     * fragment was built without the secondary constructor.
     */
    val chartTitle: String
        get() = requireArguments().getString("chartTitle")!!
    val list: ArrayList<PCChickletListItemData>
        get() = requireArguments().getSerializable("list") as ArrayList<PCChickletListItemData>

    private fun setupUI(): View {
        val context = this.requireContext()
        val padding = Dimens.baseUnit(context)

        val title = DefaultTextView(context).apply {
            // The qualified this reaches the fragment's date from inside the text view's apply
            // block; the locally formatted date fills the takeaway heading's format string.
            text = TextFormatter.getFormattedString(ResourceIds.fp_planning_history_takeway_as_of, DateUtils2.formatLocalDate(this@FPPieChartListFragment.date))
            TextStyles.styleSubtitleAccent(this)
            setMediumTextSize()
            setPadding(padding, 0, padding, 0)
        }

        return LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL

            addView(
                title,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            // An empty chart text makes FPPieChartListView skip its centre label. The two
            // explanation strings become the header row above the item list, and the top padding
            // of two base units separates the chart block from the heading.
            addView(
                FPPieChartListView(
                    mContext = this.context,
                    mTitle = this@FPPieChartListFragment.chartTitle,
                    mDataList = this@FPPieChartListFragment.list,
                    mChartText = "",
                    mLeftExplanation = TextFormatter.getString(ResourceIds.fund),
                    mRightExplanation = TextFormatter.getString(ResourceIds.recommended)
                ).apply {
                    setPadding(0, padding * 2, 0, 0)
                },
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // onOptionsItemSelected recognises the item by R.id.menu_disclaimer. The title is empty
        // because only the icon is shown, and SHOW_AS_ACTION_ALWAYS keeps that icon in the bar.
        val disclaimerMenuItem = menu.add(Menu.NONE, R.id.menu_disclaimer, Menu.CATEGORY_CONTAINER, "")
        setMenuItemIcon(disclaimerMenuItem, AppLauncher.getInfoIconRes())
        disclaimerMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setupUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_disclaimer) {
            val intent = Intent(
                activity, if (DeviceUtils.isTablet(context)) {
                TextViewActivityDialog::class.java
            } else {
                TextViewActivity::class.java
            }
            )
            intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(ResourceIds.disclaimer))
            intent.putExtra(
                Intent.EXTRA_TEXT, String.format(
                    Locale.US,
                    TextFormatter.getString(ResourceIds.planning_history_disclaimer),
                    BrandingHelper.getSponsorName()
                )
            )
            startActivity(intent)
            // Returning true marks the item as handled; any other item is passed on to the
            // superclass.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
