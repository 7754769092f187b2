/*
 * Pairs a numeric text field with a PCSlider so one percentage value can be set with either
 * control, keeps the two in sync, and reports each committed change to
 * PCSliderControlViewInterface. The slider reports only when a drag ends, and that value is
 * rounded, written into the field and passed on. The field shows a stripped number while it has
 * focus and a formatted percent otherwise. When focus is lost, the typed number is parsed, clamped
 * to the slider range, rounded and pushed back to the slider. Both paths share currentValue and
 * precision.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import app.core.NumberFormatUtils
import app.core.NumberUtils
import app.core.ViewUtils2
import app.helpers.BrandingHelper
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.ui.widget.PCSlider
import java.math.RoundingMode

class PCSliderControlView(context: Context, private val pcSliderControlViewInterface: PCSliderControlViewInterface) : RelativeLayout(context) {
    private val slider = PCSlider(context)
    private val editText = EditText(context)

    /**
     * Lets slider updates format the field differently and place the caret while the user is
     * typing.
     */
    private var editTextHasFocus = false
    /**
     * Last committed value; user input stores it rounded to precision, while setCurrentValue
     * stores its argument as given.
     */
    private var currentValue = 0f
    /**
     * Decimal places used for rounding and formatting; the default of 2 matches the initial length
     * limit of 7, since setPrecision sets the limit to precision + 5.
     */
    private var precision = 2

    init {
        editText.id = ViewHelper.generateId()
        editText.setBackgroundResource(android.R.color.transparent)
        editText.textSize = TextStyles.headingFontSize.toFloat()
        editText.setTextColor(BrandingHelper.getLogoRes())
        editText.setPaddingLeft(0)
        editText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(7)))
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER)
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE)
        val editTextLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        editTextLayoutParams.width = ViewUtils2.dpToPxInt(context, 65)
        editTextLayoutParams.alignWithParent = true
        editTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        editText.layoutParams = editTextLayoutParams


        slider.id = ViewHelper.generateId()
        slider.disableValueLabel()
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.alignWithParent = true
        layoutParams.setMargins(0, Dimens.getHalfUnit(context), 0, 0)
        layoutParams.addRule(RelativeLayout.RIGHT_OF, editText.id)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        slider.layoutParams = layoutParams

        slider.setDelegate(object : PCSlider.PCSliderDelegate {
            // Positions during a drag are ignored; only the release below commits a value.
            override fun onPCSliderProgressChanged(pcSlider: PCSlider, progress: Float) {
            }

            override fun onPCSliderStopTrackingTouch(pcSlider: PCSlider, progress: Float) {
                // Skips the update when the released position equals the stored value.
                if (currentValue != progress) {
                    // With precision 2, HALF_UP turns a release at 12.345 into 12.35.
                    currentValue = NumberUtils.roundDouble(progress.toDouble(), RoundingMode.HALF_UP, precision).toFloat()
                    slider.setFormatPrecision(precision)
                    val formatPercent = NumberFormatUtils.formatPercent(currentValue.toDouble(), !editTextHasFocus, false, precision)
                    editText.setText(formatPercent)
                    if (editTextHasFocus) {
                        // Places the caret after the new text while the user is editing.
                        editText.setSelection(editText.text.length)
                    }
                    pcSliderControlViewInterface.onValueChanged(currentValue)
                }
            }

        })

        editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                editTextHasFocus = true
                // On focus gain, the formatted percent is reduced to its numeric characters so the
                // user edits a plain number.
                val stripNonNumeric = NumberFormatUtils.stripNonNumeric(editText.text.toString())
                editText.setText(stripNonNumeric)
            } else {
                editTextHasFocus = false
                // Commits the typed number before the field is reformatted from currentValue; if
                // the commit changed nothing, the text is still reset to the last committed value.
                editTextDoneEditing()
                val formatPercent = NumberFormatUtils.formatPercent(currentValue.toDouble(), true, false, precision)
                editText.setText(formatPercent)
            }
        }

        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done only closes the keyboard; the typed value is committed by the focus
                // listener when the field loses focus.
                ViewUtils2.hideKeyboardFromView(context, editText)
                true
            } else {
                false
            }
        }
        addView(editText)
        addView(slider)
    }

    private fun editTextDoneEditing() {
        var value = NumberFormatUtils.parseDouble(editText.text.toString()).toFloat()
        ViewUtils2.hideKeyboardFromView(context, editText)
        // Clamps to the slider range: with a range of 0 to 100, a typed 150 becomes 100.
        value = value.coerceIn(slider.getMinValue(), slider.getMaxValue())
        if (currentValue != value) {
            currentValue = NumberUtils.roundDouble(value.toDouble(), RoundingMode.HALF_UP, precision).toFloat()
            slider.setFormatPrecision(precision)
            // Moves the slider to the committed value so the callback fires only after both
            // controls agree.
            slider.setValue(currentValue)
            pcSliderControlViewInterface.onValueChanged(currentValue)
        }
    }

    /**
     * Sets the value from code: updates both controls but neither rounds the value nor calls
     * onValueChanged.
     */
    fun setCurrentValue(value: Float) {
        currentValue = value
        editText.setText(NumberFormatUtils.formatPercent(currentValue.toDouble(), true, false, precision))
        slider.setValue(currentValue)
    }

    fun getCurrentValue(): Float {
        return currentValue
    }

    /**
     * Takes effect at the next rounding or formatting; the length limit becomes precision + 5,
     * e.g. 7 characters for precision 2.
     */
    fun setPrecision(precision: Int) {
        this.precision = precision
        editText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(precision + 5)))
    }

    /**
     * editTextDoneEditing clamps typed values to this same range through getMinValue and
     * getMaxValue.
     */
    fun setSliderRange(minimum: Float, maximum: Float, stepValue: Float) {
        slider.setRange(minimum, maximum, stepValue)
    }
}
