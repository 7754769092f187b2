/*
 * Builds a support request form from ticket fields fetched through SupportCenterHelper, which
 * calls back here both when the fields arrive and when a submission ends. Fetched fields are
 * filtered and the description placeholder is moved to a footer before they are shown. Submitting
 * checks each field in order and stops at the first error. A submission outcome that arrives while
 * the fragment is inactive is stored in inherited fields rather than shown.
 */
package com.bridezo.pcapandroid.ui.helpcenter;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.SupportCenterHelper;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import tickets.TicketSubmitResponse;

public class HelpCenterRequestFormFragment extends EditPromptStepsFragment implements SupportCenterHelper.TicketFormListener {

    ///
    /// BaseListFragment overrides
    ///

    @Override
    public int navigationItemTitleId() {
        return TextFormatter.resolveStringRes(R.string.submit_support_request);
    }

    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        // The send icon always shows in the bar under the menu_accept id.
        MenuItem menuItem  = menu.add(Menu.NONE, R.id.menu_accept, Menu.CATEGORY_CONTAINER, "");
        setMenuItemIcon(menuItem, R.drawable.ic_action_send);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }

    @Override
    public void initializePrompts() {
        super.initializePrompts();
        // The fetch starts after the base prompts are set up; its fields arrive in
        // onQueryTicketFormFieldsComplete.
        SupportCenterHelper.fetchTicketFormFields(this);
    }

    @Override
    public void createPromptsListAdapter() {
        promptsListAdapter = new HelpCenterRequestFormListAdapter(getActivity());
        promptsListAdapter.setDelegate(this);
        promptsView.setAdapter(promptsListAdapter);
    }

    ///
    /// TicketFormListener
    ///

    @Override
    public void onQueryTicketFormFieldsComplete(List<FormField> formFieldArray) {
        ArrayList<FormField> fields = null;
        List<FormField> existingFormFieldArray = (List<FormField>) promptsListAdapter.getListData();
        // Fields load only into an empty list, so a repeated callback does not replace prompts the
        // user may already have filled in.
        if( null == existingFormFieldArray || existingFormFieldArray.isEmpty() ) {
            fields = new ArrayList<>();
            for (FormField field : formFieldArray) {
                // A field is added for each of its parts whose id is not one of the listed ids.
                for (FormFieldPart fieldPart : field.parts) {
                    // skip the ticket fields that are not shown in this form
                    if(!fieldPart.id.equals(Long.toString(360033524214L))
                        && !fieldPart.id.equals(Long.toString(49457208L))
                        && !fieldPart.id.equals(Long.toString(360033489213L))
                        && !fieldPart.id.equals(Long.toString(360033527034L))
                        && !fieldPart.id.equals(Long.toString(360033491553L)))
                    {
                        fields.add(field);
                    }

                    // Example: a description part with placeholder text keeps that text as its
                    // footer and is left with an empty placeholder.
                    if(fieldPart.id.equals("description")) {
                        // show the placeholder text as a footer instead
                        fieldPart.footer = fieldPart.placeholderValue;
                        fieldPart.placeholderValue = "";
                    }
                }
            }
            refreshPrompts(fields);
        }
    }

    ///
    /// SubmitFragmentListener
    ///

    @Override
    public void onSubmit(boolean shouldFetchExistingTickets) {
        super.onSubmit(shouldFetchExistingTickets);
        List<FormField> listData = (List<FormField>) promptsListAdapter.getListData();
        ArrayList<FormField> prompts = (ArrayList<FormField>) listData;
        // On the first field with a non-empty error, that error is shown in a dialog, the UI is
        // re-enabled and nothing is submitted.
        for (FormField field : prompts) {
            String error = field.getValidationErrorMessage();
            if( ! TextUtils.isEmpty(error) ){
                DialogHelper.showSignOutDialog(getActivity(), error, false);
                enableUI(true);
                return;
            }
        }
        SupportCenterHelper.submitTicketForm(prompts, this);
    }

    ///
    /// TicketFormListener
    ///

    @Override
    public void onSubmitTicketFormFieldsComplete(TicketSubmitResponse ticketFormResponse) {
        // The UI is re-enabled on every outcome before the result is handled.
        enableUI(true);
        // A response with errors counts as failure, while a null response takes the success path.
        if( ticketFormResponse != null && !ticketFormResponse.getErrors().isEmpty() ) {
            // While the fragment is inactive, the failure message or success flag is kept for
            // later instead of being shown.
            if(isActive) {
                DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.form_error_request_failed), false);
            }
            else {
                inactiveSubmitFailureMessage = TextFormatter.getString(R.string.form_error_request_failed);
            }

        }
        else {
            if(isActive) {
                onSubmitSuccess();
            }
            else {
                inactiveSubmitSuccess = true;
            }
        }
    }

}
