/*
 * Builds small form pieces: a centred divider view, and a sub-list with one confirmation-number
 * field. createConfirmationListModel wraps the read-only field from createConfirmationNumberField
 * in a CardsFormFieldListViewModel under the caller's group id. Header and footer are hidden
 * because the list is meant to appear nested inside another list.
 */
package app.helpers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.resources.ResourceIds as StringResources
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.PCDividerView
import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldListViewModel

object FormFieldFactory {
    /** The factory itself, as some callers reach it. */
    val instance: FormFieldFactory
        get() = this

    /**
     * Without an explicit colour, the theme's overlay tint is read on each call. Each divider also
     * gets a freshly generated view id.
     */
    fun createDivider(context: Context, color: Int = ThemeColors.getOverlayTint()): View {
        return PCDividerView(context).apply {
            id = ViewHelper.generateId()
            setStyle(2, color)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL }
        }
    }

    /**
     * The group id is passed through unchanged, and the prompt list always holds exactly one
     * field.
     */
    fun createConfirmationListModel(confirmation: String, groupId: Int): CardsFormFieldListViewModel {
        return CardsFormFieldListViewModel().apply {
            setPrompts(listOf(createConfirmationNumberField(confirmation)))
            setGroupId(groupId)
            setIsSubList(true)
            setShowHeader(false)
            setShowFooter(false)
        }
    }

    /**
     * The field is marked required, but its single TEXT part is disabled, so the number is shown
     * without being editable.
     */
    private fun createConfirmationNumberField(value: String): FormField {
        return FormField().apply {
            isRequired = true
            label = TextFormatter.getString(StringResources.confirmation_number_label)
            // The label is copied to a local before the inner apply, so the part's id takes the
            // field's localized label.
            val fieldLabel = label
            parts.add(FormFieldPart().apply {
                id = fieldLabel
                type = "TEXT"
                this.value = value
                isEnabled = false
            })
        }
    }

}
