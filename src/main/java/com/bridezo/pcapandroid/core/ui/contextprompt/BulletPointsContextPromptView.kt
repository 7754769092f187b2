/*
 * Builds the summary area of a context prompt as a vertical list, with one bulleted row for each
 * line of the prompt's summary text, in place of the plain text summary of ContextPromptView. The
 * layout it creates is stored in summaryView, and the parent's layout code then positions it. One
 * small tinted oval drawable and one set of bullet layout params are built once and passed to
 * every row.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.core.DeviceUtils
import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources7.IdRes2
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView

open class BulletPointsContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener : View.OnClickListener) : ContextPromptView(context, contextPrompt, buttonListener) {
    /**
     * Create the view for the content summary.
     *
     *
     * This method should be overridden when creating a view with a custom
     * type of content.
     */
    override fun createSummaryView() {
        val shape = ShapeDrawable(OvalShape())
        val donutSize = ViewUtils2.dpToPxInt(getContext(), 4)
        shape.setIntrinsicWidth(donutSize)
        shape.setIntrinsicHeight(donutSize)
        DrawableHelper.applyTint(shape, ThemeColors.getHeaderTint())
        val bulletLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bulletLayoutParams.topMargin = ViewUtils2.dpToPxInt(getContext(), 8)

        val summaryLayout = LinearLayout(getContext())
        summaryView = summaryLayout

        summaryLayout.setId(IdRes2.message_view_summary_view)
        summaryLayout.setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, if (DeviceUtils.isTablet(summaryLayout.getContext())) verticalPadding else 0)
        summaryLayout.setOrientation(LinearLayout.VERTICAL)

        // Splitting on newlines means an empty summary still yields one empty row, and a trailing
        // newline adds an empty last row; "a\nb" gives two rows.
        val bulletPoints: List<String> = mContextPrompt.summary.split("\n")
        for ((index, bulletPoint) in bulletPoints.withIndex()) {
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = ViewHelper.getPaddingSize(getContext())
            val bulletTextView = PCBulletTextView(getContext(), shape, bulletLayoutParams, bulletPoint)
            // The last row drops its bottom margin so no gap follows the list; with three lines,
            // rows 0 and 1 keep the padding-size margin and row 2 gets 0.
            if (index == bulletPoints.size - 1) {
                layoutParams.bottomMargin = 0
            }
            bulletTextView.layoutParams = layoutParams
            // Each row gets a freshly generated id, while the container keeps the fixed summary id
            // that the action buttons are placed below on phones.
            bulletTextView.id = ViewHelper.generateId()
            summaryLayout.addView(bulletTextView)
        }
    }
}
