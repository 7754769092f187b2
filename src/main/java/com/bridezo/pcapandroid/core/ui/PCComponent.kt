package com.bridezo.pcapandroid.core.ui

import android.graphics.Color
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.bridezo.pcapandroid.core.model.PCCTA
import com.bridezo.pcapandroid.core.model.PCMultiColumnStats
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import app.helpers.ColorPalette
import app.helpers.ResourceIds
import app.helpers.ThemeColors
import app.resources2.DrawableIds
import app.core.FontStyle

/**
 * The base class for Components.
 *
 * All properties are immutable.  Client code creates new instances with updated data instead of mutating
 */
sealed class PCComponent(
    @IdRes open val id: Int,
    open val margin: PCComponentSpace = defaultMargin,
    open val padding: PCComponentSpace? = null,
    @ColorInt open val backgroundColor: Int = Color.TRANSPARENT
) {

    /**
     * A row with left, right and percentage texts and an optional icon.
     */
    data class OneRow(
        @IdRes override val id: Int = 0,
        val leftText: String? = null,
        val leftTextStyle: PCComponentTextStyle = defaultTextStyle,
        val rightText: String? = null,
        val rightTextStyle: PCComponentTextStyle = defaultTextStyle,
        val rightTextWidthDp: Int = 0,
        val percentageText: String? = null,
        val percentageTextStyle: PCComponentTextStyle = defaultTextStyle,
        val percentageTextWidthDp: Int = 50,
        @DrawableRes val iconDecoration: Int = 0,
        @ColorInt val iconTint: Int = Color.WHITE,
        override val margin: PCComponentSpace = defaultMargin,
        override val padding: PCComponentSpace? = null,
        @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id, margin, padding, backgroundColor)

    /**
     * A divider
     */
    data class Divider(
        @IdRes override val id: Int = 0,
        val style: Int = 0,
        @ColorInt val color: Int = ThemeColors.getBorderTintByMode(),
        override val margin: PCComponentSpace = PCComponentSpace(0,8,0,8),
        override val padding: PCComponentSpace? = null,
        @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id, margin, padding, backgroundColor)

    /**
     * text has no default, so it must be passed explicitly even when it is null. Margin defaults
     * to 0 on every side, not to defaultMargin.
     */
    data class SingleText(
            @IdRes override val id: Int = 0,
            val text: String?, // may be null
            val textStyle: PCComponentTextStyle = defaultTextStyle,
            override val margin: PCComponentSpace = PCComponentSpace(0, 0, 0, 0),
            override val padding: PCComponentSpace? = null,
            @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id, margin, padding, backgroundColor)

    /**
     * rightBottomText is a CharSequence and can carry spans. The other two texts are plain strings
     * with no default, so they must be passed even when null.
     */
    data class TripleText(
            @IdRes override val id: Int = 0,
            val leftText: String?,
            val leftTextStyle: PCComponentTextStyle = defaultLeftStyle,
            val rightTopText: String?,
            val rightTopTextStyle: PCComponentTextStyle = defaultTextStyle,
            val rightBottomText: CharSequence? = null,
            override val margin: PCComponentSpace = PCComponentSpace(0, 0, 0, 0),
            override val padding: PCComponentSpace? = null,
            @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id, margin, padding, backgroundColor) {
        companion object {
            /**
             * Copied from defaultTextStyle once, when the companion initializes, and shared by
             * every instance. Bold is set both through style and through the bold flag.
             */
            val defaultLeftStyle = defaultTextStyle.copy(
                    size = 12,
                    gravity = Gravity.END or Gravity.TOP,
                    style = FontStyle.BOLD,
                    bold = true
            )
        }
    }

    data class DoubleText(
            @IdRes override val id: Int = 0,
            val topText: String?,
            val topTextStyle: PCComponentTextStyle = defaultTopStyle,
            val bottomText: String?,
            val bottomTextStyle: PCComponentTextStyle = defaultBottomStyle,
            override val margin: PCComponentSpace = PCComponentSpace(0, 0, 0, 0),
            override val padding: PCComponentSpace? = null,
            @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id, margin, padding, backgroundColor) {
        companion object {
            /**
             * Evaluated once, like the other companion styles, so later changes to
             * defaultTextStyle do not reach it.
             */
            val defaultTopStyle = defaultTextStyle.copy(
                    textSizeSp = DefaultTextView.FONT_SIZE_DEFAULT,
                    textGravity = Gravity.LEFT or Gravity.TOP,
                    typefaceStyle = FontStyle.BOLD
            )
            /**
             * Built from scratch rather than copied from defaultTextStyle, so any field not set
             * here takes the PCComponentTextStyle constructor default. The text color is read
             * once, when the companion is first initialized, and is not refreshed afterwards.
             */
            val defaultBottomStyle = PCComponentTextStyle(
                    textColor = ThemeColors.getTextColor(),
                    textSizeSp = DefaultTextView.FONT_SIZE_DEFAULT,
                    typefaceStyle = FontStyle.NORMAL,
                    textGravity = Gravity.START
            )
        }
    }

    /**
     * As a data class, equals and hashCode include the listener instance, so two sliders with the
     * same value but different listeners compare unequal.
     */
    data class Slider(
        @IdRes override val id: Int = 0,
        val value: Float,
        val pcSliderControlViewInterface: PCSliderControlViewInterface,
        override val margin: PCComponentSpace = defaultMargin,
        override val padding: PCComponentSpace? = null,
        @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id, margin, padding, backgroundColor)

    /**
     * pcCTAInterface comes after the defaulted margin and padding, so callers that skip those must
     * pass it by name.
     */
    data class LargeButtons(
        @IdRes override val id: Int = 0,
        val ctas: List<PCCTA>,
        override val margin: PCComponentSpace = PCComponentSpace(0, 0, 0, 0),
        override val padding: PCComponentSpace? = null,

        val pcCTAInterface: PCCTAInterface,
        @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id, margin, padding, backgroundColor)

    /**
     * Disclaimer Text
     */
    data class Disclaimer(
        @IdRes override val id: Int = 0,
        val disclaimerText: CharSequence,
        @ColorInt val disclaimerColor: Int = -13537,
        @DrawableRes val disclaimerIconResId: Int = ResourceIds.resolveDrawableRes(DrawableIds.ic_warning),

        override val margin: PCComponentSpace = PCComponentSpace(0, 0, 0, 0),
        override val padding: PCComponentSpace? = null,
        @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id,
            margin = margin,
            padding = padding,
            backgroundColor = backgroundColor
    )
    /**
     * Multi-column stats row
     */
    data class MultiColumnStats(
        override val id: Int = 0,
        val multiColumnStats: List<PCMultiColumnStats>,
        override val margin: PCComponentSpace = defaultMargin,
        override val padding: PCComponentSpace? = null
    ) : PCComponent(
        id = id,
        margin = margin,
        padding = padding
    )

    /**
     * numberOfStarsEnabled is stored as given; no range is enforced here.
     */
    data class StarRating(
        @IdRes override val id: Int = 0,
        val numberOfStarsEnabled: Int,

        override val margin: PCComponentSpace = defaultMargin,
        override val padding: PCComponentSpace? = null,
        @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id, margin, padding, backgroundColor)

    /**
     * rightBackgroundColor falls back to the first palette entry, so colorChartPaletteFull must be
     * non-empty whenever that default is used. Both text colors have no default and must always be
     * passed.
     */
    data class EquityBondMix(
        @IdRes override val id: Int = 0,
        val leftValue: String,
        @ColorInt val leftBackgroundColor: Int = ColorPalette.getAccentColor(),
        @ColorInt val leftTextColor: Int,
        val rightValue: String,
        @ColorInt val rightBackgroundColor: Int = ColorPalette.colorChartPaletteFull[0],
        @ColorInt val rightTextColor: Int,

        override val margin: PCComponentSpace = defaultMargin,
        override val padding: PCComponentSpace? = null,
        @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(id, margin, padding, backgroundColor)

    /**
     * children implements ContainerComponent and defaults to an empty list. Margin is
     * defaultMargin with top and bottom set to 0, and padding is 16 left and right, 8 top and
     * bottom. cardColor's default is read on each construction, unlike the companion styles.
     */
    data class StackedContainer(
        @IdRes override val id: Int = 0,
        @get:JvmName("getChildComponents") val children: List<PCComponent> = emptyList(), // children of this component

        val isCard: Boolean = true,
        @ColorInt val cardColor: Int = ThemeColors.getSubtleTint(),
        override val margin: PCComponentSpace = defaultMargin.copy(top = 0, bottom = 0),
        override val padding: PCComponentSpace? = PCComponentSpace(
            left = 16,
            top = 8,
            right = 16,
            bottom = 8
        ),
        @ColorInt override val backgroundColor: Int = Color.TRANSPARENT
    ) : PCComponent(
        id = id,
        margin = margin,
        padding = padding,
        backgroundColor = backgroundColor
    ), ContainerComponent {
        override fun getChildren(): List<PCComponent> = children
    }
}
