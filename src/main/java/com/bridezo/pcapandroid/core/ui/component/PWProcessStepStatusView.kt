package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import app.core.DrawableHelper
import com.bridezo.pcapandroid.core.ui.dpToPxInt
import com.bridezo.pcapandroid.core.ui.component.data.ProcessStepData
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources2.DrawableIds

/**
 * Row for one numbered step: a 40dp number badge, a weighted info column, then a 32dp checkmark.
 * bind() restyles all of it from ProcessStepData.
 */
class PWProcessStepStatusView(context: Context) : LinearLayout(context) {
    private lateinit var mStepNumberView: DefaultTextView
    private lateinit var mLabelView: DefaultTextView
    private lateinit var mSubtextView: DefaultTextView
    private lateinit var mSubStepsContainer: LinearLayout
    private lateinit var mCheckmarkView: ImageView
    var model: ProcessStepData? = null
        private set
    var onClickSubtextURL: ((String) -> Unit)? = null

    init {
        mStepNumberView = DefaultTextView(context).apply {
            layoutParams = LayoutParams(
                context.dpToPxInt(40),
                context.dpToPxInt(40)
            )
            // This is only the starting look. bind() swaps the background by isCompleted.
            background = AppCompatResources.getDrawable(
                context,
                DrawableIds.step_number_selected
            )
            gravity = Gravity.CENTER
        }

        mLabelView = DefaultTextView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = Dimens.getHalfUnit(context)
            }
            TextStyles.styleBodyLargeBoldRowThird(this)
        }

        mSubtextView = DefaultTextView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        mSubStepsContainer = LinearLayout(context).apply {
            orientation = VERTICAL
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            visibility = GONE
        }

        mCheckmarkView = ImageView(context).apply {
            layoutParams = LayoutParams(
                context.dpToPxInt(32),
                context.dpToPxInt(32)
            ).apply {
                leftMargin = Dimens.getDoubleUnit(context)
            }
            setImageDrawable(
                DrawableHelper.getTintedDrawable(
                    context,
                    DrawableIds.ic_checkmark,
                    ThemeColors.getPrimaryBlueTint()
                )
            )
        }

        orientation = HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val infoStack = LinearLayout(context).apply {
            orientation = VERTICAL
            // Zero width with weight 1 gives the info column whatever space the badge and
            // checkmark leave, margins included.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                leftMargin = Dimens.getDoubleUnit(context)
                rightMargin = Dimens.getDoubleUnit(context)
            }
            addView(mLabelView)
            addView(mSubtextView)
            addView(mSubStepsContainer)
        }

        addView(mStepNumberView)
        addView(infoStack)
        addView(mCheckmarkView)
    }

    fun bind(component: ProcessStepData) {
        model = component
        mStepNumberView.text = component.stepNumber.toString()
        mLabelView.text = component.label
        mSubtextView.text = component.subtext
        mCheckmarkView.visibility = if (component.isCompleted) View.VISIBLE else View.GONE

        // Null sub-steps are treated as an empty list, so the container ends up hidden.
        val subSteps = component.subSteps ?: listOf()
        // Cleared first so that rebinding replaces the earlier model's sub-step rows instead of
        // stacking onto them.
        mSubStepsContainer.removeAllViews()
        subSteps.forEach {
            val subStep = PWProcessSubStepStatusView(context).apply {
                layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                bind(it)
                // The outer callback is read when the click happens, not when the row is built.
                // Setting onClickSubtextURL after bind() still reaches existing sub-steps.
                onClickSubtextURL = { phone ->
                    this@PWProcessStepStatusView.onClickSubtextURL?.invoke(
                        phone
                    )
                }
            }
            mSubStepsContainer.addView(subStep)
        }
        mSubStepsContainer.visibility = if (subSteps.isEmpty()) GONE else VISIBLE

        // Completed steps get white text on the selected badge. Other steps get strong blue text
        // on the unselected badge.
        mStepNumberView.setTextColor(
            if (component.isCompleted) ThemeColors.getWhiteAlt() else ThemeColors.getStrongBlue()
        )
        mStepNumberView.background = if (component.isCompleted) {
            AppCompatResources.getDrawable(
                context,
                DrawableIds.step_number_selected
            )
        } else {
            AppCompatResources.getDrawable(
                context,
                DrawableIds.step_number_unselected
            )
        }
    }
}
