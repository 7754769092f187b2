/*
 * Builds one appointment row: a vertical layout that holds a ListItemView with its subtitle hidden
 * and a bold title, followed by a default divider, where setData fills only the title.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView;

import android.content.Context;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.widget.ListItemView;

import app.helpers.ViewHelper;

public class AppointmentListItemView extends LinearLayout {

    protected ListItemView listItemView;


    public AppointmentListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listItemView = new ListItemView(context);
        listItemView.getSubtitleLabel().setVisibility(GONE);
        listItemView.getTitleLabel().setBold(true);
        addView(listItemView);
        ViewHelper.addDefaultDivider(this);
    }

    public void setData(String title) {
        // The second argument is null, so only the title text is supplied.
        listItemView.setData(title, null);
    }
}
