/*
 * Shows a yes/no radio card list in which each card opens into a header and editable prompt views
 * built from that choice's form fields. The list is first bound in init with empty field lists and
 * nothing checked. update then rebinds it with the caller's fields, selection, delegate and
 * callback. When the adapter reports a selection change, the handler stores the new choice, copies
 * the "division" value across from the other choice and invokes the callback. getFieldsMap
 * flattens both choices' parts into one id-to-value map, and card views are built on demand by
 * onGetCardViewFromType and refreshed from their item data.
 */
package app.registration.forms

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import app.helpers.TextFormatter
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import app.model.OfficerChoice
import app.resources8.StringResources
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonCardListItemView
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonCardListView
import com.bridezo.pcapandroid.core.ui.component.PWRadioButtonListAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView.FormEditPromptViewDelegate
import com.talrador.pwcore.ui.PWCheckable
import com.bridezo.pcapandroid.core.ui.component.data.OptionsModel

internal class AgencyChoiceView @JvmOverloads constructor(context: Context) :
    PWRadioButtonCardListView(context) {
    /**
     * Invoked only from onSelectedOptionsChanged, after selectedChoice and the division copy have
     * been updated.
     */
    var onSelectedChoiceChanged: ((choice: OfficerChoice.OfficerChoiceValue) -> Unit)? = null
    /**
     * Read when card views are built and when the map is collected, so whatever list is current at
     * that moment is used.
     */
    var yesFormFields: List<FormField> = emptyList()
    var noFormFields: List<FormField> = emptyList()
    /**
     * Stays CHOICE_NONE until update or a selection change; getFieldsMap treats CHOICE_NONE the
     * same as no being selected.
     */
    var selectedChoice = OfficerChoice.OfficerChoiceValue.CHOICE_NONE
    var formFieldViewDelegate: FormEditPromptViewDelegate? = null

    init {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val titleText = TextFormatter.getResourceString(StringResources.reg_address_info_agency_section_header)
        val descriptionText = TextFormatter.getResourceString(StringResources.reg_address_info_agency_info)
        // At construction yesFormFields and noFormFields still hold their empty defaults, so both
        // options start unchecked with no fields until update is called.
        val options = listOf(
            FormFieldRadioItemData(
                OfficerChoice.OfficerChoiceValue.CHOICE_YES.ordinal,
                TextFormatter.getResourceString(StringResources.yes), false, yesFormFields
            ),
            FormFieldRadioItemData(
                OfficerChoice.OfficerChoiceValue.CHOICE_NO.ordinal, TextFormatter.getResourceString(
                    StringResources.no
                ), false, noFormFields
            )
        )
        // The option ids are enum ordinals, which lets onGetCardViewFromType compare the int it
        // receives against CHOICE_YES.ordinal.
        bind(
            titleText,
            descriptionText,
            { pwRadioButtonListAdapter -> onSelectedOptionsChanged(pwRadioButtonListAdapter) },
            OptionsModel(options),
            { position -> onGetCardViewFromType(position) })
    }

    /**
     * Fields are stored before bind so the card factories and selection handler read the new
     * lists. Each option's checked flag comes from selectedChoice: CHOICE_NO checks only the
     * second option, and CHOICE_NONE checks neither.
     */
    fun update(
        yesFormFields: List<FormField>,
        noFormFields: List<FormField>,
        selectedChoice: OfficerChoice.OfficerChoiceValue,
        onSelectedChoiceChanged: ((choice: OfficerChoice.OfficerChoiceValue) -> Unit)?,
        formFieldViewDelegate: FormEditPromptViewDelegate?
    ) {
        this.yesFormFields = yesFormFields
        this.noFormFields = noFormFields
        this.selectedChoice = selectedChoice
        this.formFieldViewDelegate = formFieldViewDelegate
        this.onSelectedChoiceChanged = onSelectedChoiceChanged

        val titleText = TextFormatter.getResourceString(StringResources.reg_address_info_agency_section_header)
        val descriptionText = TextFormatter.getResourceString(StringResources.reg_address_info_agency_info)
        val options = listOf(
            FormFieldRadioItemData(
                OfficerChoice.OfficerChoiceValue.CHOICE_YES.ordinal,
                TextFormatter.getResourceString(StringResources.yes),
                selectedChoice == OfficerChoice.OfficerChoiceValue.CHOICE_YES,
                yesFormFields
            ),
            FormFieldRadioItemData(
                OfficerChoice.OfficerChoiceValue.CHOICE_NO.ordinal,
                TextFormatter.getResourceString(StringResources.no),
                selectedChoice == OfficerChoice.OfficerChoiceValue.CHOICE_NO,
                noFormFields
            )
        )
        bind(
            titleText,
            descriptionText,
            { pwRadioButtonListAdapter -> onSelectedOptionsChanged(pwRadioButtonListAdapter) },
            OptionsModel(options),
            { viewType -> onGetCardViewFromType(viewType) }
        )
    }

    /**
     * Builds a fresh vertical layout on each call, with a header followed by one
     * FormEditPromptView per no field in list order, each wired to the current delegate. An empty
     * list yields only the header.
     */
    private fun createNoFormView(): View {
        val rootView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Add header
            val headerTextView = DefaultTextView(this.context).apply {
                // Leading padding is a double unit and the other three sides are a single unit.
                setPadding(getViewDoubleUnit(this), getViewUnit(this), getViewUnit(this), getViewUnit(this))
                text = TextFormatter.getResourceString(StringResources.reg_address_info_agency_no_header)
            }
            addView(headerTextView)

            // Add options
            val options = noFormFields
            for (option in options) {
                val createdPromptView = FormEditPromptView(this.context, option).apply {
                    setDelegate(formFieldViewDelegate)
                }
                addView(createdPromptView)
            }
        }
        return rootView
    }

    /**
     * Same structure as createNoFormView, but it uses the yes header and yesFormFields.
     */
    private fun createYesFormView(): View {
        val rootView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Add header
            val headerTextView = DefaultTextView(this.context).apply {
                setPadding(getViewDoubleUnit(this), getViewUnit(this), getViewUnit(this), getViewUnit(this))
                text = TextFormatter.getResourceString(StringResources.reg_address_info_agency_yes_header)
            }
            addView(headerTextView)

            // Add options
            val options = yesFormFields
            // Set up the form from scratch
            for (option in options) {
                val createdPromptView = FormEditPromptView(this.context, option).apply {
                    setDelegate(formFieldViewDelegate)
                }
                this.addView(createdPromptView)
            }
        }
        return rootView
    }

    /**
     * Only the first option's checked state is read, so anything other than a checked yes counts
     * as no, including a null model.
     */
    private fun onSelectedOptionsChanged(pwRadioButtonListAdapter: PWRadioButtonListAdapter) {
        // First "division" part found across the fields of each choice
        val yesDivisionField =
            yesFormFields.firstNotNullOfOrNull { field -> field.parts.firstOrNull { it.id == "division" } }
        val noDivisionField =
            noFormFields.firstNotNullOfOrNull { field -> field.parts.firstOrNull { it.id == "division" } }

        val isYesSelected = pwRadioButtonListAdapter.model?.options?.get(0)?.isChecked == true
        if (isYesSelected) {
            selectedChoice = OfficerChoice.OfficerChoiceValue.CHOICE_YES
            // Copy over from other division
            yesDivisionField?.value = noDivisionField?.value
        } else {
            selectedChoice = OfficerChoice.OfficerChoiceValue.CHOICE_NO
            // Copy over from other division
            noDivisionField?.value = yesDivisionField?.value
        }
        // Called after the copy, so the listener already sees the synced division value.
        onSelectedChoiceChanged?.invoke(selectedChoice)
    }

    /**
     * Pairs each prompt child with a field by comparing the ids of their first parts, which
     * assumes every field and prompt has at least one part. Non-prompt children, such as the
     * header, are skipped, and prompts with no matching field are left unchanged.
     */
    private fun refreshChildPrompts(rootView: ViewGroup, formFields: List<FormField>) {
        rootView.children.forEach { childView ->
            if (childView is FormEditPromptView) {
                val refreshField = formFields.firstOrNull {
                    it.parts[0].id == childView.prompt.parts[0].id
                }
                refreshField?.let { childView.refreshPromptParts(refreshField) }
            }
        }
    }

    /**
     * Collects every part id of both choices regardless of selection. The selected choice's fields
     * go in last, so for a shared id such as "division" its value wins (no wins when none is selected).
     */
    fun getFieldsMap(): Map<String, String?> {
        // mutableMapOf keeps insertion order, so an id first written from the unselected list
        // keeps its position even when the selected list overwrites its value.
        val postParams: MutableMap<String, String?> = mutableMapOf()
        (if (selectedChoice == OfficerChoice.OfficerChoiceValue.CHOICE_YES) noFormFields else yesFormFields).forEach { item ->
            item.parts.forEach { postParams[it.id] = it.value }
        }
        (if (selectedChoice == OfficerChoice.OfficerChoiceValue.CHOICE_YES) yesFormFields else noFormFields).forEach { item ->
            item.parts.forEach { postParams[it.id] = it.value }
        }
        return postParams
    }

    /**
     * Only CHOICE_YES.ordinal yields the yes card; any other value, including CHOICE_NONE's
     * ordinal, yields the no card. Each call builds a new form view, and the card's refresh lambda
     * ignores item data that is not a FormFieldRadioItemData.
     */
    fun onGetCardViewFromType(viewType: Int): PWCheckable {
        val pwRadioButtonCardListItemView: PWRadioButtonCardListItemView
        return if (viewType == OfficerChoice.OfficerChoiceValue.CHOICE_YES.ordinal) {
            pwRadioButtonCardListItemView =
                PWRadioButtonCardListItemView(context, createYesFormView(), { newView, itemData ->
                    (itemData as? FormFieldRadioItemData)?.apply {
                        // newView is treated as a ViewGroup, and its prompts are refreshed from
                        // the item's own formFields rather than from this view's stored lists.
                        refreshChildPrompts(newView as ViewGroup, formFields)
                    }
                })
            pwRadioButtonCardListItemView
        } else {
            pwRadioButtonCardListItemView =
                PWRadioButtonCardListItemView(context, createNoFormView(), { newView, itemData ->
                    (itemData as? FormFieldRadioItemData)?.apply {
                        refreshChildPrompts(newView as ViewGroup, formFields)
                    }
                })
            pwRadioButtonCardListItemView
        }
    }
}
