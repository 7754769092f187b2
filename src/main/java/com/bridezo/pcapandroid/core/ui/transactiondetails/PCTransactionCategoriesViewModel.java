/*
 * Holds the filter state for the category picker and rebuilds its option lists from the
 * transaction manager's categories. filterTransactionCategories rewrites the parallel validIds and
 * validValues of the first prompt part. It applies a type filter, a name search and a manage-mode
 * editable filter, then appends a create row with id -1 when the search text has no exact match.
 * setFormField seeds the type filter from the current category and runs the first filter. The
 * fragment calls filterTransactionCategories again on each tab or search change.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

public class PCTransactionCategoriesViewModel extends PCTransactionOptionsViewModel {

    /**
     * Tab order matters: tab position i keeps only categories whose typeEnumeration equals i.
     */
    private final List<String> mTabList = Arrays.asList(TextFormatter.getString(ResourceIds.income), TextFormatter.getString(ResourceIds.expense), TextFormatter.getString(ResourceIds.other));
    /**
     * -1 means no type filter.
     */
    private int mFilterIndex = -1;
    private boolean mShowTabBar = true;

    public void filterTransactionCategories(int filterIndex, String filterText) {
        mFilterIndex = filterIndex;
        searchText = filterText;

        List<TransactionCategory> showCategories = PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionCategories();

        // Apply filters to the categories.
        boolean foundMatch = false;
        PCFormFieldListViewModel listViewModel = getListViewModels().get(0);
        FormFieldPart prompt = listViewModel.getPrompts().get(0).parts.get(0);
        // Fresh lists replace the old ones, so each call starts again from the full category set.
        prompt.validIds = new ArrayList<>();
        prompt.validValues = new ArrayList<>();
        for (TransactionCategory showCategory : showCategories) {
            // Filter by index if applicable.
            if (mFilterIndex >= 0 && showCategory.typeEnumeration != mFilterIndex) {
                continue;
            }
            // Filter by exclusion/inclusion.
            if ((isManageMode() && !showCategory.isEditable) || (searchText != null && !showCategory.name.toLowerCase().contains(searchText.toLowerCase()))) {
                continue;
            }
            prompt.validIds.add(String.valueOf(showCategory.transactionCategoryId));
            prompt.validValues.add(showCategory.name);
            // Only an exact, case-insensitive name match suppresses the create row. For example,
            // search "gro" matches Groceries as a substring but not exactly, so the create row is
            // still added.
            if (showCategory.name.equalsIgnoreCase(searchText)) {
                foundMatch = true;
            }
        }

        // Add the create button if:
        // 1. Not managing
        // 2. Characters >= 3
        // 3. No exact match
        if (!isManageMode() && !TextUtils.isEmpty(searchText) && searchText.length() >= 3 && !foundMatch) {
            // The create row's value is the raw search text, which the fragment's adapter shows in
            // quotes. A null search text skips the name filter and never adds this row.
            prompt.validIds.add(String.valueOf(-1L));
            prompt.validValues.add(searchText);
        }

        notifyFormFieldChanged();
    }

    @Override
    public void onListModified() {
        super.onListModified();

        // Only submits when the base reports the list as modified.
        if (!isListModified()) {
            return;
        }

        onSubmit();
    }

    @Override
    public void setFormField(FormField formField) {
        super.setFormField(formField);
        // Split prompts, whose part id contains "splits", hide the tab bar.
        mShowTabBar = !formField.parts.get(0).id.contains("splits");
        TransactionCategory transactionCategory = PCTransactionDetailsViewModelUtils.getTransactionManager().getTransactionCategory(Long.parseLong(formField.parts.get(0).value));
        // The type filter starts at the current category's type, or -1 when the manager does not
        // know the id.
        mFilterIndex = transactionCategory != null ? transactionCategory.typeEnumeration : -1;
        filterTransactionCategories(mFilterIndex, searchText);
    }

    @Override
    public String getDefaultTitle() {
        return TextFormatter.getString(ResourceIds.category);
    }

    public int getFilterIndex() {
        return mFilterIndex;
    }

    @Override
    public String getManagingTitle() {
        return TextFormatter.getString(ResourceIds.manage_categories);
    }

    @Override
    public FormField getOriginalFormField() {
        return controllerViewModel.getCategoryPrompt();
    }

    public boolean getShowTabBar() {
        return mShowTabBar;
    }

    public List<String> getTabList() {
        return mTabList;
    }
}
