/*
 * Options adapter that turns the first drop-down part of its form items into one list row per
 * valid id, placed between optional header and footer views. setListData finds that part and sets
 * the row count to its number of ids. If a list view is set and the part has a value, it also
 * checks the matching row. setListView puts the list in single-choice mode and, on a tap, writes
 * the chosen id into the part's value, checks the row and notifies the options delegate. Each row
 * shows the value and optional description stored at the same index as its id.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;

import java.util.ArrayList;
import java.util.List;

public class EditPromptOptionsListAdapter extends EditPromptListAdapter {
    // protected Data
    protected FormFieldPart promptPart = null;
    protected ListView listView = null;
    protected EditPromptOptionsListDelegate optionsDelegate = null;

    // Constructors

    public EditPromptOptionsListAdapter(Context context) {
        super(context);
    }

    // EditPromptListAdapter Methods

    @Override
    public int getCount() {
        // Same row layout as the parent, but numPrompts here is the number of valid ids.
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

    /**
     * Index of id in validIds, or -1 when the id is absent or no part or id list is set.
     */
    public int getIdPosition(String id) {
        if (promptPart != null && promptPart.validIds != null) {
            int idPosition = promptPart.validIds.indexOf(id);
            if (idPosition >= 0 && idPosition < promptPart.validIds.size()) {
                return idPosition;
            }
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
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
            // Option rows yield the id string itself, which getView and the click listener use to
            // find labels and set the value.
            return promptPart.validIds.get(position - offset);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object obj = getItem(position);
        if(obj instanceof View) {
            return (View)obj;
        }
        if(obj instanceof String) {
            String item = (String)obj;
            ListItemView itemView = null;
            // A recycled ListItemView keeps its earlier setup; new ones are made checkable, with
            // multi-line subtitles and no accessory indicator.
            if(convertView instanceof ListItemView) {
                itemView = (ListItemView)convertView;
            } else {
                itemView = (ListItemView)getListItemView();
                itemView.setCheckable(true);
                itemView.getSubtitleLabel().setSingleLine(false);
                itemView.getAccessoryIndicator().setVisibility(View.GONE);
            }
            int idPosition = promptPart.validIds.indexOf(item);
            // Label and description come from lists parallel to validIds; a missing value gives an
            // empty label and a missing description gives null.
            String value = (idPosition >= 0 && idPosition < promptPart.validValues.size()) ? promptPart.validValues.get(idPosition) : "";
            String description = (idPosition >= 0 && promptPart.validDescriptions != null && idPosition < promptPart.validDescriptions.size()) ?
                    promptPart.validDescriptions.get(idPosition) : null;
            itemView.setData(value, description);
            return itemView;
        }

        return new View(context);
    }

    @Override
    public void setListData(List<? extends Object> data, View headerView, View footerView) {
        //
        if(data == null) {
            this.items = new ArrayList<Object>();
        } else {
            this.items = data;
        }
        this.headerView = headerView;
        this.footerView = footerView;
        //
        if (items.isEmpty()) {
            this.numPrompts = 0;
        }
        else {
            // The count is reset only while no part is known; with a part kept from earlier data,
            // the count stays as it was.
            if (promptPart == null) {
                this.numPrompts = 0;
            }
            // the first drop-down part found supplies the options
            int dataIndex = 0;
            // Stops at the first drop-down part across all items; items that are not FormField or
            // have no parts are skipped.
            while (promptPart == null && dataIndex < items.size()) {
                if (items.get(dataIndex) instanceof FormField) {
                    FormField item = (FormField) items.get(dataIndex);
                    if (item.parts != null) {
                        for (FormFieldPart part : item.parts) {
                            if (part.isDropDown()) {
                                promptPart = part;
                                this.numPrompts = promptPart.validIds.size();
                                if (listView != null && !TextUtils.isEmpty(promptPart.value)) {
                                    // Offset by the header row when present, e.g. with a header a
                                    // value matching the third id (index 2) checks row 3.
                                    int idPosition = getIdPosition(promptPart.value);
                                    if (idPosition >= 0) {
                                        int checkPosition = idPosition + (headerView != null ? 1 : 0);
                                        listView.setItemChecked(checkPosition, true);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                dataIndex++;
            }
        }
        //
        notifyDataSetChanged();
    }

    public void setListView(ListView view) {
        this.listView = view;

        // Single choice mode lets setItemChecked keep just one option checked at a time.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object itemData = getItem(position);
                if (itemData instanceof String) {
                    // The tapped id becomes the part's value, which the fragment later submits
                    // through getPromptPart.
                    promptPart.value = (String) itemData;
                    listView.setItemChecked(position, true);
                    onClickItem(position, id);
                }
            }
        });
    }

    public void onClickItem(int position, long id) {
        if(optionsDelegate != null) {
            optionsDelegate.onEditPromptOptionsListDidClickItem(this, position, id);
        }
    }

    public View getListItemView() {
        // Factory for option rows; getView casts the result to ListItemView, so an override must
        // return that type.
        return new ListItemView(context, true);
    }

    public FormFieldPart getPromptPart() {
        return this.promptPart;
    }

    public void setOptionsDelegate(EditPromptOptionsListDelegate optionsDelegate) {
        this.optionsDelegate = optionsDelegate;
    }

    // EditPromptOptionsListDelegate Interface
    public interface EditPromptOptionsListDelegate {
        /**
         * Called after the tapped id has been stored and its row checked.
         */
        void onEditPromptOptionsListDidClickItem(@NonNull EditPromptOptionsListAdapter promptAdapter, int position, long id);
    }
}
