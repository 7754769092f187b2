/*
 * Small extension and helper functions for the UI layer. They cover LiveData bindings for views,
 * toolbar icon changes through BaseToolbarActivity, version-aware Bundle and window size lookups,
 * padding setters, rendering PDF pages to bitmaps, and number and string helpers that tolerate
 * null. The functions are independent of one another. None of them holds state, apart from the
 * observers the binding functions register with the given lifecycle owner.
 */
package com.bridezo.pcapandroid.core.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.NumberUtils
import app.helpers.DemoMode
import app.helpers.TextFormatter
import app.resources2.DrawableIds
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import java.io.Serializable

/**
 * Simple binding via [LiveData].
 */
fun TextView.bind(textData: LiveData<CharSequence>, owner: LifecycleOwner) {
    // The observer is tied to the owner's lifecycle, so it stops updating once the owner is
    // destroyed.
    textData.observe(owner, {
        text = it
    })
}

fun View.bindVisibility(isVisible: LiveData<Boolean>, owner: LifecycleOwner) {
    // A null value counts as hidden, and GONE means the hidden view takes no layout space.
    isVisible.observe(owner) { visible ->
        visibility = if (visible == true) View.VISIBLE else View.GONE
    }
}

/**
 * Block user from performing actions when in demo mode.
 */
fun Fragment.blockForDemo(): Boolean {
    // requireContext throws if the fragment is not attached to a context.
    return DemoMode.blockIfDemoMode(requireContext())
}

fun BaseFragment.showToolbarBackArrow() {
    // If the host activity is not a BaseToolbarActivity, these toolbar helpers do nothing.
    val baseToolbarActivity = activity as? BaseToolbarActivity
    baseToolbarActivity?.setBarIcon(DrawableIds.ic_action_back)
}

fun BaseFragment.showToolbarCloseArrow() {
    val baseToolbarActivity = activity as? BaseToolbarActivity
    baseToolbarActivity?.setBarIcon(DrawableIds.ic_action_close)
}

fun BaseFragment.hideToolbarIcon() {
    val baseToolbarActivity = activity as? BaseToolbarActivity
    baseToolbarActivity?.hideBarIcon()
}

fun <T : Serializable> Bundle.getSerializableCompat(key: String?, clazz: Class<T>): T? {
    // API 33 adds a typed getSerializable, and older versions use the untyped call with a cast.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) getSerializable(key) as? T else getSerializable(key, clazz)
}

fun View.setPaddingDp(dimensionResId: Int) {
    // The argument is a dimension resource id, resolved to whole pixels and applied to all four
    // sides.
    val dimension = context.resources.getDimensionPixelSize(dimensionResId)
    setPadding(dimension, dimension, dimension, dimension)
}

fun View.setPaddingDp(leftResId: Int, topResId: Int, rightResId: Int, bottomResId: Int) {
    setPadding(
            context.resources.getDimensionPixelSize(leftResId),
            context.resources.getDimensionPixelSize(topResId),
            context.resources.getDimensionPixelSize(rightResId),
            context.resources.getDimensionPixelSize(bottomResId)
    )
}

/**
 * These setters take raw pixels, and the untouched sides keep their current padding.
 */
fun View.setPaddingTopBottom(topPadding: Int, bottomPadding: Int) {
    setPadding(paddingLeft, topPadding, paddingRight, bottomPadding)
}

fun View.setPaddingLeft(leftPadding: Int) {
    setPadding(leftPadding, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingTop(topPadding: Int) {
    setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
}

fun View.setPaddingBottom(bottomPadding: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
}

fun View.setPaddingRight(rightPadding: Int) {
    setPadding(paddingLeft, paddingTop, rightPadding, paddingBottom)
}

/** Resource Helpers */
fun ViewModel.getString(resId: Int): String = TextFormatter.getString(resId)

fun ViewModel.getString(@StringRes resId: Int, vararg formatArgs: Any?): String = TextFormatter.getFormattedString(resId, *formatArgs)

fun Fragment.getWindowWidth() : Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
            val windowInsets = windowMetrics.windowInsets
            val insets = windowInsets.getInsets(WindowInsets.Type.systemBars())
            windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val displayMetrics = DisplayMetrics()
            // activity!! throws if the fragment is detached.
            this.activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }

fun Fragment.getWindowHeight() : Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
            val windowInsets = windowMetrics.windowInsets
            val insets = windowInsets.getInsets(WindowInsets.Type.systemBars())
            // For example, a height of 2400 minus a 63 status bar and a 126 navigation bar gives
            // 2211.
            windowMetrics.bounds.height() - insets.bottom - insets.top
        } else {
            val displayMetrics = DisplayMetrics()
            this.activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.heightPixels
        }

/** Pdf helpers */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
private fun createBitmap(page : PdfRenderer.Page, screenWidth: Int): Bitmap {
    // Scales the page to the given width and keeps its aspect ratio. A 612x792 page at width 1080
    // gives 1397.65, truncated to 1397.
    val screenHeight = (screenWidth.toFloat() / page.width * page.height).toInt()

    val bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        // The white fill makes transparent areas of the page show as white paper.
        drawColor(Color.WHITE)
        drawBitmap(bitmap, 0f, 0f, null)
    }
    return bitmap
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun PdfRenderer.Page.renderAndClose(screenWidth: Int): Bitmap = use { page -> createBitmap(page, screenWidth).apply {
            // With null clip and transform, the whole page is scaled to fill the bitmap.
            page.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        }
    }

/** Maths */
inline fun <T: Any> Iterable<T>.sumOfDoubles(selector: (T) -> Double): Double {
    // An empty iterable yields 0.0, and each term goes through NumberUtils.add instead of plain +.
    var sum = 0.0
    for (element in this) {
        sum = NumberUtils.add(sum, selector(element))
    }
    return sum
}

/**
 * Returns the same instance, typed as read-only LiveData.
 */
fun <T> MutableLiveData<T>.asLiveData() : LiveData<T> = this

fun zeroIfNull(d: Double?): Double = d ?: 0.0

fun safeDiv(d1: Double?, d2: Double?): Double =
        if (d2 == null || !(d2 > 0)) 0.0 else d1?.div(d2) ?: 0.0

fun emptyIfNull(s: String?): String = s ?: ""

/**
 * TextUtils.isEmpty is true for both null and zero-length text, so both map to null.
 */
fun String?.nullIfEmpty(): String? = if (TextUtils.isEmpty(this)) null else this

/** Pixels for the given density-independent pixels on this context's display. */
fun android.content.Context.dpToPxInt(dp: Int): Int = app.core.ViewUtils2.dpToPxInt(this, dp)

fun android.content.Context.dpToPx(dp: Float): Float = app.core.ViewUtils2.dpToPx(this, dp)
