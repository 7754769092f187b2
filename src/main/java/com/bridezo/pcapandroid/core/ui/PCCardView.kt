/*
 * Builds a card on a RelativeLayout with an image at the top left, a content view to its right,
 * and then a full-width button, a footer and a bottom spacer, each stacked below the one before.
 * initialize places these once. After that, populate fills, shows or hides them on every call, and
 * adds a title above the content the first time it gets a title. Every child gets a generated id
 * when it is created, because the RelativeLayout rules point to siblings by id. Reading a lazy
 * view inside another view's rule therefore creates that view first. setClickableText and
 * setOnButtonClickListener only work on the content and button that initialize has already added.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import app.core.ViewUtils2
import app.helpers.ButtonUtils
import app.helpers.ButtonUtils.ButtonStyleType
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

/**
 * Custom card view widget.
 *
 * @param context used for initializing views.
 * @param customContentView if set, the view that is added to content location. If not set a
 * default textview is used.
 */
open class PCCardView(
    context: Context,
    customContentView: View? = null
) : RelativeLayout(context) {

    private val imageView: ImageView by lazy {
        ImageView(context).apply {
            id = View.generateViewId()
        }
    }

    /**
     * A custom view is reused as given, but its existing id is replaced by a generated one. The
     * default text view gets LinkMovementMethod so that the clickable spans added by
     * setClickableText react to taps.
     */
    private val contentView: View by lazy {
        customContentView?.let {
            it.apply {
                id = View.generateViewId()
            }
        } ?: DefaultTextView(context).apply {
            id = View.generateViewId()
            setDefaultTextSize()
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * initialize never reads this view, so it is created and added only when populate first
     * receives a non-null title.
     */
    private val titleView: AppCompatTextView by lazy {
        DefaultTextView(context).apply {
            TextStyles.styleSubtitleBoldOnly(this)
            id = View.generateViewId()
            setDefaultTextSize()
        }
    }

    /**
     * The button starts with empty text. populate sets the text from a string resource, or hides
     * the button when none is given.
     */
    private val button: Button by lazy {
        ButtonUtils.createButtonWithText(
            context,
            "",
            ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true
        ).apply {
            id = View.generateViewId()
            isAllCaps = true
        }
    }

    /**
     * The footer starts GONE. populate shows it only when it gets non-null footer text.
     */
    private val footerView: AppCompatTextView by lazy {
        DefaultTextView(context).apply {
            id = View.generateViewId()
            setSubtitleTextColor()
            setSmallTextSize()
            visibility = GONE
        }
    }

    /**
     * Used as the side margins of the content, button and footer, and as the footer's top margin.
     * It must be declared above init, because Kotlin runs property initializers and init blocks in
     * order, and initialize reads it.
     */
    private val gutter = Dimens.getDoubleUnit(context)

    init {
        initialize(context)
    }

    /**
     * Initialize all views required.
     */
    private fun initialize(context: Context) {
        // IMAGE_SIZE is converted once and used for both width and height, so the image is always
        // square.
        val imageViewSize = ViewUtils2.dpToPxInt(context, IMAGE_SIZE)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val padding: Int = ViewHelper.getPaddingSize(context)
        // Image view
        run {
            // There is no right margin, because the content view's left margin of gutter already
            // gives the gap between image and content.
            val layoutRule = LayoutParams(imageViewSize, imageViewSize).apply {
                addRule(ALIGN_PARENT_LEFT)
                addRule(ALIGN_PARENT_TOP)
                setMargins(padding, padding, 0, padding)
            }
            addView(imageView, layoutRule)
        }
        // Content view
        run {
            // Anchored both to the parent's right edge and to the right of the image, so the
            // content fills the width between them.
            val layoutRule = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ALIGN_PARENT_RIGHT)
                addRule(ALIGN_PARENT_TOP)
                addRule(RIGHT_OF, imageView.id)
                setMargins(gutter, padding, padding, 0)
            }
            addView(contentView, layoutRule)
        }
        // Button
        run {
            // The height is copied from the layout params that ButtonUtils attached, so those
            // params must exist when this runs.
            val layoutRule = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                button.layoutParams.height
            ).apply {
                addRule(BELOW, contentView.id)
                addRule(CENTER_IN_PARENT)
                setMargins(gutter, ViewHelper.getSpacing(context), gutter, 0)
            }
            addView(
                button,
                layoutRule
            )
        }
        run {
            // The footer sits below the button with a top margin of gutter.
            val layoutRule = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(BELOW, button.id)
                addRule(CENTER_IN_PARENT)
                setMargins(gutter, gutter, gutter, 0)
            }
            addView(
                footerView,
                layoutRule
            )
        }
        // Empty space with padding size height, set up at the bottom to allow for padding to appear
        // at the bottom of the card view
        run {
            // Zero width: the spacer only gives the card a bottom inset of padding below the
            // footer.
            val emptySpaceHeight = padding
            val layoutRule = LayoutParams(
                0,
                emptySpaceHeight
            ).apply {
                addRule(BELOW, footerView.id)
            }
            addView(Space(context), layoutRule)
        }
        ViewHelper.setDefaultBackground(this)
    }

    /**
     * Each call resets image, button and footer visibility from its own arguments, so an omitted
     * argument hides that part. The content text is always assigned, so a null contentText clears
     * it. An omitted title leaves any title added earlier, and the content position, unchanged.
     */
    fun populate(
        @DrawableRes imageRes: Int?,
        contentText: CharSequence? = null,
        @StringRes buttonTextRes: Int? = null,
        @ColorInt buttonColor: Int? = null,
        footerText: CharSequence? = null,
        @Px buttonTopMargin: Int? = null,
        titleText: CharSequence? = null,
        buttonStyle: ButtonStyleType? = null,
    ) {
        imageRes?.let(imageView::setImageResource)
        // For example, populate(null) hides the image while keeping its layout slot referable by
        // RIGHT_OF.
        imageView.visibility = imageRes?.let { VISIBLE } ?: GONE
        // Adds titleView on the first call with a title and updates its params afterwards. Content
        // then drops ALIGN_PARENT_TOP and sits below the title.
        titleText?.let {
            // add the title and move the content below it
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ALIGN_PARENT_RIGHT)
                addRule(ALIGN_PARENT_TOP)
                addRule(RIGHT_OF, imageView.id)
                setMargins(gutter, ViewHelper.getPaddingSize(context), ViewHelper.getPaddingSize(context), 0)
                // Adding a view that already has a parent throws IllegalStateException, so later
                // calls only swap the params.
                if (titleView.parent == null) addView(titleView, this) else titleView.layoutParams = this
                titleView.text = titleText
            }

            // These params drop ALIGN_PARENT_TOP and use BELOW the title, with a top margin of
            // padding.
            contentView.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ALIGN_PARENT_RIGHT)
                addRule(RIGHT_OF, imageView.id)
                addRule(BELOW, titleView.id)
                setMargins(gutter, ViewHelper.getPaddingSize(context), ViewHelper.getPaddingSize(context), 0)
            }
        }
        (contentView as? AppCompatTextView)?.text = contentText
        // With no button text the button is hidden. Button text makes it visible again.
        buttonTextRes?.let {
            button.setText(buttonTextRes)
            button.visibility = VISIBLE
        } ?: run {
            button.visibility = GONE
        }
        // The colour is applied only when given. Otherwise the previous background stays.
        buttonColor?.let {
            ButtonUtils.setSolidBackground(button, buttonColor)
        }

        // Only the DEFAULT style reworks the button. Any other style, or null, leaves the button
        // as it was created. The text passed is the resolved resource string, or an empty string
        // when there is no resource.
        if (buttonStyle == ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT) {
            ButtonUtils.setupDefaultText(
                button,
                buttonTextRes?.let { TextFormatter.getString(it) } ?: "",
                false
            )
            // This constructor copies only the width and height, not the rules or margins, which
            // is why the rules and margins from initialize are set again below.
            val currentButtonLayoutParams =
                RelativeLayout.LayoutParams(button.layoutParams) // Start from the current button size

            // Modify the width to MATCH_PARENT
            currentButtonLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            currentButtonLayoutParams.addRule(BELOW, contentView.id)
            currentButtonLayoutParams.addRule(CENTER_IN_PARENT)
            currentButtonLayoutParams.setMargins(
                gutter,
                ViewHelper.getSpacing(button.context),
                gutter,
                0
            )
            button.layoutParams = currentButtonLayoutParams
        }
        footerText?.let {
            footerView.text = footerText
        }
        // Visibility follows whether footerText is non-null, so an empty but non-null text still
        // shows the footer.
        footerView.visibility = footerText?.let { VISIBLE } ?: GONE
        // This runs after the DEFAULT-style block, so an explicit top margin overrides the spacing
        // that block set. The side margins are reset to gutter.
        buttonTopMargin?.let {
            button.layoutParams = (button.layoutParams as? LayoutParams)?.apply {
                setMargins(gutter, it, gutter, 0)
            }
        }
    }

    /**
     * Nothing happens unless the content is an AppCompatTextView whose current text contains
     * clickableText, that text is non-empty, and onTextClick is non-null. It must therefore be
     * called after populate has set the text. For example, content "Read the terms" with
     * clickableText "terms" gets a span, while "Terms" does not, because the match is
     * case-sensitive.
     */
    fun setClickableText(
        clickableText: String,
        openLinkInApp: String? = null,
        onTextClick: ((String, String) -> Unit)?
    ) {
        (contentView as? AppCompatTextView)?.let { content ->
            if (clickableText.isNotEmpty() && content.text.contains(clickableText)) {
                onTextClick?.let {
                    TextStyles.highlightClickableSpanDefault(
                        content,
                        clickableText,
                        openLinkInApp ?: "",
                        { clickType, action -> onTextClick(clickType, action) }
                    )
                }
            }
        }
    }

    fun setOnButtonClickListener(listener: ((View) -> Unit)?) {
        // Inside this lambda, this is the card, so the listener receives the card view, not the
        // button. Each call replaces the previous listener.
        button.setOnClickListener { listener?.invoke(this) }
    }

    companion object {
        /**
         * A value in dp, converted to pixels in initialize.
         */
        private const val IMAGE_SIZE = 64
    }
}
