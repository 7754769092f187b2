/*
 * Builds a topic-ranking screen entirely in code. A scroll view holds a description and two lists:
 * a prioritized list that can be reordered by dragging, and a list of the remaining topics. A
 * progress spinner sits on top of the scroll view. Both lists read from the host
 * FPTopicRankerActivity's userTopicsList and currentTopicsList. Accepting an add or remove context
 * prompt moves a topic between those two lists and then refreshes both adapters through updateUI.
 * The accept menu action either closes the screen straight away when nothing changed, or saves
 * userTopicsList through TopicRankerManager while the UI is disabled.
 */
package com.bridezo.pcapandroid.ui.topicranker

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

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem
import com.bridezo.pcapandroid.manager.TopicRankerManager
import com.bridezo.pcapandroid.model.topicranker.FPTopic

import app.analytics2.AnalyticsTracker
import ub.DefaultPaddingProvider
import app.helpers.DialogHelper
import ub.DimensionUtils
import ub.StringResources

/**
 * The host must be an FPTopicRankerActivity that is also a TimeoutToolbarActivity, because the
 * code casts activity to each of these types. Any other host throws ClassCastException.
 */
class FPTopicRankerFragment : BaseFragment(), TimeoutToolbarActivity.ContextPromptDelegate {

    /**
     * Vertical container for the description, both section headers and both lists. It is assigned
     * in setupUI before the two section builders add their views to it.
     */
    private lateinit var fRootView: LinearLayout
    private lateinit var fTopProritiesRecyclerView: RecyclerView
    private lateinit var fTopicRecyclerView: RecyclerView
    /**
     * Added to the FrameLayout after the scroll view so it draws on top. The save callbacks show
     * and hide it.
     */
    private lateinit var fPCProgressBar: PCProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item has an empty title and is shown only as its icon. Its id is matched in
        // onOptionsItemSelected.
        val item = menu.add(0, R.id.menu_accept, Menu.CATEGORY_CONTAINER, "")
        setMenuItemIcon(item, R.drawable.ic_action_done)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

    }

    /**
     * The inflater and any saved state are not used. The whole hierarchy is built by setupUI.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        setupUI()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_accept) {
            AnalyticsTracker.getInstance()
                .trackAction(activity, "Save", null,"Client Journey Topic Ranker - Profile", null)
            // When the activity reports no change, a success message is shown and the activity
            // finishes once the dialog is clicked. No request is sent.
            if (!(activity as FPTopicRankerActivity).isDataModified) {
                DialogHelper.showDialog(activity,
                    StringResources.getLocalizedString(R.string.fp_topic_ranker_success_msg),
                    DialogInterface.OnClickListener() { dialog, button ->
                        activity?.finish()
                    })
                return true
            }
            // Showing the spinner and disabling the UI stops edits or a second save while the
            // request runs. Each listener branch restores both.
            fPCProgressBar.animate(true)
            setUIElementsEnabled(false)

            val topicRankerManager = TopicRankerManager.getInstance()
            // Sends the activity's userTopicsList in its current order. The topics passed back on
            // success are ignored.
            topicRankerManager.updateUserTopics((activity as FPTopicRankerActivity).userTopicsList, object : TopicRankerManager.TopicsRequestListener {
                override fun onTopicsRequestComplete(topics: List<FPTopic>?) {
                    fPCProgressBar.animate(false)
                    setUIElementsEnabled(true)
                    DialogHelper.showDialog(activity,
                        StringResources.getLocalizedString( R.string.fp_topic_ranker_success_msg),
                        DialogInterface.OnClickListener() { dialog, button ->
                            activity?.finish()
                        })
                }

                override fun onTopicsRequestError(errors: List<PCError>?, desc: String?) {
                    fPCProgressBar.animate(false)
                    setUIElementsEnabled(true)
                    // On error the screen stays open with the lists unchanged, so the user can
                    // save again.
                    DialogHelper.showError(activity, desc, false)
                }
            })
            return true
        }

        // Any item other than accept goes to the base class.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // The title is set in onStart, so it is applied again every time the fragment becomes
        // visible.
        setTitle(StringResources.getLocalizedString(R.string.fp_topic_ranker_title))
    }

    private fun setupUI(): View {
        val defaultPadding = DefaultPaddingProvider.sharedInstance.getPadding(requireContext())

        val matchParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A FrameLayout root lets the spinner be centered over the scrolling content instead of
        // taking part in the vertical layout.
        val rootView = FrameLayout(activity as Context)
        rootView.setLayoutParams(matchParams)

        val scrollView = NestedScrollView(activity as Context)
        scrollView.setLayoutParams(matchParams)
        rootView.addView(scrollView)

        fRootView = LinearLayout(activity)
        fRootView.setLayoutParams(matchParams)
        fRootView.setOrientation(LinearLayout.VERTICAL)

        val descriptionTextView = DefaultTextView(activity)
        descriptionTextView.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        descriptionTextView.text = StringResources.getString(R.string.fp_topic_ranker_description)
        // The bottom padding is the navigation bar height, not the default padding used on the
        // other three sides.
        descriptionTextView.setPadding(defaultPadding, defaultPadding, defaultPadding, DimensionUtils.getNavBarHeight(activity))
        fRootView.addView(descriptionTextView)

        createTopProritiesSection()
        createTopicSection()

        (activity as TimeoutToolbarActivity).setContextPromptDelegate(this)

        scrollView.addView(fRootView)

        // FrameLayout.LayoutParams takes pixels, so the spinner is 150 by 150 pixels whatever the
        // screen density.
        val pcProgressBarSize = 150
        val spinnerParams = FrameLayout.LayoutParams(pcProgressBarSize, pcProgressBarSize, Gravity.CENTER)
        fPCProgressBar = PCProgressBar(activity as Context).apply {
            setLayoutParams(spinnerParams)
            // Hidden at start; it is shown only while a save is running.
            animate(false)
        }
        rootView.addView(fPCProgressBar)
        return rootView
    }

    private fun createTopProritiesSection() {
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        val topPriritiesSection = PCSectionHeaderListItem(activity)
        topPriritiesSection.layoutParams = layoutParams
        topPriritiesSection.setData(StringResources.getString(R.string.fp_topic_ranker_top_priorities), "")
        topPriritiesSection.setTextBold(true, false)
        fRootView.addView(topPriritiesSection)

        fTopProritiesRecyclerView = RecyclerView(activity as Context)
        fTopProritiesRecyclerView.id = R.id.topic_ranker_user_topic_recycler_view
        fTopProritiesRecyclerView.layoutParams = layoutParams
        fTopProritiesRecyclerView.layoutManager = LinearLayoutManager(activity)

        // Set once the adapter exists; the drag listener only reads it when a drag starts.
        lateinit var touchHelper: ItemTouchHelper
        val topicRankerActivity = (activity as FPTopicRankerActivity)
        // This adapter gets true as its second argument, while the other list's adapter gets
        // false. Its drag listener passes the view holder to touchHelper.
        val fTopProrityAdapter = FPTopicRankerAdapter(topicRankerActivity.getFullTopicsStringList(), true, object: ItemMoveCallback.StartDragListener {
            override fun requestDrag(viewHolder: RecyclerView.ViewHolder) {
                touchHelper.startDrag(viewHolder)
            }
        })
        fTopProritiesRecyclerView.adapter = fTopProrityAdapter
        val mCallback: ItemTouchHelper.Callback = ItemMoveCallback(fTopProrityAdapter)
        fTopProritiesRecyclerView.addItemDecoration(PCDividerItemDecoration())

        // The ItemMoveCallback wraps the same adapter, so drag moves reach the data shown in the
        // list. touchHelper is assigned here, before any drag can be requested.
        touchHelper = ItemTouchHelper(mCallback)
        touchHelper.attachToRecyclerView(fTopProritiesRecyclerView)

        fRootView.addView(fTopProritiesRecyclerView)
    }

    private fun createTopicSection() {
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        val topicsSection = PCSectionHeaderListItem(activity)
        topicsSection.layoutParams = layoutParams
        topicsSection.setData(StringResources.getString(R.string.fp_topic_ranker_topics), "")
        topicsSection.setTextBold(true, false)
        fRootView.addView(topicsSection)

        fTopicRecyclerView = RecyclerView(activity as Context)
        fTopicRecyclerView.id = R.id.topic_ranker_target_topic_recycler_view
        fTopicRecyclerView.layoutParams = layoutParams
        fTopicRecyclerView.layoutManager = LinearLayoutManager(activity)

        val topicRankerActivity = (activity as FPTopicRankerActivity)
        // No drag listener and no ItemTouchHelper are attached, so this list cannot be reordered
        // by dragging.
        val nonPriroityTopicsAdapter = FPTopicRankerAdapter(topicRankerActivity.getFullTopicsStringList(), false, null)
        fTopicRecyclerView.adapter = nonPriroityTopicsAdapter
        fTopicRecyclerView.addItemDecoration(PCDividerItemDecoration())

        fRootView.addView(fTopicRecyclerView)
    }

    /**
     * Replaces both adapters' data with the activity's current lists. It must run after either
     * list changes, and only once setupUI has assigned the lateinit list views.
     */
    fun updateUI() {
        (fTopProritiesRecyclerView.adapter as FPTopicRankerAdapter).updateData((activity as FPTopicRankerActivity).userTopicsList)
        (fTopicRecyclerView.adapter as FPTopicRankerAdapter).updateData((activity as FPTopicRankerActivity).currentTopicsList)
    }

    override fun contextPromptSelectedAction(
        contextPromptDialogFragment: ContextPromptDialogFragment,
        contextPrompt: ContextPrompt,
        buttonIndex: Int
    ) {
        // contextPromptActionSelect is called first so that didAccept reflects the button that was
        // tapped.
        contextPrompt.contextPromptActionSelect(buttonIndex)
        if (contextPrompt.didAccept) {
            val contextPromptButtons =
                contextPrompt.contentButtons
            // The button is identified by comparing its label with the localized add and remove
            // strings. For example, tapping the label equal to fp_topic_ranker_add_button moves
            // the topic whose name matches the prompt title from currentTopicsList to
            // userTopicsList.
            if (contextPromptButtons.get(buttonIndex) == StringResources.getString(
                    R.string.fp_topic_ranker_add_button)
            ) {
                AnalyticsTracker.trackEvent(activity,
                    "Click Add topic to prioritized list",
                    "Client Journey Topic Ranker - Profile", null, (activity as FPTopicRankerActivity).source, null)
                // Only the first topic whose name matches is moved, and it is appended to the end
                // of the prioritized list. The break is needed because removing from the list
                // being iterated would throw ConcurrentModificationException on the next loop
                // step.
                for (fpTopic in (activity as FPTopicRankerActivity).currentTopicsList) {
                    if (fpTopic.name == contextPrompt.title) {
                        (activity as FPTopicRankerActivity).currentTopicsList.remove(fpTopic)
                        (activity as FPTopicRankerActivity).userTopicsList.add(fpTopic)
                        break
                    }
                }
            } else if (contextPromptButtons.get(buttonIndex) == StringResources.getString(
                    R.string.fp_topic_ranker_remove_button)
            ) {
                AnalyticsTracker.trackEvent(activity,
                    "Click Remove topic from prioritized list",
                    "Client Journey Topic Ranker - Profile", null, (activity as FPTopicRankerActivity).source, null)
                // This is the reverse move: the matching prioritized topic is appended to the end
                // of currentTopicsList. The break again prevents iterating further after the
                // removal.
                for (fpTopic in (activity as FPTopicRankerActivity).userTopicsList) {
                    if (fpTopic.name == contextPrompt.title) {
                        (activity as FPTopicRankerActivity).userTopicsList.remove(fpTopic)
                        (activity as FPTopicRankerActivity).currentTopicsList.add(fpTopic)
                        break
                    }
                }
            }

            // Runs after either branch. If no name matched, the lists are unchanged but are still
            // reloaded.
            updateUI()
        }
        // The dialog is dismissed whether or not the action was accepted.
        contextPromptDialogFragment.dismiss()
    }
}
