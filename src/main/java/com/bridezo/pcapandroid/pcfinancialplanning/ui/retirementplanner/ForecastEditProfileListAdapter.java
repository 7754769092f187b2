/*
 * Builds a sectioned list with sticky headers that shows a person row for each named entry and an
 * "add child" button row for the placeholder entry. Each section is a ForecastEditProfileSection
 * holding ForecastEditProfileSectionPerson items. getItemViewType sends an item to the button row
 * when its id is -1, and getView builds or reuses the matching row. A tap on the button is passed
 * to the delegate given to setDelegate, if one is set.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.list.SectionedStickyHeaderAdapter;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

import app.helpers.ButtonUtils;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

import java.util.List;

public class ForecastEditProfileListAdapter extends SectionedStickyHeaderAdapter {
    public interface ForecastEditProfileListAdapterDelegate {
        void onForecastEditProfileListAdapterAddChild();
    }

    /**
     * These are the two row kinds that getItemViewType returns; getItemViewTypeCount reports 2 to
     * match them.
     */
    private final int VIEW_TYPE_CHILD = 1;
    private final int VIEW_TYPE_ADD_CHILD_BUTTON = 2;

    private Context context;
    private ForecastEditProfileListAdapterDelegate delegate;

    public ForecastEditProfileListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a vertical, centred layout that wraps a default-style button labelled with the
     * add_child string. getView calls this only when it has no view to reuse for a button row.
     */
    public View createAddChildItemView() {
        LinearLayout addChildLayout = new LinearLayout(context);
        addChildLayout.setOrientation(LinearLayout.VERTICAL);
        addChildLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        Button addChildButton = ButtonUtils.createButton(context, TextFormatter.resolveStringRes(ResourceIds.add_child), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        ButtonUtils.applyMarginsDefault(addChildButton,false);
        addChildLayout.addView(addChildButton);
        // The listener reads delegate when the tap happens, not when the view is built. A delegate
        // set after the row exists still gets the call, and with no delegate the tap does nothing.
        addChildButton.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onForecastEditProfileListAdapterAddChild();
            }
        });

        return addChildLayout;
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        // The cast assumes every section added to this adapter is a ForecastEditProfileSection,
        // since the title comes from that class.
        ForecastEditProfileSection sectionData = (ForecastEditProfileSection) getSection(section);
        PCSectionHeaderListItem headerView;
        // A new header is created when there is no view to reuse; otherwise convertView is reused
        // and only its title is reset.
        if (convertView == null && !(convertView instanceof PCSectionHeaderListItem)) {
            headerView = new PCSectionHeaderListItem(context);
        } else {
            headerView = (PCSectionHeaderListItem) convertView;
        }
        headerView.setData(sectionData.getTitle(), null);

        return headerView;
    }

    @Override
    public long getItemId(int section, int pos) {
        ForecastEditProfileSectionPerson item = getItem(section, pos);
        return item.getId();
    }

    @Override
    public int getItemViewType(int section, int pos) {
        ForecastEditProfileSectionPerson item = getItem(section, pos);
        // The id -1 is the placeholder that the no-argument ForecastEditProfileSectionPerson
        // constructor sets. For example, new ForecastEditProfileSectionPerson() gives
        // VIEW_TYPE_ADD_CHILD_BUTTON, while (42, "Sam") gives VIEW_TYPE_CHILD.
        return item.getId() == -1 ? VIEW_TYPE_ADD_CHILD_BUTTON : VIEW_TYPE_CHILD;
    }

    @Override
    public int getItemViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int section, int pos, View convertView, ViewGroup parent) {
        if (getItemViewType(section, pos) == VIEW_TYPE_CHILD) {
            ForecastEditProfileSectionPerson item = getItem(section, pos);
            // A reused convertView is cast to ListItemView. This relies on it being a row of the
            // same view type, because only child rows take this branch.
            ListItemView view = convertView == null ? createChildItemView() : (ListItemView)convertView;
            view.setData(item.getName(), null);
            return view;
        } else {
            // VIEW_TYPE_ADD_CHILD_BUTTON
            return convertView == null ? createAddChildItemView() : convertView;
        }
    }

    @Override
    public ForecastEditProfileSectionPerson getItem(int section, int pos) {
        ForecastEditProfileSection sectionData = (ForecastEditProfileSection) getSection(section);
        List<ForecastEditProfileSectionPerson> list = sectionData.getItems();
        // A position past the end of the section's list gives null rather than throwing.
        if (pos < list.size()) {
            return list.get(pos);
        }
        return null;
    }

    public ListItemView createChildItemView() {
        ListItemView itemView = new ListItemView(context, true);
        itemView.getTitleLabel().setDefaultTextColor();
        return itemView;
    }

    public void setDelegate(ForecastEditProfileListAdapterDelegate delegate) {
        this.delegate = delegate;
    }
}
