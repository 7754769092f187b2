/*
 * Shows the deep-dive list with a footer that holds explanatory text, a retirement planner button
 * and a row of footer links. The footer is built once in init. Its buttons only call the three
 * callback properties, which the owner replaces to handle the clicks. updateData passes new data
 * to the adapter, which must be a PCSWDeepDiveAdapter. After the next layout it pads the footer so
 * that the last visible section and the footer together fill at least the list's height.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.list.StickyHeaderListView
import com.bridezo.pcapandroid.pcfinancialplanning.model.smartwithdrawal.PCSWDeepDiveData
import app.helpers.AppLauncher
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ViewHelper
import app.navigation.FPNavigator
import app.resources3.IdResources
import app.resources.ResourceIds

class PCSWDeepDiveListView(context: Context) : StickyHeaderListView(context) {

    /**
     * The callbacks default to doing nothing, so clicks are ignored until the owner assigns them.
     */
    var onRpButtonClicked: () -> Unit = {}
    var onDisclaimerButtonClicked: () -> Unit = {}
    var onProjCalcButtonClicked: () -> Unit = {}

    /**
     * Kept in a field so updateData can change its minimum height after layout.
     */
    val footerPaddingView: ViewGroup

    init {
        // Assigned in init before addFooterView, because the property is a val that updateData
        // reads later.
        footerPaddingView = makeGoalListFooter()
        addFooterView(footerPaddingView)
    }

    /**
     * Get the container for the list footer
     */
    private fun makeGoalListFooter(): ViewGroup {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // The base unit pads the sides and bottom; the top uses the helper's padding size instead.
        val p = Dimens.getBaseUnit(container.context)
        container.setPadding(
            p,
            ViewHelper.getPaddingSize(container.context),
            p,
            p
        )

        // Footer text
        val footerText = DefaultTextView(container.context).apply {
            setSmallTextSize()
            setText(TextFormatter.resolveStringRes(ResourceIds.sw_overview_footer_text))
        }
        container.addView(footerText, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))

        // Retirement planner button
        val button = ButtonUtils.createTypedButton(
            container.context, TextFormatter.resolveStringRes(ResourceIds.sw_edit_rp_button),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true).apply {
            id = IdResources.fp_retirement_planner_from_sw
            ButtonUtils.applyMarginsDefault(this, true)
            (layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
            setOnClickListener {
                // Records the button by its own id before notifying the listener.
                FPNavigator.trackAction(context, id)
                onRpButtonClicked()
            }
        }
        container.addView(button)

        container.addView(createFooterButtonsView())

        // As a list footer, the container needs AbsListView.LayoutParams rather than the
        // LinearLayout ones its children use.
        container.layoutParams = AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        return container
    }

    fun createFooterButtonsView(): ViewGroup {
        return PWFooterButtonsView(context).apply {
            val buttonDataSet = mutableListOf<PWFooterButtonData>()

            // The disclaimer entry is always present and comes first.
            buttonDataSet.add(PWFooterButtonData(
                TextFormatter.getResourceString(ResourceIds.disclaimer),
                View.OnClickListener {
                    onDisclaimerButtonClicked()
                }
            ))

            // The projection methodology entry is added only for the primary build or for brands
            // that are not partner brands.
            if (AppLauncher.isPrimaryBuild() || !AppLauncher.isPartnerBrand()) {
                buttonDataSet += PWFooterButtonData(
                    TextFormatter.getResourceString(ResourceIds.projection_methodology),
                    View.OnClickListener {
                        onProjCalcButtonClicked()
                    }
                )
            }
            // The entries are bound in the order they were added to the list.
            bind(buttonDataSet)
        }
    }

    fun updateData(newData: PCSWDeepDiveData) {
        // Registered before the adapter receives the data, so it runs on the layout pass that
        // follows the update below.
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed first, so the adjustment runs once per updateData call and not on every
                // later layout.
                removeOnLayoutChangeListener(this)

                // Asks the adapter for the height of the last visible section; this cast, like the
                // one below, requires the adapter to be a PCSWDeepDiveAdapter.
                val row2height: Int = (adapter as PCSWDeepDiveAdapter).measureLastVisibleSection()
                // The space left below the last section; e.g. a 1800px list with a 1200px section
                // gives 600, while a 2000px section gives -200, and the else branch then sets the
                // minimum height to 0.
                val remainingScreenHeight = height - row2height
                if (remainingScreenHeight > 0) {
                    footerPaddingView.minimumHeight = remainingScreenHeight
                } else {
                    footerPaddingView.setMinimumHeight(0)
                }
            }
        })

        (adapter as PCSWDeepDiveAdapter).updateData(newData)

    }
}
