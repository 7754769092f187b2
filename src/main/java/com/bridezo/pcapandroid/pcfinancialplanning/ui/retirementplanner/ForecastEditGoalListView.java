/*
 * Form list view for goal editing whose adapter picks a row view for each prompt. Prompts with a
 * start-age duration other than NONE get a ForecastAgePromptView built with the parent's context.
 * Every other prompt falls back to the view from the base PCFormFieldListAdapter.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;

public class ForecastEditGoalListView extends PCFormFieldListView {

    protected View headerView = null;

    public ForecastEditGoalListView(Context context) {
        super(context);
    }

    @Override
    public PCFormFieldListAdapter createRecyclerViewAdapter(){
        ForecastEditGoalListAdapter adapter = new ForecastEditGoalListAdapter();
        return adapter;
    }

    public static class ForecastEditGoalListAdapter extends PCFormFieldListAdapter {

        @Override
        public FormEditPromptView getPromptView(ViewGroup parent, FormField prompt){
            if(prompt.startAgeDuration != FormField.StartAgeDuration.NONE){
                return new ForecastAgePromptView(parent.getContext(), prompt);

            }
            return super.getPromptView(parent, prompt);
        }
    }
}
