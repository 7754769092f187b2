/*
 * Builds the appointment picker, stacked vertically: an optional appointment-type selector, a
 * weekday header, a seven-column grid of day cells and a hidden list of the chosen day's
 * appointment times. Appointments arrive keyed by each day's midnight timestamp, and
 * setGridListData turns that map into day cells, making days with entries selectable. Clicking an
 * enabled cell records its index in the grid adapter, loads that day's appointments into the list
 * adapter and shows the list, sized to the space left below the header and grid. Changing the type
 * clears the data and passes the new value to the delegate, which also receives the day and time
 * choices.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import resources.IdRes;
import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;

import appointments.AppointmentUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.core.DeviceUtils;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ColorPalette;
import app.helpers.DateUtils2;
import app.helpers.ThemeColors;

public class AppointmentCalendarView extends LinearLayout implements AdapterView.OnItemClickListener, FormEditPromptView.FormEditPromptViewDelegate {
    /**
     * Header labels in Sunday-first order, matching setGridListData, which starts the grid on a
     * Sunday.
     */
    protected static final String[] SHORT_DAY_SYMBOLS = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    protected static final String VIEW_TAG_APPOINTMENT_TYPE = "AppointmentCalendarView.VIEW_TAG_APPOINTMENT_TYPE";

    /**
     * True while the appointment list is shown. showAppointmentList sets it, hideAppointmentList
     * clears it, and both pass it to the delegate.
     */
    public boolean isUp = false;
    /**
     * Running sum of the measured weekday-row and grid heights; the list is given whatever height
     * remains below them.
     */
    protected int yPos = 0;
    /**
     * Upper bound on cells built by setGridListData; displayDays is an earlier cut-off that
     * applies only once a day with appointments has been found.
     */
    protected int maxDisplayDays = 28;
    protected int displayDays = 28;
    public AppointmentCalendarGridView.AppointmentCalendarGridAdapter appointmentCalendarGridAdapter;
    public AppointmentCalendarGridView appointmentCalendarGridView;

    protected AppointmentCalendarDelegate appointmentCalendarDelegate;
    /**
     * Height available for the whole view. showAppointmentList and setParentContainerHeight
     * subtract yPos and padding from it to size the list.
     */
    protected int parentContainerHeight;
    protected int rowHeight;
    protected int appointmentGridViewHeight;
    protected int padding;
    protected int sideMargin;
    protected boolean isAppointmentFlowError; // was there an error in the Appointment flow that warrants suppressing the calendar

    private FormField appointmentTypeFormField;

    protected Context context;
    private LinearLayout dayOfWeekView;
    private ViewTreeObserver.OnGlobalLayoutListener dayOfWeekLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener calendarGridLayoutListener;
    private FormEditPromptView appointmentTypeContainerView;
    protected RecyclerView appointmentRecyclerView;
    protected AppointmentListAdapter appointmentListAdapter;
    public LongSparseArray<ArrayList<Appointment>> allAppointmentsByDate; //key: date (midnight of day) as timestamp in millisec, value: list of Appointments on that day
    /**
     * Copy of the selected day's appointments that is handed to the list adapter.
     */
    protected List<Appointment> dateAppointments;

    /**
     * A null map leaves allAppointmentsByDate unset, so the first grid is empty. When
     * preSelectedType is null or empty, the weekday row and grid stay hidden until a type is
     * chosen. Otherwise updateCalendarData either builds the grid or asks the delegate for data.
     * needAppointmentTypeSelector decides whether the type field is added above the grid.
     */
    public AppointmentCalendarView(Context context, AppointmentCalendarDelegate appointmentCalendarDelegate, int parentViewHeight, int displayDays, LongSparseArray<ArrayList<Appointment>> responseAllAppointmentsByDate, List<String> validTypeIds, List<String> validTypeValues, String preSelectedType, String timeZoneId, boolean needAppointmentTypeSelector, boolean isAppointmentTypesError) {
        super(context);
        this.context = context;
        this.appointmentCalendarDelegate = appointmentCalendarDelegate;
        padding = Dimens.Companion.getBaseUnit(context);
        // Tablets double the side margin: a base unit of 8 px gives 16 px on phones and 32 px on
        // tablets.
        sideMargin = (padding * 2);
        if (DeviceUtils.isTablet(this.context)) {
            sideMargin *= 2;
        }

        if (responseAllAppointmentsByDate != null) {
            allAppointmentsByDate = responseAllAppointmentsByDate;
        }
        parentContainerHeight = parentViewHeight;
        this.displayDays = displayDays;
        // When set, updateCalendarData skips building the grid and only calls
        // onCalendarUpdateType.
        isAppointmentFlowError = isAppointmentTypesError;

        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setGravity(Gravity.CENTER);
        setBackgroundColor(ThemeColors.getSubtleTint());
        setId(IdRes.appointment_setup_calendar);

        appointmentTypeFormField = new FormField();
        appointmentTypeFormField.isRequired = true;
        appointmentTypeFormField.label = TextFormatter.getString(ResourceIds.schedule_appointment_appointment_type);

        FormFieldPart formFieldPart = new FormFieldPart();
        formFieldPart.type = "OPTIONS";
        // The part id is the key under which the chosen option is stored in the form field.
        formFieldPart.id = VIEW_TAG_APPOINTMENT_TYPE;
        formFieldPart.validIds = validTypeIds;
        formFieldPart.validValues = validTypeValues;
        // A null type becomes an empty string, so updateCalendarData can pass the value on without
        // a null check.
        formFieldPart.value = preSelectedType == null ? "" : preSelectedType;

        appointmentTypeFormField.parts = new ArrayList<>();
        appointmentTypeFormField.parts.add(formFieldPart);

        // A type that is already chosen means data can be loaded right away instead of waiting for
        // didEndEditing.
        boolean loadCalendarData = !TextUtils.isEmpty(preSelectedType);
        if (needAppointmentTypeSelector) {
            appointmentTypeContainerView = new FormEditPromptView(this.context, appointmentTypeFormField);
            appointmentTypeContainerView.setDelegate(this);
            appointmentTypeContainerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            appointmentTypeContainerView.setPadding(appointmentTypeContainerView.getPaddingLeft(), 0, appointmentTypeContainerView.getPaddingRight(), padding);
            addView(appointmentTypeContainerView);
        }

        // The list adapter and its zone must be set up before createCalendarGridView, because
        // building the grid reads the zone id from this adapter.
        appointmentListAdapter = new AppointmentListAdapter();
        appointmentListAdapter.setTimeZoneId(timeZoneId);

        // Build UI
        createCalendarDaysRow();
        createCalendarGridView();
        createAvailableAppointmentsList();

        // Load data or hide calendar
        if (loadCalendarData) {
            updateCalendarData();
        } else {
            // Header and grid stay hidden until didEndEditing makes them visible.
            dayOfWeekView.setVisibility(GONE);
            appointmentCalendarGridView.setVisibility(GONE);
        }
    }

    private void createAvailableAppointmentsList() {
        // Setup recycler view
        appointmentRecyclerView = new RecyclerView(context);
        appointmentRecyclerView.setVisibility(GONE); // initially set Recycler to Gone
        appointmentRecyclerView.setId(IdRes.appointment_setup_appointment_list);
        appointmentRecyclerView.setPadding(sideMargin, 0, sideMargin, 0);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        appointmentRecyclerView.setLayoutManager(layoutManager);
        // A time picked in the list goes straight to the calendar delegate.
        appointmentListAdapter.setAppointmentListAdapterDelegate(new AppointmentListAdapter.AppointmentListAdapterDelegate() {
            @Override
            public void onAppointmentTimeSelected(Appointment appointment) {
                appointmentCalendarDelegate.onCalendarAppointmentTimeSelected(appointment);
            }
        });
        appointmentRecyclerView.setAdapter(appointmentListAdapter);

        addView(appointmentRecyclerView);
    }

    private void createCalendarDaysRow() {
        dayOfWeekView = new LinearLayout(context);
        dayOfWeekView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dayOfWeekView.setOrientation(HORIZONTAL);
        dayOfWeekView.setGravity(Gravity.CENTER);
        dayOfWeekView.setPadding(sideMargin, padding, sideMargin, 0);

        for (String shortDaySymbol : SHORT_DAY_SYMBOLS) {
            DefaultTextView dayView = new DefaultTextView(context);
            dayView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            dayView.setSmallTextSize();
            dayView.setTextColor(ColorPalette.colorGrayLight2);
            dayView.setBackgroundColor(Color.TRANSPARENT);
            dayView.setGravity(Gravity.CENTER);
            dayView.setText(shortDaySymbol);
            dayOfWeekView.addView(dayView);
        }
        addView(dayOfWeekView);

        // Create listener to help find the height of the day-of-week row
        dayOfWeekLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rowHeight < dayOfWeekView.getMeasuredHeight()) {
                    if (rowHeight != 0) {
                        yPos -= rowHeight;
                    }
                    rowHeight = dayOfWeekView.getMeasuredHeight();
                    yPos += rowHeight;
                }
            }
        };
    }

    private void createCalendarGridView() {
        appointmentCalendarGridView = new AppointmentCalendarGridView(context);
        appointmentCalendarGridView.setOnItemClickListener(this);
        appointmentCalendarGridView.setPadding(sideMargin, 0, sideMargin, padding);
        addView(appointmentCalendarGridView);

        // Setup calendar grid adapter
        appointmentCalendarGridAdapter = new AppointmentCalendarGridView.AppointmentCalendarGridAdapter(context);
        appointmentCalendarGridView.setAdapter(appointmentCalendarGridAdapter);
        // Builds the first grid from whatever map the constructor stored, before
        // updateCalendarData runs.
        setAllAppointmentsByDate(allAppointmentsByDate);

        // Create listener to help calculate size of calendar
        calendarGridLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (appointmentGridViewHeight < appointmentCalendarGridView.getMeasuredHeight()) {
                    if (appointmentGridViewHeight != 0) {
                        yPos -= appointmentGridViewHeight;
                    }
                    appointmentGridViewHeight = appointmentCalendarGridView.getMeasuredHeight();
                    yPos += appointmentGridViewHeight;
                }
            }
        };
    }

    /**
     * Rebuilds the day cells from a map keyed by midnight timestamps, and a null or empty map
     * gives an empty grid. Starting at this week's Sunday in the zone closest to the list
     * adapter's zone, it adds one cell per day until maxDisplayDays cells exist. It stops early
     * just after the cell at index displayDays if any cell up to then has appointments; with
     * displayDays 14 that leaves 15 cells.
     */
    private void setGridListData(LongSparseArray<ArrayList<Appointment>> appointmentsByDate) {
        ArrayList<AppointmentCalendarDay> gridListData = new ArrayList<>();

        // If we have data to present, display the calendar grid
        if (appointmentsByDate != null && appointmentsByDate.size() > 0) {
            boolean foundAppointmentDay = false; // whether we have found a day to show in calendar view that contains an available appointment
            TimeZone timeZone = TimeZone.getTimeZone(appointmentListAdapter.getTimeZoneId());
            TimeZone closestTimeZone = AppointmentUtils.findClosestTimeZone(timeZone);

            for (int i = 0; i < maxDisplayDays; i++) {
                AppointmentCalendarDay day = new AppointmentCalendarDay();
                Calendar calendar = DateUtils2.getCalendarForZone(closestTimeZone.getID());
                // Each pass starts from the current time, moves to this week's Sunday, then steps
                // i days forward.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                calendar.add(Calendar.DATE, i);
                day.date = calendar.getTime();

                // Associate the day value for the calendar
                day.dayValue = calendar.get(Calendar.DAY_OF_MONTH);

                // Associate the month value to the first calendar day and to the first day of a month
                if (day.dayValue == 1 || i == 0) {
                    day.setMonthValue(calendar);

                    // For example, if cell 0 is Sunday the 28th it gets JUL, and cell 4, the 1st,
                    // gets AUG while cell 0's label is cleared, so one month label shows. A first
                    // cell that is itself the 1st keeps its label because i is 0.
                    if (day.dayValue == 1 && i > 0) {
                        // Removes monthValue from the first calendar day
                        if (!gridListData.isEmpty()) {
                            gridListData.get(0).setMonthValue(null);
                        }
                    }
                }

                // Formatting and reparsing in the same zone drops the time of day, giving that
                // day's midnight, which is the form the map keys take.
                String dateFormat = "MM dd yyyy";
                String dateString = DateUtils2.formatCalendar(calendar, dateFormat);
                Date date = DateUtils2.parseDateInZone(dateString, dateFormat, closestTimeZone.getID());

                // Check if we should highlight this calendar day because it has available appointments
                long timestamp = date.getTime();
                // Only days found in the map become selectable, and their key is kept so a click
                // can fetch that day's list.
                if (appointmentsByDate.get(timestamp) != null) {
                    day.isAvailableAppointmentDay = true;
                    day.timestampInMilli = timestamp;
                    foundAppointmentDay = true;
                }
                gridListData.add(day);

                // If we have found a valid day, then don't continue past displayDays
                if (i == displayDays && foundAppointmentDay) {
                    break;
                }
            }
        }
        appointmentCalendarGridAdapter.setListData(gridListData);
        // Reattaching the adapter makes the grid lay out the new list from scratch.
        appointmentCalendarGridView.setAdapter(appointmentCalendarGridAdapter);
    }

    @Override
    public void didEndEditing(FormEditPromptView formEditPromptView, String fieldId) {
        dayOfWeekView.setVisibility(VISIBLE);
        appointmentCalendarGridView.setVisibility(VISIBLE);
        setAllAppointmentsByDate(null);
        updateCalendarData();
    }

    /**
     * Does nothing if the list is already gone. It brings back the type selector and reports index
     * -1 to the delegate, with the day's date or a null date when no day is given.
     */
    public void hideAppointmentList(AppointmentCalendarDay calendarDay) {
        if (appointmentRecyclerView.getVisibility() != View.GONE) {
            isUp = false;
            if (appointmentTypeContainerView != null) {
                appointmentTypeContainerView.setVisibility(View.VISIBLE);
            }
            appointmentRecyclerView.setVisibility(View.GONE);
            appointmentCalendarDelegate.onCalendarAppointmentDaySelected(-1, calendarDay != null ? calendarDay.date : null, isUp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.isEnabled()) {
            AppointmentCalendarGridView.AppointmentCalendarGridAdapter calendarGridAdapter = (AppointmentCalendarGridView.AppointmentCalendarGridAdapter) parent.getAdapter();
            int lastSelectedPosition = calendarGridAdapter.selectedAppointmentDayIndex;
            boolean viewAlreadySelected = (lastSelectedPosition == position);
            AppointmentCalendarDay calendarDay = (AppointmentCalendarDay) appointmentCalendarGridAdapter.getItem(position);

            AppointmentCalendarDayView appointmentCalendarDayView = (AppointmentCalendarDayView) view;
            // The clicked cell is toggled by hand because a later getView keeps a reused cell's
            // state unless the index is -1.
            appointmentCalendarDayView.toggleStateView();

            if (!viewAlreadySelected) {
                // remove selection color from previous view
                if (lastSelectedPosition != -1) {
                    AppointmentCalendarDayView lastSelectedView = (AppointmentCalendarDayView) appointmentCalendarGridView.getChildAt(lastSelectedPosition);
                    lastSelectedView.toggleStateView();
                }
                long timestamp = calendarDay.timestampInMilli;
                // The index must be set before updateUI, which reads it to choose the day it opens
                // the list for; showAppointmentList below then does nothing if the list is already
                // visible.
                calendarGridAdapter.setSelectedAppointmentDayIndex(position);
                List<Appointment> appointments = allAppointmentsByDate.get(timestamp);
                updateUI(appointments);
                showAppointmentList(calendarDay);
            } else {
                // The list is shown or hidden before the index is reset, so showAppointmentList
                // still reports the old index to the delegate.
                if (appointmentRecyclerView.getVisibility() == View.GONE) {
                    showAppointmentList(calendarDay);
                } else {
                    hideAppointmentList(calendarDay);
                }
                calendarGridAdapter.setSelectedAppointmentDayIndex(-1); // none of the days are selected
            }
        }
    }

    /**
     * Replaces the stored map and rebuilds the grid at once; null gives an empty grid.
     */
    public void setAllAppointmentsByDate(LongSparseArray<ArrayList<Appointment>> appointments) {
        allAppointmentsByDate = appointments;
        setGridListData(allAppointmentsByDate);
    }

    /**
     * While the list is hidden, the new height is only stored and takes effect at the next
     * showAppointmentList. For example, height 1000 with yPos 360 and padding 16 gives a list 624
     * tall.
     */
    public void setParentContainerHeight(int height) {
        parentContainerHeight = height;
        if (isUp) {
            appointmentRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, parentContainerHeight - yPos - padding));
        }
    }

    /**
     * Changes the zone the list uses and the one the next grid rebuild reads; the current grid is
     * not rebuilt here.
     */
    public void setSelectedTimeZoneId(String timeZone) {
        if (appointmentListAdapter != null) {
            appointmentListAdapter.setTimeZoneId(timeZone);
        }
    }

    /**
     * Does nothing if the list is already visible. It hides the type selector, reports the
     * selected index and the day's date, then sizes the list to the height left below the header
     * and grid.
     */
    public void showAppointmentList(AppointmentCalendarDay calendarDay) {
        if (appointmentRecyclerView.getVisibility() != View.VISIBLE) {
            isUp = true;
            if (appointmentTypeContainerView != null) {
                appointmentTypeContainerView.setVisibility(View.GONE);
            }
            appointmentRecyclerView.setVisibility(View.VISIBLE);
            appointmentCalendarDelegate.onCalendarAppointmentDaySelected(appointmentCalendarGridAdapter.selectedAppointmentDayIndex, calendarDay.date, isUp);
            appointmentRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, parentContainerHeight - yPos - padding));
        }
    }

    /**
     * With no data, or after a flow error, the grid is not built and the delegate gets the chosen
     * type value instead; otherwise the grid is rebuilt from the stored map.
     */
    public void updateCalendarData() {
        // Check if we have data to give to calendar view
        if (allAppointmentsByDate == null || allAppointmentsByDate.size() == 0 || isAppointmentFlowError) {
            appointmentCalendarDelegate.onCalendarUpdateType(appointmentTypeFormField.parts.get(0).value);
        } else {
            setAllAppointmentsByDate(allAppointmentsByDate);
        }
    }

    @Override
    public void didChangeCharacters(@NonNull FormEditPromptView formEditPromptView, @NonNull String fieldId, @Nullable String value) {
        //no-op
    }

    @Override
    public boolean didPressNext(@NonNull FormEditPromptView formEditPromptView, @NonNull String fieldId) {
        return false;
    }

    @Override
    public void didClickButtonOption(@NonNull FormEditPromptView formEditPromptView, @NonNull String fieldId) {
        //no-op
    }

    @Override
    public void didClickFooterInfo(@NonNull FormEditPromptView formEditPromptView, @NonNull String fieldId) {
        //no-op
    }

    @Override
    public void didClickMultiOption(FormEditPromptView formEditPromptView, String optionId) {
        //no-op
    }

    /**
     * Does nothing for a null list. The list is copied, so adding to or removing from the map's
     * list later does not change what the adapter holds. The view then scrolls to the top and
     * opens the list if it is hidden, using the day at the selected index.
     */
    public  void updateUI(List<Appointment> appointments) {
        if (appointmentListAdapter != null) {
            if (appointments != null) {
                dateAppointments = new ArrayList<>(appointments);
                appointmentListAdapter.setListData((ArrayList<Appointment>) dateAppointments);
                if (appointmentRecyclerView != null) {
                    appointmentRecyclerView.smoothScrollToPosition(0);
                }

                // Auto open appointment list if it's hidden
                if (appointmentRecyclerView.getVisibility() != VISIBLE) {
                    showAppointmentList((AppointmentCalendarDay) appointmentCalendarGridAdapter.getItem(appointmentCalendarGridAdapter.selectedAppointmentDayIndex));
                }
            }
        }
    }

    /**
     * Sets the highlighted cell index and rebinds the grid; -1 clears the highlight.
     */
    public void setSelectedAppointmentDayIndex(int i) {
        appointmentCalendarGridAdapter.setSelectedAppointmentDayIndex(i);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listeners are registered only while the view is attached and are removed on
        // detach, so yPos is updated only from this view's own layouts.
        getViewTreeObserver().addOnGlobalLayoutListener(dayOfWeekLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(calendarGridLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(dayOfWeekLayoutListener);
        getViewTreeObserver().removeOnGlobalLayoutListener(calendarGridLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Receives time picks, day selection with list visibility, and type changes that need new
     * data.
     */
    public interface AppointmentCalendarDelegate {
        void onCalendarAppointmentTimeSelected(Appointment selectedAppointment);
        void onCalendarAppointmentDaySelected(int index, Date date, boolean isUp);
        void onCalendarUpdateType(String value);
    }
}
