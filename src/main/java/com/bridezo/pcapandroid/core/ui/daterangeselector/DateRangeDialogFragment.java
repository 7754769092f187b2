/*
 * Shows a list of preset date ranges for one date-range type. The fragment serves as both its own
 * data source and its own delegate. addDateSelectorMenuItem adds a date-range options-menu item:
 * on tablets, an action button labelled with the current range opens displayDateSelector. The same
 * getDateRangeValues list supplies the labels and maps a tapped index back to a preset. Choosing
 * CUSTOM opens CustomDateRangeDialogFragment; any other choice updates the shared DateRange and
 * rebuilds the options menu. The dialog dismisses itself after every choice.
 */
package com.bridezo.pcapandroid.core.ui.daterangeselector;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.SelectionDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.bridezo.pcapandroid.R;

import pb.Analytics;

import ub.ButtonFactory;
import tb.DateFormatUtils;
import app.helpers.DateRange;
import tb.NetworkUtils;
import tb.ResourceStrings;

import app.core.DeviceUtils;

/**
 * Dialog used to collect the date range selection. Delegates selection of a custom date range
 * to the {@link CustomDateRangeDialogFragment} dialog.
 */
public class DateRangeDialogFragment extends SelectionDialogFragment implements SelectionDialogFragment.SelectionDialogFragmentDataSource, SelectionDialogFragment.SelectionDialogFragmentDelegate {

    /**
     * Chooses which preset list and which shared DateRange are used; it stays DEFAULT unless show
     * is given another type.
     */
    protected DateRangeType dateRangeType = DateRangeType.DEFAULT;
    /**
     * Filled in when the current selection is looked up, and sent with the select analytics event
     * as the choice the user is leaving.
     */
    protected DateRange.Preset previousDateRangeType = DateRange.Preset.UNKNOWN;

    /**
     * Removing the item first keeps repeated menu builds from adding a second item with the same
     * id.
     */
    public static void addDateSelectorMenuItem(final FragmentActivity activity, Menu menu, final DateRangeType dateRangeType) {
        menu.removeItem(R.id.menu_date_selector);
        final MenuItem item = menu.add(Menu.NONE, R.id.menu_date_selector, Menu.CATEGORY_CONTAINER, ResourceStrings.getString(R.string.date_range));
        if (DeviceUtils.isTablet(activity)) {
            // The label is computed once, when the menu is built, so it only changes after the
            // options menu is invalidated and rebuilt.
            final Button actionView = ButtonFactory.createActionButton(activity, DateFormatUtils.getDateRangeLabel(activity, DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType)));
            actionView.setId(R.id.menu_date_selector);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped while ClickGuard reports busy.
                    if (NetworkUtils.ClickGuard.isBusy(actionView.getContext())) {
                        return;
                    }
                    displayDateSelector(activity, dateRangeType);
                }
            });
            item.setActionView(actionView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            // On non-tablets the item is placed only in the overflow menu, and no action view or
            // click listener is set up for it here.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    public static void displayDateSelector(FragmentActivity activity, DateRangeType dateRangeType) {
        Analytics.getInstance().trackEvent("accounts_calendar", null);
        final DateRangeDialogFragment fragment = new DateRangeDialogFragment();
        // The fragment answers its own data and selection callbacks, which all read dateRangeType.
        fragment.setDataSource(fragment);
        fragment.setDelegate(fragment);
        fragment.show(activity.getSupportFragmentManager(), null, dateRangeType);
    }

    @Override
    public void createContentView(Bundle savedInstanceState) {
        // Relies on super.createContentView having created contentView and listView. The message
        // is inserted at index 0 so it appears above the list.
        super.createContentView(savedInstanceState);

        final Context context = getActivity();
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final DefaultTextView messageView = new DefaultTextView(context);
        messageView.setText(ResourceStrings.getString(R.string.daterange_dialog_message));
        messageView.setListLabelTextSize();
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.gutter);
        final int side = context.getResources().getDimensionPixelSize(R.dimen.dialog_gutter);
        // The vertical padding is twice the gutter, and the side padding uses the dialog gutter.
        messageView.setPadding(side, padding * 2, side, padding * 2);
        contentView.addView(messageView, 0, layoutParams);

        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public List<String> getSelectionDialogFragmentData(SelectionDialogFragment fragment) {
        // Labels keep the order of getDateRangeValues, and onSelectionDialogFragmentSelect indexes
        // into that same list, so row positions match presets.
        List<DateRange.Preset> dateRangeTypes = DateRangeSelectionManager.getDateRangeValues(dateRangeType);
        List<String> rval = new ArrayList<String>();
        for (DateRange.Preset type : dateRangeTypes) {
            rval.add(DateFormatUtils.getPresetLabel(getActivity(), type));
        }
        return rval;
    }

    @Override
    public int getSelectionDialogFragmentTitleResourceId(SelectionDialogFragment fragment) {
        return R.string.date_range;
    }

    @Override
    public String getSelectionDialogFragmentTitle(SelectionDialogFragment fragment) {
        return null;
    }

    @Override
    public int getSelectionDialogFragmentIconResourceId(SelectionDialogFragment fragment) {
        return -1;
    }

    @Override
    public int getSelectionDialogFragmentSelection(SelectionDialogFragment fragment) {
        final DateRange range = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType);
        // Side effect: this records the preset in use before any change, for the analytics event
        // sent on selection.
        previousDateRangeType = range.getPreset();
        return  DateRangeSelectionManager.getIndexForDateRangeTypeAndValue(dateRangeType, range.getPreset());
    }

    @Override
    public void onSelectionDialogFragmentSelect(SelectionDialogFragment fragment, int selection) {
        // The selection index is a row position in the list built by
        // getSelectionDialogFragmentData.
        final DateRange.Preset selectedPreset = (DateRange.Preset) DateRangeSelectionManager.getDateRangeValues(dateRangeType).get(selection);
        Analytics.getInstance().trackEvent("accounts_calendar_select", String.valueOf(previousDateRangeType), String.valueOf(selectedPreset));
        if (selectedPreset == DateRange.Preset.CUSTOM) {
            final CustomDateRangeDialogFragment selectorFragment = new CustomDateRangeDialogFragment();
            // The custom dialog is shown on the same fragment manager and then saves the range
            // itself; this dialog is dismissed right after.
            selectorFragment.show(getFragmentManager(), null, dateRangeType);
        } else if (selectedPreset == DateRange.Preset.SINCE_INCEPTION){
            final Date date = DateRangeSelectionManager.getInstance().getInceptionDate();
            final DateRange currentRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType);
            currentRange.setSinceInception(date);
            getActivity().invalidateOptionsMenu();
        } else {
            DateRangeSelectionManager.getInstance().getSelectedDateRange(dateRangeType).setPreset(selectedPreset);
            getActivity().invalidateOptionsMenu();
        }
        // The dialog is dismissed after every choice, including CUSTOM.
        dismiss();
    }

    /**
     * super.show commits a fragment transaction that runs after this call returns, so
     * dateRangeType is set before the data callbacks read it.
     */
    public void show(FragmentManager manager, String tag, DateRangeType dateRangeType) {
        super.show(manager, tag);
        this.dateRangeType = dateRangeType;
    }
}
