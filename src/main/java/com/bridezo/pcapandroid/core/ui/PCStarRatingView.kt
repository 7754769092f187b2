package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import app.helpers.Dimens
import app.helpers.ResourceIds
import app.helpers.ViewHelper
import app.resources2.DrawableIds

class PCStarRatingView(context: Context,
                                     private val numberOfStars: Int = 5,
                                     private val tappable: Boolean = false,
                                     private val enabledStarResId: Int = ResourceIds.getDrawableResId(DrawableIds.ic_star_enabled),
                                     private val disabledStarResId: Int = ResourceIds.getDrawableResId(DrawableIds.ic_star_disabled))
    : LinearLayout(context) {

    var enabledStars: Int = 0
        private set

    private var listener: Listener? = null

    init {
        id = ViewHelper.generateId()
        orientation = HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        isClickable = tappable
        if (numberOfStars > 0) {
            if (childCount > 0) {
                removeAllViews()
            }
            for (i in 0 until numberOfStars) {
                val icon = ImageView(context)
                icon.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                if (i > 0) {
                    // Stars are spaced only when tappable, giving separate touch targets.
                    icon.setPadding(if (tappable) Dimens.getSmallMargin(context) else 0, 0, 0, 0)
                }
                // Every star shows the enabled image until configureView is called.
                icon.setImageResource(enabledStarResId)
                addView(icon)
            }
        }
    }

    fun configureView(enabledStars: Int) {
        // Out-of-range counts are ignored and the previous state is kept. Zero is accepted and
        // shows every star disabled.
        if (numberOfStars <= 0 || enabledStars < 0 || enabledStars > numberOfStars) {
            return
        }
        this.enabledStars = enabledStars
        children.withIndex().forEach {
            val imageView = it.value as ImageView
            imageView.apply {
                // With 3 of 5, stars at indices 0 to 2 get the enabled image and 3 to 4 the
                // disabled one.
                if (it.index < enabledStars) {
                    setImageResource(enabledStarResId)
                } else {
                    setImageResource(disabledStarResId)
                }
            }
            this@PCStarRatingView.apply {
                isClickable = tappable
                if (tappable) {
                    // Listeners are attached only when tappable and are replaced on each call.
                    // Tapping the star at index 2 sets the rating to 3, then notifies.
                    imageView.setOnClickListener { _ ->
                        val pos = it.index + 1
                        configureView(pos)
                        listener?.onTapped(pos)
                    }
                }
            }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onTapped(position: Int)
    }
}
