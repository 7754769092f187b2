/*
 * Builds a prompt from a topic's name and description with two buttons: add or remove, chosen by
 * whether the topic is already added, then close.
 */
package com.bridezo.pcapandroid.contextprompt

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.model.topicranker.FPTopic
import app.helpers.TextFormatter

class FPTopicContextPrompt(topic: FPTopic, isTopicAdded: Boolean) : ContextPrompt() {
	init {
		title = topic.name
		summary = topic.description
		contentButtons = mutableListOf()
		// The list starts empty, so it always holds exactly two labels, with the add or remove
		// label at index 0 and close at index 1.
		if (isTopicAdded) {
			contentButtons.add(TextFormatter.getResourceString(R.string.fp_topic_ranker_remove_button))
		} else {
			contentButtons.add(TextFormatter.getResourceString(R.string.fp_topic_ranker_add_button))
		}
		contentButtons.add(TextFormatter.getResourceString(R.string.fp_topic_ranker_close_button))
	}
}
