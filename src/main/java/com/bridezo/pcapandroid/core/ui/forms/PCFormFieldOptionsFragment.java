/*
 * Shows the choices of one form part as a tappable list and writes the user's pick back into that
 * part. The fragment scopes a PCFormFieldOptionsViewModel to itself and builds a list view for
 * each list view model. Each adapter reads only the first part of the first prompt: validIds
 * decide the row count, while validValues and validDescriptions supply the text. A tap stores the
 * choice (value for single choice, valueArray for multiple), redraws the rows and calls
 * notifyFormFieldChanged. The list view also redraws whenever the model posts its modified flag.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.widget.CheckboxListItem;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;

import java.util.Collections;

import app.helpers.DialogHelper;
import app.helpers.TextFormatter;

public class PCFormFieldOptionsFragment extends PCFormFieldListCoordinatorFragment {

    /**
     * Set by createViewModel; null before it runs.
     */
    protected PCFormFieldListCoordinatorViewModel optionsViewModel;

    @NonNull
    @Override
    public PCFormFieldListView createListView(@NonNull PCFormFieldListViewModel viewModel) {
        PCFormFieldOptionsListView optionsListView = new PCFormFieldOptionsListView(requireActivity());
        optionsListView.setViewModel(viewModel);
        return optionsListView;
    }

    @NonNull
    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        // ViewModelProvider(this) scopes the model to this fragment, so it survives configuration
        // changes and repeated calls get the same instance.
        optionsViewModel = new ViewModelProvider(this).get(PCFormFieldOptionsViewModel.class);
        return optionsViewModel;
    }

    public static class PCFormFieldOptionsListView extends PCFormFieldListView {
        /**
         * Redraws all rows on every modified post; the posted value itself is ignored.
         */
        private final Observer<Object> isModifiedObserver = isModified -> {
            recyclerViewAdapter.notifyDataSetChanged();
        };

        public PCFormFieldOptionsListView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (this.viewModel != null) {
                // observeForever has no lifecycle owner, so this lasts until removeObserver.
                // LiveData ignores adding the same observer again, so registering both here and in
                // setViewModel adds it only once.
                this.viewModel.getIsModifiedLiveData().observeForever(isModifiedObserver);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Removing before super stops the model from holding and redrawing this view once it
            // has left the window.
            if (this.viewModel != null) {
                this.viewModel.getIsModifiedLiveData().removeObserver(isModifiedObserver);
            }
            super.onDetachedFromWindow();
        }

        @NonNull
        @Override
        public PCFormFieldListAdapter createRecyclerViewAdapter() {
            return new PCFormFieldOptionsListAdapter();
        }

        @Nullable
        @Override
        public View createEmptyView() {
            ListItemView listItemView = new ListItemView(getContext());
            listItemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItemView.setData(getEmptyViewTitle(), null);
            listItemView.getAccessoryIndicator().setVisibility(View.GONE);
            return listItemView;
        }

        @Nullable
        public String getEmptyViewTitle() {
            return null;
        }

        @Override
        public void setViewModel(PCFormFieldListViewModel viewModel) {
            // Detaches from the previous model first so that model stops redrawing this view.
            if (this.viewModel != null) {
                this.viewModel.getIsModifiedLiveData().removeObserver(isModifiedObserver);
            }
            super.setViewModel(viewModel);
            // observeForever has no lifecycle owner, so this observer is removed from the previous
            // model here and whenever the view is detached.
            this.viewModel.getIsModifiedLiveData().observeForever(isModifiedObserver);
        }
    }

    public static class PCFormFieldOptionsListAdapter extends PCFormFieldListAdapter {
        @Override
        public boolean shouldShowEmptyView() {
            // Empty when there are no options, or when the single option's id is "-1". The second
            // check runs only after the count proves the first prompt and its first part exist.
            int prevPrefListSize = getListCount();
            if (prevPrefListSize == 0) {
                return true;
            }
            if (prevPrefListSize == 1 && viewModel.getPrompts().get(0).parts.get(0).validIds.contains(String.valueOf(-1L))) {
                return true;
            }
            return false;
        }

        @Override
        public int getListCount() {
            // The count is the number of option ids of the first part of the first prompt. It is
            // zero when there is no model, no prompt or no part, which keeps the get(0) calls in
            // shouldShowEmptyView from failing.
            if (viewModel == null || viewModel.getPrompts().isEmpty() || viewModel.getPrompts().get(0).parts.isEmpty()) {
                return 0;
            }
            return viewModel.getPrompts().get(0).parts.get(0).validIds.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof PCFormFieldOptionsValueViewHolder) {
                // The value from getListItemViewType is used as the option index into validIds.
                int index = getListItemViewType(position);
                FormFieldPart part = viewModel.getPrompts().get(0).parts.get(0);
                String id = part.validIds.get(index);
                // indexOf finds the first equal id, so with duplicate ids every duplicate row
                // shows the first one's text. Missing entries fall back to an empty title and no
                // subtitle.
                int validIndex = part.validIds.indexOf(id);
                String value = "";
                if (validIndex >= 0 && validIndex < part.validValues.size()) {
                    value = part.validValues.get(validIndex);
                }
                String desc = null;
                if (validIndex >= 0 && part.validDescriptions != null && validIndex < part.validDescriptions.size()) {
                    desc = part.validDescriptions.get(validIndex);
                }
                // part.value must be non-null; a row is selected when its id equals the stored
                // value.
                boolean isSelected = part.value.equals(id);
                ((PCFormFieldOptionsValueViewHolder) viewHolder).bind(value, desc, isSelected);
            } else {
                super.onBindViewHolder(viewHolder, position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
            ListItemView optionsValueListItemView = new ListItemView(parent.getContext());
            optionsValueListItemView.setShouldWrapTitle(true);
            optionsValueListItemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            optionsValueListItemView.setCheckable(true);
            optionsValueListItemView.getSubtitleLabel().setSingleLine(false);
            optionsValueListItemView.getAccessoryIndicator().setVisibility(View.GONE);
            final PCFormFieldOptionsValueViewHolder holder = new PCFormFieldOptionsValueViewHolder(optionsValueListItemView);
            // The option is looked up by the row's adapter position.
            optionsValueListItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time because the holder may be rebound to another row after
                    // creation. NO_POSITION means the holder has no current row, so the click is
                    // dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FormFieldPart part = viewModel.getPrompts().get(0).parts.get(0);
                    onClickValue(part.validIds.get(getListItemViewType(position)));
                }
            });
            return holder;
        }

        /**
         * Can be overriden to change the on click behavior.
         */
        public void onClickValue(String id) {
            // Single choice: the new id replaces the stored value. All rows are redrawn so the old
            // selection clears, then the model re-checks dependents and the modified flag.
            viewModel.getPrompts().get(0).parts.get(0).value = id;
            notifyDataSetChanged();
            viewModel.notifyFormFieldChanged();
        }

        public static class PCFormFieldOptionsValueViewHolder extends RecyclerView.ViewHolder {
            protected final ListItemView listItemView;

            public PCFormFieldOptionsValueViewHolder(@NonNull ListItemView listItemView) {
                super(listItemView);
                this.listItemView = listItemView;
            }

            public void bind(String titleStr, String subtitleStr, boolean isSelected) {
                this.listItemView.setData(titleStr, subtitleStr);
                this.listItemView.setSelected(isSelected);
            }
        }
    }

    public static class PCFormFieldMultiOptionsListView extends PCFormFieldOptionsListView {
        public PCFormFieldMultiOptionsListView(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public PCFormFieldListAdapter createRecyclerViewAdapter() {
            return new PCFormFieldMultiOptionsListAdapter();
        }

        @Nullable
        @Override
        public View createEmptyView() {
            // Same empty row as the single-choice list, but built from a checkbox item with both
            // the checkbox and the info button hidden.
            CheckboxListItem checkboxListItem = new CheckboxListItem(getContext());
            checkboxListItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkboxListItem.setData(getEmptyViewTitle(), null);
            checkboxListItem.getInfoButton().setVisibility(View.GONE);
            checkboxListItem.getCheckBox().setVisibility(View.GONE);
            return checkboxListItem;
        }
    }

    public static class PCFormFieldMultiOptionsListAdapter extends PCFormFieldOptionsListAdapter {
        @Override
        @NonNull
        public RecyclerView.ViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
            CheckboxListItem optionsValueListItemView = new CheckboxListItem(parent.getContext());
            optionsValueListItemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PCFormFieldMultiOptionsValueViewHolder(optionsValueListItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof PCFormFieldMultiOptionsValueViewHolder) {
                int index = getListItemViewType(position);
                FormFieldPart part = viewModel.getPrompts().get(0).parts.get(0);
                String id = part.validIds.get(index);
                // Unlike the single-choice adapter, values and descriptions are read by index
                // without checks, so validValues and validDescriptions must be non-null and at
                // least as long as validIds.
                String value = part.validValues.get(index);
                String desc = part.validDescriptions.get(index);
                // Selected when the id is in valueArray; the description goes to the info button,
                // not the subtitle.
                boolean isSelected = part.valueArray.contains(id);
                ((PCFormFieldMultiOptionsValueViewHolder) viewHolder).bind(value, null, desc, isSelected);
                // The listener is replaced on each bind so it captures this row's id.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickValue(id);
                    }
                });
            } else {
                super.onBindViewHolder(viewHolder, position);
            }
        }

        @Override
        public void onClickValue(String id) {
            FormFieldPart part = viewModel.getPrompts().get(0).parts.get(0);
            // Toggles the id: a tap on a selected option removes its first occurrence, otherwise
            // the id is appended. Example: valueArray ["3"] and a tap on "1" gives ["3", "1"]
            // before sorting.
            if (part.valueArray.contains(id)) {
                part.valueArray.remove(id);
            } else {
                part.valueArray.add(id);
            }
            // Sorting with the part's comparator makes the stored order depend on the chosen set,
            // not on tap order.
            Collections.sort(part.valueArray, part.getIdComparator());
            notifyDataSetChanged();
            viewModel.notifyFormFieldChanged();
        }

        public static class PCFormFieldMultiOptionsValueViewHolder extends RecyclerView.ViewHolder {
            protected final CheckboxListItem checkboxListItemView;

            public PCFormFieldMultiOptionsValueViewHolder(@NonNull CheckboxListItem listItemView) {
                super(listItemView);
                this.checkboxListItemView = listItemView;
            }

            /**
             * Shows an info button that opens the description in a dialog when a description is given.
             */
            public void bind(String titleStr, String subtitleStr, String descStr, boolean isSelected) {
                this.checkboxListItemView.setData(titleStr, subtitleStr);
                // The listener is set only when a description exists; without one the button is
                // hidden, so a listener left from an earlier bind can't be reached.
                final boolean hasDescInfo = !TextUtils.isEmpty(descStr);
                checkboxListItemView.getInfoButton().setVisibility(hasDescInfo ? View.VISIBLE : View.GONE);
                if (hasDescInfo) {
                    checkboxListItemView.getInfoButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.showMessageWithButton(checkboxListItemView.getContext(), descStr, TextFormatter.resolveStringRes(android.R.string.ok), null);
                        }
                    });
                }
                this.checkboxListItemView.setChecked(isSelected);
            }
        }
    }
}
