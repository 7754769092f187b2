/*
 * Shows income sources as a radio-button card list. When a card is bound to an
 * IncomeSourcesSelectorData, it is filled with one FormEditPromptView per sponsor plan form field.
 * The constructor binds an empty OptionsModel so the list works at once. Callers then call bind
 * with real options, a selection listener and a form delegate. The delegate is kept in a field and
 * read each time a card is bound, so prompts built after a rebind get the current delegate.
 */
package com.bridezo.pcapandroid.core.ui.account

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonCardListItemView
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonCardListView
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonListAdapter
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView

import com.bridezo.pcapandroid.core.ui.component.data.CheckableData
import com.bridezo.pcapandroid.core.ui.component.data.OptionsModel

import com.talrador.pwcore.ui.PWCheckable

class IncomeSourcesSelectorView : PWRadioButtonCardListView {
    constructor(context: Context) : super(context)

    var formFieldViewDelegate: FormEditPromptView.FormEditPromptViewDelegate? = null

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Starts with no options; the same card factory is passed here and in the public bind, so
        // every card is built the same way.
        bind(
            optionsData = OptionsModel(emptyList()),
            getViewFromType = ::onGetCardViewFromType
        )
    }

    // Builds a card whose content is one prompt view per sponsor plan form field
    private fun onGetCardViewFromType(viewType: Int): PWCheckable {
        val cardViewParent = LinearLayout(context)
        cardViewParent.orientation = LinearLayout.VERTICAL
        // The lambda runs on each bind of the card; data of any other type leaves the card's
        // current contents untouched.
        val pwRadioButtonCardListItemView = PWRadioButtonCardListItemView(context, cardViewParent) { cardView, data: CheckableData ->
            when (data) {
                is IncomeSourcesSelectorData -> {
                    val completeProfileIssues = data
                    (cardView as ViewGroup).removeAllViews()
                    completeProfileIssues.sponsorPlansFormFields.forEach { formField ->
                        FormEditPromptView(context, formField).apply {
                            setDelegate(formFieldViewDelegate)
                            cardView.addView(this)
                        }
                    }
                }
            }
        }
        return pwRadioButtonCardListItemView
    }

    fun bind(radioButtonListData: OptionsModel, radioButtonListAdapterHolderToDataBind: (PWRadioButtonListAdapter.() -> Unit)? = null, formFieldViewDelegate: FormEditPromptView.FormEditPromptViewDelegate? = null) {
        // Assigned before binding; leaving out the argument resets the delegate to null for
        // prompts created afterwards.
        this.formFieldViewDelegate = formFieldViewDelegate
        bind(
            selectedOptionChangedListener = radioButtonListAdapterHolderToDataBind,
            optionsData = radioButtonListData,
            getViewFromType = ::onGetCardViewFromType
        )
    }
}
