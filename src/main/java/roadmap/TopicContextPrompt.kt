/*
 * Fills a prompt for one roadmap topic. Its name and description become the text, followed by two
 * buttons: remove or add depending on removeMode, then close.
 */
package roadmap

import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.pwfinancialroadmap.model.FPTopic
import app.helpers.TextFormatter
import app.resources.ResourceIds

internal class TopicContextPrompt(topic: FPTopic, removeMode: Boolean) : ContextPrompt() {

    init {
        title = topic.name
        summary = topic.description
        contentButtons = ArrayList()
        // Button order is fixed: the action button is at index 0 and close at index 1.
        if (removeMode) {
            contentButtons.add(TextFormatter.getString(ResourceIds.fp_topic_ranker_remove_button))
        } else {
            contentButtons.add(TextFormatter.getString(ResourceIds.fp_topic_ranker_add_button))
        }
        contentButtons.add(TextFormatter.getString(ResourceIds.fp_topic_ranker_close_button))
    }
}
