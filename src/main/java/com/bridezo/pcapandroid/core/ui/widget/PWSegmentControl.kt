/*
 * Specialises the base segment control with theme colours: an inverse-surface background, tabs in
 * the secondary body style, a tab strip whose height comes from a dp constant, a brand-blue
 * selection indicator, and header-tinted text for unselected tabs. Each override runs the base
 * version first and then adjusts its result.
 */
package com.bridezo.pcapandroid.core.ui.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import app.core.ViewUtils2
import app.helpers.TextStyles
import app.helpers.ThemeColors
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.google.android.material.tabs.TabLayout

class PWSegmentControl(context: Context) : PCSegmentControl(context) {

    init {
        setBackgroundColor(ThemeColors.getInverseSurface())
    }

    override fun createTab(position: Int, title: String?): View {
        // The cast assumes the base creates a DefaultTextView; any other view type throws
        // ClassCastException.
        val tab = super.createTab(position, title) as DefaultTextView
        TextStyles.styleBodySecondaryColor(tab)
        return tab
    }

    override fun createTabLayout(): TabLayout {
        val tabLayout = super.createTabLayout()
        tabLayout.layoutParams.height = ViewUtils2.dpToPxInt(context, TAB_HEIGHT)
        tabLayout.setSelectedTabIndicatorColor(ThemeColors.getBrandBlueAlt())
        return tabLayout
    }

    override fun setTabUnselectedStyle(tabView: TextView) {
        super.setTabUnselectedStyle(tabView)
        tabView.setTextColor(ThemeColors.getHeaderTint())
    }

    private companion object {
        @Deprecated("")
        const val TAB_HEIGHT = 48
    }

}
