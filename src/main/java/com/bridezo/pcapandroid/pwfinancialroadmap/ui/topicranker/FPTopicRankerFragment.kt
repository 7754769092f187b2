/*
 * Builds a scrollable screen in code that shows a description, a draggable "top priorities" list
 * and a plain topics list, with a centered progress bar drawn over them. The topic lists are held
 * by the hosting activity, cast to FPTopicRankerActivity. This fragment edits those lists and
 * pushes them into its two adapters through updateUI. The fragment registers itself as the
 * activity's context prompt delegate, so an accepted prompt action moves a topic from one list to
 * the other. The accept menu item saves userTopicsList through RoadmapTopicsManager, or closes at
 * once when the activity reports no change.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.topicranker

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AnalyticsTracker
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.ViewHelper
import app.resources2.DrawableIds
import app.resources.ResourceIds
import com.bridezo.pcapandroid.R
import app.roadmap.RoadmapTopicsManager
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem
import com.bridezo.pcapandroid.pwfinancialroadmap.model.FPTopic

/**
 * The host activity must be castable both to FPTopicRankerActivity and to TimeoutToolbarActivity,
 * because both casts are made unchecked here.
 */
class FPTopicRankerFragment : BaseFragment(), TimeoutToolbarActivity.ContextPromptDelegate {
    /**
     * Vertical container inside the scroll view that both section builders append to, so it must
     * be assigned before they run.
     */
    private lateinit var fRootView: LinearLayout
    /**
     * Overlaid on the scroll view in the root FrameLayout and animated only while a save request
     * is pending.
     */
    private lateinit var fPCProgressBar: PCProgressBar

    /**
     * Holds a FPTopicRankerAdapter that updateUI casts back to refresh it with currentTopicsList.
     */
    private lateinit var fTopicRecyclerView: RecyclerView
    /**
     * Holds the drag-enabled FPTopicRankerAdapter that updateUI refreshes with userTopicsList.
     */
    private lateinit var fTopProritiesRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
    }

    /**
     * Ignores the inflater and container, because the whole view tree is built in code by setupUI.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setupUI()
    }

    /**
     * Appends a bold section header and a recycler view whose rows can be reordered by drag,
     * through an ItemTouchHelper.
     */
    private fun createTopProritiesSection() {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val topPriorities = PCSectionHeaderListItem(activity)
        topPriorities.layoutParams = params
        topPriorities.setData(TextFormatter.getString(ResourceIds.fp_topic_ranker_top_priorities), "")
        topPriorities.setTextBold(true, false)
        fRootView.addView(topPriorities)

        fTopProritiesRecyclerView = RecyclerView(activity as Context)
        fTopProritiesRecyclerView.id = R.id.topic_ranker_user_topic_recycler_view
        fTopProritiesRecyclerView.layoutParams = params
        fTopProritiesRecyclerView.layoutManager = LinearLayoutManager(activity)

        // Assigned below; the drag listener only reads it once a drag starts.
        lateinit var touchHelper: ItemTouchHelper
        // Unlike the topics adapter, this one gets true and a drag listener, which hands the
        // touched row to the ItemTouchHelper once that helper has been assigned.
        val topPrioritiesAdapter = FPTopicRankerAdapter((activity as FPTopicRankerActivity).fullTopicsStringList, true, object : ItemMoveCallback.StartDragListener {
            override fun requestDrag(viewHolder: RecyclerView.ViewHolder) {
                touchHelper.startDrag(viewHolder)
            }
        })
        fTopProritiesRecyclerView.adapter = topPrioritiesAdapter
        // ItemMoveCallback wraps the adapter so that move gestures seen by the ItemTouchHelper
        // reach it.
        val callback = ItemMoveCallback(topPrioritiesAdapter)
        fTopProritiesRecyclerView.addItemDecoration(PCDividerItemDecoration())

        val mItemTouchHelper = ItemTouchHelper(callback)
        // Fills the lateinit captured by the drag listener above, before any drag can start.
        touchHelper = mItemTouchHelper
        mItemTouchHelper.attachToRecyclerView(fTopProritiesRecyclerView)

        fRootView.addView(fTopProritiesRecyclerView)
    }

    /**
     * Appends a second bold header and a recycler view with the same layout, but with no drag
     * support: the adapter gets false and a null listener.
     */
    private fun createTopicSection() {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val topics = PCSectionHeaderListItem(activity)
        topics.layoutParams = params
        topics.setData(TextFormatter.getString(ResourceIds.fp_topic_ranker_topics), "")
        topics.setTextBold(true, false)
        fRootView.addView(topics)

        fTopicRecyclerView = RecyclerView(activity as Context)
        fTopicRecyclerView.id = R.id.topic_ranker_target_topic_recycler_view
        fTopicRecyclerView.layoutParams = params
        fTopicRecyclerView.layoutManager = LinearLayoutManager(activity)


        val topicAdapter = FPTopicRankerAdapter((activity as FPTopicRankerActivity).fullTopicsStringList, false, null)
        fTopicRecyclerView.adapter = topicAdapter
        fTopicRecyclerView.addItemDecoration(PCDividerItemDecoration())

        fRootView.addView(fTopicRecyclerView)
    }

    /**
     * Builds a FrameLayout that holds a NestedScrollView, which in turn holds fRootView, and puts
     * the progress bar as a later FrameLayout child so it draws on top. fRootView has to exist
     * before the section builders are called.
     */
    private fun setupUI(): View {
        val context = requireContext()
        val default = Dimens.getBaseUnit(context)

        val rootParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val rootFrame = FrameLayout(activity as Context)
        rootFrame.layoutParams = rootParams

        val rootScrollView = NestedScrollView(activity as Context)
        rootScrollView.layoutParams = rootParams

        rootFrame.addView(rootScrollView)

        fRootView = LinearLayout(activity)
        fRootView.layoutParams = rootParams
        fRootView.orientation = LinearLayout.VERTICAL
        val topDescription = DefaultTextView(activity)
        topDescription.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        topDescription.text = TextFormatter.getString(ResourceIds.fp_topic_ranker_description)
        // Uses the base unit for the left, top and right padding, and the helper's padding size
        // for the bottom.
        topDescription.setPadding(default, default, default, ViewHelper.getPaddingSize(activity))

        fRootView.addView(topDescription)

        createTopProritiesSection()
        createTopicSection()

        (activity as TimeoutToolbarActivity).setContextPromptDelegate(this)

        rootScrollView.addView(fRootView)

        // This is a raw pixel size, because FrameLayout.LayoutParams takes pixels and the value is
        // not scaled through Dimens.
        val progressBarSizeP = 150
        val progressBarParams = FrameLayout.LayoutParams(progressBarSizeP, progressBarSizeP, Gravity.CENTER)
        fPCProgressBar = PCProgressBar(activity as Context)
        fPCProgressBar.layoutParams = progressBarParams
        // The bar starts with its animation off; it is turned on only during a save.
        fPCProgressBar.animate(false)
        rootFrame.addView(fPCProgressBar)
        return rootFrame
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds a single icon-only accept item with an empty title, always shown in the toolbar.
        val acceptMenuItem = menu.add(Menu.NONE, R.id.menu_accept, Menu.CATEGORY_CONTAINER, "")
        setMenuItemIcon(acceptMenuItem, DrawableIds.ic_action_done)
        acceptMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Only the accept item is handled; it either closes without a request or saves userTopicsList
     * and then closes once the success dialog is dismissed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_accept) {
            AnalyticsTracker.getInstance().trackButtonClick(activity, "Save", null, "Client Journey Topic Ranker - Profile", null)
            if (!(activity as FPTopicRankerActivity).isDataModified()) {
                // Nothing changed: confirm and close without saving.
                DialogHelper.showOkMessageDialogRes(activity, TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_success_msg)) { dialog: DialogInterface?, which: Int -> activity?.finish() }
                return true
            }
            // The progress bar is shown and the UI disabled while the update is pending, and both
            // callbacks below undo this before showing their dialog.
            fPCProgressBar.animate(true)
            setUIElementsEnabled(false)
            RoadmapTopicsManager.getInstance().updateUserTopics((activity as FPTopicRankerActivity).userTopicsList, object : RoadmapTopicsManager.TopicsCallback {
                override fun onTopicsRequestComplete(topicList: List<FPTopic>) {
                    fPCProgressBar.animate(false)
                    setUIElementsEnabled(true)
                    DialogHelper.showOkMessageDialogRes(activity, TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_success_msg)) { dialog: DialogInterface?, which: Int -> activity?.finish() }
                }

                override fun onTopicsRequestError(errorList: List<PCError>, generalError: String) {
                    fPCProgressBar.animate(false)
                    setUIElementsEnabled(true)
                    // On failure the screen stays open, with the general error message shown in
                    // the sign-out dialog.
                    DialogHelper.showSignOutDialog(activity, generalError, false)
                }
            })
            return true
        }
        // Any other item falls through to the base handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // The title is set again on every start.
        setTitle(TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_title))
    }

    /**
     * The action is handled by matching the selected button's text against the localized add and
     * remove strings, and the topic is found by comparing its name with the prompt title.
     * didAccept is read only after contextPromptActionSelect(index) has run, and the dialog is
     * dismissed whatever was chosen.
     */
    override fun contextPromptSelectedAction(dialogFragment: ContextPromptDialogFragment, contextPrompt: ContextPrompt, index: Int) {
        contextPrompt.contextPromptActionSelect(index)
        if (contextPrompt.didAccept) {
            val selectedText = contextPrompt.contentButtons[index]
            if (selectedText == TextFormatter.getString(ResourceIds.fp_topic_ranker_add_button)) {
                val source = (activity as FPTopicRankerActivity).source
                AnalyticsTracker.trackEvent(activity, "Click Add topic to prioritized list", "Client Journey Topic Ranker - Profile", null, source, null)
                // Only the first topic whose name matches is moved. For example, adding topic "A"
                // removes it from currentTopicsList and appends it to the end of userTopicsList.
                // If no topic matches, no list changes, but updateUI still runs.
                val topicDataToAdd = (activity as FPTopicRankerActivity).currentTopicsList.firstOrNull { it.name == contextPrompt.title }
                topicDataToAdd?.let {
                    (activity as FPTopicRankerActivity).currentTopicsList.remove(it)
                    (activity as FPTopicRankerActivity).userTopicsList.add(it)
                }
            } else if (selectedText == TextFormatter.getString(ResourceIds.fp_topic_ranker_remove_button)) {
                val source = (activity as FPTopicRankerActivity).source
                AnalyticsTracker.trackEvent(activity, "Click Remove topic from prioritized list", "Client Journey Topic Ranker - Profile", null, source, null)
                // Removing moves the matching topic the other way, appending it to the end of
                // currentTopicsList.
                val topicDataToRemove = (activity as FPTopicRankerActivity).userTopicsList.firstOrNull { it.name == contextPrompt.title }
                topicDataToRemove?.let {
                    (activity as FPTopicRankerActivity).userTopicsList.remove(it)
                    (activity as FPTopicRankerActivity).currentTopicsList.add(it)
                }
            }
            updateUI()
        }
        dialogFragment.dismiss()
    }

    /**
     * Pushes the activity's current lists into both adapters. It depends on setupUI having created
     * the recycler views and their adapters.
     */
    fun updateUI() {
        (fTopProritiesRecyclerView.adapter as FPTopicRankerAdapter).updateData((activity as FPTopicRankerActivity).userTopicsList)
        (fTopicRecyclerView.adapter as FPTopicRankerAdapter).updateData((activity as FPTopicRankerActivity).currentTopicsList)
    }
}
