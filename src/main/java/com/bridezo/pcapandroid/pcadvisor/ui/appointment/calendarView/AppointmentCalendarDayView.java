/*
 * Draws one calendar cell: a bold day number centred in the cell and, once setMonth is called, a
 * small month label below it. Cells start gray and unselected. The grid adapter recolours
 * available days and calls toggleStateView, which flips between the accent and plain backgrounds
 * and keeps isSelected in step. setSize derives a height from a width so every cell keeps the same
 * shape.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DeviceUtils;

import app.helpers.BrandingHelper;
import app.helpers.ViewHelper;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class AppointmentCalendarDayView extends RelativeLayout {

    public Context context;
    public DefaultTextView dayTextView;
    public DefaultTextView monthTextView;
    /**
     * Tracks which background is showing; only toggleStateView changes it after construction.
     */
    public boolean isSelected;

    public AppointmentCalendarDayView(Context context) {
        super(context);
        this.context = context;
        isSelected = false;
        // Starts with list-cell layout params because setSize later casts getLayoutParams to
        // AbsListView.LayoutParams, and any other params type would throw ClassCastException
        // there.
        setLayoutParams(new AbsListView.LayoutParams(0,0));
        setBackgroundColor(ThemeColors.getPlainSurface());
		
		dayTextView = new DefaultTextView(this.context);
		dayTextView.setId(ViewHelper.generateId());
		dayTextView.setBold(true);
        // Gray marks an unavailable day; the adapter switches both texts to the default colour for
        // days with appointments.
        dayTextView.setTextColor(ColorPalette.colorGrayLight2);
        dayTextView.setBackgroundColor(Color.TRANSPARENT);
		addView(dayTextView);

        monthTextView = new DefaultTextView(context);
        monthTextView.setId(ViewHelper.generateId());
        monthTextView.setBold(false);
        monthTextView.setExtraSmallTextSize();
        monthTextView.setTextColor(ColorPalette.colorGrayLight2);
        // Hidden until setMonth, so cells without a month label show only the day number.
        monthTextView.setVisibility(GONE);
        monthTextView.setBackgroundColor(Color.TRANSPARENT);
        addView(monthTextView);

        // Layout for the day number of month
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dayTextView.setLayoutParams(params);

        // Layout for the month abbreviation "AUG"
        RelativeLayout.LayoutParams monthParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placing the month below the day and against the bottom edge keeps the label under the
        // centred number without moving it.
        monthParams.addRule(RelativeLayout.BELOW, dayTextView.getId());
        monthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        monthParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        monthTextView.setLayoutParams(monthParams);
    }

    public void setMonth(String month) {
        monthTextView.setText(month);
        monthTextView.setVisibility(VISIBLE);
    }

	/**
	 * Height is width times 9/8 on tablets and 5/4 on phones. For example, a width of 80 gives a
	 * height of 90 on a tablet and 100 on a phone, and the cast to int drops any fraction.
	 */
	public void setSize(int viewWidth) {
        double heightToWidthRatio;
        if (DeviceUtils.isTablet(context)) {
            heightToWidthRatio = 9d / 8d;
        }
        else {
            heightToWidthRatio = 5 / 4d;
        }
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) getLayoutParams();
        params.height = (int)((double)viewWidth *heightToWidthRatio);
        params.width = viewWidth;
        setLayoutParams(params);
        requestLayout();
	}

    public void toggleStateView() {
        // Unselected switches to the accent colour and selected goes back to the plain surface;
        // the flag is flipped last so the check reads the old state.
        if (!isSelected) {
            setBackgroundColor(BrandingHelper.getAccentColorRes());
        } else {
            setBackgroundColor(ThemeColors.getPlainSurface());
        }
        isSelected = !isSelected;
    }

    public void setDay(int day) {
        dayTextView.setText(String.valueOf(day));
    }
}
