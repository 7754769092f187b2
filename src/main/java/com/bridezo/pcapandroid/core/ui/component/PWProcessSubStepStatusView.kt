/*
 * Shows one sub-step as a row with an optional checkmark beside a column that holds the title and
 * an optional subtext. bind sets the completion look and whether the subtext shows. A tap on the
 * subtext hands the bound subtextUrl to onClickSubtextURL when both are present.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import app.core.DrawableHelper
import com.bridezo.pcapandroid.core.ui.component.data.ProcessSubStepData
import app.helpers.Dimens
import app.helpers.ThemeColors
import app.resources2.DimenIds
import app.resources2.DrawableIds

class PWProcessSubStepStatusView(context: Context) : LinearLayout(context) {
    private lateinit var mTitleView: DefaultTextView
    private lateinit var mSubtextView: DefaultTextView
    private lateinit var mCheckmarkView: ImageView
    var data: ProcessSubStepData? = null
        private set
    var onClickSubtextURL: ((String) -> Unit)? = null

    init {
        mTitleView = DefaultTextView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        mSubtextView = DefaultTextView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The listener reads data at tap time, so it uses the latest bind. Nothing happens
            // before the first bind, or when the URL is null or empty.
            setOnClickListener { data?.subtextUrl?.takeIf { it.isNotEmpty() }?.let { url -> onClickSubtextURL?.invoke(url) } }
        }

        mCheckmarkView = ImageView(context).apply {
            // The icon is a square sized from a dimension resource, and its right margin separates
            // it from the text column.
            val size = context.resources.getDimensionPixelSize(DimenIds.text_view_icon_size)
            layoutParams = LayoutParams(size, size).apply {
                rightMargin = Dimens.getHalfUnit(context)
            }
            setImageDrawable(
                DrawableHelper.getTintedDrawable(
                    context,
                    DrawableIds.ic_checkmark,
                    ThemeColors.getPrimaryBlueTint()
                )
            )
            visibility = GONE
        }

        orientation = HORIZONTAL
        // Added before the text column, so the checkmark sits at the start of the row.
        addView(mCheckmarkView)

        val infoStack = LinearLayout(context).apply {
            orientation = VERTICAL
            // the stack takes the remaining width beside the checkmark
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            addView(mTitleView)
            addView(mSubtextView)
        }
        addView(infoStack)
    }

    fun bind(component: ProcessSubStepData) {
        data = component
        // Completion switches both the checkmark and the title prefix. An incomplete step titled
        // "Upload" shows "• Upload" with no checkmark, and a completed one shows "Upload" after
        // the checkmark.
        mTitleView.text = if (component.isCompleted) {
            mCheckmarkView.visibility = VISIBLE
            component.title
        } else {
            mCheckmarkView.visibility = GONE
            "\u2022 ${component.title}"
        }

        mSubtextView.text = component.subtext
        // Subtext that has a URL gets the background tint and plain subtext gets the header tint,
        // so linked subtext looks different from plain subtext.
        mSubtextView.setTextColor(
            if (component.subtextUrl.isNullOrEmpty()) ThemeColors.getHeaderTint() else ThemeColors.getBackgroundTint()
        )
        // Hiding empty subtext also removes its click target, so a URL with no subtext text cannot
        // be tapped.
        mSubtextView.visibility = if (component.subtext.isNullOrEmpty()) GONE else VISIBLE
    }
}
