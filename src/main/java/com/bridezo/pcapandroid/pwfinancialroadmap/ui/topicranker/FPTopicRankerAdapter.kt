/*
 * Backs one list of topics for the ranker, in top-priority or available mode as chosen by
 * mIsTopPriority. Until updateData is first called it shows a single loading row. After that it
 * shows a single no-data row when the list is empty, or else one FPTopicListItem per topic. In
 * top-priority mode each row's icon starts a drag on touch and onRowMoved reorders the list as
 * moves are reported; in available mode rows are sorted by fullTopicsStringList order. Clicking a
 * row broadcasts a context prompt for its topic.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.topicranker

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCEmptyListView
import com.bridezo.pcapandroid.pwfinancialroadmap.model.FPTopic
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import roadmap.TopicContextPrompt
import java.util.Collections

class FPTopicRankerAdapter(val fullTopicsStringList: ArrayList<String>, private var mIsTopPriority : Boolean, private var mStartDragListener: ItemMoveCallback.StartDragListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemTouchInterface {
    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: FPTopicListItem = itemView as FPTopicListItem
    }

    inner class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: DefaultTextView = itemView as DefaultTextView
    }

    inner class LoadingDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: PCEmptyListView = itemView as PCEmptyListView
    }

    enum class TYPE {
        TOPIC, NO_DATA, LOADING
    }

    /**
     * After updateData this is the caller's list object itself, so drags and sorting change the
     * caller's list too.
     */
    private var mTopicsList = ArrayList<FPTopic>()
    /**
     * True until the first updateData and never set back.
     */
    private var mLoading = true

    override fun getItemCount(): Int {
        // One placeholder row stands in for loading or empty states.
        if (mLoading || mTopicsList.isEmpty()) {
            return 1
        }
        return mTopicsList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on adapter state, never on position, so every row shares one type
        // at a time.
        if (mLoading) {
            return TYPE.LOADING.ordinal
        }
        if (mTopicsList.isEmpty()) {
            return TYPE.NO_DATA.ordinal
        }
        return TYPE.TOPIC.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders need no binding; their content is set when they are created.
        if (holder is TopicViewHolder) {
            val topic = mTopicsList[position]
            holder.item.apply {
                setTopic(topic, mIsTopPriority)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return if (viewType == TYPE.TOPIC.ordinal) { createTopicViewHolder(context) }
        else if (viewType == TYPE.NO_DATA.ordinal) { createNoDataViewHolder(context) }
        else { createLoadingViewHolder(context) }
    }

    private fun createLoadingViewHolder(context: Context): LoadingDataViewHolder {
        val spacing = Dimens.spacing(context)
        return LoadingDataViewHolder(PCEmptyListView(context).apply {
            setPadding(spacing, spacing * 2, spacing, spacing * 2)
            setLoading(true)
            // In available mode the spinner shows with no text.
            if (mIsTopPriority) {
                setLoadingText(TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_loading_message))
            } else {
                setLoadingText("")
            }
        })
    }

    private fun createNoDataViewHolder(context: Context): NoDataViewHolder {
        val spacing = Dimens.spacing(context)
        return NoDataViewHolder(DefaultTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setListLabelTextSize()
            setPadding(spacing, spacing * 2, spacing, spacing * 2)
            if (mIsTopPriority) {
                setText(TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_top_priorities_no_data))
            } else {
                setText(TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_available_priorities_no_data))
            }
        })
    }

    private fun createTopicViewHolder(context:Context): TopicViewHolder {
        val fpTopicListItem = FPTopicListItem(context)
        val holder = TopicViewHolder(fpTopicListItem)
        if (mIsTopPriority) {
            // Only top-priority rows start drags. Returning false leaves the touch unconsumed, so
            // it still reaches the row's normal handling.
            fpTopicListItem.imageView.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    mStartDragListener?.requestDrag(holder)
                }
                return@setOnTouchListener false
            }
        }
        fpTopicListItem.setOnClickListener {
            // The position is read at click time, not at creation, because holders are reused and
            // rows move.
            val position = holder.adapterPosition
            val topic = mTopicsList[position]
            val contextPrompt = TopicContextPrompt(topic, mIsTopPriority)
            // The prompt is stored under the simple class name of ContextPrompt as the extra's
            // key.
            val topicPromptIntent = Intent("CONTEXT_PROMPT_NOTIFICATION").apply {
                putExtra(ContextPrompt::class.java.simpleName, contextPrompt)
            }
            BroadcastManager.broadcastIntent(topicPromptIntent)
        }
        return holder
    }

    // ---------------------------------------------------------------------------------------------
    // region ItemTouchInterface
    // ---------------------------------------------------------------------------------------------

    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // Adjacent swaps carry the row to its new index while the rows between shift by one.
        // Moving 1→3 in [A,B,C,D] gives [A,C,B,D], then [A,C,D,B].
        if (fromPosition < toPosition) {
            var i = fromPosition
            while (i < toPosition) {
                Collections.swap(mTopicsList, i, i + 1)
                i++
            }
        } else {
            var i = fromPosition
            while (i > toPosition) {
                Collections.swap(mTopicsList, i, i - 1)
                i--
            }
        }
        // Reports a single move so the list animates it instead of rebinding every row.
        notifyItemMoved(fromPosition, toPosition)
    }

    // endregion

    // ---------------------------------------------------------------------------------------------
    // region Update Data
    // ---------------------------------------------------------------------------------------------

    fun updateData(list: ArrayList<FPTopic>) {
        mTopicsList = list
        mLoading = false
        if (!mIsTopPriority) { // top priorities keep their current order
            // Sorts by each name's index in the full list; a name missing from it gets -1 and
            // sorts first. The sort is stable, so equal indexes keep their relative order.
            list.sortWith(Comparator { topic1, topic2 -> fullTopicsStringList.indexOf(topic1.name).compareTo(fullTopicsStringList.indexOf(topic2.name)) })
        }
        notifyDataSetChanged()
    }

    // endregion
}
