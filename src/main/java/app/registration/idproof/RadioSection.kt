/*
 * Holds a title, a list of option items and an expanded flag, and exposes them only through
 * getters; the class is open to subclassing.
 */
package app.registration.idproof

import com.bridezo.pcapandroid.core.ui.component.data.OptionItem

open class RadioSection(
    private var title: CharSequence?,
    private var radioItems: List<OptionItem>,
    private var expanded: Boolean
) {
    fun getTitle(): CharSequence? {
        return title
    }

    fun getRadioItems(): List<OptionItem> {
        return radioItems
    }

    fun isExpanded(): Boolean {
        return expanded
    }
}
