/*
 * Builds Android views in code: a vertical block with a centered heading and an optional centered
 * caption, a positive-style button wired to a click listener, and a width derived from shared
 * dimension helpers. Each function is stateless and needs only a Context, so callers can use them
 * in any order. Spacing, text styles and button styling all come from the Dimens, TextStyles and
 * ButtonUtils helpers.
 */
package app.registration.idproof

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextStyles

object LayoutBuilder {

    /**
     * The heading view is always added, even when heading is null; the caption view is added only
     * when secondary has text, so null or empty secondary gives a one-child layout.
     */
    fun createLabeledBlock(context: Context, heading: CharSequence?, secondary: CharSequence?): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val headerView = DefaultTextView(context)
        headerView.text = heading
        headerView.gravity = Gravity.CENTER_HORIZONTAL
        val headerLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerLayoutParams.topMargin = Dimens.doubleUnit(context)
        headerLayoutParams.bottomMargin = Dimens.doubleUnit(context)
        // The heading gets fivefold-unit side margins, wider than the caption's double-unit sides,
        // while both use double-unit top and bottom margins.
        headerLayoutParams.leftMargin = Dimens.getFivefoldUnit(context)
        headerLayoutParams.rightMargin = Dimens.getFivefoldUnit(context)
        headerView.layoutParams = headerLayoutParams
        TextStyles.styleDisplay(headerView)
        linearLayout.addView(headerView)

        // TextUtils.isEmpty counts both null and "" as empty.
        if (!TextUtils.isEmpty(secondary)) {
            val secondaryView = DefaultTextView(context)
            secondaryView.text = secondary
            secondaryView.gravity = Gravity.CENTER_HORIZONTAL
            val secondaryLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            secondaryLayoutParams.topMargin = Dimens.doubleUnit(context)
            secondaryLayoutParams.bottomMargin = Dimens.doubleUnit(context)
            secondaryLayoutParams.leftMargin = Dimens.doubleUnit(context)
            secondaryLayoutParams.rightMargin = Dimens.doubleUnit(context)
            secondaryView.layoutParams = secondaryLayoutParams
            TextStyles.styleSecondaryCaption(secondaryView)
            linearLayout.addView(secondaryView)
        }

        return linearLayout
    }

    fun getContentWidth(context: Context): Int {
        // Example: if the fivefold unit were 80 px and the base unit 8 px, this would return 80 -
        // 16 = 64.
        return Dimens.getFivefoldUnit(context) - (Dimens.baseUnit(context) * 2)
    }

    /**
     * The resource id is passed straight to ButtonUtils; the default margins are applied before
     * the listener is attached.
     */
    fun createButton(context: Context, resId: Int, clickListener: View.OnClickListener): Button {
        val button = ButtonUtils.createTypedButton(
            context,
            resId,
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true
        )
        ButtonUtils.applyMarginsDefault(button, false)
        button.setOnClickListener(clickListener)

        return button
    }

}
