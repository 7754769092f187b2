/*
 * Shows the goal categories a user can pick from to start a new forecast goal, either income
 * events or spending goals. The choice depends on the edit type taken from the fragment arguments.
 * readArguments sets editType from an ordinal stored under the enum's simple class name.
 * onCreateView uses whatever editType holds at that point to pick the title and to tell the
 * adapter which category set to load. A tap either opens the education goal detail activity for
 * education categories, or pushes an edit-goal fragment that carries the same edit type and the
 * chosen category key.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailActivity;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner.EducationGoalDetailType;

import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;

import app.helpers.TextFormatter;
import app.helpers.ViewTags;
import app.helpers.ViewHelper;

public class ForecastAddGoalFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Starts as NONE, and only ADD_GOAL_INCOME selects income anywhere in this class, so with no
     * arguments the screen shows the spending title and spending categories.
     */
    private ForecastEditType editType = ForecastEditType.NONE;
    private DefaultListView listView;
    private ForecastAddGoalListAdapter listAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity activity = getActivity();

        this.setTitle(TextFormatter.resolveStringRes(editType == ForecastEditType.ADD_GOAL_INCOME ? ResourceIds.add_income_event : ResourceIds.add_spending_goal));

        listAdapter = new ForecastAddGoalListAdapter(activity);
        listView = new DefaultListView(activity);
        ViewHelper.setDefaultBackground(listView);
        listView.setId(android.R.id.list);
        ViewTags.setTag("ForecastAddGoalTableView", listView);
        rootView.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        listView.setAdapter(listAdapter);
        // setIsIncome is what fills the adapter's data, so the list is empty until this call, even
        // though the adapter is already attached.
        listAdapter.setIsIncome(editType == ForecastEditType.ADD_GOAL_INCOME);

        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each item is a category key string that the adapter's setIsIncome built from enum
        // constant names.
        String goalCategoryKey = (String) listAdapter.getItem(position);
        AnalyticsTracker.trackNewGoalSelection(getActivity(), editType == ForecastEditType.ADD_GOAL_INCOME ? "INCOME" : "EXPENSE", goalCategoryKey);

        Bundle args = new Bundle();
        // Education categories use their own activity flow, so args stays empty on that branch.
        if (MyLifeGoal.isEducationGoal(goalCategoryKey)) {
            Intent intent = EducationGoalDetailActivity.startNewGoal(getContext(), false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is the SELECT_PERSON ordinal, so any result handling has to match
            // on that value.
            startActivityForResult(intent, EducationGoalDetailType.SELECT_PERSON.ordinal());
        } else {
            // The ordinal goes under the same key that readArguments reads, so the next fragment
            // can decode the edit type the same way.
            args.putInt(ForecastEditType.class.getSimpleName(), editType.ordinal());
            args.putString("goalCategoryKey", goalCategoryKey);
            ForecastEditGoalFragment fragment = new ForecastEditGoalFragment();
            // The host activity must be a TimeoutToolbarActivity, or this cast throws
            // ClassCastException.
            TimeoutToolbarActivity activity = (TimeoutToolbarActivity) getActivity();
            activity.addFragment(fragment, args);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden when this screen resumes, and makes the window pan
        // instead of resizing when the keyboard does show.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void readArguments(@NonNull Bundle arguments) {
        super.readArguments(arguments);
        // When the key is absent, the fallback is ADD_GOAL_INCOME rather than the field's NONE
        // default.
        int initialEditTypeIndex = ForecastEditType.ADD_GOAL_INCOME.ordinal();
        initialEditTypeIndex = arguments.getInt(ForecastEditType.class.getSimpleName(), initialEditTypeIndex);
        ForecastEditType[] values = ForecastEditType.values();
        // An out-of-range ordinal, for example 99 with far fewer constants, leaves editType at its
        // previous value instead of throwing.
        if (initialEditTypeIndex < values.length) {
            editType = values[initialEditTypeIndex];
        }
    }
}
