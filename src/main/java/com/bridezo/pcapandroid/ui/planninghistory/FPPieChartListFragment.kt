/*
 * Shows a dated title above an FPPieChartListView built from a chart title and a list of chicklet
 * items, and adds a disclaimer action to the options menu. The secondary constructor packs the
 * date, title and list into the arguments Bundle. The date, chartTitle and list properties read
 * them back from that Bundle on every access. A fragment made with the no-arg constructor and no
 * such arguments therefore fails when setupUI runs from onCreateView. Picking the disclaimer item
 * opens a text screen, as a dialog-style activity on tablets, with the disclaimer filled in with
 * the current date.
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
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData

import java.util.Date
import java.util.Locale

import ub.CurrentDate
import ub.DateFormatter
import ub.DefaultPaddingProvider
import ub.MenuIcons
import ub.StringResources
import ub.ViewStyler

class FPPieChartListFragment() : BaseFragment() {

    /**
     * The date and list are stored as Serializable, so the list's items must be serializable for
     * the Bundle to be saved with the fragment's state.
     */
    constructor(date: Date, chartTitle: String, list: ArrayList<PCChickletListItemData>) : this() {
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
     * The !! throws NullPointerException if no chartTitle was put in the arguments.
     */
    val chartTitle: String
        get() = requireArguments().getString("chartTitle")!!
    /**
     * The cast is unchecked: the element type is not verified when the list is read, so an element
     * of another type fails only when it is used.
     */
    val list: ArrayList<PCChickletListItemData>
        get() = requireArguments().getSerializable("list") as ArrayList<PCChickletListItemData>

    private fun setupUI(): View {
        val padding = DefaultPaddingProvider.getPadding(requireContext())

        val titleTextView = DefaultTextView(context).apply {
            // The heading fills the as-of date, formatted by DateFormatter, into the resource
            // string.
            text = StringResources.getFormattedResourceString(
                R.string.fp_planning_history_takeway_as_of,
                DateFormatter.formatDate(date)
            )
            ViewStyler.styleTitle(this)
            setMediumTextSize()
            setPadding(padding,0, padding,0)
        }

        return LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL

            addView(titleTextView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // Passes the chart title and item list on, together with an empty string and the
            // "fund" and "recommended" labels.
            addView(FPPieChartListView(context, chartTitle, list, "", StringResources.getResourceString(R.string.fund),
                StringResources.getResourceString(R.string.recommended)).apply {
                // Padding is doubled and applied at the top only, to space the chart below the
                // title.
                setPadding(0, padding * 2,0,0)
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item has an empty title and shows only as its icon. SHOW_AS_ACTION_ALWAYS keeps it
        // in the app bar rather than the overflow menu.
        val disclaimer = menu.add(Menu.NONE, R.id.menu_disclaimer, Menu.CATEGORY_CONTAINER, "")
        setMenuItemIcon(disclaimer, MenuIcons.disclaimerIcon())
        disclaimer.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setupUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == R.id.menu_disclaimer) {
            // Tablets get TextViewActivityDialog and all other devices get TextViewActivity; both
            // receive the same title and text extras.
            val intent = Intent(
                activity, if (DeviceUtils.isTablet(context)) TextViewActivityDialog::class.java else TextViewActivity::class.java
            )
            intent.putExtra(Intent.EXTRA_TITLE, StringResources.getResourceText(R.string.disclaimer))
            // The disclaimer resource is a format pattern whose placeholder takes today's display
            // string. Locale.US keeps the formatting the same whatever the device locale is.
            val disclaimer = String.format(
                Locale.US, StringResources.getResourceString(R.string.planning_history_disclaimer),
                CurrentDate.getDisplayString()
            )
            intent.putExtra(Intent.EXTRA_TEXT, disclaimer)
            startActivity(intent)
            true
        } else {
            // Any other item is left to the base class to handle.
            super.onOptionsItemSelected(item)
        }

    }
}
