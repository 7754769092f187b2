/*
 * Shows the recommended risk tolerance as a row of five bar segments with the recommended one
 * marked, and offers a save option. setResource builds the bar view only when the view model holds
 * a recommendation. onCreateView then enables the options menu and selects the recommended segment
 * under the same condition. RiskAssessmentResultsBarView maps the recommendation to a display
 * label, highlights the matching segment and shows the label as its title. Each ResultsBarSegment
 * stacks an arrow icon above a coloured bar.
 */
package com.bridezo.pcapandroid.ui.riskassessment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.setPaddingBottom
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import app.helpers.ColorPalette
import app.helpers.BrandingHelper
import app.helpers.Dimens
import app.core.ViewUtils2
import app.core.DrawableHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import java.util.Locale

class RiskAssessmentResultsFragment : RiskAssessmentContentViewFragment() {
    /**
     * Assigned only when a recommendation exists; onCreateView reads it only under the same null
     * check.
     */
    private lateinit var mBarView: RiskAssessmentResultsBarView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The save menu appears only when there is a recommendation to save.
        setHasOptionsMenu(mViewModel.riskToleranceRec != null)
        if (mViewModel.riskToleranceRec != null) {
            mBarView.selectRecommended(mViewModel.riskToleranceRec.recommended)
        }
        return rootView
    }

    override fun onSubmit() {
        // The loader is shown before the form question title is handed to the view model.
        displayLoader(true)
        viewModel.updateScreenForAction(TextFormatter.resolveStringRes(R.string.form_question_risktolerance))
    }

    override val optionsMenuResId: Int get() {
        return TextFormatter.resolveStringRes(R.string.btn_save)
    }

    override fun setResource() {
        // With no recommendation, no bar view is created and the content is left without a
        // resource.
        if (mViewModel.riskToleranceRec == null) return

        mBarView = RiskAssessmentResultsBarView(requireActivity())
        val horizontalScreenMargin = Dimens.getDoubleUnit(requireContext())
        mBarView.setPadding(
            horizontalScreenMargin, 0, horizontalScreenMargin, 0)
        contentView.setResource(mBarView, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
    }

    class RiskAssessmentResultsBarView(context: Context) : LinearLayout(context) {
        private val smallPadding = Dimens.getHalfUnit(context)
        /**
         * This 1 dp gap, set as marginEnd on all but the last segment, forms the dividers between
         * segments.
         */
        private val dividerWidth = ViewUtils2.dpToPxInt(context, 1)
        private val mTitleText = DefaultTextView(context)
        private val mLowestRiskText = DefaultTextView(context)
        private val mHighestRiskText = DefaultTextView(context)
        /**
         * The list order matches Person.riskToleranceValues(), since selectRecommended uses the
         * same index for both. A value whose index has no segment highlights nothing.
         */
        private val mSegmentViews = listOf(
                ResultsBarSegment(context).apply {
                    layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                        marginEnd = dividerWidth
                    }
                },
                ResultsBarSegment(context).apply {
                    layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                        marginEnd = dividerWidth
                    }
                },
                ResultsBarSegment(context).apply {
                    layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                        marginEnd = dividerWidth
                    }
                },
                ResultsBarSegment(context).apply {
                    layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                        marginEnd = dividerWidth
                    }
                },
                ResultsBarSegment(context).apply {
                    // The last segment has no end margin, so no gap is left after the bar.
                    layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                })

        init {
            mTitleText.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            TextStyles.applyTitle(mTitleText)

            // A weight of 1 lets the lowest-risk label take the spare width, which pushes the
            // highest-risk label to the right edge.
            mLowestRiskText.layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            mLowestRiskText.text = Person.riskToleranceValues().first()
            TextStyles.applyBody(mLowestRiskText)

            mHighestRiskText.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mHighestRiskText.text = Person.riskToleranceValues().last()
            TextStyles.applyBody(mHighestRiskText)

            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            // The views are stacked vertically: title, then the segment row, then the label row.
            addView(mTitleText)
            addView(LinearLayout(context).apply {
                orientation = HORIZONTAL
                mSegmentViews.forEach(::addView)
            })
            addView(LinearLayout(context).apply {
                orientation = HORIZONTAL
                addView(mLowestRiskText)
                addView(mHighestRiskText)
            })
            setPadding(smallPadding, 0, smallPadding, Dimens.getDoubleUnit(context))
        }

        fun selectRecommended(recommended: String) {
            // The app string is looked up from the prefix and the lowercased recommendation.
            // Locale.US keeps the lowercasing the same whatever the device locale, for example
            // with a Turkish dotted I.
            val field = TextFormatter.getAppStringByName("risktolerance_", recommended.lowercase(Locale.US))
            // indexOf gives -1 when the label is not in the list, so no segment turns active but
            // the title still shows the label.
            val selectedIndex = Person.riskToleranceValues().indexOf(field)
            mSegmentViews.forEachIndexed { index, segmentView ->
                segmentView.setActive(index == selectedIndex)
            }
            mTitleText.text = field
        }

        class ResultsBarSegment(context: Context) : LinearLayout(context) {
            private val mSelectorImageView = ImageView(context)
            private val mBarSegment = View(context)
            private val barHeight = resources.getDimensionPixelSize(R.dimen.ui_bar_height_double)

            init {
                // Negative bottom padding pulls the bar up closer to the arrow icon.
                val selectorPadding = -Dimens.getHalfUnit(context)

                // The expand icon, tinted with the accent colour, marks the active segment from
                // above.
                mSelectorImageView.setImageDrawable(
                        DrawableHelper.applyTint(
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_expand
                                ),
                                BrandingHelper.getAccentColorRes()))
                mSelectorImageView.setPaddingBottom(selectorPadding)
                mSelectorImageView.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                mBarSegment.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight)

                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(mSelectorImageView)
                addView(mBarSegment)

                // Every segment starts inactive until selectRecommended picks one.
                setActive(false)
            }

            fun setActive(active: Boolean) {
                mBarSegment.setBackgroundColor(if (active) ColorPalette.colorBlueDark else ColorPalette.getSecondaryColor())
                // INVISIBLE, unlike GONE, keeps the icon's space, so all bars stay level whichever
                // segment is active.
                mSelectorImageView.visibility = if (active) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
