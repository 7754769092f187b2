/*
 * Builds the control strip on the right side of the calendar header, a horizontal row holding an
 * expand button and two chevron paddles. Clicks on each child are passed on to nullable listener
 * lambdas, and a paddle passes its click on only when the current configuration allows paging in
 * that direction. bind stores a header configuration, sets the button text, tints each paddle
 * active or muted, and shows either the button (collapsed and expanded modes) or the paddles (full
 * mode). Until bind is first called, all three children are visible with active tints.
 */
package com.bridezo.pcapandroid.core.ui.component.calendar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import app.core.DrawableHelper
import app.helpers.ButtonUtils
import app.helpers.ResourceIds
import app.helpers.ThemeColors
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import app.resources2.DrawableIds
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarConfiguration.Mode
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarHeaderConfiguration

class PWCalendarControlView(context: Context) : LinearLayout(context)
{
    // convenience
    var configuration = PWCalendarHeaderConfiguration()

    // listener
    var expandButtonClickedListener: (() -> Unit)? = null
    var leftPaddleClickedListener: (() -> Unit)? = null
    var rightPaddleClickedListener: (() -> Unit)? = null

    // children
    private val mExpandButton: Button
    private val mLeftPaddle: ImageView
    private val mRightPaddle: ImageView

    init
    {
        // expand button
        mExpandButton = ButtonUtils.createDefaultButton(context);
        mExpandButton.layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // The listener is read when the click happens, so it can be assigned after construction
        // and still be reached.
        mExpandButton.setOnClickListener { expandButtonClickedListener?.invoke() }

        // left paddle (mirrored right chevron)
        mLeftPaddle = ImageView(context)
        mLeftPaddle.layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = mLeftPaddle.getViewDoubleUnit()
        }
        mLeftPaddle.setImageDrawable(DrawableHelper.getTintedDrawable(context, ResourceIds.resolve(DrawableIds.ic_chevron_right), ThemeColors.getBackgroundTint()))
        // The left paddle reuses the right chevron drawable and flips it horizontally with scaleX
        // -1.
        mLeftPaddle.scaleX = -1f
        // A direction that is not allowed swallows the click: the paddle stays clickable, and only
        // the muted tint set in bind shows that it is inactive.
        mLeftPaddle.setOnClickListener { if (configuration.allowPageBack) leftPaddleClickedListener?.invoke() }

        // right paddle
        mRightPaddle = ImageView(context)
        mRightPaddle.layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = mRightPaddle.getViewUnit()
        }
        mRightPaddle.setImageDrawable(DrawableHelper.getTintedDrawable(context, ResourceIds.resolve(DrawableIds.ic_chevron_right), ThemeColors.getBackgroundTint()))
        mRightPaddle.setOnClickListener { if (configuration.allowPageForward) rightPaddleClickedListener?.invoke() }

        // set attributes
        orientation = HORIZONTAL

        // add children
        addView(mExpandButton)
        addView(mLeftPaddle)
        addView(mRightPaddle)
    }

    fun bind(header: PWCalendarHeaderConfiguration)
    {
        configuration = header

        // bind button
        mExpandButton.setText(if (header.mode == Mode.COLLAPSED) {
            configuration.buttonTextForCollapsed
        } else {
            configuration.buttonTextForExpanded
        })

        // bind paddles
        val leftPaddleTintColor = if (configuration.allowPageBack) {
            ThemeColors.getBackgroundTint()
        } else {
            ThemeColors.getMutedSurface()
        }
        val rightPaddleTintColor = if (configuration.allowPageForward) {
            ThemeColors.getBackgroundTint()
        } else {
            ThemeColors.getMutedSurface()
        }
        mLeftPaddle.setImageDrawable(DrawableHelper.getTintedDrawable(context, ResourceIds.resolve(DrawableIds.ic_chevron_right), leftPaddleTintColor))
        mRightPaddle.setImageDrawable(DrawableHelper.getTintedDrawable(context, ResourceIds.resolve(DrawableIds.ic_chevron_right), rightPaddleTintColor))

        // handle mode
        if (configuration.mode == Mode.FULL) {
            mExpandButton.visibility = View.GONE
            mLeftPaddle.visibility = View.VISIBLE
            mRightPaddle.visibility = View.VISIBLE
        } else {
            mExpandButton.visibility = View.VISIBLE
            mLeftPaddle.visibility = View.GONE
            mRightPaddle.visibility = View.GONE
        }
    }
}
