/*
 * Lays out a single row of call-to-action buttons built from PCCTA items inside a constraint
 * layout. Each setData call clears and rebuilds the row: one button hugs the right edge, two go to
 * opposite edges, and three or more are split by vertical guidelines at equal fractions of the
 * width. With three or more, the first and last are pinned to the edges and each middle button
 * sits between its two neighbouring guidelines. All edge constraints point at the layout's own id,
 * which init assigns.
 */
package com.bridezo.pcapandroid.core.ui.widget

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.model.PCCTA
import com.bridezo.pcapandroid.core.ui.PCCTAInterface
import com.bridezo.pcapandroid.core.ui.createButton

class PCSmallButtonsView(
    context: Context,
    private val pCCTAInterface: PCCTAInterface,
) : ConstraintLayout(context) {

    init {
        id = ViewHelper.generateId()
    }

    private fun getConstraintParams(): LayoutParams {
        return LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Each call replaces the view's layout params, so a view gets only this one horizontal
     * constraint and no vertical one.
     */
    private fun View.stickToLeft(leftToLeft: Int): View {
        val params = getConstraintParams()
        params.leftToLeft = leftToLeft
        layoutParams = params
        return this
    }

    private fun View.stickToRight(rightToRight: Int): View {
        val params = getConstraintParams()
        params.rightToRight = rightToRight
        layoutParams = params
        return this
    }

    fun setData(ctas: List<PCCTA>) {
        removeAllViews()
        val amount = ctas.size
        // An empty list throws after the old buttons were already removed, so the row is left
        // empty.
        if (amount <= 0) {
            throw IllegalArgumentException("Invalid amount of CTAs".toString())
        }
        val buttons = ctas
            .map { it.createButton(context, pCCTAInterface) }
        when (amount) {
            1 -> addView(buttons.single().stickToRight(id))
            2 -> {
                val leftButton = buttons[0]
                val rightButton = buttons[1]
                leftButton.stickToLeft(id)
                rightButton.stickToRight(id)
                addView(leftButton)
                addView(rightButton)
            }
            else -> {
                // Example: four buttons give a spacing of 0.25 and three guidelines at 0.25, 0.5
                // and 0.75.
                val spaceBetween = 1f / amount
                val guidelines = (0..amount - 2).map { index ->
                    Guideline(context).apply {
                        id = ViewHelper.generateId()
                        layoutParams = LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT
                        ).apply {
                            guidePercent = (index + 1) * spaceBetween
                            orientation = LayoutParams.VERTICAL
                        }
                    }
                }

                guidelines.forEach { guideline -> addView(guideline) }

                buttons.forEachIndexed { index, view ->
                    when {
                        index == 0 -> view.stickToLeft(id)
                        // A middle button at index i sits between guideline i-1 and guideline i,
                        // so with four buttons index 1 spans 0.25 to 0.5.
                        index == buttons.lastIndex -> view.stickToRight(id)
                        else -> {
                            // With exactly three buttons the middle one keeps its content width;
                            // with more, width 0 makes it fill the gap between its two guidelines.
                            view.layoutParams = LayoutParams(
                                if (amount == 3) LayoutParams.WRAP_CONTENT else 0,
                                LayoutParams.WRAP_CONTENT
                            ).apply {
                                leftToRight = guidelines[index - 1].id
                                rightToLeft = guidelines[index].id
                            }
                        }
                    }
                    addView(view)
                }
            }
        }
    }
}
