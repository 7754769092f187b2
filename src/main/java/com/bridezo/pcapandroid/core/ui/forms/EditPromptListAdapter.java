/*
 * List adapter that shows form prompts between an optional header view and footer view.
 * setListData stores the items, header and footer and counts the items whose isRequired flag is
 * set; getCount and getItem lay rows out as header, that many prompt rows, then footer. Each
 * prompt row is a FormEditPromptView that reports back to this adapter. Finishing an edit of the
 * annual spending goal recomputes its yearly footer text. Pressing next looks for the next text
 * part and asks the delegate to focus the row holding it.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class EditPromptListAdapter extends DefaultBaseAdapter implements FormEditPromptView.FormEditPromptViewDelegate {
    // protected Data

    protected View headerView = null;
    /**
     * Number of items with isRequired set, recomputed by setListData; getCount and getItem use it
     * as the number of prompt rows.
     */
    protected int numPrompts = 0;
    protected View footerView = null;
    /**
     * Receives multi-option clicks and next-focus requests; while null, those events are dropped
     * and didPressNext returns false.
     */
    protected EditPromptListAdapterDelegate delegate = null;

    // Constructors

    public EditPromptListAdapter(Context context) {
        super(context);
    }

    // FormEditPromptView.FormEditPromptViewDelegate Implementation

    @Override
    public void didClickButtonOption(@NonNull FormEditPromptView view, @NonNull String id) {
        // do nothing
    }

    @Override
    public void didClickMultiOption(FormEditPromptView view, String id) {
        if(delegate != null) {
            delegate.onEditPromptListDidClickMultiOption(this, view, id);
        }
    }

    @Override
    public void didEndEditing(FormEditPromptView view, String id) {
        // Only the two annual spending goal parts affect the footer; edits of any other id are
        // ignored.
        if (id.equals("annualSpendingGoal.USER_INPUT") || id.equals("annualSpendingGoal.calculatedValuePreference")) {
            boolean needsUpdate = false;
            FormFieldPart part = null;
            FormField itemForm;
            // Scans every part of every item; the USER_INPUT part gets a footer of the monthly
            // value times 12, so 500 yields a yearly 6000 formatted as currency with no decimals.
            for(int ipromp = 0; ipromp < this.items.size(); ipromp++) {
                itemForm = (FormField)this.items.get(ipromp);
                for(int ipart = 0; ipart < itemForm.parts.size(); ipart++) {
                    FormFieldPart itemPart = itemForm.parts.get(ipart);
                    if(itemPart.id.equals("annualSpendingGoal.USER_INPUT")) {
                        double monthlyGoal = NumberFormatUtils.parseDouble(itemPart.value);
                        String yearlyFooter = TextFormatter.getFormattedString(ResourceIds.equals_x_per_year, NumberFormatUtils.formatCurrency(monthlyGoal * 12.0, true, false, 0));
                        if(!itemPart.footer.equals(yearlyFooter)) {
                            itemPart.footer = yearlyFooter;
                            needsUpdate = true;
                        }
                        // Remembered so that a later calculatedValuePreference part, in this item
                        // or a following one, can overwrite this part's footer.
                        part = itemPart;
                    } else if(part != null && itemForm.displayUseDashboard && itemPart.id.equals("annualSpendingGoal.calculatedValuePreference")) {
                        // With CALCULATED chosen on an item that shows the dashboard value, the
                        // footer uses dashboardValue times 12 instead of the typed amount,
                        // replacing the text set above.
                        if(itemPart.value.equals("CALCULATED")) {
                            double dashboardValue = itemForm.dashboardValue;
                            String yearlyFooter = TextFormatter.getFormattedString(ResourceIds.equals_x_per_year, NumberFormatUtils.formatCurrency(dashboardValue * 12.0, true, false, 0));
                            if(!part.footer.equals(yearlyFooter)) {
                                part.footer = yearlyFooter;
                                needsUpdate = true;
                            }
                        }
                    }
                }

            }

            // The list is refreshed only when some footer text actually changed.
            if(needsUpdate) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void didChangeCharacters(@NonNull FormEditPromptView view, @NonNull String id, @Nullable String chars) {
        // do nothing
    }

    @Override
    public void didClickFooterInfo(@NonNull FormEditPromptView view, @NonNull String id) {

    }

    @Override
    public boolean didPressNext(@NonNull FormEditPromptView view, @NonNull String id) {
        if(delegate != null) {
            // Focus moves only when a later text part exists; otherwise false is returned.
            String partId = findNextFocusablePart(view.prompt, id);
            if(partId != null) {
                int promptPosition = getPromptPositionByPartId(partId);
                return delegate.requestNextFocus(promptPosition, partId);
            }
        }
        return false;
    }

    /**
     * Walks the required items in order until it reaches currentPartId inside prompt, then returns
     * the id of the first following text part. An enabled non-text part met first ends the search
     * with null, while disabled non-text parts are passed over. Null is also returned when nothing
     * follows.
     */
    public String findNextFocusablePart(FormField prompt, String currentPartId) {
        FormField itemField;
        FormFieldPart itemPart;
        boolean foundField = false;
        for(int ifield = 0; ifield < items.size(); ifield++) {
            itemField = (FormField)items.get(ifield);
            if(!itemField.isRequired) {
                continue;
            }
            for(int ipart = 0; ipart < itemField.parts.size(); ipart++) {
                itemPart = itemField.parts.get(ipart);
                if(!foundField) {
                    if(itemField.equals(prompt) && currentPartId.equals(itemPart.id)) {
                        foundField = true;
                    }
                } else {
                    if(itemPart.isEnabled && !itemPart.isText()) {
                        return null;
                    }
                    if(itemPart.isText()) {
                        return itemPart.id;
                    }
                }
            }
        }
        return null;
    }

    // EditPromptListAdapter Methods

    @Override
    public int getCount() {
        // Header if set, numPrompts prompt rows, then footer if set; 3 prompts with both views
        // gives 5.
        int count = numPrompts;
        //
        if(headerView != null) {
            count += 1;
        }
        if(footerView != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // With a header and 3 prompts, position 0 is the header, position 2 is items[1] and
        // position 4 is the footer; positions beyond the last row give null.
        int offset = 0;

        // headerView
        if(headerView != null) {
            if(position == offset) {
                return headerView;
            }
            offset += 1;
        }

        // items
        if(position < (numPrompts + offset)) {
            return items.get(position - offset);
        }
        offset += numPrompts;

        // footerView
        if(footerView != null) {
            if(position == offset) {
                return footerView;
            }
        }

        return null;
    }

    /**
     * Counts 1 for a header and 1 for each required item up to and including the one holding
     * partId, and returns that count; -1 when no part has that id.
     */
    public int getPromptPositionByPartId(String partId) {
        int promptPosition = 0;
        if(headerView != null) {
            promptPosition += 1;
        }
        FormField itemField;
        FormFieldPart itemPart;
        for(int ifield = 0; ifield < items.size(); ifield++) {
            itemField = (FormField)items.get(ifield);
            if(itemField.isRequired) {
                promptPosition += 1;
            }
            for(int ipart = 0; ipart < itemField.parts.size(); ipart++) {
                itemPart = itemField.parts.get(ipart);
                if(itemPart.id.equals(partId)) {
                    return promptPosition;
                }
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object obj = getItem(position);
        // Header and footer rows are returned as they are.
        if(obj instanceof View) {
            return (View)obj;
        }

        if(obj instanceof FormField) {
            FormField itemData = (FormField)obj;
            // A recycled prompt view is reused only when its tag matches this item's label;
            // otherwise a new view is built with this adapter as its delegate.
            if(convertView instanceof FormEditPromptView && convertView.getTag().equals(itemData.label)) {
                FormEditPromptView itemView = (FormEditPromptView)convertView;
                itemView.refreshPromptParts(itemData);
                return itemView;
            } else {
                FormEditPromptView itemView = new FormEditPromptView(context, itemData);
                itemView.setDelegate(this);
                itemView.refreshPromptParts(itemData);
                return itemView;
            }
        }

        // Fallback for null or unknown items, so this method never returns null.
        return new View(context);
    }

    @Override
    public List<? extends Object> getListData() {
        return this.items;
    }

    @Override
    public void setListData(List<? extends Object> data) {
        // Keeps the current header and footer while replacing the data.
        setListData(data, headerView, footerView);
    }

    public void setListData(List<? extends Object> data, View headerView, View footerView) {
        //
        if(data == null) {
            // Null data becomes an empty list so the counting loop and getItem need no null
            // checks.
            this.items = new ArrayList<Object>();
        } else {
            this.items = data;
        }
        this.headerView = headerView;
        this.footerView = footerView;
        //
        this.numPrompts = 0;
        for(int i = 0; i < items.size(); i++) {
            // Every item must be a FormField; any other type fails the cast here.
            FormField item = (FormField)items.get(i);
            if(item.isRequired) {
                this.numPrompts += 1;
            }
        }
        //
        notifyDataSetChanged();
    }

    public EditPromptListAdapterDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(EditPromptListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    // EditPromptListAdapterDelegate Interface

    public interface EditPromptListAdapterDelegate {
        void onEditPromptListDidClickMultiOption(@NonNull EditPromptListAdapter itemAdapter, @NonNull FormEditPromptView view, @NonNull String multiOptionValue);
        /**
         * Returns whether focus moved; didPressNext passes the result on.
         */
        boolean requestNextFocus(int itemPosition, @NonNull String itemIdToScrollTo);
    }
}
