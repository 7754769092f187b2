/*
 * Wraps a row view so it can slide left to uncover a red Delete label behind it, with an optional
 * remove icon at its start. The label is added first and sits behind a horizontal strip that holds
 * the icon and the wrapped content. onLayout right-aligns both, records their closed and open
 * rectangles and re-applies the current state. setState, the icon click and the content click move
 * between states, either snapping children to those rectangles or sliding the strip with a
 * ViewDragHelper that computeScroll keeps settling. The swipe callback in this package calls
 * setState when a row is swiped left or released.
 */
package com.bridezo.pcapandroid.core.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.customview.widget.ViewDragHelper
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources2.DrawableIds
import app.resources.ResourceIds

/**
 * Wrapper view element for a view that shows the delete view transition
 */

class PCDeletableItemViewContainer @JvmOverloads constructor(
    context: Context,
    val content: View) : ViewGroup(context) {

    /**
     * Call back functionality for the state of the deletable view. It provides access to the host of
     * this control.
     */
    interface Listener {
        /**
         * When the user has clicked the "Delete" label.
         */
        fun onDeleteLabelClick()

        /**
         * When the user has clicked the "Delete" icon mark.
         */
        fun onDeleteIconClick()

        /**
         * When the user has clicked the element
         */
        fun onContentViewClick()
    }

    /**
     * Used only to animate the strip through smoothSlideViewTo; tryCaptureView returns false, so
     * touches never start a drag here.
     */
    private val dragHelper: ViewDragHelper by lazy {
        ViewDragHelper.create(
            this, 1.0f,
            object : ViewDragHelper.Callback() {
                override fun tryCaptureView(child: View, pointerId: Int) = false
            }
        )
    }

    private var listener: Listener? = null
    /**
     * Public, and written directly by the click handlers below, which skip setState; setState
     * compares against it to decide whether to act and whether to animate.
     */
    var deletableState = DeletableState.Normal

    /**
     * Hidden until setState(ShowingIcon); clicking it opens the label with animation and records
     * ShowingLabel before telling the listener.
     */
    private val deleteIcon: View by lazy {
        ImageView(context).apply {
            setBackgroundResource(DrawableIds.ic_remove)
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                val iconMargin = Dimens.getBaseUnit(context)
                it.setMargins(iconMargin, iconMargin, iconMargin, iconMargin)
            }
            visibility = View.GONE
            setOnClickListener {
                showDeleteLabel()
                deletableState = DeletableState.ShowingLabel
                listener?.onDeleteIconClick()
            }

        }
    }

    /**
     * Only this strip moves when the label opens or closes; the label stays where onLayout placed
     * it, behind the strip.
     */
    private val contentView: View by lazy {

        LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(ThemeColors.getSubtleTint())
            addView(deleteIcon)
            addView(content)

            // Closes the label with animation and records ShowingIcon, but leaves the icon's
            // visibility as it was.
            setOnClickListener {
                hideDeleteLabel()
                deletableState = DeletableState.ShowingIcon
                listener?.onContentViewClick()
            }
        }
    }

    /**
     * Added before the strip so the strip draws over it; its height follows the container, which
     * onMeasure caps at the strip's measured height.
     */
    val deleteLabel: View by lazy {
        DefaultTextView(context).apply {
            text = TextFormatter.getString(ResourceIds.button_delete)
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            setLargeTextSize()
            setBackgroundColor(ColorPalette.colorRedMuted)
            setTextColor(Color.WHITE)
            val padding = Dimens.getBaseUnit(context)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { listener?.onDeleteLabelClick() }
        }
    }

    /**
     * Filled by initRects after each layout; before the first layout they are empty, so positions
     * taken from them are all zero.
     */
    private val contentCloseRect: Rect
    private val contentOpenRect: Rect

    private val labelCloseRect: Rect
    private val labelOpenRect: Rect

    /**
     * Read at call time, so it reflects the label's current laid-out width. Example: a strip at
     * 0..1000 and a label 200 wide give an open left of -200.
     */
    private val contentOpenLeft: Int
        get() = contentCloseRect.left - deleteLabel.width

    private val contentOpenTop: Int
        get() = contentCloseRect.top

    init {
        addView(deleteLabel)
        addView(contentView)

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        contentCloseRect = Rect()
        contentOpenRect = Rect()
        labelCloseRect = Rect()
        labelOpenRect = Rect()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * With animation, only the strip slides back and computeScroll drives the remaining frames;
     * without it, any running slide is aborted and both children are placed at their closed rects
     * at once.
     */
    private fun hideDeleteLabel(animate: Boolean = true) {
        if (animate) {
            dragHelper.smoothSlideViewTo(contentView, contentCloseRect.left, contentCloseRect.top)

        } else {
            dragHelper.abort()
            contentView.layout(contentCloseRect.left, contentCloseRect.top,
                contentCloseRect.right, contentCloseRect.bottom)
            deleteLabel.layout(labelCloseRect.left, labelCloseRect.top,
                labelCloseRect.right, labelCloseRect.bottom)
        }

        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Closed rects are the positions onLayout just assigned; the open strip rect is the closed one
     * shifted left by the label width, and the open label rect keeps the closed label's origin and
     * size.
     */
    private fun initRects() {
        contentCloseRect.set(contentView.left, contentView.top,
            contentView.right, contentView.bottom)
        labelCloseRect.set(deleteLabel.left, deleteLabel.top,
            deleteLabel.right, deleteLabel.bottom)

        contentOpenRect.set(contentOpenLeft, contentOpenTop,
            contentOpenLeft + contentView.width, contentOpenTop + contentView.height)
        labelOpenRect.set(labelCloseRect.left, labelCloseRect.top,
            labelCloseRect.left + deleteLabel.width, labelCloseRect.top + deleteLabel.height)
    }

    private fun showDeleteIcon(visible: Boolean) {
        deleteIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Same scheme as hideDeleteLabel, aimed at the open rects.
     */
    private fun showDeleteLabel(animate: Boolean = true) {
        if (animate) {
            dragHelper.smoothSlideViewTo(contentView, contentOpenRect.left, contentOpenRect.top)

        } else {
            dragHelper.abort()

            contentView.layout(contentOpenRect.left, contentOpenRect.top,
                contentOpenRect.right, contentOpenRect.bottom)
            deleteLabel.layout(labelOpenRect.left, labelOpenRect.top,
                labelOpenRect.right, labelOpenRect.bottom)

        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    // Used by ViewDragHelper
    override fun computeScroll() {
        // continueSettling returns true while a slide is still moving, so another frame is
        // requested until it settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Each child is right-aligned within the padded area and its bottom is clipped to the
     * available height.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (child in children) {
            val parentLeft = paddingLeft
            val parentTop = paddingTop
            // Right edge in this view's own coordinates: l=0, r=1000 and no padding give 1000.
            val parentRight = r - paddingRight - l
            val parentBottom = b - paddingBottom - t

            val width = Math.max(parentRight, 0)
            val height = Math.max(parentBottom, 0)

            var childWidth = child.measuredWidth
            var childHeight = child.measuredHeight

            val childLayoutParams = child.layoutParams

            // Writes the resolved size back into the child's params, so on later passes they hold
            // a fixed number and this branch no longer applies.
            if (isMatchParent(childLayoutParams.height)) {
                childHeight = height - paddingTop
                childLayoutParams.height = childHeight
            }

            if (isMatchParent(childLayoutParams.width)) {
                childWidth = width - parentLeft
                childLayoutParams.width = childWidth
            }

            // Right-aligns the child: a 200-wide label in a 1000-wide row gets left 800, while a
            // full-width strip gets left 0.
            val childParentLeft = Math.max(parentRight - childWidth,
                parentLeft)
            val childParentTop = Math.min(parentTop, height)
            val childParentRight = Math.max(parentRight, parentLeft)
            val childParentBottom = Math.min(childHeight + parentTop, height)

            child.layout(childParentLeft, childParentTop, childParentRight,
                childParentBottom)
        }

        initRects()

        // Re-applies the open position without animation after each layout; any other state slides
        // the strip back to its closed rect.
        if (deletableState == DeletableState.ShowingLabel) showDeleteLabel(false)
        else hideDeleteLabel()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val contentHeightSpecMode = MeasureSpec.getMode(heightMeasureSpec)

        // The strip is measured first against the parent's specs; its measured size then becomes
        // the size, under the same modes, for measuring every child, the strip included.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec)

        var maxWidth = contentView.measuredWidth
        var maxHeight = contentView.measuredHeight

        val contentWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, contentWidthSpecMode)
        val contentHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, contentHeightSpecMode)

        var maxChildWidth = MeasureSpec.getSize(contentWidthSpec)
        val maxChildHeight = MeasureSpec.getSize(contentHeightSpec)

        for (child in children) {
            val lp = child.layoutParams
            if (lp != null) {
                // Match-parent children get the strip's size as a minimum, so the label grows to
                // the row's height.
                if (isMatchParent(lp.height)) {
                    child.minimumHeight = maxChildHeight
                }

                if (isMatchParent(lp.width)) {
                    child.minimumWidth = maxChildWidth
                }
            }

            measureChild(child, contentWidthSpec, contentHeightSpec)

            maxWidth = Math.max(child.measuredWidth, maxWidth)
            maxHeight = Math.max(child.measuredHeight, maxHeight)
        }

        maxWidth += paddingLeft + paddingRight
        maxHeight += paddingTop + paddingBottom

        // Without an exact width, a match-parent container takes the strip's width; under AT_MOST
        // a wider result is clamped to it; otherwise the width becomes the widest child plus
        // padding.
        if (contentWidthSpecMode != MeasureSpec.EXACTLY) {
            if (isMatchParent(layoutParams.width)) {
                maxWidth = maxChildWidth
            }

            if (contentWidthSpecMode == MeasureSpec.AT_MOST && maxWidth > maxChildWidth) {
                maxWidth = maxChildWidth
            } else {
                maxChildWidth = maxWidth
            }
        }

        // Height never exceeds the strip's measured height, so the label cannot make the row
        // taller.
        if (maxHeight > maxChildHeight) maxHeight = maxChildHeight

        // The reported width is maxChildWidth, which in EXACTLY mode is the strip's measured
        // width.
        setMeasuredDimension(maxChildWidth, maxHeight)
    }

    fun setState(state: DeletableState) {
        // A repeated state is ignored, so calls from the swipe callback on every drawn frame of a
        // drag do nothing after the first.
        if (this.deletableState == state) return

        when (state) {
            DeletableState.ShowingNone -> {
                showDeleteIcon(false)
                hideDeleteLabel()
            }
            DeletableState.ShowingIcon -> {
                showDeleteIcon(true)
                hideDeleteLabel(false)
            }
            // Animates when coming from ShowingIcon or ShowingNone; from Normal or AlwaysNormal it
            // snaps straight open.
            DeletableState.ShowingLabel -> {
                this.showDeleteLabel(this.deletableState == DeletableState.ShowingIcon
                        || this.deletableState == DeletableState.ShowingNone
                )
            }
            DeletableState.Normal, DeletableState.AlwaysNormal -> {
                showDeleteIcon(false)
                hideDeleteLabel(false)
            }
        }

        this.deletableState = state
    }

    /**
     * False for null, for any concrete size and for WRAP_CONTENT.
     */
    private fun isMatchParent(value: Int?): Boolean {
        return value is Int && value == ViewGroup.LayoutParams.MATCH_PARENT
                || value is Int && value == ViewGroup.LayoutParams.MATCH_PARENT
    }
}
