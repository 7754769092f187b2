/*
 * Keeps a numeric field to cleaned input with a given precision, an optional format symbol and an
 * optional maximum length. The init block sets the input type and allowed keys. afterTextChanged
 * cleans each edit with NumberUtils, then accepts it, rewrites it or restores the last accepted
 * text held in currentText. setText does the rewrite and places the cursor, keeping it one
 * position before the end when a "%" is present.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import app.core.NumberUtils
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText
import java.text.DecimalFormatSymbols

class PCQuantityTextWatcher(private val editText: DefaultEditText, private val formatSymbol: String?, private val precision: Int, private val maxLength: Int? = null) : TextWatcher {
    companion object {
        private var formatSymbols = DecimalFormatSymbols()

        fun isChangeValid(to: String, from: String?, maxLength: Int?): Boolean {
            val fromLength = from?.length ?: 0
            // Changes that shrink or keep the length always pass; for example, "12" to "123" fails
            // with maxLength 2 but passes with null or 0.
            return to.length <= fromLength || maxLength == null || maxLength == 0 || to.length <= maxLength
        }
    }

    private var currentText: String? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Do nothing
    }

    override fun afterTextChanged(editable: Editable?) {
        val currentPrecision = precision
        // A negative precision turns the watcher off entirely.
        if (currentPrecision < 0) {
            return
        }

        val parsedString = editable?.toString() ?: ""
        val newValue = NumberUtils.cleanNumericInput(parsedString, currentPrecision, formatSymbol)

        // The first edit adopts the cleaned value unconditionally; if that value is null, the next
        // edit is treated as first again.
        if (currentText == null) {
            setText(newValue, parsedString)
            return
        }

        // A valid change that cleaning altered is rewritten, and the rewrite's own callback then
        // finds the text already clean and just records it.
        if (newValue != null && isChangeValid(newValue, currentText, maxLength)) {
            if (parsedString != newValue) {
                setText(newValue, parsedString)
                return
            }

            currentText = newValue
            return
        }

        // Rejected or uncleanable input restores the last accepted text.
        setText(currentText, parsedString)
    }

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // Precision 0 allows digits only. Otherwise decimals are allowed, limited on O and later
        // to digits plus the locale's decimal separator.
        if (precision != 0) {
            editText.inputType = editText.inputType or InputType.TYPE_NUMBER_FLAG_DECIMAL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                editText.keyListener = DigitsKeyListener.getInstance("0123456789" + DecimalFormatSymbols().decimalSeparator)
            } else {
                editText.keyListener = DigitsKeyListener.getInstance(true, true)
            }
        }
    }

    private fun setText(newText: String?, parsedString: String) {
        currentText = newText

        val current = currentText?.length ?: 0
        // The cursor moves by the length difference between the new text and the typed text.
        var cursor = editText.selectionStart + (current - parsedString.length)
        if (formatSymbol == "%") {
            // When the cursor would sit at or past the end, it moves one position back.
            if (currentText?.contains(formatSymbol) == true && cursor >= current) {
                cursor = current - 1
            }
        }

        editText.setText(currentText)
        // A negative cursor goes to 0, and one past the end is clamped to the length.
        if (cursor < 0) {
            editText.setSelection(0)
            return
        }

        if (cursor > current) {
            cursor = current
        }
        editText.setSelection(cursor)
    }
}
