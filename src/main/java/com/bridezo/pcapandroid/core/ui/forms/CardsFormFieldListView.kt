/*
 * Shows one group of form fields inside a colored card, with the header text, edit button, margins
 * and adapter adjusted to the card style. Dividers between rows come from an item decoration held
 * in itemDecoration. createRecyclerView always adds one, and setViewModel then adds or removes it
 * depending on how many prompts the CardsFormFieldListViewModel has. Rows come from
 * CardsFormFieldListAdapter, and the sub-list top padding is zero because spacing is supplied by
 * the card margins instead.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewUtils2
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration

open class CardsFormFieldListView(context: Context) : PCFormFieldListView(context) {
    /**
     * The decoration that updateItemDecoration may remove; it is null after a removal, until
     * getItemDecoration is called again.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    init {
        // let children draw into the padding
        clipToPadding = false
    }

    override fun createContainerView(): ViewGroup {
        val defaultPadding = Dimens.getDoubleUnit(context)
        // Vertical margin between stacked cards is a fixed 2dp, while the horizontal margins use
        // the double unit.
        val sublistVerticalMargins = ViewUtils2.dpToPxInt(context, 2)

        // we should be making a styled card view
        val cardView = PCStyledCardView(context)
        cardView.setCardBackgroundColor(ThemeColors.getSubtleTint())

        // set layout params so we can provide spacing to the card view between the fields
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            defaultPadding,
            sublistVerticalMargins,
            defaultPadding,
            sublistVerticalMargins
        )
        cardView.layoutParams = layoutParams

        return cardView as ViewGroup
    }

    override fun createEditButton(): ImageView {
        // set the image to null on the button
        val editButton = super.createEditButton()
        // The base button is kept, so its click handling stays, but it is shown without an image.
        editButton.setImageDrawable(null)
        return editButton
    }

    override fun createHeaderView(): View? {
        val headerTextView = DefaultTextView(context)
        TextStyles.styleBodyColorToggle(headerTextView)
        return headerTextView
    }

    override fun createRecyclerView(): RecyclerView {
        val recyclerView = super.createRecyclerView()
        val defaultPadding = Dimens.getDoubleUnit(recyclerView.context)

        // Every recycler view starts with a decoration, whatever the prompt count;
        // updateItemDecoration can remove it later.
        recyclerView.addItemDecoration(getItemDecoration())

        // The recycler is inset by one double unit on all four sides inside the card.
        val recyclerLayoutParams = ViewGroup.MarginLayoutParams(recyclerView.layoutParams)
        recyclerLayoutParams.topMargin = defaultPadding
        recyclerLayoutParams.marginStart = defaultPadding
        recyclerLayoutParams.bottomMargin = defaultPadding
        recyclerLayoutParams.marginEnd = defaultPadding
        recyclerView.layoutParams = recyclerLayoutParams

        return recyclerView
    }

    /**
     * Every call builds a new decoration and overwrites the field, so the field always refers to
     * the decoration most recently returned.
     */
    open fun getItemDecoration(): RecyclerView.ItemDecoration {
        itemDecoration = PCDividerItemDecoration(ViewHelper.createOutlineDrawable(context))
        (itemDecoration as PCDividerItemDecoration).setSkipDecoration(true, true)
        return itemDecoration!!
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // set the click listener to null so it doesn't propagate click events upwards;
        setOnClickListener(null)
    }

    override fun setViewModel(viewModel: PCFormFieldListViewModel?) {
        // The decoration is adjusted before the base class receives the model; other model types
        // leave the decoration as it is.
        if (viewModel is CardsFormFieldListViewModel) {
            updateItemDecoration(viewModel.prompts)
        }
        super.setViewModel(viewModel)
    }

    override fun createRecyclerViewAdapter(): PCFormFieldListAdapter {
        return CardsFormFieldListAdapter()
    }

    override fun getSublistTopPadding(): Int {
        return 0
    }

    private fun updateItemDecoration(prompts: List<FormField>) {
        // Rows are divided only when there are at least two prompts. For example, a model with 1
        // prompt removes the tracked decoration and clears the field; a later model with 3 prompts
        // then creates and adds a fresh one. With no tracked decoration and fewer than two
        // prompts, nothing changes.
        if (itemDecoration == null && prompts.size >= 2) {
            mRecyclerView.addItemDecoration(getItemDecoration())
        } else if (prompts.size < 2 && itemDecoration != null) {
            mRecyclerView.removeItemDecoration(itemDecoration!!)
            itemDecoration = null
        }
    }
}
