/*
 * Shows a tax-savings document screen: an optional header with a caption and a schedule-a-call
 * button, and below it a PDF bitmap view that fills the remaining space. onCreateView builds the
 * header, gives it a generated id and adds it to rootView, then anchors the bitmap view below that
 * id. onStart loads the document into the stored pdfBitmapView: from the remote URL on Lollipop
 * and newer, otherwise from a bundled image asset. The share menu item downloads the same URL as a
 * PDF, and onStart depends on onCreateView having already assigned the lateinit view.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.PCPdfBitmapView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager

import app.resources2.ResourceIdLookup
import app.resources2.StringResourceIds

import strategy.chart.StrategyChartMapper

import app.analytics2.AnalyticsTracker

import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.FileDownloadTask
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.UrlOpener
import app.helpers.ViewHelper

class GaldeRaTaxSavingsFragment : BaseFragment() {

    private lateinit var pdfBitmapView: PCPdfBitmapView

    /**
     * Builds the header container; when the user has both retirement and investment accounts it
     * returns an empty, unpadded layout, so the bitmap view effectively starts at the top.
     */
    private fun createHeaderView(): View {
        val pad = Dimens.getDoubleUnit(requireContext())
        val layout = LinearLayout(requireContext())
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER

        // Reads the accounts from the AccountManager singleton only when the view is created; this
        // method is called only from onCreateView, so account changes made later don't alter the
        // header.
        val hasRetirementAndInvestments = StrategyChartMapper.hasRetirementAndInvestmentAccounts(AccountManager.getInstance().accountsLookup)
        if (hasRetirementAndInvestments) return layout

        layout.setPadding(pad, pad, pad, 0)

        val bodyTv = DefaultTextView(context)
        bodyTv.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        TextStyles.styleSecondaryCaption(bodyTv)
        bodyTv.text = TextFormatter.getString(StringResourceIds.personal_strategy_tax_savings_header_text)

        // The button is created with an empty label; the real text is set a few lines below.
        val callBtn = ButtonUtils.createButton(
            context,
            "",
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true
        )

        ButtonUtils.applyMargins(callBtn, false, true)
        callBtn.gravity = Gravity.CENTER
        callBtn.text = TextFormatter.getString(StringResourceIds.schedule_a_call)
        callBtn.setOnClickListener {
            // The analytics event is recorded on every tap, before the advisor check, so taps that
            // open nothing are still tracked.
            AnalyticsTracker.trackEvent(
                callBtn.context,
                "Schedule a Call",
                null,
                "Tax Savings",
                null
            )

            // With no advisor info loaded, the tap records the event and does nothing else.
            val advisorInfo = AdvisorManager.getInstance().advisorInfo
            if (advisorInfo != null) {
                // The third argument is true exactly when the advisor info reports no service
                // advisor; the last argument is a fixed identifier string.
                AppointmentManager.getInstance().openAppointmentFlow(
                    activity,
                    advisorInfo,
                    !advisorInfo!!.hasServiceAdvisor(),
                    "ADVISOR--SCHEDULE_A_CALL"
                )
            }
        }

        layout.addView(bodyTv)
        layout.addView(callBtn)

        return layout
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item id is the same one onOptionsItemSelected matches, and the item is always shown
        // in the action bar.
        val shareItem = menu.add(
            Menu.NONE,
            ResourceIdLookup.menu_share,
            Menu.CATEGORY_SECONDARY,
            TextFormatter.resolveStringRes(StringResourceIds.menu_share)
        )
        setMenuItemIcon(shareItem, android.R.drawable.ic_menu_share)
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * The return value of super is ignored; the header and bitmap view are added to rootView,
     * which is then returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setTitle(TextFormatter.getString(StringResourceIds.personal_strategy_tax_savings))

        val headerView = createHeaderView()
        // RelativeLayout.BELOW refers to views by id, so without a generated id the bitmap view
        // couldn't be placed under the header and would overlap it.
        headerView.id = ViewHelper.generateId()
        rootView.addView(headerView)

        val bitmapView = PCPdfBitmapView(requireContext())
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // MATCH_PARENT height combined with BELOW gives the bitmap view all the space beneath the
        // header.
        lp.addRule(RelativeLayout.BELOW, headerView.id)
        bitmapView.layoutParams = lp
        bitmapView.orientation = LinearLayout.VERTICAL
        // Stored for onStart; if onStart ran before this assignment, reading the lateinit property
        // would throw.
        pdfBitmapView = bitmapView
        rootView.addView(bitmapView)

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResourceIdLookup.menu_share -> {
                // Shares the remote PDF URL even on devices that display the bundled asset, titled
                // with the tax-savings string.
                UrlOpener.startDownloadWithType(
                    context,
                    documentUrl,
                    TextFormatter.getString(StringResourceIds.personal_strategy_tax_savings),
                    FileDownloadTask.FileType.PDF
                )
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on every start, so the document is loaded again each time the fragment becomes visible,
     * not only once.
     */
    override fun onStart() {
        super.onStart()

        // API 21 and newer load the PDF from documentUrl; older devices show the bundled image
        // asset instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pdfBitmapView.loadFromUrl(
                documentUrl,
                TextFormatter.getString(StringResourceIds.personal_strategy_tax_savings)
            )
        } else {
            pdfBitmapView.loadFromAssets(documentAsset)
        }
    }

    override fun navigationCodeForScreen(): NavigationCode? {
        return NavigationCode.AppNavigationScreenMyStrategyTaxSavings
    }

    companion object {
        /**
         * Constant getters: the asset is used only below Lollipop, while the URL serves both
         * sharing and loading on newer devices.
         */
        private val documentAsset: String
            get() = "Personal_Capital_Tax_Optimization.png"

        private val documentUrl: String
            get() = "https://docs.company.example/PDF/p/marketing/Tax-Optimization.pdf"
    }
}
