/*
 * List view for summary cards. It plugs in the summary adapter and uses a bold subtitle-styled
 * text view as the header. It also calls setSkipDecoration(true, true) on the inherited item
 * decoration.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.helpers.TextStyles
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration

open class SummaryCardsFormFieldListView(context: Context) : CardsFormFieldListView(context) {
    override fun createHeaderView(): View {
        return DefaultTextView(context).apply {
            TextStyles.styleSubtitleBoldOnly(this)
        }
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val itemDecoration = super.getItemDecoration()
        // The skip flags are set only when the inherited decoration is a PCDividerItemDecoration;
        // any other decoration is returned unchanged.
        val decoration = itemDecoration as? PCDividerItemDecoration
        decoration?.setSkipDecoration(true, true)
        return itemDecoration
    }

    override fun createRecyclerViewAdapter(): PCFormFieldListAdapter {
        return SummaryCardsFormFieldListAdapter()
    }
}
