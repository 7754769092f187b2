/*
 * Reformats the field's text into blocks per FormattingOptions after every edit and keeps the
 * cursor near where the user typed.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.text.Editable
import android.text.TextWatcher
import app.helpers.TextFormatter
import com.bridezo.pcapandroid.core.model.FormattingOptions
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText
import kotlin.math.min

class PCFormattingOptionsTextWatcher(private val editText: DefaultEditText, private val formattingOptions: FormattingOptions) : TextWatcher {

    private var currentText: String? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Do nothing
    }

    override fun afterTextChanged(editable: Editable?) {
        editable?.toString()?.let { parsedString ->
            val valueSize = parsedString.length
            val newValue = TextFormatter.formatByBlocks(parsedString, formattingOptions)

            // setText runs afterTextChanged again. If formatting an already formatted string
            // returns it unchanged, that second pass matches both checks and stops.
            if (currentText != newValue || parsedString != newValue) {
                // The cursor shifts by the length change; for example, if formatting adds one
                // separator, a cursor at 5 moves to 6.
                var cursor = editText.selectionStart + (newValue.length - valueSize)
                currentText = newValue
                editText.setText(newValue)

                // The cursor is clamped to the range from 0 to the text length.
                cursor = min(cursor, editText.length())
                editText.setSelection(if (cursor < 0) 0 else cursor)
            }
        }
    }
}
