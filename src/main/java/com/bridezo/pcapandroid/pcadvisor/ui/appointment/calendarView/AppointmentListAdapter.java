/*
 * Shows appointments as rows in a RecyclerView, each row an AppointmentListItemView titled with
 * the appointment's time text in the adapter's time zone. setListData swaps in the list,
 * onCreateViewHolder builds rows and onBindViewHolder fills them. A row click moves the single
 * highlighted index and hands the tapped appointment to the delegate. The selected index and the
 * time zone are adapter state read on every bind, so a call to setTimeZoneId only shows once rows
 * are bound again.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.pcadvisor.model.Appointment;

import java.util.ArrayList;
import java.util.List;

public class AppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before setListData is called.
     */
    private List<Appointment> appointments = new ArrayList<>();
    private AppointmentListAdapterDelegate appointmentListAdapterDelegate;
    /**
     * Position of the highlighted row; -1 means no row has been tapped yet.
     */
    private int selectedAppointmentIndex = -1;

    private String timeZoneId = "";

    /**
     * Rows fill the parent's width and wrap their height; context must already have been set by
     * onCreateViewHolder.
     */
    private AppointmentViewHolder createAppointmentViewHolder() {
        AppointmentListItemView view = new AppointmentListItemView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppointmentViewHolder) {
            AppointmentViewHolder appointmentViewHolder = (AppointmentViewHolder) holder;
            AppointmentListItemView view = appointmentViewHolder.appointmentItemView;
            Appointment appointment = appointments.get(position);
            // The adapter's zone is written onto the model before formatting, so the time text
            // follows the current timeZoneId; this changes the shared Appointment object itself.
            appointment.timezone = this.timeZoneId;
            view.setData(appointment.getTimeText(true, false));
            // Only the selected position gets the highlight colour and every other row is reset to
            // fully transparent, which matters because recycled views keep the previous row's
            // background.
            view.setBackgroundColor(selectedAppointmentIndex == position ? 0x4CD9DCDF : 0x00000000);

            // Title style and accessory are reapplied on each bind so that recycled rows look the
            // same.
            view.listItemView.getTitleLabel().setBold(true);
            view.listItemView.getTitleLabel().setDefaultTextColor();
            view.listItemView.getAccessoryIndicator().setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first parent's context is kept and reused for all later rows.
        if (context == null) {
            context = parent.getContext();
        }
        return createAppointmentViewHolder();
    }

    public void setListData(List<Appointment> appointments) {
        // A null list is ignored and the current rows stay.
        if (appointments != null) {
            this.appointments = appointments;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setAppointmentListAdapterDelegate(AppointmentListAdapterDelegate delegate) {
        // A null delegate is ignored, so the existing delegate stays in place.
        if (delegate != null) {
            this.appointmentListAdapterDelegate = delegate;
        }
    }

    public interface AppointmentListAdapterDelegate {
        void onAppointmentTimeSelected(Appointment appointment);
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppointmentListItemView appointmentItemView;
        public boolean isSelected = false;

        public AppointmentViewHolder(View itemView) {
            super(itemView);
            appointmentItemView = (AppointmentListItemView) itemView;
            appointmentItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skips taps on a row that is being removed or is not yet laid out.
            if (position == RecyclerView.NO_POSITION) return;
            // The old highlighted row is redrawn first so it loses its highlight, then the new
            // one; tapping row 3 after row 1 rebinds rows 1 and 3.
            notifyItemChanged(selectedAppointmentIndex);
            selectedAppointmentIndex = position;
            notifyItemChanged(selectedAppointmentIndex);
            Appointment appointment = appointments.get(position);
            appointmentListAdapterDelegate.onAppointmentTimeSelected(appointment);
        }
    }

}
