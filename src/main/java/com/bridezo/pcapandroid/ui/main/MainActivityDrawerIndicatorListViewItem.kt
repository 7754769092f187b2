/*
 * A drawer row whose right-hand label is swapped for an animated dot indicator.
 * setupContentSection hides the inherited right label and adds the indicator, hidden, at the right
 * and vertically centred. Each titled update then calls playAnimation, which treats a non-empty
 * subtitle as the ready signal. The dots appear only when their colour is not transparent, and
 * they move only while animates is true.
 */
package com.bridezo.pcapandroid.ui.main

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView

open class MainActivityDrawerIndicatorListViewItem(context: Context, isHeader: Boolean) :
    MainActivityDrawerListViewItem(context, isHeader), MainActivityDrawerAnimatedListItem {
    /**
     * Created in setupContentSection, so updateIndicatorColor and playAnimation must not run
     * before that.
     */
    private lateinit var indicatorView: AnimatedDotIndicatorView
    private var animates = true

    override fun setupContentSection() {
        super.setupContentSection()

        rightLabel.visibility = View.GONE

        indicatorView = AnimatedDotIndicatorView(mContext)
        val indicatorViewLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        indicatorViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        indicatorViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        indicatorView.visibility = View.GONE
        indicatorView.layoutParams = indicatorViewLayoutParams
        contentSectionLayout.addView(indicatorView)
    }

    override fun update(title: String?, subtitle: String?, useLowOpacity: Boolean) {
        super.update(title, subtitle, useLowOpacity)
        playAnimation(!TextUtils.isEmpty(subtitle))
    }

    /**
     * The no-argument update does nothing in this row.
     */
    override fun update() {}

    fun setAnimates(animates: Boolean) {
        this.animates = animates
    }

    fun updateIndicatorColor(color: Int) {
        indicatorView.updateColor(color)
    }

    override fun playAnimation(pagerReady: Boolean) {
        // A transparent colour keeps the indicator hidden even when ready, so a real colour must
        // be set through updateIndicatorColor first.
        if (pagerReady && indicatorView.color != Color.TRANSPARENT) {
            indicatorView.visibility = View.VISIBLE
            // With animates false, the dots are shown but stay still.
            if (animates) {
                indicatorView.startAnimation()
            }

        } else {
            indicatorView.stopAnimation()
            indicatorView.visibility = View.GONE
        }
    }
}
