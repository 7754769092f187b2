/*
 * Extends the default list row with a reorder icon, tinted to the theme text colour and pinned to
 * the right edge at vertical centre. setTopic fills the row's text from a topic and shows or hides
 * that icon.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.topicranker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.core.DrawableHelper
import app.helpers.ThemeColors
import app.resources2.DrawableIds
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem
import com.bridezo.pcapandroid.pwfinancialroadmap.model.FPTopic

class FPTopicListItem(context: Context) : DefaultListItem(context) {

    var imageView: ImageView

    init {
        imageView = ImageView(context).apply {
            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.CENTER_VERTICAL)
                alignWithParent = true
            }
            val tintedDrawable = DrawableHelper.getTintedDrawable(context, DrawableIds.ic_reorder, ThemeColors.getTextColor())
            setImageDrawable(tintedDrawable)
            layoutParams = lp
        }
        addView(imageView)
    }

    fun setTopic(topic: FPTopic, showImage: Boolean) {
        // The subtitle appears only for completed topics; otherwise null is passed, as it always
        // is for the last two arguments.
        setData(topic.name, if (topic.isCompleted) topic.subtitle else null, null, null)
        imageView.visibility = if (showImage) View.VISIBLE else View.GONE
    }
}
