package com.bridezo.pcapandroid.core.ui.daterangeselector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NetworthType;

import java.util.Calendar;
import java.util.Date;

import com.bridezo.pcapandroid.R;

import tb.DateFormatUtils;
import tb.DateRange;
import tb.LinkUtils;
import tb.ResourceStrings;

import app.core.AppContext;

/**
 * Dialog that collects a custom date range. This dialog is triggered by the {@link DateRangeDialogFragment}
 */
public class CustomDateRangeDialogFragment extends DialogFragment {
    protected LinearLayout contentView;
    protected MonthYearDateSelectorView startView;
    protected MonthYearDateSelectorView endView;
    protected DateRangeType dateRangeType = DateRangeType.DEFAULT;

    /**
     * Builds the start and end month/year selectors, seeded from the range currently selected for
     * dateRangeType. Both selectors share the same earliest year, so neither can go back before
     * the first account or inception date.
     */
    public void createContentView(Bundle savedInstanceState) {
        final Context context = getActivity();
        final int gutter = context.getResources().getDimensionPixelSize(R.dimen.gutter);
        final DateRange range = DateRangeSelectionManager.getInstance().getSelectedDateRange(this.dateRangeType);
        final Calendar calendar = DateFormatUtils.getCalendar(false);

        Date firstCreatedAccountDate;
        // Strategy ranges look for a start date in this order: the inception date, then the first
        // on-us account, then the first net worth account. Other range types use only the first
        // net worth account.
        if (dateRangeType == DateRangeType.STRATEGY_ACTIVITY || dateRangeType == DateRangeType.STRATEGY_PERFORMANCE) {
            firstCreatedAccountDate = DateRangeSelectionManager.getInstance().getInceptionDate();
            if (firstCreatedAccountDate == null) {
                firstCreatedAccountDate = AccountManager.getInstance(AppContext.get()).dateForFirstCreatedOnUsAccount();
                if (firstCreatedAccountDate == null) {
                    firstCreatedAccountDate = AccountManager.getInstance(AppContext.get()).dateForFirstCreatedAccountForNetWorthType(NetworthType.NETWORTH);
                }
            }
        } else {
            firstCreatedAccountDate = AccountManager.getInstance(AppContext.get()).dateForFirstCreatedAccountForNetWorthType(NetworthType.NETWORTH);
        }
        // With no date from any source, the earliest selectable year becomes the current year.
        if (firstCreatedAccountDate == null) {
            firstCreatedAccountDate = DateFormatUtils.getToday();
        }
        calendar.setTime(firstCreatedAccountDate);
        final int earliestYear = calendar.get(Calendar.YEAR);

        LinearLayout.LayoutParams layoutParams;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);

        startView = new MonthYearDateSelectorView(context);
        startView.setTitle(ResourceStrings.getString(R.string.start_date));
        calendar.setTime(range.getStartDate(false));
        final int startMonth = calendar.get(Calendar.MONTH);
        final int startYear = calendar.get(Calendar.YEAR);
        startView.setEarliestYear(earliestYear);
        startView.setYear(startYear);
        startView.setMonth(startMonth);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, gutter, 0, gutter);
        contentView.addView(startView, layoutParams);

        endView = new MonthYearDateSelectorView(context);
        endView.setTitle(ResourceStrings.getString(R.string.end_date));
        calendar.setTime(range.getEndDate(false));
        final int endMonth = calendar.get(Calendar.MONTH);
        final int endYear = calendar.get(Calendar.YEAR);
        endView.setEarliestYear(earliestYear);
        endView.setYear(endYear);
        endView.setMonth(endMonth);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, gutter, 0, gutter);
        contentView.addView(endView, layoutParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run first, because builder.setView below needs contentView.
        createContentView(savedInstanceState);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ResourceStrings.getString(R.string.custom));
        builder.setView(contentView);
        builder.setNegativeButton(ResourceStrings.getString(android.R.string.cancel), null);
        // The real Done handler is attached in onShow. A click listener set through the builder
        // would always dismiss the dialog, even when validation below fails.
        builder.setPositiveButton(ResourceStrings.getString(R.string.btn_done), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton only returns the button once the dialog is shown, which is why this
                // happens in the show listener.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Calendar calendar = DateFormatUtils.getCalendar(true);
                        final int currentYear = calendar.get(Calendar.YEAR);
                        final int currentMonth = calendar.get(Calendar.MONTH);

                        final int endMonth = endView.getMonth();
                        final int endYear = endView.getYear();
                        // In the current month, the end date stays at today's date. In any other
                        // month it moves to that month's last day. The day is first reset to 1 so
                        // that a long day cannot roll over into a shorter month. For example,
                        // setting February on the 31st would otherwise become early March.
                        if (currentYear != endYear || currentMonth != endMonth) {
                            // Start from the first so that a shorter month does not roll over
                            calendar.set(Calendar.DATE, 1);
                        }
                        calendar.set(Calendar.MONTH, endMonth);
                        calendar.set(Calendar.YEAR, endYear);
                        if (currentYear != endYear || currentMonth != endMonth) {
                            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                        }
                        Date endDate = DateFormatUtils.toDate(calendar);

                        // The start date is always the 1st of the chosen month. All three fields
                        // are set before the calendar is read again, so the day left over from the
                        // end date cannot roll the month over.
                        final int startMonth = startView.getMonth();
                        final int startYear = startView.getYear();
                        calendar.set(Calendar.MONTH, startMonth);
                        calendar.set(Calendar.YEAR, startYear);
                        calendar.set(Calendar.DATE, 1);
                        Date startDate = DateFormatUtils.toDate(calendar);

                        // Each failed check shows a message and returns without dismissing, so the
                        // user can correct the selection.
                        if (startDate.compareTo(endDate) > 0) {
                            LinkUtils.showMessage(getActivity(), ResourceStrings.getString(R.string.custom_date_selection_start_after_end), null);
                            return;
                        }
                        // The start date is the 1st of its month, so this only fails when a future
                        // month is picked.
                        if (startDate.compareTo(DateFormatUtils.startOfDay(DateFormatUtils.getToday())) > 0) {
                            LinkUtils.showMessage(getActivity(), ResourceStrings.getString(R.string.custom_date_selection_start_after_current), null);
                            return;
                        }
                        if (endDate.compareTo(DateFormatUtils.startOfDay(DateFormatUtils.getToday())) > 0) {
                            LinkUtils.showMessage(getActivity(), ResourceStrings.getString(R.string.custom_date_selection_end_after_current), null);
                            return;
                        }

                        // The shared range held by the manager is changed in place. Invalidating
                        // the menu rebuilds the date selector item, whose label shows the range.
                        final DateRange range = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType);
                        range.setCustomRange(startDate, endDate);
                        getActivity().invalidateOptionsMenu();
                        dismiss();
                    }
                });
            }
        });
        return alertDialog;
    }

    /**
     * show() commits the fragment asynchronously, so this field is set before onCreateDialog reads
     * it. The type is kept only in this field, so a fragment re-created by the system starts again
     * from DateRangeType.DEFAULT.
     */
    public void show(FragmentManager manager, String tag, DateRangeType dateRangeType) {
        super.show(manager, tag);
        this.dateRangeType = dateRangeType;
    }
}
