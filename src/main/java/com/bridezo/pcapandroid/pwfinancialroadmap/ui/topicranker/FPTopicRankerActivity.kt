/*
 * Hosts the topic ranker screen. On creation it reads navigation arguments, may report a milestone
 * as done, sets the title and adds one FPTopicRankerFragment. onStart loads the target topics and
 * then, in a nested callback, the user's topics. From these it builds three lists: all target
 * names, the user's ordered topics with any requested topics placed first, and the enabled topics
 * not yet chosen. It then asks the fragment to refresh, and the fragment reads the lists through
 * the public getters. On back it compares the user list with a snapshot taken at load time and
 * asks for confirmation before leaving if they differ.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.topicranker

import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources.ResourceIds
import app.analytics2.AnalyticsTracker
import app.roadmap.RoadmapTopicsManager
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.pwfinancialroadmap.model.FPTopic
import tracking.EventTracker

open class FPTopicRankerActivity : TimeoutToolbarActivity() {
    /**
     * Created with the activity; onStart's callback refreshes this same instance.
     */
    val fragment = FPTopicRankerFragment()
    /**
     * Stays empty when no milestone was passed, and then nothing is reported.
     */
    private var userMilestoneId: String = ""

    /**
     * Reading userTopicsList before the user topics arrive throws
     * UninitializedPropertyAccessException, because these fields are lateinit.
     */
    lateinit var mUserTopicsList: ArrayList<FPTopic>
    lateinit var mDefaultUserTopicsList: ArrayList<FPTopic>
    /**
     * Names of the target topics in the order the manager returned them; the adapter sorts
     * available topics by their index here.
     */
    var mFullTopicsStringList: ArrayList<String> = ArrayList()
    var mCurrentTopicsList: ArrayList<FPTopic> = ArrayList()
    /**
     * Comma-separated topic names from the navigation query; empty means none are requested.
     */
    internal var targetTopicTop = ""

    val userTopicsList: ArrayList<FPTopic>
        get() = mUserTopicsList

    val fullTopicsStringList: ArrayList<String>
        get() = mFullTopicsStringList

    val currentTopicsList: ArrayList<FPTopic>
        get() = mCurrentTopicsList

    fun init() {
        setTitle(TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_title))
        addRootFragment(fragment, Bundle())
    }

    /**
     * Compares names in order against the snapshot taken when user topics loaded, so a reordering
     * or a change in length counts as modified. Both lists are lateinit; until both are loaded,
     * nothing counts as modified.
     */
    fun isDataModified(): Boolean {
        if (!::mUserTopicsList.isInitialized || !::mDefaultUserTopicsList.isInitialized) {
            return false
        }
        if (mUserTopicsList.size != mDefaultUserTopicsList.size) {
            return true
        }

        var i = 0
        while (i < mUserTopicsList.size) {
            if (mUserTopicsList[i].name != mDefaultUserTopicsList[i].name) {
                return true
            }
            i++
        }
        return false
    }

    override fun onBackPressed() {
        // The unsaved-changes check runs only at the root; with a fragment on the back stack, back
        // just pops it.
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (isDataModified()) {
                // After the message come the stay label, the leave label, a null listener and then
                // the listener that tracks the close event and finishes the activity.
                DialogHelper.showTwoButtonMessageRes(this, TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_quit_message),
                        TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_quit_stay), TextFormatter.resolveStringRes(ResourceIds.fp_topic_ranker_quit_leave), null,
                        DialogInterface.OnClickListener { _, _ -> AnalyticsTracker.trackEvent(this, "Close Topic Ranker Modal", "Client Journey Topic Ranker - Profile", null, source, null)
                            super.onBackPressed() })
            } else {
                AnalyticsTracker.trackEvent(this, "Close Topic Ranker Modal", "Client Journey Topic Ranker - Profile", null, source, null)
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // region Lifecycle Methods
    // ---------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // readArguments must run before the milestone check and init, since both rely on the
        // fields it sets.
        initialize()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        createContentView()
        setBarBackgroundColor(false)
        readArguments()
        if (userMilestoneId.isNotEmpty()) {
            EventTracker.trackMilestoneStatus(userMilestoneId, "DONE")
        }
        init()

        AnalyticsTracker.trackEventWithSource(this, "Client Journey Topic Ranker - Profile", "Client Journey Topic Ranker - Profile", source)
    }

    override fun onStart() {
        super.onStart()
        // Fetches only while either list is unset. Lateinit fields cannot be unset again, so once
        // both are loaded a later onStart keeps the user's current, unsaved order instead of
        // reloading.
        if (!::mUserTopicsList.isInitialized || !::mDefaultUserTopicsList.isInitialized) {
            RoadmapTopicsManager.getInstance().getTargetTopics(object : RoadmapTopicsManager.TopicsCallback {
                override fun onTopicsRequestComplete(topicsList: List<FPTopic>) {
                    // The cast requires the manager to deliver an ArrayList.
                    val topics = topicsList as ArrayList<FPTopic>
                    mFullTopicsStringList.clear()
                    for (topic in topics) {
                        mFullTopicsStringList.add(topic.name)
                    }
                    RoadmapTopicsManager.getInstance().getUserTopics(object : RoadmapTopicsManager.TopicsCallback {
                        override fun onTopicsRequestComplete(topicsList: MutableList<FPTopic>) {
                            mUserTopicsList = ArrayList(topicsList)
                            // The snapshot is taken before query topics are inserted, so any
                            // inserted topic changes the size and isDataModified reports true.
                            mDefaultUserTopicsList = ArrayList(mUserTopicsList)
                            val userSet = HashSet<String>()

                            // make sure that target topics from the navigation query are added on top
                            if (targetTopicTop.isNotEmpty()) {
                                // The names are walked in reverse so that repeated inserts at
                                // index 0 keep query order: "A,B" inserts B, then A, giving [A, B,
                                // ...]. A name already in the user list, or one not among the
                                // target topics, is skipped, so a repeated name is added only
                                // once.
                                for (topic in targetTopicTop.split(",").reversed()) {
                                    var isQueryTopicFound = false
                                    for (userTopic in mUserTopicsList) {
                                        if (userTopic.name == topic) {
                                            isQueryTopicFound = true
                                            break
                                        }
                                    }

                                    if (!isQueryTopicFound) {
                                        for (t in topics) {
                                            if (t.name == topic) {
                                                mUserTopicsList.add(0, t) // add query topic at the beginning
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            // names of the user's topics, excluded from the available topics
                            for (topic in mUserTopicsList) {
                                userSet.add(topic.name)
                            }

                            mCurrentTopicsList.clear()
                            for (topic in topics) {
                                // Available topics are the enabled target topics the user has not
                                // chosen, kept in target order.
                                if (!topic.disabled && !userSet.contains(topic.name)) {
                                    mCurrentTopicsList.add(topic)
                                }
                            }

                            // Called only after all three lists are rebuilt, so the fragment sees
                            // a consistent set.
                            fragment.updateUI()
                        }

                        override fun onTopicsRequestError(errors: MutableList<PCError>?, errorMessage: String?) {
                            // A failure in either request shows the sign-out dialog; if the first
                            // request fails, the user topics are never requested.
                            DialogHelper.showSignOutDialog(this@FPTopicRankerActivity, errorMessage, false)
                        }
                    })
                }

                override fun onTopicsRequestError(errors: List<PCError>, errorMessage: String) {
                    DialogHelper.showSignOutDialog(this@FPTopicRankerActivity, errorMessage, false)
                }
            })
        }
    }

    override fun readArguments() {
        super.readArguments()

        val bundle = intent.extras
        if (bundle != null) {
            // Expects a serialized map under this key. Missing keys keep the empty defaults, and a
            // null value also becomes "".
            val args = bundle.getSerializable("NAVIGATION_URI_QUERY") as Map<*, *>?
            if (args != null && !args.isEmpty()) {
                if (args.containsKey("userMilestoneId")) {
                    userMilestoneId = args["userMilestoneId"] as String? ?: ""
                }
                if (args.containsKey("targetTopicTop")) {
                    targetTopicTop = args["targetTopicTop"] as String? ?: ""
                }
            }
        }
    }

    // endregion
}
