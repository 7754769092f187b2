/*
 * Shows a searchable, optionally tab-filtered list of transaction categories for picking a
 * transaction's category, and sends managing and creating categories to the edit-category screen.
 * The fragment builds a list view whose adapter binds rows from the first part of the first prompt
 * of the categories view model, where validIds and validValues are parallel lists. Search text and
 * tab changes call filterOptions, which asks PCTransactionCategoriesViewModel to rebuild those
 * lists. A row click is mapped back to an id through its title. Ordinary picks go to the base
 * adapter, while manage mode and the "-1" create row set the edit id and name on the controller
 * view model before switching screens.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldOptionsFragment;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;

import app.core.ViewUtils2;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class PCTransactionCategoriesFragment extends PCTransactionOptionsFragment implements PCSegmentControl.TabSelectedListener {

    /**
     * Created in createOptionsViewModel and then passed to each list view, adapter and filter
     * call.
     */
    private PCTransactionCategoriesViewModel mCategoriesViewModel;
    /**
     * Only created when the view model shows the tab bar, and filterOptions reads it only in that
     * case.
     */
    private PCSegmentControl mTabBar;

    /**
     * Row holder that can mark the create row and show a disclosure accessory, for the create row
     * and for every row in manage mode.
     */
    public static class PCTransactionCategoryOptionsViewHolder extends PCFormFieldOptionsFragment.PCFormFieldOptionsListAdapter.PCFormFieldOptionsValueViewHolder {

        public PCTransactionCategoryOptionsViewHolder(@NonNull ListItemView viewItem) {
            super(viewItem);
        }

        public void bind(String title, String detail, boolean checked, boolean isCreate, boolean isManageMode) {
            super.bind(title, detail, checked);
            // Quote the title and show the create label.
            if (isCreate) {
                listItemView.setData("\"" + listItemView.getTitleLabel().getText().toString() + "\"", TextFormatter.getString(ResourceIds.create_category));
            }
            // Style, bold and accessory are set on every bind, not just for create rows, so a
            // recycled view that once showed the create row returns to the default look.
            listItemView.setStyle(isCreate ? ListItemView.ListItemViewStyle.VALUE1 : ListItemView.ListItemViewStyle.DEFAULT);
            listItemView.getTitleLabel().setBold(isCreate);
            listItemView.getAccessoryIndicator().setVisibility(isManageMode || isCreate ? View.VISIBLE : View.GONE);
        }
    }

    public static class PCTransactionCategoriesListAdapter extends PCFormFieldOptionsFragment.PCFormFieldOptionsListAdapter {

        private PCTransactionDetailsControllerViewModel mControllerViewModel;
        private PCTransactionCategoriesViewModel mCategoriesViewModel;

        /**
         * Every row is the same checkable ListItemView whatever the viewType is, and binding
         * decides how it looks.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder createListViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            ListItemView listItemView = new ListItemView(viewGroup.getContext());
            listItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            listItemView.setCheckable(true);
            listItemView.setShouldWrapTitle(true);
            listItemView.setStyle(ListItemView.ListItemViewStyle.DEFAULT);

            // Set up the click listener.
            listItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FormField categoryPrompt = viewModel.getPrompts().get(0);
                    FormFieldPart categoryPart = categoryPrompt.parts.get(0);
                    // The row's id is recovered from its shown title. For the create row, bind
                    // wraps the title in quotes, so the quoted form of Gro becomes Gro here, which
                    // matches the search text stored in validValues and maps to id -1.
                    String titleTransformed = ((ListItemView) view).getTitleLabel().getText().toString();
                    // Strip quotes if applicable.
                    if (titleTransformed.matches("\".*\"")) {
                        titleTransformed = titleTransformed.substring(1, titleTransformed.length() - 1);
                    }
                    // Map the value to id.
                    String value = titleTransformed;
                    // indexOf finds the first equal name, so rows are told apart by name alone and
                    // two categories with the same name resolve to the first one's id.
                    int optionIndex = categoryPart.validValues.indexOf(value);
                    String optionId = categoryPart.validIds.get(optionIndex);
                    onClickValue(optionId);
                }
            });

            return new PCTransactionCategoryOptionsViewHolder(listItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Bind category rows with their create and manage state.
            if (viewHolder instanceof PCTransactionCategoryOptionsViewHolder && mCategoriesViewModel != null) {
                // The value returned by getListItemViewType is used directly as a position into
                // validIds.
                int unmappedIndex = getListItemViewType(position);
                FormField categoryPrompt = viewModel.getPrompts().get(0);
                FormFieldPart categoryPart = categoryPrompt.parts.get(0);
                String optionId = categoryPart.validIds.get(unmappedIndex);
                int optionIndex = categoryPart.validIds.indexOf(optionId);
                // Value and description are looked up by index with bounds checks. An out-of-range
                // index falls back to an empty title and no detail.
                String optionValue = optionIndex >= 0 && optionIndex < categoryPart.validValues.size() ? categoryPart.validValues.get(optionIndex) : "";
                String optionDescription = optionIndex >= 0 && categoryPart.validDescriptions != null && optionIndex < categoryPart.validDescriptions.size() ? categoryPart.validDescriptions.get(optionIndex) : null;
                // A row is checked when its id equals the part's current value.
                boolean checked = categoryPart.value.equals(optionId);
                // The create row is the one whose id parses to -1, as appended by
                // filterTransactionCategories. Every id must be a numeric string or parseLong
                // throws.
                boolean isCreate = Long.parseLong(optionId) == -1L;

                ((PCTransactionCategoryOptionsViewHolder) viewHolder).bind(optionValue, optionDescription, checked, isCreate, mCategoriesViewModel.isManageMode());
            } else {
                // Rows of other holder types, and any row bound before setCategoriesViewModels has
                // supplied the categories view model, use the base binding.
                super.onBindViewHolder(viewHolder, position);
            }
        }

        @Override
        public void onClickValue(String id) {
            long transactionCategoryId = Long.parseLong(id);
            boolean isCreate = transactionCategoryId == -1L;

            // Plain selection only happens outside manage mode on a real category. Otherwise the
            // click opens the edit-category screen.
            if (!mCategoriesViewModel.isManageMode() && !isCreate) {
                super.onClickValue(id);
            } else {
                // The name is read from the categories view model's own first list, the same
                // parallel lists the rows were bound from. For the create row it is the typed
                // search text.
                FormField categoryPrompt = mCategoriesViewModel.getListViewModels().get(0).getPrompts().get(0);
                FormFieldPart categoryPart = categoryPrompt.parts.get(0);
                int optionIndex = categoryPart.validIds.indexOf(id);
                String name = optionIndex >= 0 && optionIndex < categoryPart.validValues.size() ? categoryPart.validValues.get(optionIndex) : "";

                // Id and name are stored on the controller before the screen switch, so the edit
                // view model can read them through getEditCategoryId and getEditCategoryName.
                mControllerViewModel.setEditCategoryId(transactionCategoryId);
                mControllerViewModel.setEditCategoryName(name);
                mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.edit_category));
            }
        }

        public void setCategoriesViewModels(PCTransactionCategoriesViewModel categoriesViewModel, PCTransactionDetailsControllerViewModel controllerViewModel) {
            mControllerViewModel = controllerViewModel;
            mCategoriesViewModel = categoriesViewModel;
            // Rebinds all rows so the manage-mode and create-row state appear once the view models
            // arrive.
            notifyDataSetChanged();
        }
    }

    public static class PCTransactionCategoriesListView extends PCFormFieldOptionsFragment.PCFormFieldOptionsListView {

        public PCTransactionCategoriesListView(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public PCFormFieldListAdapter createRecyclerViewAdapter() {
            return new PCTransactionCategoriesListAdapter();
        }

        @Nullable
        @Override
        public String getEmptyViewTitle() {
            return TextFormatter.getString(ResourceIds.transaction_categories_empty_search_message);
        }

        /**
         * The cast holds because createRecyclerViewAdapter always makes a
         * PCTransactionCategoriesListAdapter.
         */
        public void setCategoriesViewModels(PCTransactionCategoriesViewModel categoriesViewModel, PCTransactionDetailsControllerViewModel controllerViewModel) {
            ((PCTransactionCategoriesListAdapter) recyclerViewAdapter).setCategoriesViewModels(categoriesViewModel, controllerViewModel);
        }
    }

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel listViewModel) {
        // Each list view gets the form list view model plus the shared categories and controller
        // view models, so its adapter can read manage mode and switch screens.
        PCTransactionCategoriesListView listView = new PCTransactionCategoriesListView(requireActivity());
        listView.setViewModel(listViewModel);
        listView.setCategoriesViewModels(mCategoriesViewModel, controllerViewModel);
        return listView;
    }

    @Override
    public View createSearchHeader() {
        // The cast relies on the base header being a LinearLayout.
        LinearLayout searchHeaderContainer = (LinearLayout) super.createSearchHeader();

        if (mCategoriesViewModel.getShowTabBar()) {
            mTabBar = new PCSegmentControl(requireActivity());
            mTabBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTabBar.setupSegmentControl(mCategoriesViewModel.getTabList());
            // The selected tab starts from the filter index taken from the current category's
            // type, or -1 for none.
            mTabBar.select(mCategoriesViewModel.getFilterIndex());
            mTabBar.setTabSelectedListener(this);

            // Clear the tab selection when the search field gains focus.
            searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean focused) {
                    // Focusing the search field clears any tab selection. A cleared bar reports
                    // -1, which filterTransactionCategories treats as no type filter.
                    if (focused && mTabBar.getIndexForSelection() != -1) {
                        mTabBar.select(-1);
                    }
                }
            });

            // Inserted at index 0 so the tabs sit above the rest of the base header.
            searchHeaderContainer.addView(mTabBar, 0);
        } else {
            // Without tabs, the divider added by the helper is moved to the first position of the
            // container.
            View divider = ViewHelper.addDefaultDivider(searchHeaderContainer);
            searchHeaderContainer.removeView(divider);
            searchHeaderContainer.addView(divider, 0);
        }

        return searchHeaderContainer;
    }

    @Override
    public void onClickCreate() {
        // -1 marks a new category, and the typed search text becomes its starting name.
        controllerViewModel.setEditCategoryId(-1L);
        controllerViewModel.setEditCategoryName(searchField.getText().toString());
        controllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.edit_category));
    }

    @Override
    public void onTabSelected(@NonNull PCSegmentControl segmentControl, int index) {
        // If focused and user tapped the bar, clear the search and bring down the keyboard.
        if (index >= 0 && searchField.hasFocus()) {
            if (searchField.getText().length() > 0) {
                searchField.setText("");
            }
            ViewUtils2.hideKeyboardFromView(getActivity(), searchField);
        }
        // Only filter if the index has changed.
        if (index != mCategoriesViewModel.getFilterIndex()) {
            // filterTransactionCategories stores the new index, so selecting the same tab again
            // does not refilter.
            filterOptions();
        }
    }

    @Override
    public PCTransactionOptionsViewModel createOptionsViewModel() {
        mCategoriesViewModel = new ViewModelProvider(this).get(PCTransactionCategoriesViewModel.class);
        return mCategoriesViewModel;
    }

    @Override
    public void filterOptions() {
        // When the tab bar is shown, its live selection is used. Otherwise the index stored by
        // setFormField keeps filtering by the current category's type. The search text is trimmed,
        // so "  ab " filters by "ab".
        mCategoriesViewModel.filterTransactionCategories(mCategoriesViewModel.getShowTabBar() ? mTabBar.getIndexForSelection() : mCategoriesViewModel.getFilterIndex(), searchField.getText().toString().trim());
    }

    @Override
    public int getDefaultManageButtonTitleRes() {
        return TextFormatter.resolveStringRes(ResourceIds.manage_categories);
    }

    @Override
    public int getManagingManageButtonTitleRes() {
        // In manage mode the manage button is titled with the create-category label.
        return TextFormatter.resolveStringRes(ResourceIds.create_category);
    }

    @Override
    public int getSearchHintRes() {
        return TextFormatter.resolveStringRes(ResourceIds.hint_search);
    }
}
