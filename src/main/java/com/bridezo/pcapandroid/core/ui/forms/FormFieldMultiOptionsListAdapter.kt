/*
 * Turns the options of a form field's first multi-select part into checkbox rows whose checked
 * state mirrors the part's valueArray. setListData picks that part and sets the prompt count.
 * getView maps each option id to its display text through validIds and validValues, which are read
 * as parallel lists. Tapping a row toggles its id in valueArray and redraws the list, so the
 * selection lives in the part itself.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.widget.CheckboxListItem

class FormFieldMultiOptionsListAdapter(context: Context) : EditPromptOptionsListAdapter(context) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val obj = getItem(position)
        // View items are returned as they are; string items are option ids.
        if (obj is View) {
            return obj
        }
        else if (obj is String) {
            val validIds = promptPart.validIds
            val validIndex = validIds.indexOf(obj)
            var checkBoxTitle = ""
            // The title comes from the same index in validValues; an id missing from validIds, or
            // one past the end of validValues, gives an empty title.
            if (validIndex >= 0 && validIndex < promptPart.validValues.size) {
                checkBoxTitle = promptPart.validValues[validIndex]
            }

            // A recycled view is reused only if it is already a checkbox row; otherwise a new one
            // is created.
            val checkBoxView = if (convertView is CheckboxListItem) {
                convertView
            } else {
                CheckboxListItem(context)
            }
            checkBoxView.setData(checkBoxTitle, null)
            checkBoxView.setChecked(promptPart.valueArray.contains(obj))
            return checkBoxView
        }
        // Any other kind of item gets an empty placeholder view.
        return View(context)
    }

    override fun setListData(items: List<Any>?, headerview: View?, footerView: View?) {
        // A null list is treated as empty, which leaves numPrompts at 0.
        val listItems: List<Any> = items ?: ArrayList()
        this.items = listItems
        this.headerView = headerview
        this.footerView = footerView
        numPrompts = 0

        // Grab the first multi-options part and place its options into the adapter
        if (listItems.isNotEmpty()) {
            // Only the first item is inspected, and the cast throws if it is not a FormField.
            val formField = listItems[0] as FormField
            if (!formField.parts.isNullOrEmpty()) {
                for (part in formField.parts) {
                    // The first multi-options part wins. If none is found, numPrompts stays 0 and
                    // promptPart keeps whatever value it had before.
                    if (part.isMultiOptions) {
                        promptPart = part
                        numPrompts = part.validIds.size
                        break
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun setListView(listView: ListView) {
        super.setListView(listView)

        this.listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val obj = getItem(position)
            if (obj is String) {
                // Toggle: a selected id is removed and an unselected one is added, so each id
                // appears in valueArray at most once through this path.
                if (promptPart.valueArray.contains(obj)) {
                    promptPart.valueArray.remove(obj)
                } else {
                    promptPart.valueArray.add(obj)
                }
                notifyDataSetChanged()
            }
        }
    }

    override fun didPressNext(formEditPromptView: FormEditPromptView, promptPartId: String): Boolean {
        // Always returns false.
        return false
    }
}
