/*
 * A form field list whose adapter counts only required prompts; when the view model is not
 * editable, it also skips prompts with empty values.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

public class ForecastFirstUseListView extends PCFormFieldListView {

    protected View headerView = null;

    public ForecastFirstUseListView(Context context) {
        super(context);
    }

    @Override
    public PCFormFieldListAdapter createRecyclerViewAdapter() {
        // Inside this file the name resolves to the nested adapter below, not the same-named
        // adapter class in this package.
        return new ForecastFirstUseListAdapter();
    }

    public static class ForecastFirstUseListAdapter extends PCFormFieldListAdapter{

        /**
         * For example, required, required and optional prompts with the second one empty give 1
         * when not editable and 2 when editable. With no view model the count is 0.
         */
        @Override
        public int getListCount() {
            PCFormFieldListViewModel viewModel = this.viewModel;
            if (viewModel == null) return 0;

            int cnt = 0;
            for (FormField field: viewModel.getPrompts()) {
                if (!this.viewModel.isEditable() && field.hasEmptyValues())
                    continue;
                if (field.isRequired)
                    cnt++;
            }
            return cnt;
        }
    }
}
