/*
 * Provides a vertical stack of child views, optionally wrapped in a padded, rounded CardView.
 * Children are added to and removed from the inner LinearLayout, which is either this frame's
 * direct child or the card's child, so callers never handle the card themselves.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import app.core.ViewUtils2
import app.helpers.ThemeColors

class PCStackedView(context: Context, wrapWithCard: Boolean) : FrameLayout(context) {
    private val linearLayout = LinearLayout(context)
    /**
     * Null unless built with wrapWithCard, so card-only operations do nothing otherwise.
     */
    private var cardView: CardView? = null

    init {
        linearLayout.orientation = LinearLayout.VERTICAL
        if (wrapWithCard) {
            buildCard()
        } else {
            addView(linearLayout, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun buildCard() {
        // Converts dp to pixels: 16 dp inner padding, 4 dp corner radius and 8 dp maximum
        // elevation.
        val padding = toPixels(DEFAULT_CARD_INNER_PADDING)
        linearLayout.setPadding(padding, padding, padding, padding)
        cardView = CardView(context)
        cardView?.radius = toPixels(DEFAULT_CARD_RADIUS).toFloat()
        cardView?.maxCardElevation = toPixels(DEFAULT_CARD_ELEVATION).toFloat()
        cardView?.setCardBackgroundColor(ThemeColors.getSubtleTint())
        cardView?.addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(cardView, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun addChildView(child: View) {
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addChildView(child, layoutParams)
    }

    /**
     * Removes only from the inner stack, not from this frame's own children, matching where
     * addChildView puts views.
     */
    override fun removeView(view: View) {
        linearLayout.removeView(view)
    }

    fun addChildView(view: View, layoutParams: LinearLayout.LayoutParams) {
        linearLayout.addView(view, layoutParams)
    }

    private fun toPixels(dpValue: Int) = ViewUtils2.dpToPxInt(context, dpValue)

    /**
     * Has no effect when the view was created without a card.
     */
    fun setCardColor(@ColorInt color: Int) {
        cardView?.setCardBackgroundColor(color)
    }

    companion object {
        private const val DEFAULT_CARD_INNER_PADDING = 16
        private const val DEFAULT_CARD_RADIUS = 4
        private const val DEFAULT_CARD_ELEVATION = 8
    }

}
