/*
 * Draws a pulsing indicator: a fixed dot centered over a second dot of the same size, which grows
 * to double size while fading and then shrinks back, over and over. Both dots are created in init,
 * and the single AnimatorSet is built from them once, so later size and color changes act on those
 * same child views. onMeasure keeps the view square and sizes each dot to half its side.
 * updateColor sets the two backgrounds. startAnimation and stopAnimation switch the looping set on
 * and off, and isAnimating keeps repeated calls from adding more listeners.
 */
package com.bridezo.pcapandroid.core.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import app.core.AppContext
import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.ColorPalette
import app.helpers.Dimens
import app.helpers.ViewHelper

class AnimatedDotIndicatorView(context: Context) : FrameLayout(context) {

    companion object {
        // The view is twice the dot's diameter, so the expanding dot
        // has room to scale up to double its normal size.
        val DEFAULT_SIZE: Int by lazy { Dimens.getDoubleUnit(AppContext.appContext) }
    }

    /**
     * Starts at half of DEFAULT_SIZE until onMeasure sets it to half the measured side; a 48 px
     * square gives 24 px dots.
     */
    private var dotSize: Int = DEFAULT_SIZE / 2
    private var animationDuration: Long = 1000

    private lateinit var dotView: View
    private lateinit var animatedDotView: View
    private lateinit var mAnimatorSet: AnimatorSet
    /**
     * Lets startAnimation attach its restart listener only once, and makes stopAnimation act only
     * after a start.
     */
    private var isAnimating: Boolean = false
    /**
     * Starts at 0, like color, so the first updateColor with a nonzero color always applies; a
     * call with 0 leaves that background unset.
     */
    private var pulseColor: Int = 0

    /**
     * The last dot color applied; only updateColor changes it.
     */
    var color = 0
        private set

    init {
        id = ViewHelper.generateId()

        // Added before dotView, so it draws underneath, and only its scaled-up part shows around
        // the fixed dot.
        animatedDotView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(dotSize, dotSize).apply {
                gravity = Gravity.CENTER
            }
        }
        addView(animatedDotView)

        // Dot is on top of the animated dot
        dotView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(dotSize, dotSize).apply {
                gravity = Gravity.CENTER
            }
        }
        addView(dotView)

        // Setup animator set
        mAnimatorSet = AnimatorSet().apply {
            // Runs the expand phase and then the shrink phase. The ObjectAnimators hold
            // animatedDotView, so this must come after that view is created.
            play(createAnimatorSet(true)).before(createAnimatorSet(false))
        }
    }

    /**
     * Builds one phase in which scale X, scale Y and alpha move together over animationDuration:
     * to 2x and 0.3 alpha when expanding, back to 1x and 0.8 alpha otherwise. Each ObjectAnimator
     * has only an end value, so it starts from the property's current value.
     */
    private fun createAnimatorSet(expand: Boolean): AnimatorSet {
        val animatorSet: AnimatorSet
        val animators = ArrayList<Animator>()

        // Pivot around the center
        animators.add(ObjectAnimator.ofFloat(animatedDotView, View.SCALE_X, if (expand) 2.0f else 1.0f).apply {
            duration = animationDuration
        })
        animators.add(ObjectAnimator.ofFloat(animatedDotView, View.SCALE_Y, if (expand) 2.0f else 1.0f).apply {
            duration = animationDuration
        })

        animators.add(
            ObjectAnimator.ofFloat(animatedDotView, View.ALPHA, if (expand) .3f else .8f).apply {
                duration = animationDuration
            }
        )

        animatorSet = AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(animators)
        }

        return animatorSet
    }

    /**
     * EXACTLY returns the given size, AT_MOST returns DEFAULT_SIZE capped at the limit, and
     * UNSPECIFIED returns DEFAULT_SIZE. With a 48 px DEFAULT_SIZE, AT_MOST 30 gives 30.
     */
    private fun getMeasuredSize(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> {
                specSize
            }
            MeasureSpec.AT_MOST -> {
                DEFAULT_SIZE.coerceAtMost(specSize)
            }
            else -> {
                DEFAULT_SIZE
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int = getMeasuredSize(widthMeasureSpec)
        val height: Int = getMeasuredSize(heightMeasureSpec)

        // The smaller side makes the view square. For 60x41 the size is 41, and integer division
        // gives 20 px dots.
        val size: Int = width.coerceAtMost(height)

        // Resize the dots when the measured size gives a different dot size
        if (size / 2 != dotSize) {
            dotSize = size / 2
            animatedDotView.layoutParams.width = dotSize
            animatedDotView.layoutParams.height = dotSize
            dotView.layoutParams.width = dotSize
            dotView.layoutParams.height = dotSize
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces the dimensions that super set, so the view stays square even when one spec
        // allowed more.
        setMeasuredDimension(size, size)
    }

    /**
     * When the set ends, the listener starts it again, which makes an endless loop until
     * stopAnimation removes that listener.
     */
    fun startAnimation() {
        if (!isAnimating) {
            mAnimatorSet.start()
            mAnimatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    mAnimatorSet.start()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            isAnimating = true
        }
    }

    fun stopAnimation() {
        if (isAnimating) {
            // Listeners are removed before end(), because end() fires onAnimationEnd and the
            // listener would otherwise restart the set; end() leaves the pulse at the shrink
            // phase's end values.
            mAnimatorSet.removeAllListeners()
            mAnimatorSet.end()
            isAnimating = false
        }
    }

    /**
     * Uses the same color for both dots and draws no stroke.
     */
    fun updateColor(dotColor: Int) {
        updateColor(dotColor, -1, dotColor)
    }

    /**
     * Each dot's drawable is rebuilt only when its color differs from the last one applied, so
     * repeated calls do nothing. A new dotStrokeColor alone is not applied while dotColor is
     * unchanged, and -1 means no 1 dp stroke.
     */
    fun updateColor(dotColor: Int, dotStrokeColor: Int, animatedDotColor: Int) {
        if (color != dotColor) {
            color = dotColor
            dotView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(this@AnimatedDotIndicatorView.color)
                if (dotStrokeColor != -1) setStroke(ViewUtils2.dpToPxInt(context, 1), dotStrokeColor)
            }
        }
        if (pulseColor != animatedDotColor) {
            pulseColor = animatedDotColor
            animatedDotView.background = ShapeDrawable(OvalShape()).apply {
                // The tint is pulseColor passed through withAlpha at .8f, and the ALPHA animation
                // adds view opacity on top of it.
                DrawableHelper.applyTint(this, ColorPalette.withAlpha(pulseColor, .8f))
            }
        }
    }
}
