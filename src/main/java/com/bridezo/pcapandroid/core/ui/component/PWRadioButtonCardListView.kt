/*
 * Shows an optional caption above a RecyclerView of radio option cards managed by a
 * PWRadioButtonListAdapter. bind sets the caption and gives the adapter the options, a view-type
 * mapping and a view factory. getSelectedOption reads the choice back from the adapter's model.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.component.data.PWRadioButtonCardListItemData
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.component.data.OptionItem
import com.bridezo.pcapandroid.core.ui.component.data.OptionsModel
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.getViewDoubleUnit

open class PWRadioButtonCardListView @JvmOverloads constructor(
    context: Context,
) : LinearLayout(context) {
    val title: DefaultTextView
    val optionsAdapter: PWRadioButtonListAdapter
    val options: RecyclerView

    init {
        title = DefaultTextView(context).apply {
            TextStyles.styleCaptionAdaptive(this)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = Dimens.getDoubleUnit(context)
                rightMargin = Dimens.getDoubleUnit(context)
            }
        }

        optionsAdapter = PWRadioButtonListAdapter().apply {
            separatorSpacing = getViewDoubleUnit()
        }

        // The list's side margins match the caption's, and a triple-unit gap separates the list
        // from the caption.
        options = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = Dimens.getTripleUnit(context)
                leftMargin = Dimens.getDoubleUnit(context)
                rightMargin = Dimens.getDoubleUnit(context)
            }
            layoutManager = LinearLayoutManager(context)
            adapter = optionsAdapter
        }

        orientation = VERTICAL
        addView(title)
        addView(options)
    }

    fun bind(
        title: CharSequence? = null,
        disclaimerUrl: CharSequence? = null,
        selectedOptionChangedListener: ((PWRadioButtonListAdapter) -> Unit)? = null,
        optionsData: OptionsModel,
        getViewFromType: (Int) -> CheckableCardView,
    ) {
        this.title.apply {
            // A null title hides the caption, while a non-null title is shown even when it is
            // empty.
            visibility = if (title != null) VISIBLE else GONE
            if (title != null) {
                if (disclaimerUrl.isNullOrEmpty()) {
                    text = title
                } else {
                    text = TextFormatter.buildDefaultIconLink(
                        context,
                        (if (!title.endsWith("*")) "$title *" else title).toString(),
                        "${disclaimerUrl}"
                    )
                    isClickable = true
                    // LinkMovementMethod makes clickable spans in the caption respond to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
        // Passing null replaces any listener set by an earlier bind.
        optionsAdapter.selectedOptionChangedListener = selectedOptionChangedListener
        optionsAdapter.bind(
            optionsData,
            getViewType = { if (it is PWRadioButtonCardListItemData) it.viewType else 0 },
            getViewFromType = getViewFromType
        )
    }

    /**
     * Returns null when the adapter has no model yet, and also when its model has no selected
     * option.
     */
    fun getSelectedOption(): OptionItem? {
        return optionsAdapter.model?.selectedOption
    }
}
