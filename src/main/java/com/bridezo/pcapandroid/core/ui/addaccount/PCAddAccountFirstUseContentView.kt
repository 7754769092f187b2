/*
 * Adapts the shared content view for the first-use add-account screen with a fixed-height image
 * area, a confetti background, a padded image and centred summary text. Each override calls super
 * first so that the base view exists before it is adjusted.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView
import app.core.ViewUtils2
import app.helpers.Dimens
import app.resources2.DrawableIds

class PCAddAccountFirstUseContentView(context: Context) : PCContentView(context) {
    override fun getResourceHeight(): Int {
        // 107 dp converted to pixels for the screen density, e.g. 321 px at density 3.
        return ViewUtils2.dpToPxInt(getContext(), 107)
    }

    override fun createResourceImageView() {
        super.createResourceImageView()
        resourceContentLayout.setBackgroundResource(DrawableIds.bg_confetti)
        val padding = Dimens.getDoubleUnit(context)
        resourceView.setPadding(padding, padding, padding, padding)
    }

    /**
     * Assumes the base class creates summaryView as a TextView; otherwise the cast throws.
     */
    override fun createSummaryView() {
        super.createSummaryView()
        (summaryView as TextView).gravity = Gravity.CENTER_HORIZONTAL
    }
}
