/*
 * Builds a card row with a header, an optional HTML takeaway text and a right chevron, all laid
 * out in code. The property initializers create the child views and nest the two texts in a
 * weighted column beside the chevron inside containerView. init adds that tree to the card with
 * RecyclerView layout params so the card can serve as a list item. A view may be reused, so
 * setData resets the background, the chevron and the takeaway visibility on every call.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import app.core.DrawableHelper
import app.core.DeviceUtils
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ResourceIds
import app.helpers.ThemeColors
import app.resources2.DrawableIds

import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class ICMenuItemView(context: Context) : PCStyledCardView(context) {
    private val defaultPadding: Int = Dimens.getBaseUnit(context)
    private val largePadding: Int = Dimens.getDoubleUnit(context)

    private val headerView = DefaultTextView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.setMargins(largePadding, largePadding, defaultPadding, defaultPadding)
        }
        // Tablets get the bold secondary title style; other devices keep the default style and
        // only switch to bold.
        if (DeviceUtils.isTablet(context)) TextStyles.styleTitleBoldSecondary(this)
        else setBold(true)
    }

    private val takeawayView = DefaultTextView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).also {
            it.setMargins(largePadding, 0, largePadding, largePadding)
        }
    }

    private val imageView: ImageView = ImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.setMargins(0, defaultPadding, defaultPadding, defaultPadding)
        }
        setImageDrawable(
            DrawableHelper.getTintedDrawable(
                context,
                ResourceIds.resolve(DrawableIds.ic_chevron_right),
                ThemeColors.getTextColor()
            )
        )
    }

    private val containerView: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // The container's drawable state includes its children's states, so a pressed child also
        // shows as pressed here; the inner column does the same.
        setAddStatesFromChildren(true)
        gravity = Gravity.CENTER_VERTICAL
        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(
                    LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        // Zero width with weight 1 gives the text column all the width the chevron
                        // leaves, and the right margin keeps text off the chevron.
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f
                        ).also {
                            it.rightMargin = largePadding
                        }
                        setAddStatesFromChildren(true)
                        addView(headerView)
                        addView(takeawayView)
                    }
                )
                addView(imageView)
            }
        )
    }

    init {
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(containerView)
    }

    fun setData(header: String, takeaway: String, listener: View.OnClickListener?) {
        // INVISIBLE rather than GONE keeps the chevron's space, so text wraps at the same width
        // whether or not the row is clickable.
        imageView.visibility = if (listener != null) {
            applyDefaultSelector()
            View.VISIBLE
        } else {
            // Copying a fresh card's background undoes a selector applied by an earlier bind of
            // this recycled view.
            background = PCStyledCardView(context).background
            View.INVISIBLE
        }

        headerView.text = header
        // An empty takeaway is hidden with GONE so it takes no space and only the header shows.
        if (takeaway != "") {
            takeawayView.visibility = View.VISIBLE
            TextStyles.setHtmlTextWithLinks(takeawayView, takeaway, listener)
        } else takeawayView.visibility = View.GONE
    }
}
