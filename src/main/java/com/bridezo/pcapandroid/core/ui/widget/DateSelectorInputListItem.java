/*
 * A form list item whose input is a tappable text view that opens a DatePickerDialog. createParts
 * creates selectedCalendar before delegating to the parent. createDropDown reads that calendar
 * when there is no placeholder, so the calendar must exist before it runs. Picking a date writes
 * into the same calendar, refreshes the text and notifies the listener with that calendar
 * instance. updateFormFields writes the date, formatted with mPartValueDateFormat, into every part
 * of the field. If the placeholder is still showing, it writes empty values instead.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import java.util.Calendar;
import java.util.Date;

import com.bridezo.pcapandroid.R;
import app.resources2.DrawableIds;

import app.helpers.DateUtils2;
import app.helpers.ThemeColors;
import app.helpers.ViewTags;

public class DateSelectorInputListItem extends PCMultiInputListItem implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    public interface OnDateSelectorInputListItemListener {
        void onDateSelectorInputChanged(DateSelectorInputListItem item, Calendar calendar);
    }

    protected Calendar selectedCalendar;
    protected DefaultTextView dateTextView;
    protected Date maximumDate;
    protected Date minimumDate;
    /**
     * Set by useSpinnerMode; this switches the dialog to a Holo light theme.
     */
    protected boolean mSpinnerMode = false;
    /**
     * A pattern for the stored part value, distinct from the localized text shown on screen. The
     * default gives a four-digit year, month and day joined by hyphens.
     */
    protected String mPartValueDateFormat = "yyyy-MM-dd";
    protected OnDateSelectorInputListItemListener listener;

    public DateSelectorInputListItem(Context context, FormField formField, String key, boolean isPartOfList) {
        super(context, formField, key, isPartOfList);
    }

    /*
     * Create custom UI for date selection.
     */
    @Override
    public void createDropDown(Context context, FormFieldPart part) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        dateTextView = new DefaultTextView(context);
        dateTextView.setBackgroundResource(DrawableIds.spinner_selector);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.primary_text_disabled);
        dateTextView.setTextColor(colorStateList);
        dateTextView.setListLabelTextSize();
        dateTextView.setOnClickListener(this);
        // With no placeholder, the current calendar date is shown. Otherwise the placeholder is
        // shown in the toggle tint, and updateFormFields later compares the displayed text against
        // it.
        if (TextUtils.isEmpty(part.placeholderValue)) {
            setDateText(selectedCalendar);
        }
        else {
            dateTextView.setTextColor(ThemeColors.getToggleTint());
            dateTextView.setText(part.placeholderValue);
            dateTextView.invalidate();
        }

        this.inputView.addView(dateTextView, layoutParams);
        // An identifier for automated tests.
        ViewTags.setTag(part.id, dateTextView);
    }

    @Override
    public void createParts(Context context, String input) {
        selectedCalendar = DateUtils2.getCalendar(false);
        super.createParts(context, input);
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog datePickerDialog;
        // Calendar months are zero-based, like the month argument of DatePickerDialog, so the
        // value passes through unchanged.
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH);
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        if (mSpinnerMode) {
            datePickerDialog = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_MinWidth, this, year, month, day);
        }
        else {
            datePickerDialog = new DatePickerDialog(getContext(), this, year, month, day);
        }
        // Bounds apply only when set, given in epoch milliseconds.
        if (minimumDate != null) {
            datePickerDialog.getDatePicker().setMinDate(minimumDate.getTime());
        }
        if (maximumDate != null) {
            datePickerDialog.getDatePicker().setMaxDate(maximumDate.getTime());
        }
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Restores the normal colour in place of the placeholder tint. The new date text then
        // replaces the placeholder, so updateFormFields stops treating the field as empty.
        dateTextView.setDefaultTextColor();
        setDateText(year, month, dayOfMonth);
        if (listener != null) {
            // The listener gets the live calendar, not a copy, so changes it makes also change
            // this item's selection.
            listener.onDateSelectorInputChanged(DateSelectorInputListItem.this, selectedCalendar);
        }
    }

    public void setDateText(Calendar calendar) {
        dateTextView.setDefaultTextColor();
        setDateText(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public boolean updateFormFields() {
        boolean validated = true;
        for (int i=0,formPartsSize=formField.parts.size();i<formPartsSize;i++) {
            FormFieldPart formFieldPart = formField.parts.get(i);
            // A part counts as unset when the displayed text equals its placeholder, compared
            // ignoring case. Its value becomes empty, and validation fails only for a required
            // field.
            if (!TextUtils.isEmpty(formFieldPart.placeholderValue)
                    && formFieldPart.placeholderValue.equalsIgnoreCase(dateTextView.getText().toString())) {
                formFieldPart.value = "";
                if (formField.isRequired) {
                    validated = false;
                }
            }
            else {
                // Every other part gets the same formatted date string.
                formFieldPart.value = getFormattedDateString();
            }
        }
        return validated;
    }

    public void setDateText(int year, int month, int dayOfMonth) {
        // Mutates the shared calendar in place; the month is zero-based, so 0 means January.
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The display uses the localized format, while stored values use mPartValueDateFormat.
        dateTextView.setText(DateUtils2.formatLocalDate(selectedCalendar.getTime()));
        dateTextView.invalidate();
    }

    public String getFormattedDateString() {
        return DateUtils2.formatDateWithUtcFlag(selectedCalendar.getTime(), mPartValueDateFormat, false);
    }

    public Calendar getSelectedCalendar() {
        // Returns the live instance held by the item, not a copy.
        return selectedCalendar;
    }

    public void setListener(OnDateSelectorInputListItemListener listener) {
        this.listener = listener;
    }

    public void setMaximumDate(Date maximumDate) {
        this.maximumDate = maximumDate;
    }

    public void setMinimumDate(Date minimumDate) {
        this.minimumDate = minimumDate;
    }

    public void setPartValueDateFormat(String partValueDateFormat) {
        mPartValueDateFormat = partValueDateFormat;
    }

    public void useSpinnerMode() {
        mSpinnerMode = true;
    }
}
