/*
 * Lays out calendar cells in a seven-column grid and supplies them through a nested adapter. The
 * grid measures with an effectively unbounded height, so it takes the full height of all its rows.
 * The adapter builds an AppointmentCalendarDayView for each AppointmentCalendarDay, enabling and
 * recolouring only days with appointments. It also holds the selected index and a shared cell
 * size, and changing either one calls notifyDataSetChanged so the visible cells are bound again.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import resources.IdRes;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;

import app.helpers.Dimens;

public class AppointmentCalendarGridView extends GridView {
    public static final int NUM_OF_DAYS_IN_WEEK = 7;

    public AppointmentCalendarGridView(Context context) {
		super(context);

		Dimens.Companion dimens = Dimens.Companion;

		// Spacing between each column and row.
		setVerticalSpacing(dimens.getHalfUnit(context));
		setHorizontalSpacing(dimens.getHalfUnit(context));

		// Columns stretch to share the width, and seven per row makes each row one week starting
		// on the first header day.
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setNumColumns(NUM_OF_DAYS_IN_WEEK);
		setGravity(Gravity.CENTER);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

		setId(IdRes.appointment_setup_calendar_grid);
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size lets the grid measure every row instead of stopping at
        // the parent's height, so it does not scroll by itself. The value is shifted right by two
        // because the top two bits of a measure spec hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

	public static class AppointmentCalendarGridAdapter extends DefaultBaseAdapter {
		/**
		 * Compared with the adapter position in getView to decide which fresh cell starts
		 * highlighted.
		 */
		int selectedAppointmentDayIndex = -1; // -1 means no calendar day is currently selected
        /**
         * Stays 0 until setViewHeight supplies a value. getView then passes it to setSize, which
         * treats it as the cell width and derives the height from it.
         */
        int viewHeight;

		public AppointmentCalendarGridAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppointmentCalendarDayView appointmentCalendarDayView;

			// A cell is configured when it is created. A recycled convertView is reused only if it
			// was built for the same day; it then takes the current size, and its selection is
			// cleared when nothing is selected.
			if (convertView == null || convertView.getTag() != items.get(position)) {
                AppointmentCalendarDay appointmentCalendarDay = (AppointmentCalendarDay) items.get(position);
				appointmentCalendarDayView = new AppointmentCalendarDayView(context);
                appointmentCalendarDayView.setTag(appointmentCalendarDay);
                appointmentCalendarDayView.setDay(appointmentCalendarDay.dayValue);
                // Cells start disabled, and only days with appointments are enabled below; the
                // calendar's click handler ignores disabled cells.
                appointmentCalendarDayView.setEnabled(false);

				if (viewHeight != 0) {
                    appointmentCalendarDayView.setSize(viewHeight);
                }

                // An empty or null month label leaves the month text hidden.
                if (!TextUtils.isEmpty(appointmentCalendarDay.monthValue)) {
                    appointmentCalendarDayView.setMonth(appointmentCalendarDay.monthValue);
                }

                if (appointmentCalendarDay.isAvailableAppointmentDay) {
                    appointmentCalendarDayView.dayTextView.setDefaultTextColor();
                    appointmentCalendarDayView.monthTextView.setDefaultTextColor();
                    appointmentCalendarDayView.setEnabled(true);
                }

                // A fresh cell is always unselected, so one toggle turns the accent on for the
                // selected position.
                if (position == selectedAppointmentDayIndex) {
                    appointmentCalendarDayView.toggleStateView();
                }
			} else {
				appointmentCalendarDayView = (AppointmentCalendarDayView) convertView;
				if (viewHeight != 0) {
                    appointmentCalendarDayView.setSize(viewHeight);
                }
				// A reused cell keeps its earlier highlight unless nothing is selected, in which
				// case the highlight is cleared so no stale accent remains after deselection.
				if (selectedAppointmentDayIndex == -1 && appointmentCalendarDayView.isSelected) {
					appointmentCalendarDayView.toggleStateView();
				}
			}
			return appointmentCalendarDayView;
		}

		/**
		 * Always rebinds, even for the same index, so reused cells can clear their highlight when
		 * -1 is passed.
		 */
		public void setSelectedAppointmentDayIndex(int selectedAppointmentDayIndex) {
			this.selectedAppointmentDayIndex = selectedAppointmentDayIndex;
			notifyDataSetChanged();
		}

        public void setViewHeight(int viewHeight) {
            // Equal values return early and skip a rebind of every visible cell.
            if (this.viewHeight != viewHeight) {
                this.viewHeight = viewHeight;
                notifyDataSetChanged();
            }
        }
	}
}
