/*
 * Supplies the first-use screen's title, summary and single Continue button from string resources.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel
import app.helpers.TextFormatter
import app.resources.ResourceIds

class PCAddAccountFirstUseViewModel : PCContentViewModel() {
    override fun initializeModel() {
        // not used
    }

    override fun getTitle(): String {
        return TextFormatter.getResourceString(ResourceIds.link_first_use_title)
    }

    override fun getContentSummary(): CharSequence {
        return TextFormatter.getCharSequence(ResourceIds.link_first_use_content)
    }

    /**
     * A single entry, so one button is offered; the values are resource ids, not text.
     */
    override fun getContentButtonTitles(): MutableList<Int?> {
        return mutableListOf(ResourceIds.btn_continue)
    }
}
