/*
 * Holds one income-source choice for the radio card list: the base item's view type, title and
 * selection, plus the sponsor plan form fields its card shows and a profile.
 */
package com.bridezo.pcapandroid.core.ui.account

import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.person.EmpowerContextProfile
import com.bridezo.pcapandroid.core.ui.component.data.PWRadioButtonCardListItemData

class IncomeSourcesSelectorData(viewType: Int, title: CharSequence, selected: Boolean = false,
                                val sponsorPlansFormFields: List<FormField>,
                                val profile: EmpowerContextProfile = EmpowerContextProfile()) :
    PWRadioButtonCardListItemData(viewType, title, selected)
