/*
 * Draws a horizontal pair of chevron paddles that page a calendar back and forward. bind stores a
 * header configuration and tints each paddle by whether its direction is allowed. A click reads
 * that stored configuration when it happens, and it invokes the matching listener only when paging
 * that way is allowed. Until bind is called, a default header configuration governs both paddles.
 */
package com.bridezo.pcapandroid.core.ui.component.datepicker

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarHeaderConfiguration
import com.bridezo.pcapandroid.core.ui.widget.ChevronView
import app.core.DrawableHelper
import app.helpers.ThemeColors
import app.helpers.viewTripleUnit
class PWDatePickerControlView(context: Context) : LinearLayout(context) {
    private val mLeftPaddle: ChevronView
    private val mRightPaddle: ChevronView
    /**
     * bind replaces this whole object, and the click handlers read it, so they use the most
     * recently bound header.
     */
    private var configuration = PWCalendarHeaderConfiguration()

    var leftPaddleClickedListener: (() -> Unit)? = null
    var rightPaddleClickedListener: (() -> Unit)? = null

    init {
        mLeftPaddle = ChevronView(context)
        mLeftPaddle.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mLeftPaddle.direction = ChevronView.Direction.LEFT
        mLeftPaddle.setOnClickListener {
            if (configuration.allowPageBack) {
                leftPaddleClickedListener?.invoke()
            }
        }
        mRightPaddle = ChevronView(context)
        val rightPaddleLayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This start margin separates the right paddle from the left one.
        rightPaddleLayoutParams.marginStart = mRightPaddle.viewTripleUnit
        mRightPaddle.layoutParams = rightPaddleLayoutParams
        mRightPaddle.direction = ChevronView.Direction.RIGHT
        mRightPaddle.setOnClickListener {
            if (configuration.allowPageForward) {
                rightPaddleClickedListener?.invoke()
            }
        }
        orientation = HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(mLeftPaddle)
        addView(mRightPaddle)
    }

    private fun getPaddleColor(isAllowed: Boolean): Int {
        // An allowed direction gets the paper-white color and a blocked one gets the light
        // background color.
        return if (isAllowed) ThemeColors.getPaperWhite() else ThemeColors.getLightBackground()
    }

    fun bind(header: PWCalendarHeaderConfiguration) {
        configuration = header
        mLeftPaddle.setImageDrawable(DrawableHelper.applyTint(mLeftPaddle.drawable, getPaddleColor(configuration.allowPageBack)))
        mRightPaddle.setImageDrawable(DrawableHelper.applyTint(mRightPaddle.drawable, getPaddleColor(configuration.allowPageForward)))
    }
}
