/*
 * Lets the user view a chart of income and expense history, edit a monthly spending target and
 * save it. On resume it clears focus, re-applies the target and average spending that
 * TransactionManager already holds, attaches the focus listener, and then requests both the target
 * data and the cash-flow series. Each callback stores its result in fields and calls updateChart,
 * which redraws the series, the budget marker and the savings message. A typed value is taken only
 * when the text field loses focus, which parses it into updatedMonthlySpending. The accept menu
 * item checks that value against the allowed range and sends it only if it differs from the saved
 * target; when it finishes, it calls the registered finish callback or goes back.
 */
package com.bridezo.pcapandroid.core.ui.spending;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaryAggregate;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.chart.spending.TargetSpendingChart;
import com.bridezo.pcapandroid.core.ui.component.PWFooterButtonsView;
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.PCQuantityTextWatcher;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.core.NumberFormatUtils;
import app.core.NumberUtils;
import app.core.ViewUtils2;

import app.resources7.DrawableIds;
import app.resources7.IdRes2;
import app.resources7.StringResources;

import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;

import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.BrandingHelper;
import app.helpers.DateRange;
import app.helpers.DemoMode;
import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

import chart.style.Padding;

public class SetTargetSpendingFragment extends BaseFragment implements TransactionManager.GetCashFlowDataListener, TransactionManager.SetTargetUserSpendingListener, View.OnFocusChangeListener, TransactionManager.GetTargetUserSpendingListener
{
    /**
     * Chart height in dp; it is converted to pixels when the chart's layout params are built.
     */
    private static final int CHART_HEIGHT = 380;
    /**
     * Together with MAX_SPENDING_TARGET this is the inclusive range setTargetSpending accepts. A
     * value outside it shows an error dialog and nothing is sent.
     */
    private static final double MIN_SPENDING_TARGET = 0;
    private static final double MAX_SPENDING_TARGET = 999999;

    // Interface
    public interface OnSetTargetFinishInterface
    {
        /**
         * Called after a successful save, or when accept is pressed with an unchanged value. If no
         * listener is set, the fragment calls goBack instead.
         */
        public void onSetTargetFinish();
    }

    protected TargetSpendingChart chart;
    protected LinearLayout containerView;
    protected DefaultTextView takeawayTextView;
    protected DefaultEditText editText;
    /**
     * Current-month range used to look up the saved target in TransactionManager.
     */
    protected DateRange thisMonthDateRange = new DateRange(DateRange.DateRangeType2.MONTH_THIS);
    /**
     * Stays null until TransactionManager delivers data. While it is null, updateChart loads no
     * series, hides the takeaway text and keeps the default axis range.
     */
    protected TransactionSummaries cashFlowData = null;
    /**
     * Saved target as last read from TransactionManager. It is compared with
     * updatedMonthlySpending to decide whether a save request is needed.
     */
    protected Double targetMonthlySpending = null;
    /**
     * Value currently shown or committed in the text field. It is seeded from the saved target
     * only while it is still null, so a user's own entry survives later refreshes.
     */
    protected Double updatedMonthlySpending = null;
    /**
     * Average monthly spending from TransactionManager. The yearly savings message is derived from
     * this and the entered target.
     */
    protected Double averageMonthlySpending = null;
    protected OnSetTargetFinishInterface mInterface = null;
    /**
     * Registered only when the cash-flow request returns null. It fires once, refetches, and is
     * then removed by onCashFlowDataChanged.
     */
    protected BroadcastObserver<Intent> handleCashFlowDataChange = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            onCashFlowDataChanged();
        }
    };

    public SetTargetSpendingFragment()
    {
    }

    public int getTitleRes()
    {
        return TextFormatter.resolveStringRes(StringResources.set_monthly_budget);
    }

    public View createContainerView()
    {
        // Reference variables
        final Context context = requireContext();

        // Reference resources
        int spacing = Dimens.Companion.getSpacing(context);
        // The caption, text field and takeaway label all use this double spacing as their
        // horizontal inset.
        int leftMargin = spacing * 2;

        // Create container view
        containerView = new LinearLayout(context);
        ViewUtils2.makeRootFocusable(containerView);
        containerView.setId(ViewHelper.generateId());
        containerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containerView.setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(containerView);

        // Add chart
        {
            // Fixed chart height under a full-width layout, so the sections below start at a
            // constant offset.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPxInt(context, CHART_HEIGHT));

            chart = new TargetSpendingChart(context);
            chart.setLayoutParams(layoutParams);
            containerView.addView(chart);
        }

        // Add section 1
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            DefaultTextView captionTextView = new DefaultTextView(context);
            captionTextView.setLayoutParams(layoutParams);
            captionTextView.setText(TextFormatter.resolveStringRes(StringResources.monthly_budget));
            captionTextView.setPadding(leftMargin, ViewHelper.getPaddingSize(context), leftMargin, spacing);
            TextStyles.styleCaptionAdaptiveBottom(captionTextView);
            containerView.addView(captionTextView);
        }

        // Add section 1 content
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = leftMargin;
            layoutParams.rightMargin = leftMargin;

            // TYPE_CLASS_NUMBER without the decimal or signed flags, so the keyboard offers digits
            // only.
            editText = EditTextFactory.create(context, InputType.TYPE_CLASS_NUMBER, "$0");
            editText.setLayoutParams(layoutParams);
            editText.setTextSize(ViewUtils2.scaleFont(context, TextStyles.headingFontSize));
            editText.addTextChangedListener(new PCQuantityTextWatcher(editText, "$", 0, Integer.valueOf(7)));
            editText.setId(IdRes2.budgeting_set_target_textfield);
            editText.setMaxLines(1);
            // Enter hides the keyboard and clears focus, which triggers onFocusChange and commits
            // the typed value. Returning false leaves the key event to the default handling.
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        ViewUtils2.hideKeyboardFromView(context, editText);
                        editText.clearFocus();
                    }
                    return false;
                }
            });
            containerView.addView(editText);

            takeawayTextView = new DefaultTextView(context);
            // Shares the text field's layout params, so the takeaway label gets the same side
            // margins.
            takeawayTextView.setLayoutParams(layoutParams);
            takeawayTextView.setListLabelTextSize();
            takeawayTextView.setClickable(false);
            TextStyles.styleTinyAccent(takeawayTextView);
            containerView.addView(takeawayTextView);
        }

        // The FAQ footer button is added only for the primary brand.
        if (BrandingHelper.isPrimaryBrand()) {
            final PWFooterButtonsView footerView = new PWFooterButtonsView(context);
            final List<PWFooterButtonData> buttonDataList =
                    Arrays.asList(
                            new PWFooterButtonData(TextFormatter.getString(StringResources.menu_faq), view -> onFaqButtonClicked())
                    );
            footerView.bind(buttonDataList);
            containerView.addView(footerView);
        }

        return containerView;
    }

    public void createOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Adds the accept item with an empty title and always shows it as a toolbar icon. Its
        // selection is handled in onOptionsItemSelected.
        MenuItem item = menu.add(Menu.NONE, IdRes2.menu_accept, 65536, "");
        setMenuItemIcon(item, DrawableIds.ic_action_done);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Shows the loader and asks for the cash-flow series. The answer arrives in
     * onGetCashFlowDataComplete or onGetCashFlowDataError.
     */
    public void fetchChartData()
    {
        // Fetch chart data
        chart.displayLoader(true);
        TransactionManager.getInstance(getActivity().getApplicationContext()).getTargetSpendingCashFlow(this);
    }

    public void fetchTargetSpending()
    {
        // Fetch target spending
        chart.displayLoader(true);
        // The answer arrives in onGetTargetUserSpendingComplete, which reads the results from
        // TransactionManager's own state rather than from callback arguments.
        TransactionManager.getInstance(getActivity().getApplicationContext()).queryTargetUserSpending(true, false, true, this);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);

        setTitle(TextFormatter.getString(getTitleRes()));

        // Tracking
        AnalyticsTracker2.trackSpendingMonthlyGoal();
    }

    /**
     * Refetches only if no cash-flow data has arrived in the meantime. The observer is removed
     * every time, so one broadcast is handled at most once per registration.
     */
    public void onCashFlowDataChanged()
    {
        if (cashFlowData == null) {
            fetchChartData();
        }

        BroadcastManager.removeObserver("SPENDING_CASHFLOW_DATA_UPDATED", handleCashFlowDataChange);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        createOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Appends the built content to the base class's root view and returns that root.
        rootView.addView(createContainerView());
        return rootView;
    }

    public void onFaqButtonClicked() {
        if (DemoMode.Companion.blockIfDemoMode(requireContext())) return;
        // Casts the host activity to BaseToolbarActivity, so a host of any other type fails with a
        // ClassCastException.
        BaseAppRouterManager.getInstance().getAverageSpendingCalculatedArticleId((BaseToolbarActivity) getActivity());
    }


    @Override
    public void onFocusChange(View currentView, boolean hasFocus)
    {
        // Commits the entry only when the text field loses focus; gaining focus changes nothing.
        if (currentView == editText && !hasFocus) {
            Number number = null;
            String text = "0";
            if (editText.getText() != null) {
                text = editText.getText().toString();
            }
            // A null editable falls back to the text "0", and a text that cannot be parsed leaves
            // number null. Both cases become a target of 0.
            number = NumberUtils.parseRoundedNumber(text, 2);
            double targetSpending = 0;
            if (number != null) {
                targetSpending = number.doubleValue();
            }
            // Skips the redraw when the parsed value matches the current one. The first commit
            // always goes through because the field starts as null.
            if (updatedMonthlySpending == null || updatedMonthlySpending.doubleValue() != targetSpending) {
                updatedMonthlySpending = targetSpending;
                updateChart();
            }
        }
    }

    @Override
    public void onGetCashFlowDataComplete(TransactionSummaries cashFlowData)
    {
        // A null result means the manager has no data yet. A broadcast observer is registered so
        // the fetch is retried once the data arrives.
        if (cashFlowData == null) {
            // Transaction manager has not fetched chart data. Register for event.
            BroadcastManager.observe(this, "SPENDING_CASHFLOW_DATA_UPDATED", handleCashFlowDataChange);
        }

        // Stored even when the fragment is inactive, so a later updateChart can use it.
        this.cashFlowData = cashFlowData;

        if (!isActive) {
            return;
        }

        // The loader stays visible until both the cash flow and the average spending are known.
        chart.displayLoader(cashFlowData == null || averageMonthlySpending == null);

        updateChart();
    }

    @Override
    public void onGetCashFlowDataError(int errorCode, String errorMessage, List<PCError> errorList)
    {
        if (!isActive) {
            return;
        }

        chart.displayLoader(false);
        // The dialog's retry button calls fetchChartData again.
        DialogHelper.showMessageWithButton(getActivity(), errorMessage, TextFormatter.resolveStringRes(StringResources.please_try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                fetchChartData();
            }
        });
    }

    @Override
    public void onGetTargetUserSpendingComplete()
    {
        if (!isActive) {
            return;
        }

        // This method is also called directly from onResume. It applies values the manager has
        // already cached before any new request completes.
        TransactionManager transactionManager = TransactionManager.getInstance(getActivity().getApplicationContext());

        // Update target monthly spending; a missing new value keeps the current one
        Double newTargetMonthlySpending = transactionManager.targetSpendingForDateRange(thisMonthDateRange);
        // A value counts as changed only when the new one is non-null and differs from the old
        // one, so a null from the manager never clears a known target.
        boolean updatedTargetMonthlySpending = (targetMonthlySpending == null && newTargetMonthlySpending != null) ||
                (targetMonthlySpending != null && newTargetMonthlySpending != null && !targetMonthlySpending.equals(newTargetMonthlySpending));
        if (updatedTargetMonthlySpending) {
            targetMonthlySpending = newTargetMonthlySpending;
            // Seeds the field's value only if the user has not committed one yet.
            if (updatedMonthlySpending == null) {
                updatedMonthlySpending = newTargetMonthlySpending;
            }
        }

        // Update average monthly spending; a missing new value keeps the current one
        Double newAverageMonthlySpending = transactionManager.getAverageMonthlySpending();
        boolean updatedAverageMonthlySpending = (averageMonthlySpending == null && newAverageMonthlySpending != null) ||
                (averageMonthlySpending != null && newAverageMonthlySpending != null && !averageMonthlySpending.equals(newAverageMonthlySpending));
        if (updatedAverageMonthlySpending) {
            averageMonthlySpending = newAverageMonthlySpending;
            if (isActive) {
                // Display loader until in sync
                chart.displayLoader(cashFlowData == null || averageMonthlySpending == null);
            }
        }

        // Update UI if neccessary
        if (isActive) {
            // The text is left alone while the user is typing in the field, so their input is not
            // overwritten.
            if (updatedTargetMonthlySpending &&
                    getActivity().getCurrentFocus() != editText) {
                editText.setText(NumberFormatUtils.formatCurrency(updatedMonthlySpending.doubleValue(), true, false, false, 0));
                editText.setEnabled(true);
            }
        }

        // Update chart
        if (updatedTargetMonthlySpending || updatedAverageMonthlySpending) {
            updateChart();
        }
    }

    @Override
    public void onGetTargetUserSpendingError(int errorCode, String errorMessage, List<PCError> pcErrorList)
    {
        if (!isActive) {
            return;
        }

        chart.displayLoader(false);
        DialogHelper.showMessageWithButton(getActivity(), errorMessage, TextFormatter.resolveStringRes(StringResources.please_try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                fetchTargetSpending();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == IdRes2.menu_accept) {
            // Context
            Context context = requireContext();

            // Not supported in DEMO mode.
            if (DemoMode.Companion.blockIfDemoMode(context))
                return true;

            // Don't need to go back, handle the set target spending
            setTargetSpending();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public NavigationCode navigationCodeForScreen()
    {
        return NavigationCode.AppNavigationScreenBudgetSpending;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Focus is cleared before the listener is attached, so this clear cannot commit stale
        // text.
        editText.clearFocus();
        onGetTargetUserSpendingComplete();
        editText.setOnFocusChangeListener(this);

        fetchTargetSpending();
        fetchChartData();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Detaching the listener stops focus changes during pause or teardown from committing a
        // value.
        editText.setOnFocusChangeListener(null);
    }

    @Override
    public void onSetTargetUserSpendingComplete()
    {
        if (isActive) {
            if (mInterface != null) {
                // The UI is re-enabled here because the fragment stays on screen when a host
                // callback handles completion; goBack leaves the screen instead.
                setUIElementsEnabled(true);
                mInterface.onSetTargetFinish();
            } else {
                goBack();
            }
        }
    }

    @Override
    public void onSetTargetUserSpendingError(int errorCode, String errorMessage, List<PCError> errorList)
    {
        if (isActive) {
            chart.displayLoader(false);
            setUIElementsEnabled(true);
            // Restores the controls and shows the manager's error message in a dialog.
            DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
        }
    }

    public void setOnSetTargetFinishInterface(OnSetTargetFinishInterface callback)
    {
        mInterface = callback;
    }

    public void setTargetSpending()
    {
        // If the field has focus, clearing it fires onFocusChange at once, so
        // updatedMonthlySpending holds the typed text before it is checked below.
        boolean hasFocus = getActivity().getCurrentFocus() == editText;
        if (hasFocus) {
            // Pull focus and force update if edittext has focus.
            ViewUtils2.hideKeyboardFromView(getActivity(), editText);
            editText.clearFocus();
        }

        // Nothing is done when no value was entered and none was loaded.
        if (updatedMonthlySpending == null) {
            return;
        }

        // Example: an entry of 1,000,000 is above 999,999, so an error dialog appears and no
        // request is sent. Exactly 0 and exactly 999,999 are accepted.
        if (updatedMonthlySpending < MIN_SPENDING_TARGET || updatedMonthlySpending > MAX_SPENDING_TARGET) {
            String isicMin = NumberFormatUtils.formatCurrency(0, true, false, 0);
            String isicMax = NumberFormatUtils.formatCurrency(999999, true, false, 0);
            String error = TextFormatter.getFormattedString(StringResources.form_error_monthlytarget, isicMin, isicMax);
            DialogHelper.showSignOutDialog(getActivity(), error, false);
            return;
        }

        // Double.equals compares values and returns false for a null target, so a first-time
        // target is always sent. An unchanged value finishes without a request.
        if (!updatedMonthlySpending.equals(targetMonthlySpending)) {
            // The controls stay disabled until onSetTargetUserSpendingComplete or
            // onSetTargetUserSpendingError runs.
            setUIElementsEnabled(false);
            chart.displayLoader(true);

            // Tracking
            AnalyticsTracker2.trackSetMonthlyGoal();
            // When no target existed before, String.valueOf records the previous value as "null".
            EventTracker.getInstance().trackValueChange("budgeting_edit",
                    String.valueOf(targetMonthlySpending),
                    updatedMonthlySpending.toString());

            TransactionManager.getInstance(getActivity().getApplicationContext()).setTargetMonthlySpending(updatedMonthlySpending, this);
        } else {
            if (mInterface != null) {
                mInterface.onSetTargetFinish();
            } else  {
                goBack();
            }
        }
    }

    /**
     * Rebuilds the view from the current fields and can run with any of them still null. It sets
     * the text field, the y-axis range and the savings message from the target and average, loads
     * both series from cashFlowData, then adds the budget marker and selects the last point.
     */
    public void updateChart()
    {
        FragmentActivity activity = getActivity();

        DataSeries incomeDataSeries = chart.incomeDataSeries();
        DataSeries expenseDataSeries = chart.expenseDataSeries();

        // Takeaway
        if (updatedMonthlySpending != null) {
            // The field is not rewritten while it has focus, so the user's typing is kept.
            if (getActivity().getCurrentFocus() != editText) {
                editText.setText(NumberFormatUtils.formatCurrency(updatedMonthlySpending.doubleValue(), true, false, false, 0));
            }
            chart.getChart().getyAxis().setRange(updatedMonthlySpending, 0.0, true);

            if (averageMonthlySpending != null) {
                // The yearly saving is the monthly gap times 12. Example: an average of 2,300 and
                // a target of 2,000 give (2,300 − 2,000) × 12 = 3,600, shown in bold. An average
                // of 1,800 gives −2,400, which is not above 0, so the no-savings message is used.
                String averageSpendingString = NumberFormatUtils.formatCurrency((averageMonthlySpending.doubleValue() - updatedMonthlySpending.doubleValue()) * 12, true, false, 0);
                if ((averageMonthlySpending.doubleValue() - updatedMonthlySpending.doubleValue()) * 12 > 0) {
                    Spannable formattedText = Spannable.Factory.getInstance().newSpannable(TextFormatter.getFormattedString(StringResources.budget_savings_message, averageSpendingString));

                    // Bolds the first occurrence of the amount inside the formatted message.
                    int start = formattedText.toString().indexOf(averageSpendingString);
                    int end = start + averageSpendingString.length();
                    int flags = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
                    formattedText.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);

                    takeawayTextView.setText(formattedText);
                } else {
                    takeawayTextView.setText(TextFormatter.resolveStringRes(StringResources.budget_no_savings_message));
                }
            } else {
                takeawayTextView.setText(TextFormatter.getFormattedString(StringResources.budget_savings_message, TextFormatter.getString(StringResources.data_not_available)));
            }
        } else {
            // With no target the message shows "data not available". Only when cash flow is also
            // missing does the axis get a default top of 1000.
            takeawayTextView.setText(TextFormatter.getFormattedString(StringResources.budget_savings_message, TextFormatter.getString(StringResources.data_not_available)));
            if (cashFlowData == null) {
                chart.getChart().getyAxis().setRange(1000.0, 0.0, true);
            }
        }

        // Chart data
        int dataSeriesCount = 0;
        long xValue = 0;
        if (cashFlowData != null) {

            // The longer series sets the point count. Example: with 12 income and 10 expense
            // aggregates there are 12 points, and points 10 and 11 reuse the last expense
            // aggregate.
            dataSeriesCount = Math.max(cashFlowData.income.aggregates.size(), cashFlowData.expense.aggregates.size());

            ArrayList<PCDataPoint> incomeDataPointList = new ArrayList<>(dataSeriesCount);
            ArrayList<PCDataPoint> expenseDataPointList = new ArrayList<>(dataSeriesCount);

            // A shorter series keeps its last aggregate for the remaining points
            TransactionSummaryAggregate incomeAggregate = null;
            TransactionSummaryAggregate expenseAggregate = null;
            Date date = null;

            for (int i = 0; i < dataSeriesCount; i++) {

                if (i < cashFlowData.income.aggregates.size()) {
                    incomeAggregate = cashFlowData.income.aggregates.get(i);
                }

                if (i < cashFlowData.expense.aggregates.size()) {
                    expenseAggregate = cashFlowData.expense.aggregates.get(i);
                }

                // The x value comes from the income aggregate's date when there is one, otherwise
                // from the expense aggregate. If neither gives a date, the previous x value is
                // reused, which starts at 0.
                if (incomeAggregate != null) {
                    date = incomeAggregate.date;
                } else if (expenseAggregate != null) {
                    date = expenseAggregate.date;
                }

                if (date != null) {
                    xValue = date.getTime();
                }

                PCDataPoint incomePCDataPoint = new PCDataPoint(incomeDataSeries.getType(), incomeDataSeries.getSeriesId(),
                        xValue,
                        incomeAggregate == null ? 0.0 : incomeAggregate.amount
                );
                incomeDataPointList.add(incomePCDataPoint);

                PCDataPoint expensePCDataPoint = new PCDataPoint(expenseDataSeries.getType(), expenseDataSeries.getSeriesId(),
                        xValue,
                        expenseAggregate == null ? 0.0 : expenseAggregate.amount
                );
                expenseDataPointList.add(expensePCDataPoint);
            }

            // Clears the current selection before the series are replaced.
            chart.getChart().clearAllSelectedValuesAndRenderImmediately(false, false);

            // Load the data
            incomeDataSeries.removeAllDataPoints();
            incomeDataSeries.addDataPoints(incomeDataPointList);
            expenseDataSeries.removeAllDataPoints();
            expenseDataSeries.addDataPoints(expenseDataPointList);
        }

        // The count is 0 when there is no cash flow or both lists are empty. In that case the
        // takeaway text is hidden and no marker or selection is set.
        if (dataSeriesCount > 0) {
            takeawayTextView.setVisibility(View.VISIBLE);

            // Adjust range to fit Budget marker
            if (updatedMonthlySpending != null) {
                // Removes old markers so only one budget line is shown after repeated updates.
                chart.getChart().getyAxis().removeAllMarkers();
                Padding padding = chart.getChart().getyAxis().addMarker(activity, TextFormatter.getString(StringResources.budget), updatedMonthlySpending).getLabel().getPadding();
                // Doubles the budget label's padding on all four sides.
                padding.setBounds(padding.getLeft() * 2.0F, padding.getTop() * 2.0F,
                        padding.getRight() * 2.0F, padding.getBottom() * 2.0F);
            }

            // update selected value
            chart.getChart().setSelectedValue(xValue, incomeDataSeries.getSeriesId(), false, false);
            chart.getChart().setSelectedValue(xValue, expenseDataSeries.getSeriesId(), false, false);
            chart.getChart().renderChart();

        } else {
            takeawayTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getEventTrackingExtraPath() {
        // Path suffix this screen adds to event tracking.
        return "/set-monthly-goal";
    }
}
