/*
 * Shows the status form of the post-welcome flow, where the user edits current savings, annual
 * savings and a risk tolerance choice on a cloned Person (promptPerson). Edits to the two savings
 * fields reach this fragment through PostIGStatusListAdapter, which calls the delegate methods
 * below. Tapping a multi-option prompt opens PostIGStatusRiskToleranceStepFragment, whose submit
 * writes back through onEditPromptOptionsSubmit. After a successful submit, the activity-scoped
 * PostIGViewModel shared with the welcome screen is moved on to the experience screen.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigstatus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.forms.EditPersonFragment;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptOptionsFragment;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.ui.forms.postig.postigwelcome.PostIGViewModel;

import app.core.NumberFormatUtils;

import app.analytics2.AnalyticsTracker;

import app.helpers.TextFormatter;
import app.helpers.ResourceIds;

public class PostIGStatusFragment extends EditPersonFragment implements PostIGStatusListAdapter.PostIGStatusDelegate, EditPromptOptionsFragment.EditPromptOptionsDelegate {

	/**
	 * Comes from the activity's ViewModelProvider, so it is the same instance
	 * PostIGWelcomeFragment uses, and screen changes made here drive the whole flow.
	 */
	private PostIGViewModel mViewModel;

	// **************************************************************************************************************
	// * @override parent functions
	// **************************************************************************************************************

	public PostIGStatusFragment() {
		// Set in the constructor so the source is already in place before any base-class lifecycle
		// code runs.
		updateSource = Person.PersonUpdateSource.FIRST_USE;
	}

	@Override
	public void createPromptsListAdapter() {
		promptsListAdapter = new PostIGStatusListAdapter(getActivity());
		// Registers this fragment twice on the adapter: as the general prompt delegate, and
		// directly as the savings delegate so didEndEditing can forward the values of the two
		// savings fields.
		promptsListAdapter.setDelegate(this);
		((PostIGStatusListAdapter) promptsListAdapter).postIGStatusDelegate = this;
		promptsView.setAdapter(promptsListAdapter);
	}

	@Override
	public MenuItem initializeNavigationItem(Menu menu) {
		MenuItem item = menu.add(Menu.NONE, R.id.menu_next, Menu.CATEGORY_CONTAINER, "");
		setMenuItemIcon(item, ResourceIds.identity(R.drawable.ic_chevron_right));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return item;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireActivity throws if the fragment is not attached; calling it in onCreate keeps
		// mViewModel non-null for navigationItemTitle and onSubmitSuccess.
		mViewModel = new ViewModelProvider(requireActivity()).get(PostIGViewModel.class);
	}

	@Override
	public int promptsViewHeaderTitleId() {
		return TextFormatter.resolveStringRes(R.string.form_header_post_ig0);
	}

	@Override
	public void onEditPromptListDidClickMultiOption(EditPromptListAdapter promptListAdapter, FormEditPromptView promptView, String partId) {
		EditPromptOptionsFragment f = new PostIGStatusRiskToleranceStepFragment();
		f.setOptionsDelegate(this);

		Bundle args = new Bundle();
		// The step fragment receives the tapped prompt under the key FormField's simple class
		// name, so it must read that key.
		args.putSerializable(FormField.class.getSimpleName(), promptView.prompt);
		// If the fragment is detached when the tap arrives, no step screen opens; the host
		// activity must be a TimeoutToolbarActivity or the cast throws.
		if (getActivity() != null) {
			TimeoutToolbarActivity activity = (TimeoutToolbarActivity) getActivity();
			activity.addFragment(f, args);
		}
	}


	@Override
	public void onSubmitSuccess() {
		enableUI(true);
		// Passes the status form's title id, which PostIGViewModel.updateScreenForAction maps to
		// pushing the EXPERIENCE screen.
		mViewModel.updateScreenForAction(TextFormatter.resolveStringRes(R.string.form_title_post_ig0));
	}

	@Override
	public void postSubmitFormAnalytics(boolean success) {
		if (success) {
			// Takes a clone of the saved current person, so analytics can compare it with
			// promptPerson, the edited copy, without changing either one.
			Person currentPerson = (Person)PersonManager.getInstance().getCurrentPerson().clone();
			AnalyticsTracker.trackFinancialStatusNext(getActivity(), currentPerson, promptPerson);
		}
	}

	@Override
	public void initializePromptPerson() {
		// Edits go into this clone, so the current person is not changed by the form until it is
		// submitted.
		promptPerson = (Person)PersonManager.getInstance().getCurrentPerson().clone();
	}

	@Override
	public void initializePrompts() {
		refreshPrompts(PersonManager.getInstance().getPostWelcomeIGAppointmentPrompts(promptPerson));
	}

	@Override
	public @Nullable String navigationItemTitle() {
		return mViewModel.getTitle();
	}

	// **************************************************************************************************************
	// * PostIGStatusListAdapter.PostIGStatusDelegate implementation
	// **************************************************************************************************************

	@Override
	public void updatePromptPersonCurrentSavings(String currentSavings) {
		// An empty field is skipped, so clearing the text keeps the last value that was parsed.
		if (!TextUtils.isEmpty(currentSavings)) {
			double savings = NumberFormatUtils.parseDouble(currentSavings);
			// Although the parameter says current savings, the parsed value is stored in
			// investableAssets.
			promptPerson.investableAssets.updateUserInputValue(savings);
		}
	}

	@Override
	public void updatePromptPersonAnnualSavings(String annualSavings) {
		if (!TextUtils.isEmpty(annualSavings)) {
			// Same rule as above: empty input leaves annualSavings unchanged.
			double savings = NumberFormatUtils.parseDouble(annualSavings);
			promptPerson.annualSavings.updateUserInputValue(savings);
		}
	}


	// **************************************************************************************************************
	// * EditPromptOptionsFragment.EditPromptOptionsDelegate implementation
	// **************************************************************************************************************
	@Override
	public void onEditPromptOptionsSubmit(@NonNull EditPromptStepsFragment stepsFragment, @NonNull FormField prompt, @NonNull FormFieldPart promptPart) {
		// Saves the chosen option's value, then goes back so the user returns to the status form.
		promptPerson.userRiskTolerance = promptPart.value;
		stepsFragment.goBack();
	}
}
