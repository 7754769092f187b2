/*
 * Shows a centred header title above an invisible spinner, and the header acts as the visible
 * control for picking a value. setValues decides whether the header opens the spinner. With two or
 * more values, taps on the title or the chevron call the spinner's performClick. Otherwise both
 * taps are disabled and the chevron is hidden. setInfo shows or hides an info icon that opens a
 * dialog with the given text. Callers learn of selection changes only through the listener given
 * to setOnItemSelectedListener.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.ChevronView
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner
import app.helpers.AppLauncher
import app.helpers.DialogHelper
import app.helpers.TextStyles
import app.helpers.ThemeColors

class PWLabelSpinner(context: Context): FrameLayout(context) {
    private val header: HeaderView
    private val spinner = PCSpinner(context).apply {
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )
        // INVISIBLE rather than GONE keeps the spinner measured and positioned in the frame, so
        // performClick still has a laid-out view to open from, while the header in the same space
        // is what shows.
        visibility = View.INVISIBLE
    }

    init {
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )

        header = HeaderView(context).apply {
            id = generateViewId()
        }

        addView(header)
        addView(spinner)
    }

    /**
     * Any non-empty text turns the icon on and makes it show that text in an OK dialog when
     * tapped.
     */
    fun setInfo(text: CharSequence) {
        if (text.isNotEmpty()) {
            header.infoIcon.visibility = View.VISIBLE
            header.infoIcon.setOnClickListener {
                DialogHelper.showOkDialogText(context, text, null)
            }
        } else {
            // Empty text hides the icon and clears its listener, so a message from an earlier call
            // can no longer be shown.
            header.infoIcon.visibility = View.GONE
            header.infoIcon.setOnClickListener(null)
        }
    }

    fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener) {
        spinner.onItemSelectedListener = listener
    }

    /**
     * A single value or an empty list leaves nothing to choose, so the chevron is hidden and taps
     * do nothing. The values still reach the spinner in every case.
     */
    fun setValues(values: List<CharSequence>) {
        if (values.size > 1) {
            val onClick = OnClickListener { spinner.performClick() }
            header.toggleView.apply {
                visibility = View.VISIBLE
                setOnClickListener(onClick)
            }
            // The title gets the same listener, so tapping the text opens the list just as tapping
            // the chevron does.
            header.titleView.setOnClickListener(onClick)
        }
        else {
            header.toggleView.apply {
                visibility = View.GONE
                setOnClickListener(null)
            }
            header.titleView.setOnClickListener(null)
        }
        spinner.setValues(values)
    }

    fun setSelection(idx: Int) {
        spinner.setSelection(idx)
    }

    fun setTitle(title: CharSequence?) {
        header.titleView.text = title
    }

    /**
     * A horizontal row holding the title inside a weighted frame, then the chevron, then the info
     * icon. The chevron and the icon start GONE until the outer view's setValues and setInfo show
     * them.
     */
    class HeaderView(context: Context): LinearLayout(context) {
        internal val infoIcon: ImageView
        var titleView: DefaultTextView
        var toggleView: ChevronView

        init {
            orientation = HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            setBackgroundColor(Color.TRANSPARENT)
            gravity = Gravity.CENTER

            titleView = DefaultTextView(context).apply {
                TextStyles.styleHeadlineBoldColor(this)
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            toggleView = ChevronView(context, ThemeColors.getSilver()).apply {
                direction = ChevronView.Direction.DOWN
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                visibility = View.GONE
            }
            infoIcon = ImageView(context).apply {
                layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                )
                setImageResource(AppLauncher.getInfoIconRes())
                visibility = View.GONE
            }

            addView(FrameLayout(context).apply {
                // Zero width with weight 1 lets this frame take all the width left over after the
                // chevron and the icon, and the title sits inside that space.
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                addView(titleView)
            })
            addView(toggleView)
            addView(infoIcon)
        }
    }
}
