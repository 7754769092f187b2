/*
 * Draws a horizontal progress meter for a multi-step roadmap: a bar under a row of equally spaced
 * step dots, ending in a round badge with a ribbon. The constructor builds the whole view tree
 * once. It keeps the bar, the badge's image and text, and a list of views that turn visible as
 * steps are reached. The bar's value is the step's share of the total as a percentage, and
 * updateView reveals the first step entries of that list. updateStep moves the meter to a new
 * step; when progress grows, it defers revealing the newly reached entry until the bar's finish
 * listener fires.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import app.core.ViewUtils2
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources2.DimenIds
import app.resources2.DrawableIds
import com.bridezo.pcapandroid.core.ui.chart.networth.Bar
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.EllipseImageView

class FinancialRoadmapStepMeterView(
    context: Context,
    totalSteps: Int,
    step: Int) : FrameLayout(context)
{
    /**
     * Replaced in init by the constructor's totalSteps; getProgress and updateView both read it,
     * so it must be set before either runs.
     */
    private var mTotalSteps = 4
    private val mBadgeCircleSize: Int
    // Checkmark dots of the steps followed by the badge view, shown in step order
    private val mViewList = ArrayList<View>()
    /**
     * Percentage from 0 to 100 last applied to the bar; updateStep compares the new value against
     * it to choose between a deferred and an immediate reveal.
     */
    private var mCurrentProgress = 0.0
    private lateinit var barForeground: Bar
    private lateinit var badgeTextView: DefaultTextView
    private lateinit var badgeImageView: EllipseImageView

    init
    {
        // Computed before createView, because both the bar row height and the badge circle use it.
        mBadgeCircleSize = (Dimens.getBaseUnit(context) * 2.5).toInt()
        mTotalSteps = totalSteps
        // createView must run first: it assigns the lateinit bar and badge fields and fills the
        // mViewList that the following lines read.
        createView(totalSteps)
        mCurrentProgress = getProgress(step)
        // Sets the bar straight to the start value; only updateStep also passes a value through
        // updateBounds.
        barForeground.setCurrentValue(mCurrentProgress)
        updateView(step)
    }

    private fun createBadgeView(): View
    {
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT)

        val ribbonImageView = ImageView(frameLayout.context)
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // Starting the ribbon at 0.9 of the circle height tucks its top under the circle's
            // lower edge. The circle is added later, so the FrameLayout draws it above the ribbon.
            topMargin = (mBadgeCircleSize * 0.9).toInt()
            gravity = Gravity.CENTER_HORIZONTAL
            ribbonImageView.layoutParams = this
        }
        ribbonImageView.setImageResource(DrawableIds.ic_badge_ribbon)
        frameLayout.addView(ribbonImageView)

        val backgroundCircleLayout = FrameLayout(frameLayout.context)
        backgroundCircleLayout.layoutParams = LayoutParams(
            mBadgeCircleSize,
            mBadgeCircleSize)

        EllipseImageView(backgroundCircleLayout.context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            setBackgroundTint(ThemeColors.getLinkOrange())
            setImageTint(ThemeColors.getDimGray())
            setImageViewMargins(0)
            badgeImageView = this
            backgroundCircleLayout.addView(this)
        }

        // The text sits centered over the same circle and carries the step number when the badge
        // is not at the final step.
        DefaultTextView(backgroundCircleLayout.context).apply {
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                layoutParams = this
            }
            gravity = Gravity.CENTER
            badgeTextView = this
            TextStyles.styleBodyToggle(badgeTextView, true)
            badgeTextView.setExtraSmallTextSize()
            badgeTextView.setTextColor(ThemeColors.getDimGray())
            backgroundCircleLayout.addView(badgeTextView)
        }

        frameLayout.addView(backgroundCircleLayout)
        return frameLayout
    }

    private fun createDotView(dotted: Boolean): View
    {
        // Reached steps use a tinted circle with a checkmark; the other variant is a plain gray
        // circle that serves as the empty dot.
        return if (dotted)
        {
            EllipseImageView(context).apply {
                setBackgroundTint(ThemeColors.getPrimaryBlueTint())
                setImage(DrawableIds.ic_checkmark)
                setImageTint(ThemeColors.getDimGray())
                setImageViewMargins(0)
            }
        }
        else
        {
            EllipseImageView(context).apply {
                setBackgroundTint(ColorPalette.getGrayColor())
            }
        }
    }

    private fun createView(totalSteps: Int)
    {
        val circleSize = (Dimens.getBaseUnit(context) * 1.5).toInt()
        val barSize = ViewUtils2.getDimensionPixels(context, DimenIds.ui_bar_height_double)
        // The bar row is exactly as tall as the badge circle, so the bar, centered vertically in
        // it, lines up with the middle of the badge.
        FrameLayout(context).apply barLayout@{
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                mBadgeCircleSize)

            Bar(context).apply {
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    barSize
                ).apply {
                    // Dots sit at the end of their cells, so the last dot's center is circleSize /
                    // 2 from the right edge; this margin makes the bar stop there.
                    rightMargin = circleSize / 2
                    gravity = Gravity.CENTER_VERTICAL
                    layoutParams = this
                }
                setColor(ThemeColors.getPrimaryBlueTint())
                setBackgroundColor(ColorPalette.getGrayColor())
                barForeground = this
                this@barLayout.addView(this)
            }

            LinearLayout(context).apply dotsLayout@{
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    layoutParams = this
                }
                // Each cell has zero width and an equal weight, so with 4 steps every cell takes a
                // quarter of the row and its dot marks the cell's right end.
                val viewWeight = 1.0f / totalSteps
                for (i in 0 until totalSteps)
                {
                    FrameLayout(context).apply stepLayout@{
                        LinearLayout.LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT,
                            viewWeight
                        ).apply {
                            layoutParams = this
                        }

                        // The gray dot is added first and the checkmark of the same size and
                        // gravity goes on top, so showing the checkmark covers it.
                        createDotView(false).apply {
                            LayoutParams(
                                circleSize,
                                circleSize
                            ).apply {
                                gravity = GravityCompat.END
                                layoutParams = this
                            }
                            this@stepLayout.addView(this)
                        }

                        // The last cell gets no checkmark; the badge, added at the end of the
                        // root, is its entry in mViewList instead.
                        if (i != totalSteps - 1)
                        {
                            createDotView(true).apply {
                                LayoutParams(
                                    circleSize,
                                    circleSize
                                ).apply {
                                    gravity = GravityCompat.END
                                    visibility = View.INVISIBLE
                                    layoutParams = this
                                }
                                this@stepLayout.addView(this)
                                mViewList.add(this)
                            }
                        }
                        this@dotsLayout.addView(this)
                    }
                }
                this@barLayout.addView(this)
            }
            this@FinancialRoadmapStepMeterView.addView(this)
        }

        createBadgeView().apply {
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = GravityCompat.END
                visibility = View.INVISIBLE
                layoutParams = this
            }
            this@FinancialRoadmapStepMeterView.addView(this)
            // Added last, so the badge lands at index totalSteps - 1.
            mViewList.add(this)
        }
    }

    private fun updateBadge(step: Int)
    {
        // Only an exact match shows the star; a step beyond the total falls to the else branch and
        // shows its number.
        if (mTotalSteps == step)
        {
            badgeImageView.setImage(DrawableIds.ic_star)
            badgeTextView.text = ""
        }
        else
        {
            badgeImageView.setImage(View.NO_ID)
            // Numbers above 99 are replaced by an ellipsis character, so at most two digits are
            // drawn in the circle.
            badgeTextView.text = if (step > 99) "\u2026" else step.toString()
        }
    }

    private fun updateView(step: Int)
    {
        // Hides every entry first, so moving to a lower step clears checkmarks shown earlier.
        for (i in 0 until mTotalSteps)
        {
            mViewList[i].visibility = View.INVISIBLE
        }
        // At or past the final step, every entry including the badge is shown and the badge
        // content refreshed. Below it, only the first step entries are shown, so step 0 or less
        // shows none.
        if (mTotalSteps <= step)
        {
            for (i in 0 until mTotalSteps)
            {
                mViewList[i].visibility = View.VISIBLE
            }
            updateBadge(step)
        }
        else
        {
            for (i in 0 until step)
            {
                mViewList[i].visibility = View.VISIBLE
            }
        }
    }

    /**
     * Moves the meter to step. For example, with 4 steps going from 2 to 3, progress 50 becomes 75
     * and updateView(2) shows indices 0 and 1. Index 2 appears when the bar's finish listener
     * fires.
     */
    fun updateStep(step: Int)
    {
        val prevProgress = mCurrentProgress
        // Puts the bar back at the previous value before updateBounds receives the new one with a
        // maximum of 100.
        barForeground.setCurrentValue(prevProgress)
        mCurrentProgress = getProgress(step)
        barForeground.updateBounds(mCurrentProgress, 100.0)
        // A deferred reveal needs both growth and a step within range. Reaching step 4 of 4 this
        // way reveals index 3, the badge, and updateBadge sets the star.
        if (mCurrentProgress > prevProgress && mTotalSteps >= step)
        {
            updateView(step - 1)
            barForeground.setOnAnimationFinishListener {
                mViewList[step - 1].visibility = View.VISIBLE
                updateBadge(step)
            }
        }
        else
        {
            // Decreases, unchanged progress and steps past the total take effect at once; for
            // example, step 6 of 4 coming from 3 shows every entry with badge text 6. Clearing the
            // listener keeps a callback from an earlier call from revealing an entry afterwards.
            updateView(step)
            barForeground.setOnAnimationFinishListener(null)
        }
    }

    private fun getProgress(step: Int): Double
    {
        // Returns the share of the total as a percentage, capped at 100: step 3 of 4 gives 75.0,
        // while step 5 of 4 gives 125, capped to 100.0. There is no lower cap.
        return (step * 100.0 / mTotalSteps).coerceAtMost(100.0)
    }
}
