/*
 * Base fragment for a screen of editable form prompts shown in a list, with optional header and
 * footer text, a loader overlay and a single accept action in the options menu. onCreateView
 * builds the header, list and footer in that order and hands any list data the previous adapter
 * held to the new adapter. Tapping accept or next calls onSubmit, which by default runs
 * preSubmitPrompts: hide the keyboard, clear text focus, disable the UI, then copy spinner
 * selections into each dropdown part's value. onResume first consumes a recorded submit result and
 * otherwise refreshes the prompts; subclasses change titles and navigation through the overridable
 * hooks.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;

import java.util.List;

import app.core.ViewUtils2;

import app.resources7.DrawableIds;
import app.resources7.IdRes2;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.DialogHelper;
import app.helpers.ViewHelper;
import app.helpers.DemoMode;
import app.helpers.ThemeColors;

public class EditPromptStepsFragment extends BaseFragment implements EditPromptListAdapter.EditPromptListAdapterDelegate {
    protected DefaultListView promptsView;
    protected View footerView = null;
    protected View headerView = null;
    protected EditPromptListAdapter promptsListAdapter;
    protected PCLoaderView loadingView;

    /**
     * Read and cleared by onResume. Success takes priority over a failure message, and prompts are
     * refreshed only when neither is set.
     */
    protected boolean inactiveSubmitSuccess = false;
    protected String inactiveSubmitFailureMessage = null;

    /**
     * A string resource id above -1 wins over the plain-string hook. With the default hooks (-1
     * and null), no text is produced and footerView is left as it was, so it stays null.
     */
    public void createFooterView() {
        FragmentActivity context = getActivity();

        String placeholderText = null;
        if (promptsViewFooterTitleId() > -1) {
            placeholderText = TextFormatter.getString(promptsViewFooterTitleId());
        } else {
            placeholderText = promptsViewFooterTitle();
        }

        if (placeholderText != null) {
            // Horizontal padding uses the double unit and vertical padding uses the standard
            // padding size.
            int paddedSize = Dimens.companion.getDoubleUnit(context);
            int paddingSize = ViewHelper.getPaddingSize(context);
            DefaultTextView footerText = new DefaultTextView(context);
            footerText.setBackgroundColor(ThemeColors.getSubtleTint());
            footerText.setInputFormFooterTextSize();
            footerText.setText(placeholderText);
            footerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            footerText.setPadding(paddedSize, paddingSize, paddedSize, paddingSize);
            // List-row layout params, because this view is handed to the list adapter as its
            // footer rather than added to a normal layout.
            footerText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.footerView = footerText;
        }
    }

    /**
     * Same precedence as the footer: a resource id above -1 wins, then the plain string. If both
     * are absent, headerView is left unchanged.
     */
    public void createHeaderView() {
        FragmentActivity context = getActivity();

        String placeholderText = null;
        if (promptsViewHeaderTitleId() > -1) {
            placeholderText = TextFormatter.getString(promptsViewHeaderTitleId());
        } else {
            placeholderText = promptsViewHeaderTitle();
        }

        if (placeholderText != null) {
            this.headerView = ViewHelper.createPaddedText(context, placeholderText);
        }
    }

    /**
     * Overridable hooks. An id of -1 means "no resource", so the matching string hook is used
     * instead.
     */
    public int promptsViewHeaderTitleId() {
        return -1;
    }
    public int promptsViewFooterTitleId() {
        return -1;
    }
    @Nullable
    public String promptsViewHeaderTitle() {
        return null;
    }
    @Nullable
    public String promptsViewFooterTitle() {
        return null;
    }
    //
    // List
    //

    public void createPromptsListAdapter() {
        // The adapter reports back through this fragment as its delegate, for example for
        // multi-option clicks and requestNextFocus.
        FragmentActivity context = getActivity();
        promptsListAdapter = new EditPromptListAdapter(context);
        promptsListAdapter.setDelegate(this);
        promptsView.setAdapter(promptsListAdapter);
    }

    /**
     * This must run before the adapter is created, because createPromptsListAdapter attaches the
     * new adapter to promptsView. Each call replaces both the list and the adapter.
     */
    public void createPromptsView() {
        FragmentActivity context = getActivity();

        // Create the view
        promptsView = new DefaultListView(context);
        promptsView.setBackgroundColor(ThemeColors.getSubtleTint());
        // Gives the list the platform's standard list id.
        promptsView.setId(android.R.id.list);
        promptsView.setDivider(null);
        promptsView.setDividerHeight(0);

        // Make sure root is focusable
        ViewUtils2.makeRootFocusable(promptsView);

        // Add to root.
        rootView.addView(promptsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Create list adapter
        createPromptsListAdapter();
    }

    //
    // State
    //

    public void displayLoader(boolean on) {
        // While the loader is showing, the menu and root view are disabled so a second submit
        // cannot start.
        enableUI(!on);
        loadingView.displayLoader(on);
    }

    /**
     * Toggling setHasOptionsMenu and invalidating the menu makes the accept item disappear or
     * reappear. The null check covers a fragment that is not attached to an activity.
     */
    public void enableUI(boolean on) {
        setHasOptionsMenu(on);

        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }

        rootView.setEnabled(on);
    }


    //
    // Navigation
    //

    public int navigationItemId() {
        return IdRes2.menu_accept;
    }

    public int navigationItemResourceId() {
        return DrawableIds.ic_action_done;
    }

    public int navigationItemTitleId() {
        return -1;
    }

    @Nullable
    public String navigationItemTitle() {
        return null;
    }

    @Nullable
    public MenuItem initializeNavigationItem(Menu menu) {
        // Both an item id and an icon id must be set (above -1). With the defaults, this adds the
        // accept item with the done icon.
        if (navigationItemId() > -1 && navigationItemResourceId() > -1) {
            // The title is empty, so the item is icon-only. It is always shown as an action.
            final MenuItem navigationItem = menu.add(Menu.NONE, navigationItemId(), Menu.CATEGORY_CONTAINER, "");
            setMenuItemIcon(navigationItem, navigationItemResourceId());
            navigationItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return navigationItem;
        }

        return null;
    }

    //
    // Lifecycle
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu so onCreateOptionsMenu runs and adds the navigation item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        initializeNavigationItem(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity context = getActivity();

        if (navigationItemTitleId() > -1) {
            setTitle(navigationItemTitleId());
        } else if (navigationItemTitle() != null) {
            setTitle(navigationItemTitle());
        }

        // The adapter lives on the fragment, so when the view is rebuilt, the old adapter still
        // holds the prompts loaded earlier.
        List<FormField> prompts = null;
        if (promptsListAdapter != null) {
            prompts = (List) promptsListAdapter.getListData();
        }

        // Create view
        createHeaderView();
        // createPromptsView replaces promptsListAdapter, which is why the old data was read above
        // first. Header and footer are built around it so both exist before data is set.
        createPromptsView();
        createFooterView();

        // Refresh
        if (prompts != null) {
            // Hands the preserved prompts to the new adapter together with the freshly built
            // header and footer views.
            promptsListAdapter.setListData(prompts, headerView, footerView);
        }

        // Loader
        loadingView = new PCLoaderView(context, false);
        // The loader is added after the list, so it covers the list across the full root area.
        RelativeLayout.LayoutParams loadingViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(loadingViewParams);
        rootView.addView(loadingView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the accept and next item ids submit. In demo mode the tap is consumed without
        // submitting.
        if (item.getItemId() == IdRes2.menu_accept || item.getItemId() == IdRes2.menu_next) {

            if (DemoMode.Companion.blockIfDemoMode(requireContext())) {
                return true;
            }

            onSubmit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pan rather than resize when the keyboard opens, and keep the keyboard hidden when the
        // screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The flag is cleared before onSubmitSuccess, so a later resume does not report success a
        // second time.
        if (inactiveSubmitSuccess) {
            inactiveSubmitSuccess = false;
            onSubmitSuccess();
        } else if (inactiveSubmitFailureMessage != null) {
            // The stored failure message is shown in the sign-out dialog, then cleared so it is
            // shown only once.
            DialogHelper.showSignOutDialog(getActivity(), inactiveSubmitFailureMessage, false);
            inactiveSubmitFailureMessage = null;
        } else {
            resumePrompts();
        }
    }

    //
    // List Delegation
    //

    @Override
    public void onEditPromptListDidClickMultiOption(EditPromptListAdapter adapter, FormEditPromptView promptView, String value) {

    }

    //
    // Submit
    //

    public void onSubmit() {
        // The no-argument form submits with isRequired set to false.
        onSubmit(false);
    }

    /**
     * The UI is re-enabled first. The host activity is finished only while isActive is true.
     */
    public void onSubmitSuccess() {
        enableUI(true);
        if (isActive) {
            getActivity().finish();
        }
    }

    public void postSubmitFormAnalytics(boolean success) {

    }

    /**
     * Runs in two passes over every part of every field. The first pass clears focus from text
     * inputs before the UI is disabled, so pending text is finalised. The second pass writes each
     * dropdown's selected id into part.value. Views are looked up by a tag equal to the part id,
     * and parts whose view is not found are skipped. Null list data skips both passes.
     */
    public void preSubmitPrompts() {
        FragmentActivity context = getActivity();

        // Hide keyboard
        ViewUtils2.hideKeyboardFromView(context, promptsView);

        // Clear edit text focus to finalize text
        List<FormField> fields = (List) promptsListAdapter.getListData();

        if (fields != null) {
            for (FormField field : fields) {
                for (FormFieldPart part : field.parts) {
                    // Only non-dropdown parts are expected to be EditText rows, and the instanceof
                    // check skips any other view type.
                    if (!part.isDropDown()) {
                        View v = promptsView.findViewWithTag(part.id);
                        if (v != null && v instanceof EditText) {
                            EditText textView = (EditText) v;
                            if (textView.hasFocus()) {
                                textView.clearFocus();
                            }
                        }
                    }
                }
            }
        }

        // Disable UI.
        enableUI(false);

        if (fields != null) {
            for (FormField field : fields) {
                for (FormFieldPart part : field.parts) {
                    // Dropdown values are read from the PCSpinner at submit time, so part.value
                    // reflects the on-screen choice only after this pass.
                    if (part.isDropDown()) {
                        View v = promptsView.findViewWithTag(part.id);
                        if (v != null && v instanceof PCSpinner) {
                            part.value = ((PCSpinner)v).getSelectedId();
                        }
                    }
                }
            }
        }
    }

    //
    // Refresh
    //

    public boolean isPromptsInitialized() {
        // "Initialized" means an adapter exists and already holds list data. An empty list still
        // counts as initialized.
        return (promptsListAdapter != null && promptsListAdapter.getListData() != null);
    }

    public void initializePrompts() {
        // Passes null list data to the adapter together with the current header and footer.
        refreshPrompts(null);
    }

    public void refreshPrompts(List<FormField> prompts) {
        if (promptsListAdapter != null) {
            // The current header and footer views are passed with every refresh. If no adapter
            // exists yet, the call does nothing.
            promptsListAdapter.setListData(prompts, headerView, footerView);
        }
    }

    /**
     * On resume, existing data is set again so the rows are rebound. Only when no data is present
     * does initializePrompts run.
     */
    public void resumePrompts() {
        if (isPromptsInitialized()) {
            refreshPrompts((List) promptsListAdapter.getListData());
        } else {
            initializePrompts();
        }
    }

    //
    // Next Focus
    //

    @Override
    public boolean requestNextFocus(int nextSelectionIndex, @NonNull String nextFieldId) {
        // A negative index means there is no next field. The method returns false and neither
        // scrolls nor moves focus.
        if (nextSelectionIndex >= 0) {
            // Scroll the row into place first. findViewWithTag searches only views currently in
            // the hierarchy, so an off-screen row might not be found.
            promptsView.setSelection(nextSelectionIndex);

            // Move focus to the next field's text input, placing the cursor at the end.
            View v = promptsView.findViewWithTag(nextFieldId);
            if (v != null && v instanceof EditText) {
                EditText field = ((EditText) v);
                // Put the cursor after the existing text. An empty field is only focused.
                if (field.getText() != null && field.getText().length() > 0) {
                    field.setSelection(field.getText().length());
                }
                field.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * The isRequired flag is not used here. The base submit only prepares the prompts and disables
     * the UI.
     */
    public void onSubmit(boolean isRequired) {
        preSubmitPrompts();
    }
}
