/*
 * Shows a user message whose title area has an image centred at the top of the scrolling content,
 * with the title text, when present, placed below it. createTitleView builds the image and gives
 * it a generated id before the superclass creates its title. addTitleView then adds both views to
 * scrollingContentLayout and anchors the text to that id. Because titleImageView is lateinit,
 * createTitleView has to run before addTitleView, or reading the image throws.
 */
package com.bridezo.pcapandroid.pwcash.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bridezo.pcapandroid.pcnotification.model.UserMessage
import com.bridezo.pcapandroid.pcnotification.ui.UserMessageView
import app.helpers.ViewHelper
import app.resource.drawable.DrawableIds

class PCBUserMessageView(context: Context, um: UserMessage): UserMessageView(context, um) {

    lateinit var titleImageView: ImageView

    override fun addTitleView() {
        val contentContainer = scrollingContentLayout

        // Title Image
        val containerView = titleImageView
        val titleImageParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        titleImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        titleImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        titleImageParams.alignWithParent = true
        // The top margin comes from startContentY(), and the bottom margin keeps verticalPadding
        // between the image and the text beneath it.
        titleImageParams.topMargin = startContentY()
        titleImageParams.bottomMargin = verticalPadding
        contentContainer.addView(containerView, titleImageParams)

        // Title Text
        titleView?.let { titleTextView ->
            val titleTextParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // This rule can anchor the text only because createTitleView gave the image its
            // generated id.
            titleTextParams.addRule(RelativeLayout.BELOW, titleImageView.id)
            titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            contentContainer.addView(titleTextView, titleTextParams)
        }
    }

    override fun createTitleView() {
        // Title Image
        titleImageView = ImageView(context).apply {
            id = ViewHelper.generateId()
            setImageResource(DrawableIds.ic_pcb_splash_title)
        }
        super.createTitleView()
    }
}
