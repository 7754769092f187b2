package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bridezo.pcapandroid.contextprompt.ContextPrompt

/**
 * A context prompt view whose content grows after it is shown (the market commentary's web view);
 * the content pans within the scrolling layout that PCContentView builds.
 */
open class PCPannableContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) :
    ContextPromptView(context, contextPrompt, buttonListener)
{
    /**
     * The title's layout (header icon and title text), which the panned content is placed below.
     */
    val titleContainer: View?
        get() = titleView

    /**
     * The height the prompt takes when it appears, the room left below the chart: taller content
     * pans within the scroll view instead of growing the prompt.
     */
    fun setBaseHeight(baseHeight: Int) {
        val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, baseHeight)
        params.height = baseHeight
        layoutParams = params
    }
}
