/*
 * Draws one dashboard section as a styled card. The title, large value, side value and subtitle
 * sit on the left, and a thumbnail chart frame with a loader overlay sits on the right, all placed
 * by RelativeLayout rules inside a fixed-height card. When built with a message, the card also
 * holds a hidden not-available panel with that message, an optional dismiss button and an action
 * button. showNAView swaps between that panel and the normal contents and changes the card height
 * to match. Callers fill in the text through the setters and supply the chart through addChart,
 * which keeps the loader above the chart.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.core.DeviceUtils
import app.core.ViewUtils2
import app.helpers.ButtonUtils
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import app.helpers.TextStyles
import app.resources2.DimenIds
import app.resources3.IdResources
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.banner.BannerViewCloseButton
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView
import com.bridezo.peacock.chart.XyChartView

class FPSectionDetailView : PCStyledCardView {
    /**
     * Thumbnail frame that holds the chart and, as its last child in every path here, the loader.
     */
    private val chartLayout: FrameLayout
    /**
     * Click listener shared by the whole card and by the not-available panel's button.
     */
    val listener: View.OnClickListener?
    private val naView: LinearLayout?
    val onDismissListener: View.OnClickListener?
    private val progressBar: PCLoaderView
    /**
     * Card height in pixels for the normal state; showNAView(false) restores it after the
     * not-available state has switched the card to wrap content.
     */
    private val HEIGHT: Int
    /**
     * Thumbnail size in pixels, used both for the chart frame and for the inner progress bar.
     */
    private val THUMBNAIL_HEIGHT: Int
    private val THUMBNAIL_WIDTH: Int
    private val sideValueView: DefaultTextView
    private val subtitleView: DefaultTextView
    private val titleView: DefaultTextView
    private val valueView: DefaultTextView

    /**
     * Delegates with a null message, so naView is null and showNAView(true) leaves the card with
     * none of its contents visible.
     */
    constructor(context: Context, listener: OnClickListener?, onDismissListener: OnClickListener? = null) : this(
        context,
        null,
        0,
        0,
        listener,
        onDismissListener
    )

    /**
     * Builds a row with the message text on the left and a square close button at the top right,
     * wired to onDismissListener.
     */
    private fun getDismissibleView(message: String?): View {
        val context = context
        val textView = DefaultTextView(context)
        // ConstraintSet links views by id, so both children get generated unique ids before any
        // constraint is set.
        textView.id = View.generateViewId()
        textView.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.text = message
        val dismissButton: View = BannerViewCloseButton(context, ThemeColors.getHeaderTint())
        dismissButton.id = View.generateViewId()
        // The close button's side is the banner close size plus getViewDoubleUnit, in pixels, and
        // is used for both width and height.
        val dimension = ViewUtils2.getDimensionPixels(
            dismissButton.context,
            DimenIds.banner_close_button_size
        ) + getViewDoubleUnit(dismissButton)
        dismissButton.layoutParams = ConstraintLayout.LayoutParams(dimension, dimension)
        dismissButton.setOnClickListener(onDismissListener)
        val dismissibleLayout = ConstraintLayout(context)
        dismissibleLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dismissibleLayout.addView(textView)
        dismissibleLayout.addView(dismissButton)
        val firstConstraint = ConstraintSet()
        firstConstraint.clone(dismissibleLayout)
        firstConstraint.connect(
            textView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        firstConstraint.connect(
            textView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        // The text ends at the close button's start, and constrainedWidth makes the wrap-content
        // text respect that limit, so long messages wrap instead of running under the button.
        firstConstraint.connect(
            textView.id,
            ConstraintSet.END,
            dismissButton.id,
            ConstraintSet.START
        )
        firstConstraint.connect(
            textView.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        firstConstraint.constrainedWidth(textView.id, true)
        firstConstraint.applyTo(dismissibleLayout)
        // The second set is cloned after the first was applied, so it carries the text constraints
        // and applying it does not drop them.
        val secondConstraint = ConstraintSet()
        secondConstraint.clone(dismissibleLayout)
        secondConstraint.connect(
            dismissButton.id,
            ConstraintSet.START,
            textView.id,
            ConstraintSet.END
        )
        secondConstraint.connect(
            dismissButton.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        secondConstraint.connect(
            dismissButton.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        secondConstraint.constrainedWidth(dismissButton.id, true)
        secondConstraint.applyTo(dismissibleLayout)
        return dismissibleLayout
    }

    fun addChart(chart: XyChartView) {
        // Clearing the frame also drops the loader. The chart is re-added first and the loader
        // after it, so the loader draws on top.
        chartLayout.removeAllViews()
        chart.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        chart.inset.setBounds(0f, 0f, 0f, 0f)
        chartLayout.addView(chart)
        chartLayout.addView(progressBar)
    }

    fun setSideValue(sideValue: String) {
        sideValueView.text = sideValue
    }

    fun setSubTitle(subTitle: String?) {
        subtitleView.text = subTitle
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setValue(value: String) {
        valueView.text = value
    }

    /**
     * textSize goes through TextView.setTextSize(float), so it is in sp. margin is in dp; it is
     * converted to pixels and set as both the top and bottom margin, while the left and right
     * margins are kept. Example: margin 4 at density 2.0 gives 8 px above and below.
     */
    fun setValueWithFontSize(value: String, textSize: Float, margin: Int) {
        setValue(value)
        valueView.textSize = textSize
        val layoutParams = valueView.layoutParams
        val y = ViewUtils2.dpToPxInt(valueView.context, margin)
        // The params set in the constructor are RelativeLayout params, so this branch runs unless
        // a caller has replaced them.
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.setMargins(
                (valueView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                y,
                (valueView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                y
            )
            valueView.layoutParams = layoutParams
        }
    }

    fun setChartVisible(visibility: Boolean) {
        // GONE means the hidden frame takes no space in the row.
        chartLayout.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Toggles between the not-available panel and the normal section content. The background is
     * first reset to that of a freshly built PCStyledCardView. Only the false branch calls
     * applyDefaultSelector again and restores the card click listener.
     */
    fun showNAView(showNa: Boolean) {
        setBackground(PCStyledCardView(context).getBackground())
        if (showNa) {
            val layoutParams = layoutParams
            // Wrap content lets the card grow to fit the message, the dismiss row and the button,
            // instead of holding the fixed HEIGHT.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setLayoutParams(layoutParams)
            naView?.visibility = View.VISIBLE
            chartLayout.visibility = View.GONE
            valueView.visibility = View.GONE
            titleView.visibility = View.GONE
            sideValueView.visibility = View.GONE
            subtitleView.visibility = View.GONE
            // The card stops handling clicks in this state; the panel's button keeps its own
            // listener.
            setOnClickListener(null as OnClickListener?)
        } else {
            val layoutParams = layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Back to the fixed HEIGHT set up in the constructor.
            layoutParams.height = HEIGHT
            setLayoutParams(layoutParams)
            naView?.visibility = View.GONE
            chartLayout.visibility = View.VISIBLE
            valueView.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            sideValueView.visibility = View.VISIBLE
            subtitleView.visibility = View.VISIBLE
            setOnClickListener(listener)
            applyDefaultSelector()
        }
    }

    fun showProgressBar(show: Boolean) {
        // The loader sits inside the thumbnail frame, so it only shows while the chart frame is
        // visible.
        progressBar.displayLoader(show)
    }

    /**
     * Builds all child views, then the not-available panel when message is non-null, then adds
     * everything to an inner RelativeLayout. buttonTextRes and buttonId are used only for the
     * panel's button.
     */
    constructor(context: Context, message: String?, buttonTextRes: Int, buttonId: Int, listener: OnClickListener?, onDismissListener: OnClickListener? = null) : super(
        context
    ) {
        this.listener = listener
        this.onDismissListener = onDismissListener
        // The dimension lookups return pixels, so HEIGHT and the thumbnail size can go straight
        // into layout params.
        HEIGHT = ViewUtils2.getDimensionPixels(context, DimenIds.fp_section_height)
        THUMBNAIL_WIDTH = ViewUtils2.getDimensionPixels(context, DimenIds.thumbnail_width)
        THUMBNAIL_HEIGHT = ViewUtils2.getDimensionPixels(context, DimenIds.thumbnail_height)
        chartLayout = FrameLayout(context)
        val chartLayoutParams = RelativeLayout.LayoutParams(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT)
        chartLayout.id = IdResources.fp_section_thumbnail_id
        // The chart frame is pinned to the right edge and centred vertically, with a
        // getViewDoubleUnit gap on its left.
        chartLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        chartLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        chartLayoutParams.leftMargin = getViewDoubleUnit(chartLayout)
        chartLayout.layoutParams = chartLayoutParams
        titleView = DefaultTextView(context)
        val titleLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView.id = IdResources.fp_section_title_id
        // The title sits above the value and the subtitle below it, so the value view anchors the
        // text column; the value itself is vertically centred.
        titleLayoutParams.addRule(RelativeLayout.ABOVE, IdResources.fp_section_value_id)
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        titleView.layoutParams = titleLayoutParams
        TextStyles.styleBodyAccent(titleView)
        titleView.setDefaultTextColor()
        titleView.setBold(true)
        // All four texts start as the data-not-available string until the setters replace them.
        titleView.text = TextFormatter.getString(
            ResourceIds.data_not_available
        )
        valueView = DefaultTextView(context)
        val valueLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        valueView.id = IdResources.fp_section_value_id
        valueLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        valueLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        valueView.layoutParams = valueLayoutParams
        valueView.setExtraLargeTextSize()
        valueView.setBold(true)
        valueView.text = TextFormatter.getString(
            ResourceIds.data_not_available
        )
        sideValueView = DefaultTextView(context)
        val sideValueLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        sideValueView.id = IdResources.fp_section_side_value_id
        sideValueLayoutParams.addRule(RelativeLayout.RIGHT_OF, IdResources.fp_section_value_id)
        // Baseline alignment keeps the smaller side text level with the large value text.
        sideValueLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, IdResources.fp_section_value_id)
        sideValueLayoutParams.leftMargin = getViewUnit(sideValueView)
        sideValueView.layoutParams = sideValueLayoutParams
        TextStyles.styleBodyAccent(sideValueView)
        sideValueView.setDefaultTextColor()
        sideValueView.setText(TextFormatter.getString(ResourceIds.data_not_available))
        subtitleView = DefaultTextView(context)
        val subtitleLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        subtitleView.id = IdResources.fp_section_subtitle_id
        subtitleLayoutParams.addRule(RelativeLayout.BELOW, IdResources.fp_section_value_id)
        subtitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        subtitleView.layoutParams = subtitleLayoutParams
        TextStyles.styleSubtitleAccent(subtitleView)
        subtitleView.text = TextFormatter.getString(
            ResourceIds.data_not_available
        )
        progressBar = PCLoaderView(context, true)
        val progressLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        progressBar.layoutParams = progressLayoutParams
        // Only the inner progress bar is sized to the thumbnail and centred; the loader itself
        // fills the frame.
        val progressBarLayoutParams = FrameLayout.LayoutParams(
            THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT,
            Gravity.CENTER
        )
        progressBar.progressBar.layoutParams = progressBarLayoutParams
        // The panel is built only for a non-null message and starts GONE; showNAView makes it
        // visible.
        naView = if (message != null) {
            val linearLayout = LinearLayout(context)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = getViewDoubleUnit(linearLayout)
            layoutParams.topMargin = margin
            linearLayout.layoutParams = layoutParams
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.gravity = Gravity.CENTER_HORIZONTAL

            // Without a dismiss listener the message is plain text; with one, it goes into the
            // constraint row that has a close button.
            if (onDismissListener == null) {
                val textView = DefaultTextView(context)
                textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textView.text = message
                linearLayout.addView(textView)
            } else {
                linearLayout.addView(getDismissibleView(message))
            }

            val button = ButtonUtils.createStyledButton(
                context,
                buttonTextRes,
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true
            )
            button.id = buttonId
            ButtonUtils.applyDefaultMargins(button, false, false)
            // On phones the button is stretched to full width; on tablets it keeps the params that
            // applyDefaultMargins set.
            if (!DeviceUtils.isTablet(context)) {
                button.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val buttonLayoutParams = button.layoutParams as LinearLayout.LayoutParams
            buttonLayoutParams.topMargin = ViewHelper.getPaddingSize(context)
            buttonLayoutParams.bottomMargin = ViewHelper.getPaddingSize(context)
            // Uses the same listener as the card, so a tap on the panel button and a tap on the
            // card reach the same handler.
            button.setOnClickListener(listener)
            linearLayout.addView(button)
            linearLayout.visibility = View.GONE
            linearLayout
        } else {
            null
        }
        applyDefaultSelector()
        // Card params: full width, fixed HEIGHT, getViewDoubleUnit side margins and getViewUnit
        // top and bottom margins.
        val sectionLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT)
        sectionLayoutParams.leftMargin = getViewDoubleUnit(this)
        sectionLayoutParams.topMargin = getViewUnit(this)
        sectionLayoutParams.rightMargin = getViewDoubleUnit(this)
        val bottomMargin = getViewUnit(this)
        sectionLayoutParams.bottomMargin = bottomMargin
        layoutParams = sectionLayoutParams
        val layout = RelativeLayout(context)
        val contentLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentLayoutParams.leftMargin = getViewDoubleUnit(layout)
        contentLayoutParams.rightMargin = getViewDoubleUnit(layout)
        layout.layoutParams = contentLayoutParams
        layout.addView(chartLayout)
        layout.addView(valueView)
        layout.addView(titleView)
        layout.addView(sideValueView)
        layout.addView(subtitleView)
        // An empty but non-null message still builds naView above, but the panel is never
        // attached, so showing it has no visible effect.
        if (!TextUtils.isEmpty(message)) {
            layout.addView(naView)
        }
        // The loader starts as the only child of the chart frame, so it can show before any chart
        // is added.
        chartLayout.addView(progressBar)
        // Card-wide click listener; showNAView(true) later removes it and showNAView(false) puts
        // it back.
        setOnClickListener(listener)
        addView(layout)
    }

    /**
     * height is in pixels and replaces only the frame's height; the width stays THUMBNAIL_WIDTH.
     */
    fun addChart(chart: XyChartView, height: Int) {
        chartLayout.layoutParams.height = height
        addChart(chart)
    }

}
