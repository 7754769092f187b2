/*
 * Lays out the prompts of a person-editing screen as a divider-free list inside a styled card on a
 * themed background. createPromptsView builds the list, assigns it to promptsView, wraps it in the
 * card with equal margins, adds the card to rootView, and only then creates the list adapter.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.widget.RelativeLayout
import app.core.ViewUtils2
import app.helpers.Dimens
import app.helpers.ThemeColors
import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView

abstract class EditPersonCardStyleFragment : EditPersonFragment() {
    override fun createPromptsView() {
        val listView = DefaultListView(context)
        listView.setBackgroundColor(ThemeColors.getSubtleTint())
        listView.id = android.R.id.list
        // Both the divider and its height are cleared, so the list draws no lines between rows.
        listView.divider = null
        listView.dividerHeight = 0

        // Update accessibility with focus
        ViewUtils2.makeRootFocusable(listView)

        promptsView = listView

        // wrap the prompts list in a card view
        val universalSpacing = Dimens.getDoubleUnit(requireContext())
        val cardView = PCStyledCardView(requireContext())
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(universalSpacing, universalSpacing, universalSpacing, universalSpacing)
        cardView.layoutParams = layoutParams

        // add the prompts view to the cardView
        cardView.addView(promptsView)
        rootView.addView(cardView)

        // set the root background color
        rootView.setBackgroundColor(ThemeColors.getInverseSurface())
        // Called last because adapter setup, as in FormFieldMultiOptionsFragment, attaches the
        // adapter to promptsView, which must already exist.
        createPromptsListAdapter()
    }

}
