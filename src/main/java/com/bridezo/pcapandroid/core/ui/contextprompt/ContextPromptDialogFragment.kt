/*
 * Shows a ContextPrompt in a translucent full-screen dialog, as a vertical layout with an empty
 * spacer filling the top and the prompt view pinned beneath it. onCreate reads the prompt and the
 * tap-outside flag from the arguments, onCreateDialog builds the dimmed window, and onCreateView
 * builds the layout, choosing the prompt view class by name and sliding it in from below. Button
 * clicks are turned into an index and forwarded to the delegate set through setDelegate. On
 * tablets the prompt width is a fraction of the screen width and is recomputed on configuration
 * changes.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import app.core.DeviceUtils
import app.helpers.ColorPalette
import app.helpers.ThemeColors
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import java.lang.reflect.Constructor

class ContextPromptDialogFragment : AppCompatDialogFragment() {

    companion object {
        const val BACKGROUND_OPACITY : Float = 0.25f
        const val BANNER_SCALE_TABLET_LANDSCAPE : Float = 0.85f
        const val BANNER_SCALE_TABLET_PORTRAIT : Float = 0.95f
        const val CORNER_RADIUS : Float = 30f
        const val SLIDE_IN_ANIMATION_DURATION : Long = 200

        fun getContextPromptBackground(): ShapeDrawable {
            // The eight values are x and y radii for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners are rounded, by 30px, and the bottom edge
            // stays square.
            val radii = floatArrayOf(CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, 0f, 0f, 0f, 0f)
            val roundRectShape = RoundRectShape(radii, null, null)
            val background = ShapeDrawable(roundRectShape)

            //Set fill color
            background.paint.color = ThemeColors.getSubtleTint()
            background.paint.style = Paint.Style.FILL
            return background
        }

        fun setContextPromptEnterAnimation(view: View) {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removing the listener first makes the animation run once, on the first
                    // layout, when the view's height is known; before layout the height would be
                    // 0.
                    view.removeOnLayoutChangeListener(this)
                    val height: Float = view.height.toFloat()

                    //Dimension length is the height of the view.
                    val mAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, height, view.translationY)
                    mAnimator.duration = SLIDE_IN_ANIMATION_DURATION
                    mAnimator.start()
                }
            })
        }
    }

    private lateinit var mContext : Context
    private lateinit var contextPromptView : View
    private lateinit var mContextPrompt : ContextPrompt
    private var mDelegate : TimeoutToolbarActivity.ContextPromptDelegate? = null
    private var mTapOutsideDismiss : Boolean = false

    private fun createContextPromptView(contextPrompt : ContextPrompt): View {
        // Assigned before applyTabletConfiguration runs, because that method sets layout params on
        // this field.
        contextPromptView = getContextPromptView(contextPrompt)

        if (DeviceUtils.isTablet(mContext)) {
            applyTabletConfiguration(resources.configuration)
        } else {
            contextPromptView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        contextPromptView.background = getContextPromptBackground()

        //Slide in from bottom
        setContextPromptEnterAnimation(contextPromptView)
        return contextPromptView
    }

    private fun createRootView(): View {
        val layout = LinearLayout(mContext)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL

        val emptyViewLayout = FrameLayout(mContext)
        // Zero height with weight 1 makes this spacer take all the space left above the prompt,
        // pushing the prompt to the bottom; it is also the tap target outside the prompt.
        emptyViewLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        emptyViewLayout.setOnClickListener {
            if (mTapOutsideDismiss) {
                dismiss()
            }
        }
        layout.addView(emptyViewLayout)

        contextPromptView = createContextPromptView(mContextPrompt)
        layout.addView(contextPromptView)
        return layout
    }

    private fun getContextPromptView(contextPrompt: ContextPrompt): View {
        val clazz = contextPrompt.viewClass
        val onClickListener = View.OnClickListener { view ->
            if (mDelegate != null) {
                // Tags are read as ContextPromptButton followed by the button index, as
                // ContextPromptView.setActionButtons labels them; "ContextPromptButton2" yields 2,
                // and a tag whose remainder is not an integer is ignored.
                val value = view.tag.toString().substringAfter("ContextPromptButton")
                if (!value.isNullOrEmpty() && value.toIntOrNull() != null) {
                    mDelegate?.contextPromptSelectedAction(this@ContextPromptDialogFragment, contextPrompt, value.toInt())
                }
            }
        }
        // viewClass holds a simple class name resolved in this fragment's package, such as
        // "BulletPointsContextPromptView"; the class needs a (Context, ContextPrompt,
        // View.OnClickListener) constructor and must extend ContextPromptView, or the lookup or
        // the cast throws.
        if (!clazz.isNullOrEmpty()) {
            val pkg : Package = ContextPromptDialogFragment::class.java.getPackage()
            val clss: Class<out Any?> = Class.forName(pkg.getName() + "." + clazz)
            val const: Constructor<*> = clss.getDeclaredConstructor(Context::class.java, ContextPrompt::class.java, View.OnClickListener::class.java)
            return const.newInstance(mContext, contextPrompt, onClickListener) as ContextPromptView
        } else {
            //Default context prompt view
            return ContextPromptView(mContext, contextPrompt, onClickListener)
        }
    }

    /**
     * Sets the prompt width from the current display width, so 2000px in landscape gives 1700px
     * and 1200px in portrait gives 1140px; height wraps content. Phones are left unchanged.
     */
    fun applyTabletConfiguration(config: Configuration) {
        if (DeviceUtils.isTablet(mContext)) {
            val widthPixel: Int = resources.displayMetrics.widthPixels
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                contextPromptView.layoutParams = LinearLayout.LayoutParams((widthPixel * BANNER_SCALE_TABLET_LANDSCAPE).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                //PORTRAIT
                contextPromptView.layoutParams = LinearLayout.LayoutParams((widthPixel * BANNER_SCALE_TABLET_PORTRAIT).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        applyTabletConfiguration(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the fragment to be attached; the activity serves as the context for every view
        // built later.
        mContext = activity as Context
        val b = arguments
        if (b != null) {
            // The prompt is stored under a key equal to ContextPrompt's simple class name; without
            // arguments neither value is read and the tap-outside flag stays false.
            mContextPrompt = b.getSerializable(ContextPrompt::class.java.getSimpleName()) as ContextPrompt
            mTapOutsideDismiss = b.getBoolean("CONTEXT_PROMPT_TAP_OUTSIDE_DISMISS", false)
        }
        // The same flag governs both the spacer tap and standard dialog cancelling, so back-press
        // cancelling follows the tap-outside setting.
        setCancelable(mTapOutsideDismiss)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AppCompatDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar)
        // Dims the window with an overlay at BACKGROUND_OPACITY, black in dark theme and white
        // otherwise, so the screen behind stays visible.
        val backgroundColor = if (ColorPalette.isDarkTheme()) ColorPalette.withAlpha(Color.BLACK, BACKGROUND_OPACITY) else ColorPalette.withAlpha(Color.WHITE, BACKGROUND_OPACITY)
        dialog.window?.decorView?.setBackgroundColor(backgroundColor)

        // On API 21 and up the window draws behind the status bar, which is made transparent so
        // the dim colour shows there too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog.window?.setStatusBarColor(Color.TRANSPARENT)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createRootView()
    }

    /**
     * With no delegate set, button clicks are ignored.
     */
    fun setDelegate(delegate: TimeoutToolbarActivity.ContextPromptDelegate?) {
        this.mDelegate = delegate
    }
}
