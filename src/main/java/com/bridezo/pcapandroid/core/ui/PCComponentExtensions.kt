/*
 * Turns PCComponent descriptions into Android views. The single-component toView picks a view
 * class for each subtype and copies that subtype's fields into it. The list toView stacks the
 * converted components in a vertical LinearLayout, applying each one's margin and optional padding
 * after converting them from dp. StackedContainer calls toView on its children, so nested
 * containers are built the same way at any depth. The one PCOneRowViewInterface passed in reaches
 * every OneRow inside them. setStyle copies a PCComponentTextStyle onto a DefaultTextView.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import app.core.ViewUtils2
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

/**
 * Copies typeface, colour, gravity and caps directly. The size is passed through
 * ViewUtils2.scaleFont before it is assigned.
 */
fun DefaultTextView.setStyle(style: PCComponentTextStyle) {
    setTypefaceStyle(style.typefaceStyle)
    setTextColor(style.textColor)
    gravity = style.textGravity
    isAllCaps = style.isAllCaps
    textSize = ViewUtils2.scaleFont(context, style.textSizeSp.toFloat())
}

/**
 * Maps null to an empty string, so a missing text clears the target view instead of passing null.
 */
private fun value(value: String?): String = value ?: ""

fun PCComponent.toView(context: Context, pcOneRowViewInterface: PCOneRowViewInterface?): View {
    // This when is used as an expression and has no else, so the compiler requires a branch for
    // every PCComponent case. A new case will not compile until it is handled here.
    return when (this) {
        is PCComponent.MultiColumnStats -> {
            PCMultiColumnStatsView(context).apply {
                updateList(multiColumnStats)
            }
        }
        is PCComponent.OneRow -> {
            PCOneRowView(context, pcOneRowViewInterface).apply {
                setPercentageText(value(percentageText))
                // The width is applied only for non-empty text. Both null and "" skip it and leave
                // the view's default width.
                percentageText?.length?.let {
                    if (it > 0) {
                        setPercentageTextWidth(percentageTextWidthDp)
                    }
                }
                percentageTextStyle.let { style ->
                    setPercentageTypefaceStyle(style.typefaceStyle)
                    setPercentageTextColor(style.textColor)
                    setPercentageTextAlignment(textAlignment)
                }
                setLeftText(value(leftText))
                leftTextStyle.let { style ->
                    setLeftTypefaceStyle(style.typefaceStyle)
                    setLeftTextColor(style.textColor)
                    setLeftTextAlignment(textAlignment)
                }
                setRightText(value(rightText))
                setRightTextWidth(rightTextWidthDp)
                rightTextStyle.let { style ->
                    setRightTypefaceStyle(style.typefaceStyle)
                    setRightTextColor(style.textColor)
                    setRightTextAlignment(textAlignment)
                }
                // An iconDecoration of 0 means no icon, so setIconDecoration is skipped and
                // iconTint is ignored.
                if (iconDecoration != 0) {
                    setIconDecoration(iconDecoration, iconTint)
                }
            }
        }
        is PCComponent.StackedContainer -> {
            PCStackedView(context, isCard).apply {
                setBackgroundColor(backgroundColor)
                setCardColor(cardColor)
                // Each child is converted with the same interface. Its margin is always applied,
                // and its padding only when non-null, both converted from dp per side.
                children.forEach { childComponent ->
                    val child = childComponent.toView(context, pcOneRowViewInterface)
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    childComponent.margin.let {
                        layoutParams.setMargins(
                            ViewUtils2.dpToPxInt(child.context, it.left),
                            ViewUtils2.dpToPxInt(child.context, it.top),
                            ViewUtils2.dpToPxInt(child.context, it.right),
                            ViewUtils2.dpToPxInt(child.context, it.bottom)
                        )
                    }
                    childComponent.padding?.let {
                        child.setPadding(
                            ViewUtils2.dpToPxInt(child.context, it.left),
                            ViewUtils2.dpToPxInt(child.context, it.top),
                            ViewUtils2.dpToPxInt(child.context, it.right),
                            ViewUtils2.dpToPxInt(child.context, it.bottom)
                        )
                    }
                    addChildView(child, layoutParams)
                }
            }
        }
        is PCComponent.EquityBondMix -> {
            PCEquityBondMixView(context).apply {
                setLeftText(leftValue)
                setLeftBackgroundColor(leftBackgroundColor)
                setLeftTextColor(leftTextColor)
                setRightText(rightValue)
                setRightBackgroundColor(rightBackgroundColor)
                setRightTextColor(rightTextColor)
            }
        }
        is PCComponent.StarRating -> {
            PCStarRatingView(context).apply {
                configureView(numberOfStarsEnabled)
            }
        }
        is PCComponent.Slider -> {
            PCSliderControlView(context, pcSliderControlViewInterface).apply {
                // Every slider gets the fixed range 0 to 100 with a step of 1, whatever the
                // component says. The range is set first, and the value is then set within it.
                setSliderRange(0f, 100f, 1f)
                setCurrentValue(value)
            }
        }
        is PCComponent.Divider -> {
            PCDividerView(context).apply {
                setStyle(style, color, backgroundColor)
            }
        }
        is PCComponent.LargeButtons -> {
            PCLargeButtonsView(context, pcCTAInterface).apply {
                setData(ctas)
            }
        }
        is PCComponent.SingleText -> {
            PCSingleText(context).apply {
                setText(value(text))
                setTextStyle(textStyle)
            }
        }
        is PCComponent.DoubleText -> {
            PCDoubleTextView(context).apply {
                setTopText(topText)
                setBottomText(bottomText)
                setTopTextStyle(topTextStyle)
                setBottomTextStyle(bottomTextStyle)
            }
        }
        is PCComponent.TripleText -> {
            PCTripleTextView(context).apply {
                setLeftText(leftText)
                setRightTopText(rightTopText)
                setRightBottomText(rightBottomText)
                setLeftTextStyle(leftTextStyle)
                setRightTopTextStyle(rightTopTextStyle)
            }
        }
        is PCComponent.Disclaimer -> {
            PCDisclaimerView(context).apply {
                populate(
                    disclaimerColor = disclaimerColor,
                    disclaimerText = disclaimerText,
                    disclaimerIconResId = disclaimerIconResId
                )
            }
        }
    }
}

/**
 * The default backgroundColor of 0 is a fully transparent colour. The children keep list order
 * from top to bottom.
 */
fun List<PCComponent>.toView(
    context: Context,
    pcOneRowViewInterface: PCOneRowViewInterface? = null,
    @ColorInt backgroundColor: Int = 0
): LinearLayout {
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(backgroundColor)
        this@toView.forEach {
            val childView = it.toView(context, pcOneRowViewInterface)
            // Every child fills the width and wraps its height. Only margin and padding vary
            // between children.
            val childLayoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            childLayoutParams.setMargins(
                ViewUtils2.dpToPxInt(childView.context, it.margin.left),
                ViewUtils2.dpToPxInt(childView.context, it.margin.top),
                ViewUtils2.dpToPxInt(childView.context, it.margin.right),
                ViewUtils2.dpToPxInt(childView.context, it.margin.bottom)
            )
            // Padding is optional. When it is null, the view keeps whatever padding its own class
            // set.
            it.padding?.let { padding ->
                childView.setPadding(
                    ViewUtils2.dpToPxInt(childView.context, padding.left),
                    ViewUtils2.dpToPxInt(childView.context, padding.top),
                    ViewUtils2.dpToPxInt(childView.context, padding.right),
                    ViewUtils2.dpToPxInt(childView.context, padding.bottom)
                )
            }
            addView(childView, childLayoutParams)
        }
    }
}
