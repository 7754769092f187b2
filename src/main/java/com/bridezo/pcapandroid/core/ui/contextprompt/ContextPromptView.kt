/*
 * Base view for a context prompt, built on PCContentView, showing a title row with an optional
 * tinted icon, the prompt header as explanation, a summary and a row of action buttons. The init
 * block sets the fixed id and runs setupUI, whose overrides here create the title and summary
 * views and place them with relative-layout rules. It then fills in the title, header and buttons
 * from the prompt. Subclasses change only the summary, by overriding createSummaryView. On tablets
 * the actions sit to the right of the summary instead of below it.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.core.DeviceUtils
import app.core.DrawableHelper
import app.helpers.ButtonUtils.ButtonStyleType
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.helpers.ViewTags
import app.resources7.IdRes2
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

open class ContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener : View.OnClickListener) : PCContentView(context) {

    var mContextPrompt : ContextPrompt = contextPrompt
    /**
     * Click listener given to every action button; the dialog fragment's listener maps the clicked
     * button's tag to an index.
     */
    val mDelegate = buttonListener

    /**
     * Runs after both properties above are initialised, so setupUI and populateContent can read
     * the prompt and the listener.
     */
    init {
        id = IdRes2.context_prompt_id
        setupUI()
        populateContent()
    }

    override fun addActionButtonsView() {
        val layoutParams : RelativeLayout.LayoutParams
        // On tablets the actions stretch over the full height at the right edge; on phones they
        // span the width below the summary, which needs summaryView to exist with its id.
        if (DeviceUtils.isTablet(context)) {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        } else {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.BELOW, summaryView.id)
        }
        scrollingContentLayout.addView(actionsLayout, layoutParams)
    }

    override fun addResourceContentView() {
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 0, 0, verticalPadding)
        // Places the resource content to the left of the title view, with a gap of verticalPadding
        // below it.
        layoutParams.addRule(RelativeLayout.LEFT_OF, titleView.id)
        scrollingContentLayout.addView(resourceContentLayout, layoutParams)
    }

    override fun addSummaryView() {
        val layoutParams : RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.BELOW, explanationView.id)
        if (DeviceUtils.isTablet(context)) {
            // Pairs with the tablet branch of addActionButtonsView so the summary and the actions
            // sit side by side.
            layoutParams.addRule(RelativeLayout.LEFT_OF, actionsLayout.id)
        }
        scrollingContentLayout.addView(summaryView, layoutParams)
    }

    /**
     * Create the view for the content summary.
     *
     *
     * This method should be overridden when creating a view with a custom
     * type of content.
     */
    override fun createSummaryView() {
        val summaryTextView = DefaultTextView(context)
        summaryView = summaryTextView
        summaryTextView.id = IdRes2.message_view_summary_view

        summaryTextView.setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, if (DeviceUtils.isTablet(summaryTextView.context)) verticalPadding else 0)
        summaryTextView.gravity = Gravity.START
        TextStyles.styleSecondaryCaption(summaryTextView)
        summaryTextView.text = mContextPrompt.summary
    }

    /**
     * Create the view for the content title.
     *
     *
     * This method should be overridden when creating a view with a custom
     * type of content.
     */
    override fun createTitleView() {
        titleView = LinearLayout(context)
        (titleView as LinearLayout).orientation = LinearLayout.HORIZONTAL
        (titleView as LinearLayout).gravity = Gravity.START or Gravity.CENTER_VERTICAL
        (titleView as LinearLayout).id = IdRes2.message_view_title_view

        //Check for header icon
        val headerIcon = mContextPrompt.headerIcon
        // An icon is added only when the name is non-empty and resolves to a drawable id other
        // than 0; otherwise the title row holds just the text.
        if (!TextUtils.isEmpty(headerIcon)) {
            val headerIconId: Int = DrawableHelper.getDrawableId(headerIcon)
            if (headerIconId != 0) {
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.rightMargin = ViewHelper.getPaddingSize(context)
                val iconView = ImageView(context)
                iconView.layoutParams = params
                iconView.setImageDrawable(DrawableHelper.applyTint(ContextCompat.getDrawable(context, headerIconId), ThemeColors.getHeaderTint()))
                (titleView as LinearLayout).addView(iconView)
            }
        }

        //Title text view used to update text
        val titleTextView = DefaultTextView(context)
        // This text view must stay the last child of titleView, because setTitle writes into
        // whichever child is last.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleTextView.layoutParams = layoutParams
        titleTextView.gravity = Gravity.START
        TextStyles.styleTitleBoldSecondary(titleTextView)
        (titleView as LinearLayout).addView(titleTextView)
        titleView.setPadding(horizontalScreenMargin, startContentY(), horizontalScreenMargin, verticalPadding)
    }

    open fun populateContent() {
        // setTitle depends on createTitleView having run during setupUI, since it writes into the
        // title row's last child.
        setTitle(mContextPrompt.title)
        setExplanation(mContextPrompt.header)
        val contentButtons = mContextPrompt.contentButtons
        setActionButtons(contentButtons)
    }

    /**
     * Set the actions provided by the message.
     *
     * @param list the action strings
     */
    open fun setActionButtons(list: List<String>) {
        // The last button gets the positive style and the others the default one. For ["Cancel",
        // "OK"], OK is positive with index 1, and its tag "ContextPromptButton1" lets the dialog
        // fragment report 1. An empty list adds no buttons.
        for (i in list.indices) {
            var buttonStyleType = ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT
            if (i == list.size - 1) {
                buttonStyleType = ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE
            }
            val actionButton = addAction(list[i], null, i, buttonStyleType, mDelegate)
            ViewTags.setTag("ContextPromptButton" + i, actionButton)
        }
    }

    override fun getActionButtonHorizontalPadding(): Int {
        return 0
    }

    /**
     * Set the title text of the view.
     *
     * @param title title to set
     */
    override fun setTitle(title: CharSequence?) {
        (titleView as LinearLayout).getChildAt((titleView as LinearLayout).childCount - 1)?.let {
            (it as? DefaultTextView)?.let {
                // Nothing is set when the last child is missing or is not a DefaultTextView.
                it.text = title
            }
        }
    }

    override fun setupUI() {
        // mContextPrompt is declared non-null, so it can read null only if setupUI is invoked
        // during the superclass constructor, before this class's properties are assigned. Setup is
        // then skipped here and done when the init block calls it.
        if (mContextPrompt != null) {
           super.setupUI()
        }
    }
}
