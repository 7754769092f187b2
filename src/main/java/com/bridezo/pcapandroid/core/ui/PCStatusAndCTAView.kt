/*
 * Lays out a status line: a formatted value, a caption to its right, and a small button at the
 * right edge, all aligned vertically with the value. setValue formats the stored value as a
 * percent or as currency. It then colors the value and caption by whether the value meets the
 * bound set through setUpperBound and its BoundMode. setUpperBound and setValueType each re-run
 * setValue with the stored value so the display stays current. A button click is turned into a
 * CTATypes constant from the button's own text and passed to PCCTAInterface.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.core.NumberFormatUtils
import app.helpers.ButtonStyler
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.defaults.PCButton
import java.util.Locale

class PCStatusAndCTAView(context: Context, private val pcCTAInterface: PCCTAInterface) : ConstraintLayout(context) {

    private val valueTextView = DefaultTextView(context)
    private val valueTitleTextView = DefaultTextView(context)
    private val smallCTA = PCButton(context)

    private var valueType = ValueType.PERCENTAGE
    private var boundMode = BoundMode.EXACT
    /**
     * Last value passed to setValue; it is reused when the bound or the value type changes.
     */
    private var value = 0f
    /**
     * Compared with value according to boundMode; the defaults are 100 and EXACT.
     */
    private var upperBound = 100f
    private val largeMargin = Dimens.getTripleUnit(context)

    init {
        valueTextView.id = ViewHelper.generateId()
        TextStyles.styleBodyDefault(valueTextView)
        valueTextView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        valueTitleTextView.id = ViewHelper.generateId()
        TextStyles.styleBodyDefault(valueTitleTextView)
        valueTitleTextView.text = ""
        valueTitleTextView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = largeMargin
        }

        smallCTA.id = ViewHelper.generateId()
        ButtonStyler.setupButton(smallCTA, "")
        smallCTA.setOnClickListener {
            // The button text must be a CTATypes constant name, ignoring letter case, since
            // Enum.valueOf throws IllegalArgumentException for any other text; Locale.ROOT keeps
            // uppercasing independent of device language.
            val ctaTypeString = smallCTA.text.toString().uppercase(Locale.ROOT)
            pcCTAInterface.onButtonClick(CTATypes.valueOf(ctaTypeString))
        }

        addView(valueTextView)
        addView(valueTitleTextView)
        addView(smallCTA)

        // Cloning after the views are added captures their ids and layout params; applyTo then
        // installs the connections below.
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.connect(valueTextView.id, LEFT, PARENT_ID, LEFT)
        constraintSet.connect(valueTextView.id, TOP, PARENT_ID, TOP)
        constraintSet.connect(valueTextView.id, BOTTOM, PARENT_ID, BOTTOM)

        // The caption sits right of the value, separated by the triple-unit left margin, and is
        // centred on it vertically.
        constraintSet.connect(valueTitleTextView.id, LEFT, valueTextView.id, RIGHT)
        constraintSet.connect(valueTitleTextView.id, TOP, valueTextView.id, TOP)
        constraintSet.connect(valueTitleTextView.id, BOTTOM, valueTextView.id, BOTTOM)

        constraintSet.connect(smallCTA.id, RIGHT, PARENT_ID, RIGHT)
        constraintSet.connect(smallCTA.id, TOP, valueTextView.id, TOP)
        constraintSet.connect(smallCTA.id, BOTTOM, valueTextView.id, BOTTOM)

        constraintSet.applyTo(this)

    }

    /**
     * The button text set here also selects the CTATypes value sent on click.
     */
    fun setData(percentageText: String, CTAText: String) {
        valueTitleTextView.text = percentageText
        smallCTA.text = CTAText
    }

    fun setUpperBound(upperBound: Float, boundMode: BoundMode = BoundMode.EXACT) {
        this.upperBound = upperBound
        this.boundMode = boundMode
        setValue(value)
    }

    fun setValue(value: Float) {
        this.value = value

        val valueStr = when(valueType) {
            // Both formats use two decimal places, whatever precision is used elsewhere.
            ValueType.PERCENTAGE -> NumberFormatUtils.formatPercent(value.toDouble(), true, false, 2)
            ValueType.DOLLAR -> NumberFormatUtils.formatCurrency(value.toDouble(), true, false, 2)
        }

        valueTextView.text = valueStr

        // The value is shown in the subtle-surface color when the bound is not met and in the
        // header tint when it is. With an upper bound of 100, EXACT needs exactly 100; AT_LEAST
        // shows 80 in subtle-surface and 120 in header tint; UP_TO does the reverse.
        if ((boundMode == BoundMode.EXACT && value != upperBound) ||
                (boundMode == BoundMode.AT_LEAST && value < upperBound) ||
                (boundMode == BoundMode.UP_TO && value > upperBound)) {
            valueTextView.setTextColor(ThemeColors.getSubtleSurface())
            valueTitleTextView.setTextColor(ThemeColors.getSubtleSurface())
        } else {
            valueTextView.setTextColor(ThemeColors.getHeaderTint())
            valueTitleTextView.setTextColor(ThemeColors.getHeaderTint())
        }
    }

    fun setValueType(valueType: ValueType) {
        this.valueType = valueType
        setValue(value)
    }

    /**
     * AT_LEAST is met at or above the bound, UP_TO at or below it, and EXACT only when the value
     * equals it.
     */
    enum class BoundMode {
        AT_LEAST,
        UP_TO,
        EXACT
    }

    enum class ValueType {
        PERCENTAGE,
        DOLLAR
    }

}
