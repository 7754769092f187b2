/*
 * Shows a tax-savings screen: a header with a short message and a schedule-a-call button, with a
 * PDF bitmap view laid out below it. onCreateView builds both views and gives the header a
 * generated id so the PDF view can be anchored under it. onStart, which runs after onCreateView,
 * loads the document into that view. It loads from the remote URL on newer SDKs, or from a bundled
 * image asset otherwise. The share menu item shares the same URL as a PDF.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.PCPdfBitmapView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo

import analytics.AccountNavigator

import ub.ButtonFactory
import tb.DialogUtils
import tb.DocumentUtils
import tb.ResourceStrings
import tb.ScrollUtils
import tb.ShareUtils

import xc.AppContext

class GaldeRaTaxSavingsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; onStart and later lifecycle calls depend on that having happened.
     */
    private lateinit var pdfBitmapView: PCPdfBitmapView

    private fun createHeaderView(): View {
        val headerView: LinearLayout
        val context: Context = requireContext()
        // The padding is twice the gutter dimension and applies only to the top and sides.
        val gutterSize = 2 * resources.getDimensionPixelSize(R.dimen.gutter)
        headerView = LinearLayout(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }

        val accountsLookup = AccountManager.getInstance().accountsLookup
        // With no accounts the header stays an empty, unpadded container, so no message or call
        // button appears and the PDF view sits at the top.
        if (AppContext.isEmpty(accountsLookup)) {
            return headerView
        }

        headerView.setPadding(gutterSize, gutterSize, gutterSize, 0)

        val labelView = DefaultTextView(getContext()).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            DialogUtils.styleLabel(this)
            text = ResourceStrings.getResourceString(R.string.personal_strategy_tax_savings_header_text)
        }

        // call button
        val button: Button = ButtonFactory.createButton(
            getContext(), "", ButtonFactory.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true
        )
        ButtonFactory.styleButton(button, false, true)
        button.gravity = Gravity.CENTER
        button.text = ResourceStrings.getResourceString(R.string.schedule_a_call)
        // The event is tracked on every tap. The appointment flow opens only when advisor info is
        // already loaded, so with none the tap does nothing beyond tracking.
        button.setOnClickListener { v: View? ->
            // tracking
            AccountNavigator.getInstance().trackEvent(
                button.getContext(), "Schedule a Call",
                null, "Tax Savings", null
            )

            val advisorInfo: AdvisorInfo? =
                AdvisorManager.getInstance().advisorInfo
            if (advisorInfo != null) {
                AppointmentManager.getInstance().openAppointmentFlow(
                    activity, advisorInfo,
                    !advisorInfo.hasServiceAdvisor(),
                    "ADVISOR--SCHEDULE_A_CALL"
                )
            }
        }

        headerView.addView(labelView)
        headerView.addView(button)

        return headerView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item uses the R.id.menu_share id that onOptionsItemSelected checks for.
        val item = menu.add(Menu.NONE, R.id.menu_share, Menu.CATEGORY_CONTAINER, ResourceStrings.resolveStringRes(R.string.menu_share))
        setMenuItemIcon(item, android.R.drawable.ic_menu_share)
        // SHOW_AS_ACTION_ALWAYS keeps share in the action bar instead of the overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setTitle(ResourceStrings.getResourceString(R.string.personal_strategy_tax_savings))

        // header
        val headerView = createHeaderView().apply {
            // A generated id is needed because the RelativeLayout.BELOW rule on the PDF view
            // refers to the header by id.
            id = ScrollUtils.generateId()
        }
        rootView.addView(headerView)

        // reports
        val context = requireContext()
        pdfBitmapView =
            PCPdfBitmapView(context).apply {
                layoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        // The view fills the rest of the root below the header. When the header is
                        // empty, it starts at the top.
                        addRule(RelativeLayout.BELOW, headerView.id)
                    }
                orientation = LinearLayout.VERTICAL
            }

        rootView.addView(pdfBitmapView)

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the share action as handled. Any other item goes to the superclass.
        if (item.itemId == R.id.menu_share) {
            ShareUtils.share(
                getContext(),
                documentUrl,
                ResourceStrings.getResourceString(R.string.personal_strategy_tax_savings),
                DocumentUtils.ShareFormat.PDF
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This runs on each start, so the document is loaded again whenever the fragment returns to
     * the foreground.
     */
    override fun onStart() {
        super.onStart()
        // Android 5.0 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pdfBitmapView.loadFromUrl(
                documentUrl,
                ResourceStrings.getResourceString(R.string.personal_strategy_tax_savings)
            )
        } else {
            // Older devices take this path and show a bundled image asset instead of the remote
            // PDF.
            pdfBitmapView.loadFromAssets(documentAsset)
        }
    }

    override fun navigationCodeForScreen(): NavigationCode {
        return NavigationCode.AppNavigationScreenMyStrategyTaxSavings
    }

    companion object {
        /**
         * The getter returns the same address for both loading and sharing, so the two always
         * point at the same document.
         */
        private val documentUrl: String
            private get() =
                "https://docs.vendor.example/PDF/p/marketing/Tax-Optimization.pdf"
        private val documentAsset: String
            private get() =
                "Personal_Capital_Tax_Optimization.png"
    }
}
