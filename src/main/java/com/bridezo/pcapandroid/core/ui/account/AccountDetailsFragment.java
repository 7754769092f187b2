/*
 * Shows one account's details: a header, a balance chart with a spinner overlay, and a filterable
 * transaction list. onCreateView stacks the header hook, chart frame, sort header hook and list in
 * one vertical layout. onActivityCreated then attaches the list adapter and subscribes to
 * broadcasts, manual transaction loading and date range changes. getChartData draws the chart from
 * the history manager's data and, for investment or on-us bank accounts, requests detail histories
 * whose callback redraws the chart, header and year-to-date interest. The spinner runs while
 * either this fragment's request or the manager's manual networth query is in flight. header and
 * listAdapter are never assigned in this class but are dereferenced, so they must be set before
 * the layout and adapter steps run.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountDetailHistory;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivity;
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.chart.HeaderInjectedAnnotatedPCXYChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.phone.account.CloseAccountActivity;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.NumberFormatUtils;

import axis.AxisLabelFormatter;
import axis.AxisScale;
import axis.ChartAxis;

import app.resources.ResourceIds;

import app.analytics2.EventTracker;
import app.analytics2.LocaleResources;

import app.helpers.Dimens;
import app.helpers.DateRange;
import app.helpers.DialogHelper;
import app.helpers.ChartHelper;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

import kotlin.Unit;

/**
 * The fragment is its own listener for property changes, header icon clicks and y-axis label text.
 */
public class AccountDetailsFragment extends BaseAccountDetailsFragment
    implements PropertyChangeListener,
        View.OnClickListener, AxisLabelFormatter
{
    //============================================================================
    // View
    //============================================================================

    protected AccountHeaderView header;
    private void layoutAccountDetailsHeader() {

        // The cast requires the header to sit inside a RelativeLayout; any other parent's params
        // make it throw.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Phones get one base unit of margin on each side, while tablets bind the header to 0.8 of
        // the default width.
        if (!DeviceUtils.isTablet(requireContext())) {
            params.leftMargin = Dimens.companion.getBaseUnit(requireContext());
            params.rightMargin = Dimens.companion.getBaseUnit(requireContext());
        }
        else {
            ViewHelper.bindDefaultWidth(header, 0.8f);
        }

        // chartView is dereferenced here, so this must run after layoutChart has assigned it,
        // which is where it is called.
        chartView.invalidate();

    }

    //============================================================================
    // Search
    //============================================================================

    protected String searchText;
    public void applyTextFilter(String filterText) {
        // The text is kept so populateList and onResume can apply it again. Passing null clears
        // the filter, as onResume does.
        searchText = filterText;
        listAdapter.getFilter().filter(filterText);
        listAdapter.setSearchText(searchText);
    }

    public Unit onSearchTextChanged(String searchText) {
        applyTextFilter(searchText);
        // Returning Unit.INSTANCE lets this method stand in for a Kotlin function that returns
        // Unit.
        return Unit.INSTANCE;
    }

    //============================================================================
    // List View
    //============================================================================

    protected BaseTransactionsListAdapter listAdapter;
    protected DefaultListView list;

    public void populateList() {
        // The filter is reapplied after repopulating so that a refresh keeps the user's current
        // search.
        listAdapter.populate(false);
        applyTextFilter(searchText);
    }

    /**
     * When set, the next onResume clears the search filter once and then resets the flag. This
     * class never sets it to true.
     */
    protected boolean resetResultsOnResume;

    public void createListView(final Context context, LinearLayout container) {
        list = new DefaultListView(context);
        list.setEmptyTitleText( TextFormatter.resolveStringRes( ResourceIds.transaction_list_empty_text ) );
        // The empty view uses the same zero-height, weight-1 params as the list, so it fills the
        // same space.
        list.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // The fixed id is what getScrollingViewId reports.
        list.setId(android.R.id.list);

        // With height 0 and weight 1, the list splits the leftover height equally with the chart
        // frame, which uses the same params.
        container.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    //============================================================================
    // Chart
    //============================================================================

    protected HeaderInjectedAnnotatedPCXYChart annotatedChartView;
    protected DefaultPCXYChart chartView;

    //----------------------------------------------------------------------------
    // Chart - Data
    //----------------------------------------------------------------------------

    public void updateChart()
    {
        Account account = getAccount();

        // Series and both axes are cleared first, so repeated calls do not stack old series or
        // keep stale ranges.
        chartView.removeAllDataSeries();
        chartView.getxAxis().reset();
        chartView.getyAxis().reset();
        chartView.setxAxisLabelDateFormat("d");
        chartView.getxAxis().setScaleMode( AxisScale.LINEAR );

        // The line colour comes from the account's networth type, so every account of one type is
        // drawn in the same colour.
        int color = NetworthType.getColorForNetworthHistory(Account.getNetworthType(account));
        DateRangeType dateRangeType = getDateRangeType();

        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType);
        // The series covers only this fragment's account and is built from the "aggregateBalance"
        // values for the selected range.
        List<Long> userAccountIds = Arrays.asList( userAccountId );
        DataSeries dataSeries = AccountHistoryManager.getInstance().getAccountBalanceDataSeries( userAccountIds, dateRangeType, dateRange, "aggregateBalance", color, false );

        int dataSeriesCount = dataSeries != null ? dataSeries.getDataPoints().size() : 0;
        // Past 248 points, only the first and last x labels are drawn. For example, 365 daily
        // points show two labels, while 30 points show all of them.
        chartView.setOnlyRenderFirstLastXAxisLabels( dataSeriesCount > 248 );

        chartView.getyAxis().setMaxValue( 10.0, true);
        chartView.getxAxis().setValues( null );

        // With no series, the chart still renders and shows the no-data message set just below.
        if( dataSeries != null ) {
            chartView.addDataSeries( dataSeries );
        }

        ChartHelper.setNoDataMessage( chartView );
        ChartHelper.setInsufficientDataToday( chartView );

        chartView.renderChart();

        // Calling this at the end refreshes the spinner to match whatever requests are still
        // running.
        displayLoader();
    }

    //----------------------------------------------------------------------------
    // Chart - Creation
    //----------------------------------------------------------------------------

    public void createChart(final Context context)
    {
        // The header is handed to the chart here, so createHeader has to run first, which
        // onCreateView ensures.
        annotatedChartView = new HeaderInjectedAnnotatedPCXYChart(context, header);
    }

    public void layoutChart(final Context context, LinearLayout container)
    {
        FrameLayout frame = new FrameLayout( context );
        frame.setBackgroundColor( ThemeColors.getSubtleTint() );

        // loadingView and chartView are created only in this method, so displayLoader and
        // updateChart depend on it having run.
        chartView = annotatedChartView.getChart().getChart();
        chartView.getyAxis().setMaxValue( 10.0, true);
        // Y-axis labels are routed to axisDataLabelText on this fragment.
        chartView.getyAxis().setLabelFormatter( this );

        frame.addView(annotatedChartView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingView = new PCProgressBar( context );
        loadingView.animate(false);
        // The spinner is a fixed 150 by 150 overlay centred over the chart in the same frame.
        frame.addView(loadingView, new FrameLayout.LayoutParams(150, 150, Gravity.CENTER));

        container.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        layoutAccountDetailsHeader();
    }

    //============================================================================
    // AxisLabelFormatter
    //============================================================================

    @Override
    public String axisDataLabelText(ChartAxis axis, int labelIndex, double labelValue) {
        // labelIndex is ignored, so each label depends only on its value.
        return axis.formatValue(labelValue, true, true, false);
    }

    //============================================================================
    // Account Data
    //============================================================================

    @Override
    public void loadAccountData() {
        // The header is refreshed before the list is repopulated.
        updateAccountHeaderView();
        populateList();
    }

    //============================================================================
    // Interest
    //============================================================================

    protected DefaultTextView interestValueTextView;
    /**
     * True from the start of a detail history request until either callback runs, which keeps the
     * spinner running.
     */
    protected boolean queryingAccountCashFlow;
    /**
     * Holds the last detail histories received. It stays null until the first request succeeds,
     * and updateYTDInterest then counts zero interest.
     */
    protected List<AccountDetailHistory> accountHistories;

    public void updateYTDInterest()
    {
        // Nothing happens unless interestValueTextView has been set, and this class never assigns
        // it.
        if (interestValueTextView != null)
        {
            double totalInterest = 0.0;
            if (accountHistories!=null) {
                // Sums aggregateInterest over every history. For example, 1.25 and 3.50 give 4.75,
                // formatted as currency with two decimals.
                for (int i=0; i<accountHistories.size(); i++) {
                    totalInterest += accountHistories.get(i).aggregateInterest;
                }
            }

            String balance = NumberFormatUtils.formatCurrency(totalInterest, true, false, 2 );
            String interestYTD = TextFormatter.getFormattedString(ResourceIds.interest_earned_ytd, balance);

            SpannableStringBuilder builder = new SpannableStringBuilder(interestYTD);

            int primaryBlueTint     = ThemeColors.getPrimaryBlueTint();
            int subStringIndex      = interestYTD.indexOf(balance);

            ForegroundColorSpan span = new ForegroundColorSpan( primaryBlueTint );
            // The colour span runs from the first occurrence of the amount to the end of the text,
            // so any words after the amount are tinted too.
            builder.setSpan( span, subStringIndex, interestYTD.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );

            interestValueTextView.setText( builder );
        }
    }

    //============================================================================
    // Update
    //============================================================================

    public void updateAccountHeaderView()
    {
        Account account = getAccount();
        // The refresh is skipped silently when the account or header is missing.
        if(account != null && header != null) {
            header.setAccount( account, getDateRangeType(), shouldIncludeSearchField() );
        }
    }

    //============================================================================
    // Loading
    //============================================================================

    protected PCProgressBar loadingView;
    /**
     * Holds the handle of the latest request so getChartData can cancel it before starting
     * another.
     */
    protected WebServiceTask webServiceTask;

    public void queryAccountDetails( Date startDate, Date endDate, String interval )
    {
        // The flag is set before displayLoader so that the spinner starts at once.
        queryingAccountCashFlow = true;
        displayLoader();

        Account account = getAccount();
        webServiceTask = AccountHistoryManager.getInstance().queryAccountDetailHistories(account, startDate, endDate, interval,new AccountDetailHistory.GetAccountDetailHistoriesListener()
        {
            @Override
            public void onGetAccountDetailHistoriesComplete( List<AccountDetailHistory> accountHistories )
            {
                // A result arriving after the fragment is no longer active is dropped without
                // touching its views or state.
                if( !isActive )
                {
                    return;
                }

                queryingAccountCashFlow = false;

                // The new histories are stored before the redraw calls, because updateYTDInterest
                // reads this field.
                AccountDetailsFragment.this.accountHistories = accountHistories;

                displayLoader();
                updateChart();
                updateAccountHeaderView();
                updateYTDInterest();
            }
            @Override
            public void onGetAccountDetailHistoriesError( int errorCode, String errorMessage, List<PCError> serviceErrors )
            {
                if( !isActive )
                {
                    return;
                }

                // On error, the flag is cleared so the spinner can stop, and the message is shown
                // in a dialog.
                queryingAccountCashFlow = false;

                displayLoader();
                DialogHelper.showSignOutDialog( getActivity(), errorMessage, false );
            }
        });
    }

    public void displayLoader() {

        // The check is skipped when detached, since loadingView belongs to the fragment's views.
        if(getActivity() != null) {

            boolean animateCashflow = queryingAccountCashFlow;
            boolean animateLoader;

            // Either the manager's manual networth query or this fragment's own request keeps the
            // spinner animating.
            animateLoader = AccountHistoryManager.getInstance().getManualNetworthHistoriesQuerying() || animateCashflow;

            loadingView.animate(animateLoader);
        }

    }

    public void getChartData() {

        // The chart is first drawn from the data already available, before any new request.
        updateChart();

        Account account = getAccount();

        ProductType productType = ProductType.getProductType(account);
        DateRangeType dateRangeType = getDateRangeType();

        DateRange dateRange;
        // The account must be non-null here, since its fields are read without a check. On-us bank
        // accounts always use this year's range, whatever the selection is.
        if( account.isOnUsBank ){
            dateRange = new DateRange( DateRange.DateRangeType2.YEAR_THIS );
        }
        else{
            dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType);
        }
        Date startDate = dateRange.getStartDate(true);
        Date endDate = dateRange.getEndDate(true);

        // A pending request is cancelled, so a slower earlier reply cannot overwrite a newer one.
        if( webServiceTask != null ) {
            webServiceTask.cancel( true );
        }

        // Only investment or on-us bank accounts request detail histories; the others keep just
        // the chart drawn above.
        if( productType == ProductType.Investment || account.isOnUsBank ) {

            String interval;

            // For example, a 30-day range on an investment account that is not on-us gives "DAY",
            // while 180 days, last year, or any on-us account gives "MONTH".
            int numberOfDays = dateRange.getNumberOfDays();
            DateRange.DateRangeType2 computedRangeType = dateRange.getRangeType();

            // daily points only for non-internal accounts over short ranges other than last year
            if ( (account.isOnUs) || ( computedRangeType == DateRange.DateRangeType2.YEAR_LAST ) || ( numberOfDays > 90 ) ){
                interval = "MONTH";
            } else{
                interval = "DAY";
            }
            queryAccountDetails( startDate, endDate, interval );
        }
    }

    //============================================================================
    // Update Account
    //============================================================================

    public void visitAccountSite( Account account ) {
        Intent intent = new Intent( getActivity(), getVisitAccountSiteActivityClass() );
        // The login URL becomes the intent data and the firm name its title.
        intent.setData( Uri.parse( account.loginUrl ) );
        intent.putExtra( Intent.EXTRA_TITLE, account.firmName );
        intent.putExtra( "com.bridezo.pcapandroid.core.ui.addaccount.AddAccountVisitSiteActivity.intent.extra.HAS_PROMPTS", account.hasVisitSiteErrorPrompts() );
        // Here "ua" carries the account id, whereas updateAccount puts the whole Account under the
        // same key.
        intent.putExtra( "ua", account.accountId );
        intent.putExtra( "com.bridezo.pcapandroid.core.ui.webview.WebViewActivity.intent.extra.BACK_BUTTON_CLOSES", true );
        // The VISIT_SITE ordinal is the request code that the result is returned under.
        startActivityForResult( intent, ActivityRequestCode.VISIT_SITE.ordinal() );
    }

    public void updateAccount( Account account ) {
        Intent intent = new Intent( getActivity(), getAddAccountActivityClass() );
        intent.putExtra( "ua", account );
        startActivity( intent );
    }

    public void closeAccount( Account account ) {
        Intent intent = new Intent( getActivity(), getCloseAccountClass() );
        intent.putExtra( "ua", account.accountId );
        startActivity( intent );
    }

    //============================================================================
    // BroadcastObserver
    //============================================================================

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        Account account = getAccount();
        // Without an account, no adapter, broadcast or listener is set up. onDestroy still removes
        // the transaction listener, which is harmless.
        if( account == null ) {
            return;
        }

        HashSet<Long> userAccountIds;
        userAccountIds = new HashSet<>( 1 );
        userAccountIds.add( userAccountId );

        // listAdapter is dereferenced right after this call, so the hook has to assign it.
        initializeListAdapter();

        listAdapter.setUserAccountIds( userAccountIds );
        list.setAdapter( listAdapter );
        list.setOnItemClickListener( listAdapter );

        // Transaction refresh broadcasts repopulate the list, and account refresh broadcasts only
        // redraw the header.
        BroadcastManager.observe(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                populateList();
            }
        });

        BroadcastManager.observe(this, "ACCOUNT_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateAccountHeaderView();
            }
        });

        TransactionManager.getInstance( getActivity() ).addPropertyChangeListener( "manualTransactionsLoading", this );

        DateRangeType dateRangeType = getDateRangeType();
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType);
        // The exact range instance is kept, so onDestroyView can unregister from it even if the
        // selected range changes later.
        dateRange.addPropertyChangeListener( "hasChanged", this );
        observedDateRange = dateRange;
    }

    /**
     * The date range this fragment listens to. It is null before registration and after removal.
     */
    private DateRange observedDateRange;

    @Override
    public void onDestroyView() {
        // The date range listener is removed together with the view, while the TransactionManager
        // listener stays until onDestroy.
        super.onDestroyView();
        if( observedDateRange != null ) {
            observedDateRange.removePropertyChangeListener( "hasChanged", this );
            observedDateRange = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TransactionManager.getInstance( getActivity() ).removePropertyChangeListener( "manualTransactionsLoading", this );
    }

    //============================================================================
    // OnClickListeners
    //============================================================================

    @Override
    public void onClick( final View view )
    {
        // Clicks are routed by comparing the clicked view's identity with the header's indicator
        // dot and its retrieve transactions icon.
        if( view == header.getIndicatorDot() ) {

            final Account account = getAccount();
            if( account == null ) {
                return;
            }

            // An OTP refresh disables the dot until either callback re-enables it, and it returns
            // before any error dialog is built.
            if (account.hasOTPRefresh()) {
                view.setEnabled( false );

                AccountManager.getInstance(getActivity()).refreshAccount( account.accountId, null, new AccountManager.QueryUserAccountsListener() {
                    @Override
                    public void onQueryUserAccountsComplete( List<Account> userAccounts ) {
                        view.setEnabled( true );
                    }
                    @Override
                    public void onQueryUserAccountsError( String errorMessage ) {
                        view.setEnabled( true );
                    }
                });
                return;
            }

            String errorPopupMessage = account.getErrorPopupMessage();
            boolean hasReportAction = account.hasReportAction();

            // A client-resolvable error gets one primary action: visit site for a site error, mark
            // as closed for a closed-account suggestion, otherwise fix account. Report and cancel
            // buttons are added after it.
            if (account.hasErrorClientCanResolve()) {

                AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
                builder.setMessage( errorPopupMessage );

                if( account.hasVisitSiteError() ) {

                    builder.setPositiveButton( TextFormatter.resolveStringRes(ResourceIds.visit_site), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            visitAccountSite(account);
                        }
                    });
                    if (hasReportAction) {
                        builder.setNegativeButton(TextFormatter.resolveStringRes(ResourceIds.report_issue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                reportAccountIssue(account.accountId, "Account Details");
                            }
                        });
                    }
                    builder.setNeutralButton( TextFormatter.resolveStringRes(android.R.string.cancel), null );

                }
                else if( account.hasClosedAccountSuggestion() ) {
                    builder.setPositiveButton( TextFormatter.resolveStringRes(ResourceIds.mark_as_closed), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            closeAccount( account );
                        }
                    });
                    if (hasReportAction) {
                        builder.setNegativeButton(TextFormatter.resolveStringRes(ResourceIds.report_issue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                reportAccountIssue(account.accountId, "Account Details");
                            }
                        });
                    }
                    builder.setNeutralButton( TextFormatter.resolveStringRes(android.R.string.cancel), null );
                }
                else {
                    builder.setPositiveButton( TextFormatter.resolveStringRes(ResourceIds.fix_account), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updateAccount( account );
                        }
                    });

                    if (hasReportAction) {
                        builder.setNegativeButton(TextFormatter.resolveStringRes(ResourceIds.report_issue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                reportAccountIssue(account.accountId, "Account Details");
                            }
                        });
                    }

                    builder.setNeutralButton( TextFormatter.resolveStringRes(android.R.string.cancel), null );
                }

                builder.create().show();
            }
            else if( hasReportAction ){
                AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
                builder.setMessage( errorPopupMessage );
                if (hasReportAction) {
                    builder.setNegativeButton(TextFormatter.resolveStringRes(ResourceIds.report_issue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            reportAccountIssue(account.accountId, "Account Details");
                        }
                    });
                }
                builder.setNeutralButton( TextFormatter.resolveStringRes(android.R.string.cancel), null );
                builder.create().show();
            }
            else {
                // With neither a resolvable error nor a report action, the message is shown
                // through showSignOutDialog.
                DialogHelper.showSignOutDialog( getActivity(), errorPopupMessage, false );
            }

        }
        else if( view == header.getRetrieveTransactionsIconView() ) {

            // The cast requires the host activity to be a BaseToolbarActivity.
            final BaseToolbarActivity activity = (BaseToolbarActivity)getActivity();
            final Account account = getAccount();

            if( account != null ) {

                int title = TextFormatter.resolveStringRes(ResourceIds.info_retrieve_transactions);
                int okButton = TextFormatter.resolveStringRes(ResourceIds.menu_retrieve_transactions);
                int cancelButton = TextFormatter.resolveStringRes(android.R.string.cancel);

                DialogHelper.showTwoButtonMessageRes( activity, title, okButton, cancelButton, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialogInterface, int i ) {
                        // The refresh uses the application context rather than the activity, and
                        // passes no listener, so no result is handled here.
                        AccountManager.getInstance( AppContext.getAppContext() ).refreshAccount( account.accountId, "refetch_transaction", null );
                    }
                },null);
            }
        }
    }

    //============================================================================
    // PropertyChangeListener
    //============================================================================

    @Override
    public void propertyChange( final PropertyChangeEvent propertyChangeEvent ) {
        // Events arriving while the fragment is inactive are ignored.
        if( !isActive ) {
            return;
        }

        // Manual transaction loading changes repopulate the list, date range changes redraw the
        // header, and any other property is ignored.
        if( propertyChangeEvent.getPropertyName().equals( "manualTransactionsLoading" ) ) {
            populateList();
        }

        else if( propertyChangeEvent.getPropertyName().equals( "hasChanged" ) ) {
            updateAccountHeaderView();
        }
    }

    //============================================================================
    // Lifecycle
    //============================================================================

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        super.onCreateView( inflater, container, savedInstanceState );

        FragmentActivity activity = getActivity();

        // A page view is recorded each time the view is created.
        EventTracker.getInstance().trackPage(LocaleResources.getResourceKey(ResourceIds.account_details));

        LinearLayout rootView = new LinearLayout(activity);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setOrientation(LinearLayout.VERTICAL);

        // The order matters: the header must exist before createChart receives it, and layoutChart
        // must run before the list is stacked below.
        createHeader( activity, rootView );
        createChart( activity );
        layoutChart( activity, rootView );

        createSortHeaders( activity, rootView );
        createListView( activity, rootView );

        // The local rootView shadows the field of the same name. The built layout is added to the
        // field's view, and that view is what is returned.
        this.rootView.addView(rootView);
        return this.rootView;
    }

    /**
     * Empty hook for adding a header. The header field must still be set before layoutChart uses
     * it.
     */
    public void createHeader( Context context, LinearLayout rootView ) {
    }

    public void createSortHeaders( Context context, LinearLayout rootView ) {
    }

    /**
     * Passed to the header to decide whether it shows a search field.
     */
    public boolean shouldIncludeSearchField() {
        return true;
    }

    /**
     * Empty hook. It must assign listAdapter before onActivityCreated uses it.
     */
    public void initializeListAdapter() {
    }

    /**
     * The activity classes below are overridable, so other screens can swap the targets of visit
     * site, fix account and close account.
     */
    public Class<?> getVisitAccountSiteActivityClass() {
        return AddAccountVisitSiteActivity.class;
    }

    public Class<?> getAddAccountActivityClass() {
        return AddAccountActivity.class;
    }

    public Class<?> getCloseAccountClass() {
        return CloseAccountActivity.class;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The search is cleared once, and the flag is reset first so the clear does not repeat on
        // later resumes.
        if( resetResultsOnResume ) {
            resetResultsOnResume = false;
            applyTextFilter(null);
        }

        // The spinner is re-synced in case a request started or finished while the fragment was
        // paused.
        displayLoader();
    }

    @Override
    public int getScrollingViewId() {
        // Reports the list's id, through ViewHelper.getIdOrNone, as the scrolling view.
        return ViewHelper.getIdOrNone( list );
    }
}
