/*
 * Builds the gains screen in code: a scroll view holding the takeaway text, a fixed-height chart
 * and a list of account rows, with a centered progress bar laid over it in a frame. Data flows one
 * way: the view model's uiState LiveData drives updateUI, and either gains broadcast only asks the
 * view model to refresh, which then posts a new state. All lateinit views are assigned before the
 * uiState observer is registered, so updateUI can use them.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider

import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources2.StringResourceIds

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver

/**
 * My Strategy's realized gains and losses: the year's takeaway, the month-by-month bars of
 * short-term and long-term gains (GaldeRaGainLossAnnotatedChart) and each taxable account's gains.
 * The view model reads what GaldeRaManager has fetched; the manager's gains broadcasts refresh it.
 */
class GaldeRaGainLossFragment : BaseFragment() {
    private lateinit var viewModel: GaldeRaGainLossViewModel
    private lateinit var takeawayView: DefaultTextView
    private lateinit var chart: GaldeRaGainLossAnnotatedChart
    private lateinit var accountList: LinearLayout
    private lateinit var loadingView: PCProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setTitle(TextFormatter.getString(StringResourceIds.personal_strategy_gain_loss))
        val context = requireContext()
        val margin = Dimens.getBaseUnit(context)

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        takeawayView = DefaultTextView(context)
        takeawayView.setPadding(margin, margin, margin, margin)
        content.addView(takeawayView)
        chart = GaldeRaGainLossAnnotatedChart(context)
        chart.setBackgroundColor(ThemeColors.getPlainSurfaceAlt())
        // The chart is 48 base units tall, e.g. 480px when the base unit is 10px.
        content.addView(chart, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 12 * 4 * margin))
        accountList = LinearLayout(context)
        accountList.orientation = LinearLayout.VERTICAL
        content.addView(accountList)

        val scrollView = ScrollView(context)
        scrollView.addView(content)
        val frame = FrameLayout(context)
        frame.addView(scrollView)
        loadingView = PCProgressBar(context)
        // The progress bar is 150 by 150 raw pixels, centered over the scroll view because a
        // FrameLayout stacks its children.
        frame.addView(loadingView, FrameLayout.LayoutParams(150, 150, Gravity.CENTER))

        // ViewModelProvider(this) scopes the view model to the fragment, while the observer below
        // is tied to viewLifecycleOwner and so is removed when the view is destroyed.
        viewModel = ViewModelProvider(this).get(GaldeRaGainLossViewModel::class.java)
        viewModel.uiState.observe(viewLifecycleOwner) { updateUI(it) }
        // The manager fetches the gains on first read and broadcasts when they arrive.
        val refresher = object : BroadcastObserver<Intent?>() {
            override fun onChanged(intent: Intent?) {
                viewModel.refresh()
            }
        }
        // Both broadcast names share one observer, so either one leads to the same refresh.
        BroadcastManager.observe(viewLifecycleOwner, "PERSONAL_STRATEGY_MONTHLY_GAINS_REFRESH", refresher)
        BroadcastManager.observe(viewLifecycleOwner, "PERSONAL_STRATEGY_ACCOUNT_GAINS_REFRESH", refresher)
        viewModel.start()
        return frame
    }

    private fun updateUI(state: GaldeRaGainLossViewModel.UIState) {
        // isLoading is nullable; null counts as not loading.
        loadingView.animate(state.isLoading == true)
        // A null takeaway or chart data keeps the previous text or chart instead of clearing it.
        state.takeaway?.let { takeawayView.text = it }
        state.chartData?.let { chart.updateData(it) }
        // Null account data returns before the list is touched, keeping the old rows; an empty
        // list clears every row.
        val accounts = state.accountData ?: return
        // Rows are rebuilt from scratch on each state, so repeated states never stack duplicate
        // rows.
        accountList.removeAllViews()
        val margin = Dimens.getBaseUnit(requireContext())
        for (account in accounts) {
            // An account with null gains gets no row at all.
            val gains = account.gains ?: continue
            val row = LinearLayout(requireContext())
            row.orientation = LinearLayout.HORIZONTAL
            row.setPadding(margin, margin, margin, margin)
            val name = DefaultTextView(requireContext())
            // listOfNotNull drops a missing part, e.g. name "Joint" with a null type gives just
            // "Joint" with no trailing newline.
            name.text = listOfNotNull(account.name, account.type).joinToString("\n")
            // Zero width with weight 1 gives the name all remaining width, pushing the value to
            // the row's end.
            row.addView(name, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            val value = DefaultTextView(requireContext())
            value.gravity = Gravity.END
            value.text = NumberFormatUtils.formatCurrency(gains.realizedGains, true, false, true, 2)
            // Only negative gains are red; zero uses the normal text color.
            value.setTextColor(if (gains.realizedGains < 0) ThemeColors.getDangerRed() else ThemeColors.getTextColor())
            row.addView(value)
            accountList.addView(row)
        }
    }
}
