/*
 * Builds the summary area of a context prompt as a vertical list, with one PCBulletTextView for
 * each newline-separated line of the summary, created without a bullet drawable or bullet layout
 * params. The resulting layout becomes summaryView, which ContextPromptView then positions below
 * the explanation.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.core.DeviceUtils
import app.helpers.ViewHelper
import app.resources7.IdRes2
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView

open class CheckMarkContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener : View.OnClickListener) : ContextPromptView(context, contextPrompt, buttonListener) {
    /**
     * Create the view for the content summary.
     *
     *
     * This method should be overridden when creating a view with a custom
     * type of content.
     */
    override fun createSummaryView() {

        val summaryLayout = LinearLayout(getContext())
        summaryView = summaryLayout

        summaryLayout.setId(IdRes2.message_view_summary_view)
        summaryLayout.setPadding(horizontalScreenMargin, 0, horizontalScreenMargin, if (DeviceUtils.isTablet(summaryLayout.getContext())) verticalPadding else 0)
        summaryLayout.setOrientation(LinearLayout.VERTICAL)

        // An empty summary still produces one empty row, since splitting an empty string yields a
        // single element.
        val checkMarks: List<String> = mContextPrompt.summary.split("\n")
        for ((index, checkMark) in checkMarks.withIndex()) {
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = ViewHelper.getPaddingSize(getContext())
            val bulletTextView = PCBulletTextView(getContext(), checkMark)
            // Only the final row loses its bottom margin, so spacing appears between rows but not
            // after the list.
            if (index == checkMarks.size - 1) {
                layoutParams.bottomMargin = 0
            }
            bulletTextView.layoutParams = layoutParams
            bulletTextView.id = ViewHelper.generateId()
            summaryLayout.addView(bulletTextView)
        }
    }
}
