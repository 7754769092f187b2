/*
 * Shows the risk tolerance choices as a step screen opened from the status form, using row views
 * with colored strips and no navigation menu item.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigstatus;

import android.view.Menu;
import android.view.MenuItem;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptOptionsFragment;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptOptionsListAdapter;

import app.helpers.TextFormatter;

public class PostIGStatusRiskToleranceStepFragment extends EditPromptOptionsFragment {

	@Override
	public void createPromptsListAdapter() {
		EditPromptOptionsListAdapter optionsListAdapter = new ForecastFirstUseRiskToleranceListAdapter(getActivity());
		promptsListAdapter = optionsListAdapter;
		// The options delegate is this fragment, which passes the submitted choice on to the
		// options delegate set by PostIGStatusFragment.
		optionsListAdapter.setOptionsDelegate(this);
		promptsView.setAdapter(promptsListAdapter);
		((ForecastFirstUseRiskToleranceListAdapter)promptsListAdapter).setListView(promptsView);
	}

	@Override
	public int promptsViewHeaderTitleId() {
		return TextFormatter.resolveStringRes(R.string.form_header_risktolerance);
	}

	@Override
	public MenuItem initializeNavigationItem(Menu menu) {
		// Returns null instead of building a menu item, so this step adds no next button.
		return null;
	}
}
