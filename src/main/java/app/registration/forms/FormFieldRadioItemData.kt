package app.registration.forms

import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.component.data.PWRadioButtonCardListItemData

/**
 * Option item data for a radio button list that holds an associated list of form fields.
 */
class FormFieldRadioItemData(viewType: Int,
                             title: CharSequence,
                             selected: Boolean,
                             val formFields: List<FormField>):
    PWRadioButtonCardListItemData(viewType, title, selected)
