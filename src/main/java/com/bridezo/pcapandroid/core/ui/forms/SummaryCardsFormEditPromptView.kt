/*
 * Lays out each summary card row. createPromptParts picks a single-part or multi-part model and an
 * account or default view, then adds that view to inputView. The default view uses a ConstraintSet
 * to place the label at the start, the title across the rest of the width to its right, and an
 * optional subtitle under the title. Title and subtitle text is end-aligned while the label is
 * start-aligned. Tapping the subtitle reports the first part's id to the delegate.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.getViewDoubleUnit
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.setPaddingRight

open class SummaryCardsFormEditPromptView(
    context: Context,
    prompt: FormField
) : CardsFormEditPromptView(context, prompt) {

    override fun createPromptParts(context: Context) {
        // A field without parts adds nothing to inputView.
        if (prompt.parts.isEmpty()) {
            return
        }

        val uiModel = if (prompt.parts.size == 1) {
            createSinglePromptPartModel(prompt)
        } else {
            createMultiPromptPartModel(prompt)
        }
        val partView = if (isAccount(prompt.parts)) {
            promptPartAccountView(context, uiModel)
        } else {
            promptPartDefaultView(context, uiModel)
        }

        inputView.addView(partView)
    }

    override fun getLabelView(context: Context): DefaultTextView {
        return super.getLabelView(context).apply {
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
    }

    override fun getSubtitleView(context: Context): DefaultTextView =
        DefaultTextView(context).apply {
            // A generated id is needed because the ConstraintSet below refers to the subtitle by
            // its id.
            id = View.generateViewId()
            TextStyles.styleBodyAdaptiveSmall(this)
            setTextColor(ThemeColors.getBackgroundTint())
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            gravity = Gravity.END
        }

    override fun getTitleView(context: Context) =
        super.getTitleView(context).apply {
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            gravity = Gravity.END
        }

    override fun promptPartDefaultView(context: Context, uiModel: CardsFormEditPromptView.CardsPromptModel): View {
        val constraintLayout = promptPartView(context)
        val labelView = getLabelView(context).apply {
            text = uiModel.label
            setPaddingRight(getViewDoubleUnit())
        }
        val titleView = getTitleView(context).apply {
            text = uiModel.title
        }
        val subtitleView = uiModel.subtitle?.let {
            getSubtitleView(context).apply {
                text = it
            }
        }
        constraintLayout.addView(labelView)
        constraintLayout.addView(titleView)

        // A null subtitle counts as length 0, so both null and empty subtitles are kept out of the
        // layout.
        if (uiModel.subtitle?.length?: 0 > 0) {
            constraintLayout.addView(subtitleView)
        }

        val constraintSet = ConstraintSet()

        // Cloning after the views are added copies their current layout params into the set; the
        // connections below then override them, and applyTo writes them back.
        constraintSet.clone(constraintLayout)
        constraintSet.connect(labelView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(labelView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        // Constrained width keeps the label within its constraints when its text is long.
        constraintSet.constrainedWidth(labelView.id, true)
        constraintSet.connect(titleView.id, ConstraintSet.START, labelView.id, ConstraintSet.END)
        constraintSet.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // Bias 0 together with width 0 (match constraints) makes the title stretch from the
        // label's end to the parent's end, starting at the left of that span.
        constraintSet.setHorizontalBias(titleView.id, 0.0f)
        constraintSet.constrainedWidth(titleView.id, true)
        constraintSet.constrainWidth(titleView.id, 0)

        subtitleView?.let {
            constraintSet.connect(it.id, ConstraintSet.START, labelView.id, ConstraintSet.END)
            // The subtitle shares the title's horizontal span and sits directly under it.
            constraintSet.connect(it.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM)
            constraintSet.connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.setHorizontalBias(it.id, 0.0f)
            constraintSet.constrainedWidth(it.id, true)
            constraintSet.constrainWidth(it.id, 0)

            it.setOnClickListener {
                if (prompt.parts.size > 0) {
                    delegate.didClickFooterInfo(this, prompt.parts[0].id)
                }
            }
        }

        constraintSet.applyTo(constraintLayout)
        return constraintLayout
    }


}
