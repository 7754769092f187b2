/*
 * Shows the recommended risk tolerance as a bar of five segments with one segment highlighted, the
 * recommended value as a title and the first and last tolerance values as end labels. setResource
 * builds the bar only when mViewModel.riskToleranceRec is present, and onCreateView then
 * highlights the recommendation and enables the options menu under the same condition. Submitting
 * shows a loader and passes the risk tolerance question string to updateScreenForAction.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.BrandingHelper
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.helpers.TextFormatter.getAppStringByName
import app.helpers.ResourceIds.identity
import app.helpers.TextFormatter.resolveStringRes
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.setPaddingBottom
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

import java.util.Locale

class RiskAssessmentResultsFragment : RiskAssessmentContentViewFragment() {
    private lateinit var mBarView: RiskAssessmentResultsBarView

    /**
     * Stacks the title, a row of segments and a row of end labels; segment i stands for entry i of
     * Person.riskToleranceValues(), so the segment order must match that list.
     */
    class RiskAssessmentResultsBarView(context: Context) : LinearLayout(context) {
        private val smallPadding: Int = Dimens.getHalfUnit(context)
        private val dividerWidth = ViewUtils2.dpToPxInt(context, 1)

        private val mTitleText: DefaultTextView
        private val mLowestRiskText: DefaultTextView
        private val mHighestRiskText: DefaultTextView
        private val mSegmentViews: List<ResultsBarSegment>

        /**
         * One bar segment with a tinted expand icon above it; only the bar color and icon
         * visibility change.
         */
        class ResultsBarSegment(context: Context) : LinearLayout(context) {
            private val barHeight = resources.getDimensionPixelSize(DimenIds.ui_bar_height_double)

            private val mSelectorImageView: ImageView
            private val mBarSegment: View

            init {
                mSelectorImageView = ImageView(context).apply {
                    // A negative bottom padding pulls the icon closer to the bar.
                    val padding = -Dimens.getHalfUnit(context)
                    setImageDrawable(DrawableHelper.applyTint(ContextCompat.getDrawable(context, identity(DrawableIds.ic_expand)), BrandingHelper.getAccentColorRes()))
                    setPaddingBottom(padding)
                    layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                }

                mBarSegment = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, barHeight)
                }

                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(mSelectorImageView)
                addView(mBarSegment)

                // Segments start inactive; INVISIBLE rather than GONE keeps the icon's space, so
                // all bars line up at the same height.
                setActive(false)
            }

            fun setActive(isActive: Boolean) {
                mBarSegment.setBackgroundColor(if (isActive) ColorPalette.colorBlueDark else ColorPalette.getSecondaryColor())
                mSelectorImageView.visibility = if (isActive) View.VISIBLE else View.INVISIBLE
            }
        }

        /**
         * Turns the recommended key into its display string and finds it in
         * Person.riskToleranceValues(); a value at position 2 activates the third segment. If it
         * is not found, indexOf gives -1, no segment is active, and the title is still set.
         */
        fun selectRecommended(recommended: String) {
            // Locale.US keeps the lowercase key the same whatever the device locale is.
            val key = recommended.lowercase(Locale.US)
            val recommendedValue: String = getAppStringByName("risktolerance_", key)
            val recommendedValues = Person.riskToleranceValues()
            val selectedIndex = recommendedValues.indexOf(recommendedValue)

            mSegmentViews.forEachIndexed { index, view ->
                view.setActive(index == selectedIndex)
            }
            mTitleText.text = recommendedValue
        }

        init {
            // title
            mTitleText = DefaultTextView(context).apply {
                layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                TextStyles.styleTitleBoldSecondary(this)
            }

            val recommendedValues = Person.riskToleranceValues()

            // start label
            mLowestRiskText = DefaultTextView(context).apply {
                // Zero width with weight 1 makes the lowest label fill the space left by the
                // highest label, pushing the highest label to the right edge.
                layoutParams = LayoutParams(0, WRAP_CONTENT, 1f)
                text = recommendedValues.first()
                TextStyles.styleSubtitleAccent(this)
            }

            // end label
            mHighestRiskText = DefaultTextView(context).apply {
                layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                text = recommendedValues.last()

                TextStyles.styleSubtitleAccent(this)
            }

            // progression
            mSegmentViews = listOf(
                    ResultsBarSegment(context).apply {
                        layoutParams = LayoutParams(0, WRAP_CONTENT, 1.0f).apply { marginEnd = dividerWidth }
                    },
                    ResultsBarSegment(context).apply {
                        layoutParams = LayoutParams(0, WRAP_CONTENT, 1.0f).apply { marginEnd = dividerWidth }
                    },
                    ResultsBarSegment(context).apply {
                        layoutParams = LayoutParams(0, WRAP_CONTENT, 1.0f).apply { marginEnd = dividerWidth }
                    },
                    ResultsBarSegment(context).apply {
                        layoutParams = LayoutParams(0, WRAP_CONTENT, 1.0f).apply { marginEnd = dividerWidth }
                    },
                    ResultsBarSegment(context).apply {
                        layoutParams = LayoutParams(0, WRAP_CONTENT, 1.0f)
                    },
            )

            id = View.generateViewId()
            orientation = VERTICAL

            addView(mTitleText)

            addView(LinearLayout(context).apply {
                orientation = HORIZONTAL
                mSegmentViews.forEach { addView(it) }
            })

            addView(LinearLayout(context).apply {
                orientation = HORIZONTAL
                addView(mLowestRiskText)
                addView(mHighestRiskText)
            })

            setPadding(smallPadding, 0, smallPadding, ViewHelper.getPaddingSize(context));
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Uses the same condition as setResource, which only creates mBarView when
        // riskToleranceRec is present, so the let block never touches an unset mBarView.
        setHasOptionsMenu(mViewModel.riskToleranceRec != null)
        mViewModel.riskToleranceRec?.let {
            val recommended = it.recommended
            mBarView.selectRecommended(recommended)
        }

        return view
    }

    override fun onSubmit() {
        // The loader is shown before updateScreenForAction is called.
        displayLoader(true)
        viewModel.updateScreenForAction(resolveStringRes(StringResourceIds.form_question_risktolerance))
    }

    override fun setResource() {
        if (mViewModel.riskToleranceRec == null) {
            return
        }

        val margin = Dimens.getDoubleUnit(requireContext())
        mBarView = RiskAssessmentResultsBarView(requireActivity()).apply {
            setPadding(margin, 0, margin, 0)
        }
        contentView.setResource(mBarView, RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    }

    /**
     * The options menu id is taken from the btn_save string resource.
     */
    override fun getOptionsMenuResId() = resolveStringRes(StringResourceIds.btn_save)
}
