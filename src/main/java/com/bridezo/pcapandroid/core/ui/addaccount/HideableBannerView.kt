/*
 * Builds a collapsible banner as a ConstraintLayout with an image, a title, a subtitle and a
 * chevron that toggles between expanded and collapsed states. Construction creates the children,
 * links them with a ConstraintSet, then fills text and image from bannerData using testGroupId and
 * reports that group to AnalyticsTracker. Each chevron tap flips isHidden, hides or shows the
 * image and subtitle, re-anchors the title and logs the new state. The collapsed layout rewrites
 * the title's layout params directly, and the expanded path restores the values set in init.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import app.analytics2.AnalyticsTracker
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bridezo.pcapandroid.core.ui.addaccount.HideableBannerViewKt.bannerData
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.ChevronView
import app.helpers.Dimens
import app.helpers.ThemeColors
import app.core.ViewUtils2

class HideableBannerView(context: Context,
                         private val testGroupId: String
): ConstraintLayout(context) {

    private val imageView: ImageView
    private val title: DefaultTextView
    private val subtitle: DefaultTextView
    private val chevronView: ChevronView
    /**
     * False means expanded; each chevron tap flips it before changing the layout, so the first tap
     * collapses the banner.
     */
    private var isHidden = false

    init {
        setBackgroundColor(0xFFD9EBF7.toInt())

        val di = Dimens
        val baseUnit = di.getBaseUnit(context)
        val halfUnit = di.getHalfUnit(context)
        val doubleUnit = di.getDoubleUnit(context)

        val horizontalPad = doubleUnit
        val verticalPad = baseUnit
        // The left edge gets the double unit, while top, right and bottom all use the base unit.
        setPadding(horizontalPad, verticalPad, verticalPad, verticalPad)

        title = DefaultTextView(context).apply {
            setTextColor(0xFF525252.toInt())
            setMediumTextSize()
        }

        subtitle = DefaultTextView(context).apply {
            setTextColor(0xFF5B7381.toInt())
            setMediumTextSize()
        }

        imageView = ImageView(context).apply {
            // A generated id is needed because the ConstraintSet below and
            // updateTitleLayoutExpanded refer to the image by id.
            id = View.generateViewId()
        }

        chevronView = ChevronView(context, ThemeColors.getSilver()).apply {
            setOnClickListener {
                isHidden = !isHidden
                if (isHidden) {
                    setDirection(ChevronView.Direction.UP)
                    imageView.setVisibility(View.GONE)
                    subtitle.setVisibility(View.GONE)
                    updateTitleLayoutCollapsed()
                } else {
                    setDirection(ChevronView.Direction.DOWN)
                    imageView.setVisibility(View.VISIBLE)
                    subtitle.setVisibility(View.VISIBLE)
                    updateTitleLayoutExpanded()
                }
                // This runs after the layout change and passes the new state, so a collapse logs
                // the collapsed event.
                sendBannerAnalyticsEvent(context, isHidden)
            }
        }
        val chevronViewLp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(chevronView, chevronViewLp)

        // The image is a fixed 50dp square, converted to pixels for this context.
        val imageViewLp = LayoutParams(ViewUtils2.dpToPxInt(context, 50), ViewUtils2.dpToPxInt(context, 50))
        addView(imageView, imageViewLp)

        // MATCH_CONSTRAINT lets the title stretch between the image's end and the chevron's start
        // instead of sizing to its text.
        val titleLayoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = doubleUnit
            topMargin = baseUnit
            marginEnd = halfUnit
        }
        addView(title, titleLayoutParams)

        val subtitleLayoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = baseUnit
        }

        addView(subtitle, subtitleLayoutParams)

        ConstraintSet().apply {
            // Cloning copies the params of the children already added, so every addView must come
            // before this. In the connect calls, 0 is ConstraintSet.PARENT_ID and anchors to this
            // layout.
            clone(this@HideableBannerView)

            //CHEVRON VIEW
            connect(chevronView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            connect(chevronView.id, ConstraintSet.END, 0, ConstraintSet.END)

            // IMAGE VIEW
            connect(imageView.id, ConstraintSet.START, 0, ConstraintSet.START)
            // The image spans from the title's top to the subtitle's bottom, so it stays level
            // with the text block.
            connect(imageView.id, ConstraintSet.TOP, title.id, ConstraintSet.TOP)
            connect(imageView.id, ConstraintSet.BOTTOM, subtitle.id, ConstraintSet.BOTTOM)

            // TITLE
            connect(title.id, ConstraintSet.START, imageView.id, ConstraintSet.END)
            connect(title.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            connect(title.id, ConstraintSet.END, chevronView.id, ConstraintSet.START)

            // SUBTITLE
            connect(subtitle.id, ConstraintSet.START, title.id, ConstraintSet.START)
            connect(subtitle.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM)
            connect(subtitle.id, ConstraintSet.END, title.id, ConstraintSet.END)
            connect(subtitle.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            applyTo(this@HideableBannerView)
        }

        // This runs after the constraints are applied, so text and image land in an already
        // laid-out hierarchy.
        setInitialData()
    }

    private fun setInitialData() {
        // An empty id skips both lookup and tagging. An id missing from bannerData leaves the text
        // and image unset but still sends the tag event. Either way the banner ends visible.
        if (!TextUtils.isEmpty(testGroupId)) {
            bannerData[testGroupId]?.let {
                title.text = it.title
                subtitle.text = it.subtitle
                imageView.setImageResource(it.resId)
            }
            sendTagUserEvent(context, testGroupId)
        }
        setVisibility(true)
    }

    private fun updateTitleLayoutCollapsed() {
        title.textAlignment = View.TEXT_ALIGNMENT_CENTER
        val params = title.layoutParams as LayoutParams
        // -1 is ConstraintLayout's unset value and clears the image and chevron anchors. 0 pins
        // both sides to the parent, so the centered title spans the full width. Reassigning
        // layoutParams triggers a new layout pass.
        params.startToEnd = -1
        params.endToStart = -1
        params.startToStart = 0
        params.endToEnd = 0
        params.marginStart = 0
        params.topMargin = 0
        params.marginEnd = Dimens.getBaseUnit(context)
        title.layoutParams = params
    }

    private fun updateTitleLayoutExpanded() {
        val params = title.layoutParams as LayoutParams
        // This undoes the parent anchoring and restores the init margins: double start, base top,
        // half end.
        params.startToStart = -1
        params.endToEnd = -1
        params.startToEnd = imageView.id
        params.endToStart = chevronView.id
        params.marginStart = Dimens.getDoubleUnit(context)
        params.topMargin = Dimens.getBaseUnit(context)
        params.marginEnd = Dimens.getHalfUnit(context)
        title.layoutParams = params
        title.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

    }

    /**
     * This overloads View.setVisibility(Int) with a Boolean, mapping false to GONE so the banner
     * frees its space.
     */
    fun setVisibility(boolean: Boolean) {
        visibility = if (boolean) View.VISIBLE else View.GONE
    }

    companion object {
        private fun sendBannerAnalyticsEvent(context: Context,
                                             isHidden: Boolean) {
            // The event name reflects the state after the tap, not before it.
            val trackEvent =  if (isHidden) {
                "UserCollapsedAggregationBenefitsCarousel"
            } else {
                "UserExpandAggregationBenefitsCarousel"
            }

            val additionalData = HashMap<String, Any>()
            additionalData["is_first_use"] = "True"

            AnalyticsTracker.trackEvent(
                    context,
                    trackEvent,
                    "Link Account",
                    null,
                    null,
                    additionalData
            )
        }

        /**
         * This registers the test group on the tracker first, then logs an event whose name is the
         * group id itself.
         */
        fun sendTagUserEvent(context: Context,
                             testGroupId: String) {
            AnalyticsTracker.getInstance().setTestGroup(context, testGroupId)
            val additionalData = HashMap<String, Any>()
            additionalData["is_first_use"] = "True"
            AnalyticsTracker.trackEvent(
                    context,
                    testGroupId,
                    "Link Account",
                    null,
                    null,
                    additionalData
            )
        }
    }

    /**
     * resId must be a drawable resource because setInitialData passes it to setImageResource.
     */
    data class HideableBannerData(val title: String, val subtitle: String, @DrawableRes val resId: Int)
}
