/*
 * Builds an empty-state screen from a full-size background image, a scrim overlay, a centred
 * button and a message label. All child views are created and added in init, before either
 * constructor sets the icon, texts or listener. The secondary constructor then applies resource
 * ids, skipping any that the resource check rejects. onMeasure narrows the message to the width
 * left after a side margin on each side, and onLayout places it using that margin and the button's
 * top edge. The companion functions resolve themed ids before building the view.
 */
package com.bridezo.pcapandroid.core.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.core.AppContext
import app.helpers.ButtonUtils
import app.helpers.ResourceIds
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ButtonStyler.setBoldText
import app.resources.ResourceIds as StringResources
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.defaults.PCButton

class PCZeroStateView(context: Context, listener: View.OnClickListener?) : FrameLayout(context) {

    private lateinit var bgImage: ImageView
    private lateinit var overlay: View
    private lateinit var button: Button
    private lateinit var message: DefaultTextView

    /**
     * Runs before the secondary constructor's body, so the lateinit views exist by the time
     * setIcon and the text setters are called.
     */
    init {
        init()
        listener?.let {
            button.setOnClickListener(it)
        }
    }

    constructor(
            context: Context,
            @DrawableRes iconId: Int,
            @StringRes messageId: Int,
            @StringRes buttonTextId: Int,
            listener: View.OnClickListener?
    ) : this(context, listener) {
        setIcon(iconId)
        setMessageText(messageId)
        setButtonText(buttonTextId)
        listener?.let {
            button.setOnClickListener(it)
        }
    }

    private fun init() {
        initViews()

        // Adding order sets drawing order: the image at the back, the overlay above it, then the
        // button and the message on top.
        addView(bgImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added without params so the centred params built in initViews are used.
        addView(button)
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    private fun initViews() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        bgImage = ImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        overlay = View(context).apply {
            id = View.generateViewId()
            setBackgroundColor(ThemeColors.getScrimColor())
            // The scrim stays hidden unless the app reports light mode.
            if (AppContext.isLightMode().not()) {
                visibility = View.GONE
            }
        }
        @Suppress("ConvertApply")
        button = PCButton(context).apply {
            setBoldText(this, TextFormatter.getString(StringResources.link_account))
            ButtonUtils.setWrapSize(this)
            ButtonUtils.applyMargins(this, false, true)
            // Wraps the button's current params in frame params with centre gravity so the frame
            // centres it.
            layoutParams = LayoutParams(layoutParams).apply {
                gravity = Gravity.CENTER
            }
        }

        message = DefaultTextView(context).apply {
            setExtraLargeTextSize()
            textAlignment = TEXT_ALIGNMENT_CENTER
            setTextColor(ThemeColors.getBrightWhite())
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val margin = zeroDataLabelHorizontalMargin()

        // Centres the message in the space above the button: with the button's top at 400 and a
        // message 60 tall, its top is 200 - 30 = 170.
        val messageTop = button.top / 2 - message.measuredHeight / 2
        // The left edge equals the side margin; the width fixed in onMeasure leaves the same
        // margin on the right.
        val messageLeft = margin
        val messageRight = messageLeft + message.measuredWidth

        message.layout(messageLeft, messageTop, messageRight, messageTop + message.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Relies on sizes from the super pass: a frame 1080 wide with a button 280 wide gives a
        // margin of (1080 - 280) / 4 = 200 and a message width of 680.
        val width = measuredWidth - zeroDataLabelHorizontalMargin() * 2
        val scaledWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        message.measure(scaledWidthSpec, message.measuredHeightAndState)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    fun setIcon(@DrawableRes iconId: Int) {
        // Only ids accepted by isValidColorResource are loaded; any other id leaves the current
        // image unchanged.
        if (ResourceIds.isValidColorResource(iconId)) {
            setIcon(ContextCompat.getDrawable(context, iconId))
        }
    }

    fun setIcon(icon: Drawable?) {
        bgImage.setImageDrawable(icon)
    }

    /**
     * A quarter of the width the button leaves free, used as the message's side margin; it reads
     * measured sizes, so it is only meaningful after a measure pass.
     */
    private fun zeroDataLabelHorizontalMargin(): Int {
        return (measuredWidth - button.measuredWidth) / 4
    }

    fun setButtonText(@StringRes textId: Int) {
        // Ids the resource check rejects leave the current button text unchanged.
        if (ResourceIds.isValidColorResource(textId)) {
            button.setText(textId)
        }
    }

    fun setMessageText(@StringRes messageId: Int) {
        if (ResourceIds.isValidColorResource(messageId)) {
            message.setText(messageId)
        }
    }

    companion object {
        @JvmStatic
        fun getZeroStateView(context: Context, @DrawableRes iconId: Int, @StringRes messageId: Int, listener: View.OnClickListener?): View {
            // Passes 0 as the button text id, which is then resolved and checked like any other
            // id.
            return getZeroStateView(context, iconId, messageId, 0, listener)
        }

        @JvmStatic
        fun getZeroStateView(context: Context, @DrawableRes iconId: Int, @StringRes messageId: Int, @StringRes buttonTextId: Int, listener: View.OnClickListener?): View {
            // Each id is mapped through the theme or string resolver before the view is built.
            val resolvedIconId = ResourceIds.resolveThemedResource(iconId)
            val resolvedMessageId = TextFormatter.resolveStringRes(messageId)
            val resolvedButtonId = TextFormatter.resolveStringRes(buttonTextId)
            return PCZeroStateView(context, resolvedIconId, resolvedMessageId, resolvedButtonId, listener)
        }
    }
}
