/*
 * Adapts a list of strings to radio button rows and tracks one selected index. It is also its own
 * item click listener: a tap stores the position, redraws the rows through notifyDataSetChanged
 * and reports to the delegate.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;

import java.util.List;

import app.helpers.Dimens;

public class SelectionListAdapter extends DefaultBaseAdapter implements AdapterView.OnItemClickListener {

    public interface SelectionListAdapterDelegate {
        public void onSelectionListAdapterSelect(SelectionListAdapter listAdapter);
    }

    /**
     * -1 means nothing selected, since no row position equals it.
     */
    protected int selectedIndex = -1;
    protected SelectionListAdapterDelegate delegate;

    public SelectionListAdapter(Context context) {
        super(context);
    }

    public SelectionListAdapter(Context context, List<?> data) {
        super(context, data);
    }

    @Override
    public String getItem(int position) {
        // The data list must hold Strings, otherwise this cast throws.
        return (String)super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getItemView(position, convertView, parent);
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {

        RadioButtonListItem horizontalItem;
        // Only recycled rows of the right type are reused; new ones get the horizontal padding
        // while keeping their own top and bottom padding.
        if(convertView instanceof RadioButtonListItem) {

            horizontalItem = (RadioButtonListItem)convertView;
        } else {

            horizontalItem = new RadioButtonListItem(context);
            int elementPadding = Dimens.companion.getHorizontalPadding(context);
            horizontalItem.setPadding(elementPadding, horizontalItem.getPaddingTop(), elementPadding, horizontalItem.getPaddingBottom());
        }

        // Get item data from adapter and apply to table view item
        String entry = this.getItem(position);
        if(null!=entry) {

            horizontalItem.setData(entry, null);
        }
        // The checked state is reset on every bind so a recycled row never keeps another
        // position's check.
        horizontalItem.setChecked(selectedIndex==position);

        return horizontalItem;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Forward to setSelectedIndex()
        if(view instanceof RadioButtonListItem) {

            this.setSelectedIndex(position);
            // The delegate is told even when the tapped row was already selected, although no
            // redraw happens then.
            if(this.delegate!=null) this.delegate.onSelectionListAdapterSelect(this);
        }
    }

    public void setSelectedIndex(int index) {

        // Skipping an unchanged index avoids a needless redraw of the list.
        if(selectedIndex!=index) {

            selectedIndex = index;
            this.notifyDataSetChanged();
        }
    }
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setDelegate(SelectionListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

}
