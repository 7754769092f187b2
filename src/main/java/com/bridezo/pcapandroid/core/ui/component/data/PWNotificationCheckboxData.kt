/*
 * Pairs a form field with a mutable checked flag, and meets CheckableData through the overridden
 * isChecked.
 */
package com.bridezo.pcapandroid.core.ui.component.data

import com.bridezo.pcapandroid.core.model.FormField

open class PWNotificationCheckboxData(
    val formField: FormField,
    isChecked: Boolean = false
) : CheckableData {
    override var isChecked = isChecked
}
