/*
 * Shows a yes/no radio card list for the law enforcement officer question and keeps the answer in
 * selectedChoice. Each option's viewType carries the ordinal of an OfficerChoiceValue, which links
 * the options to the enum. Code can set the choice through selectChoice, and a user tap updates it
 * through onSelectedOptionsChanged.
 */
package app.registration.forms

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.component.data.OptionsModel
import app.helpers.TextFormatter
import app.model.OfficerChoice.OfficerChoiceValue
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonCardListItemView
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonCardListView
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonListAdapter
import com.bridezo.pcapandroid.core.ui.component.data.PWRadioButtonCardListItemData

/**
 * Radio button card list for the law enforcement officer choice
 */
class LawEnforcementChoiceView(context: Context) : PWRadioButtonCardListView(context) {

    /**
     * Stays CHOICE_NONE until the user taps an option or selectChoice is called.
     */
    var selectedChoice = OfficerChoiceValue.CHOICE_NONE

    init {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, // MATCH_PARENT width, WRAP_CONTENT height
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val title = TextFormatter.getResourceString(StringResources.reg_address_info_law_enforcement_officer)
        // Only YES and NO get cards, so CHOICE_NONE has no matching option.
        val options = listOf(
            PWRadioButtonCardListItemData(OfficerChoiceValue.CHOICE_YES.ordinal, TextFormatter.getResourceString(StringResources.yes)),
            PWRadioButtonCardListItemData(OfficerChoiceValue.CHOICE_NO.ordinal, TextFormatter.getResourceString(StringResources.no)),
        )
        val footerText = null
        this.bind(title, footerText, this::onSelectedOptionsChanged, OptionsModel(options)) {
            PWRadioButtonCardListItemView(context, null)
        }
    }

    fun selectChoice(choice: OfficerChoiceValue) {
        selectedChoice = choice
        // For CHOICE_NONE, or when the adapter has no model, nothing matches, so selectedChoice
        // changes but the visible selection stays as it was.
        val option = this.optionsAdapter.model?.options?.firstOrNull { option ->
            option is PWRadioButtonCardListItemData && option.viewType == choice.ordinal
        }
        if (option != null) {
            optionsAdapter.setSelectedOption(option)
        }
    }

    fun onSelectedOptionsChanged(adapter: PWRadioButtonListAdapter) {
        val option = adapter.model?.selectedOption
        if (option is PWRadioButtonCardListItemData) {
            // Turns the stored ordinal back into the enum value, for example viewType 1 gives
            // values()[1]; this works only because each option's viewType is an ordinal.
            selectedChoice = OfficerChoiceValue.values()[option.viewType]
        }
    }
}
