/*
 * Draws one legend entry: a colored square bullet followed by a label, in a horizontal
 * LinearLayout. The bullet's side is the measured height of sample text in the label's current
 * typeface and size, so any change to the text size must run layoutBullet again. Both views report
 * baselines, so a baseline-aligning parent puts the bullet's bottom on the label's text baseline.
 */
package com.bridezo.pcapandroid.core.ui.chart

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.resources2.DimenIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable

open class AnnotatedChartLegendItemView(context: Context, legendColor: Int, value: CharSequence): LinearLayout(context) {

    val labelText: DefaultTextView = DefaultTextView(context).apply {
        setPadding(Dimens.getBaseUnit(context) / 2, 0, 0, 0)
        TextStyles.styleBodyAccent(this)
        TextStyles.styleTextSecondary(this)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MIDDLE
        text = value
        id = View.generateViewId()
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    val bulletView: BulletView = BulletView(context).apply {
        background = RectDrawable(0.0f, legendColor, 0, 0.0f)
        id = View.generateViewId()
    }

    /**
     * Exposes the label's baseline as this view's own. Siblings in a baseline-aligned parent then
     * line up with the label text rather than with the bullet.
     */
    override fun getBaseline(): Int {
        return labelText.baseline
    }

    init {
        layoutBullet()
        addView(bulletView)
        addView(labelText)
        gravity = Gravity.END
    }

    open fun layoutBullet() {
        // Bullet is sized to the height of the label's text
        val bulletSize = TextFormatter.measureTextBounds("Wg", labelText.typeface, labelText.textSize).height()
        bulletView.bulletSize = bulletSize
        bulletView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            width = bulletSize
            height = bulletSize
        }
    }

    fun setLabelTextAndHideDrawable(value: String, infoIcon: Drawable) {
        labelText.text = TextFormatter.buildIconLink(context, value, "", ThemeColors.getPink(), null, infoIcon)
        bulletView.visibility = View.GONE
    }

    fun setMultiLineAndRightAlign() {
        labelText.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        labelText.setSingleLine(false)
        labelText.maxLines = 2
        val padding = labelText.context.resources.getDimensionPixelSize(DimenIds.gutter) / 2
        labelText.setPadding(padding, 0, 0, padding)
        labelText.gravity = Gravity.END
    }

    fun setTextSize(textSize: Float) {
        labelText.setTextSize(textSize)
        // The bullet is resized here because its side was measured from the old text size.
        layoutBullet()
    }

    fun getBulletSize(): Int {
        return TextFormatter.measureTextBounds("Wg", labelText.typeface, labelText.textSize).height()
    }

    fun setLabelText(text: CharSequence?) {
        labelText.text = text
    }

    fun setLegendColor(legendColor: Int) {
        this.bulletView.background = RectDrawable(0.0f, legendColor, 0, 0.0f)
    }

    class BulletView(context: Context) : View(context) {
        var bulletSize: Int = 0

        /**
         * Returning the bullet side puts this view's baseline at its bottom edge.
         */
        override fun getBaseline(): Int {
            return bulletSize
        }
    }

}
