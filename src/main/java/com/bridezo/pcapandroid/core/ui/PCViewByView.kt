/*
 * A full-width row that shows a label on the left, the chosen value beside it and a chevron on the
 * right, and opens a list dialog of options when any part of the row is tapped. Callers must call
 * setupData before the row is tapped, because the dialog reads the lateinit option list. They must
 * also call setupViews once to place and attach the children. Picking an option only reports its
 * index to the interface; the shown value changes only when setSelectedOption is later called with
 * new text.
 */
package com.bridezo.pcapandroid.core.ui

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import app.helpers.Dimens
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.ChevronView

class PCViewByView(context: Context, private val pcViewByViewInterface: PCViewByViewInterface) : RelativeLayout(context) {
    private val defaultMargin = Dimens.getBaseUnit(context)
    private val largeMargin = Dimens.getDoubleUnit(context)
    private val downArrow = ChevronView(context)
    private val optionTypeText = DefaultTextView(context)
    private val viewByCategory = DefaultTextView(context)
    private lateinit var optionList: List<CharSequence>

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_VERTICAL
        // Ids are generated because the value text and the divider are placed with RIGHT_OF and
        // BELOW rules that refer to the label's id.
        optionTypeText.id = View.generateViewId()
        optionTypeText.setDefaultTextSize()
        viewByCategory.id = View.generateViewId()
        viewByCategory.setDefaultTextSize()
    }

    /**
     * A new dialog is built on every tap from the current option list, so options passed to
     * setupData later appear on the next tap.
     */
    private fun showViewByOptionsDialog() {
        val builder = AlertDialog.Builder(context)
        val arrayAdapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, optionList)
        builder.setAdapter(arrayAdapter) { _, position ->
            pcViewByViewInterface.setSelectedOption(position)
        }
        // The list view is styled between create and show because the builder makes the list only
        // in create.
        val alert: AlertDialog = builder.create()
        alert.listView.apply {
            divider = ColorDrawable(Color.LTGRAY)
            dividerHeight = 1
        }
        alert.show()
    }

    fun setOptionLabel(title: String) {
        optionTypeText.text = title
    }

    /**
     * Returns the text last given to setSelectedOption, or empty text if it has not been called.
     */
    fun getSelectedOption(): CharSequence {
        return viewByCategory.text
    }

    fun setSelectedOption(text: CharSequence) {
        viewByCategory.text = text
    }

    fun setupData(options: List<CharSequence>) {
        optionList = options
    }

    /**
     * Call this only once: a second call would add children that already have this row as their
     * parent.
     */
    fun setupViews() {
        optionTypeText.apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                alignWithParent = true
                addRule(CENTER_VERTICAL, TRUE)
                addRule(ALIGN_PARENT_LEFT, TRUE)
                setMargins(largeMargin, 0, largeMargin, defaultMargin)
            }
        }
        downArrow.apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_VERTICAL, TRUE)
                addRule(ALIGN_PARENT_RIGHT, TRUE)
                setMargins(0, 0, defaultMargin, defaultMargin)
            }
        }
        this.setOnClickListener {
            showViewByOptionsDialog()
        }
        viewByCategory.apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                alignWithParent = true
                addRule(CENTER_VERTICAL, TRUE)
                addRule(RIGHT_OF, optionTypeText.id)
                addRule(LEFT_OF, downArrow.id)
                setMargins(defaultMargin, 0, 0, defaultMargin)
            }
        }
        addView(optionTypeText)
        addView(viewByCategory)
        addView(downArrow)
        // The divider's params are copied from the ones it already has, then anchored below the
        // label, starting at the label's right edge.
        ViewHelper.addColoredDivider(this, ThemeColors.getBorderTintByMode()).apply {
            layoutParams = LayoutParams(this.layoutParams).apply {
                addRule(RIGHT_OF, optionTypeText.id)
                addRule(BELOW, optionTypeText.id)
                setMargins(defaultMargin, largeMargin, defaultMargin, defaultMargin)
            }
        }
    }
}
