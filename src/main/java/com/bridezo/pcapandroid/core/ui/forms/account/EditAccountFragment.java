/*
 * Edits one account, identified by the long id read from the "ua" argument. initializePrompts sets
 * the adapter's product type, then loads the account's edit prompts asynchronously. onSubmit
 * checks the prompts and turns them into request parameters through getUpdateParams, then sends
 * them with updateAccount. The footer offers marking the account closed, through
 * CloseAccountFragment, and removing it after a confirmation dialog. Callbacks check the inherited
 * isActive flag: while it is set they show results, otherwise they store a success flag or a
 * failure message in inherited fields.
 */
package com.bridezo.pcapandroid.core.ui.forms.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountAdditionalAttributes;
import com.bridezo.pcapandroid.core.model.AccountTrustAttributes;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.account.CloseAccountFragment;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.core.AppContext;

import app.resources7.IdRes2;
import app.resources7.StringResources;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.DemoMode;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class EditAccountFragment extends EditPromptStepsFragment {

    /**
     * Id of the account being edited, -1 when the argument is absent; each method here looks the
     * Account up again by this id instead of keeping it.
     */
    protected long userAccountId;

    @Override
    public void readArguments(@NonNull Bundle args) {
        super.readArguments(args);

        userAccountId = args.getLong("ua", -1);
    }

    @Override
    public int navigationItemTitleId() {
        return TextFormatter.resolveStringRes(StringResources.edit_account);
    }

    @Override
    public void createFooterView() {
        // Builds the footer as divider, close-status row, divider, then the remove button, and
        // stores it in the inherited footerView field.
        FragmentActivity context = getActivity();

        // Container for main items + close account.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        // Close account group.
        View topDivider = ViewHelper.addDefaultDivider(container);
        // Dividers use the double unit as side margins and the row uses half of it; for example, a
        // 32px double unit gives 32px divider margins and 16px row margins.
        int marginSidePx = Dimens.companion.getDoubleUnit(context);
        int marginTopPx = ViewHelper.getSpacing(context);
        // The divider's existing params are copied into LinearLayout params so that setMargins can
        // be applied to them.
        LinearLayout.LayoutParams topDividerLayoutParams = new LinearLayout.LayoutParams(topDivider.getLayoutParams());
        topDividerLayoutParams.setMargins(marginSidePx, marginTopPx, marginSidePx, 0);
        topDivider.setLayoutParams(topDividerLayoutParams);

        Account account = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(userAccountId);
        ListItemView listItem = new ListItemView(context);
        listItem.getSubtitleLabel().setVisibility(View.GONE);
        LinearLayout.LayoutParams listItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listItemParams.setMargins(marginSidePx / 2, 0, marginSidePx / 2, 0);
        listItem.setLayoutParams(listItemParams);
        // A closed account gets a plain label with its closed date and no click listener; an open
        // account, or one that cannot be found, gets the mark-as-closed action.
        if (account != null && account.isClosed()) {
            listItem.getTitleLabel().setText(TextFormatter.getString(StringResources.closed) + " " + account.getFormattedClosedDate());
        } else {
            listItem.getTitleLabel().setText(TextFormatter.getString(StringResources.mark_as_closed));
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In demo mode blockIfDemoMode returns true and the click stops here.
                    if (DemoMode.Companion.blockIfDemoMode(requireContext())) return;

                    CloseAccountFragment fragment = new CloseAccountFragment();

                    Bundle args = new Bundle();
                    // The account is looked up again when clicked, and CloseAccountFragment
                    // receives its string accountId under "ua", not the long userAccountId this
                    // fragment uses.
                    Account account = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(userAccountId);
                    args.putString("ua", account.accountId);

                    ((TimeoutToolbarActivity) getActivity()).addFragment(fragment, args);
                }
            });
        }
        container.addView(listItem);
        View bottomDivider = ViewHelper.addDefaultDivider(container);
        LinearLayout.LayoutParams bottomDividerLayoutParams = new LinearLayout.LayoutParams(bottomDivider.getLayoutParams());
        bottomDividerLayoutParams.setMargins(marginSidePx, 0, marginSidePx, 0);
        bottomDivider.setLayoutParams(bottomDividerLayoutParams);

        // Remove account group.
        Button removeButton = ButtonUtils.createButton(context, TextFormatter.resolveStringRes(StringResources.btn_remove), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        ButtonUtils.applyMarginsDefault(removeButton, false);
        removeButton.setId(IdRes2.button_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DemoMode.Companion.blockIfDemoMode(requireContext())) return;

                confirmRemove();
            }
        });
        container.addView(removeButton);

        // The container gets AbsListView params, the layout type that ListView children use.
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerView = container;
    }

    /**
     * Shows a two-button dialog with cancel and remove; only the remove button is given a
     * listener, and that listener calls removeAccount.
     */
    public void confirmRemove() {
        getActivity().getResources();
        String title = TextFormatter.getString(StringResources.remove_account_confirmation_title);
        String message = TextFormatter.getString(StringResources.remove_account_confirmation_message);
        DialogHelper.showTwoButtonDialog(getActivity(),
                title, message,
                TextFormatter.resolveStringRes(android.R.string.cancel),
                TextFormatter.resolveStringRes(StringResources.btn_remove), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeAccount();
                    }
                });
    }

    /**
     * The adapter's product type is set before the request because the adapter reads it when it
     * rebuilds type-dependent prompts. The loader stays visible until one of the two callbacks
     * runs. When the account is missing, no request is made and refreshPrompts receives null.
     */
    @Override
    public void initializePrompts() {
        Account account = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(userAccountId);
        if (account != null) {
            // This cast relies on createPromptsListAdapter having created an
            // EditAccountListAdapter.
            EditAccountListAdapter adapter = (EditAccountListAdapter) promptsListAdapter;
            adapter.setProductType(account.productType);
            displayLoader(true);
            AccountManager.getInstance(AppContext.getAppContext()).getUserAccountEditPrompts(account, new FormField.GetFormFieldsListener() {
                @Override
                public void onFormFieldListenerComplete(ArrayList<FormField> prompts) {
                    displayLoader(false);
                    refreshPrompts(prompts);
                }

                @Override
                public void onFormFieldListenerError(int requestStatus, String statusDescription, List<PCError> errors) {
                    displayLoader(false);
                    // When the fragment is not active, the message is kept in
                    // inactiveSubmitFailureMessage instead of opening a dialog.
                    if (isActive) {
                        DialogHelper.showSignOutDialog(getActivity(), statusDescription, false);
                    } else {
                        inactiveSubmitFailureMessage = statusDescription;
                    }
                }
            });
        } else {
            refreshPrompts(null);
        }
    }

    @Override
    public void createPromptsListAdapter() {
        // An existing adapter is kept, so rebuilding the view keeps its prompts and edited values;
        // the delegate and the list binding are set again each time.
        if (promptsListAdapter == null) {
            promptsListAdapter = new EditAccountListAdapter(getActivity());
        }
        promptsListAdapter.setDelegate(this);
        promptsView.setAdapter(promptsListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pop the fragment if the account no longer exists.
        Account account = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(userAccountId);
        if (account == null) {
            requireActivity().onBackPressed();
        }
    }

    @Override
    public void onSubmit(boolean validate) {
        // preSubmitPrompts runs first; after it nothing more happens unless the fragment is active
        // and the adapter holds list data.
        preSubmitPrompts();
        if (isActive) {
            if (promptsListAdapter == null || promptsListAdapter.getListData() == null) {
                return;
            }

            HashMap<String, String> params = new HashMap();
            // A non-null result is the first validation message: it is shown, the UI is enabled
            // again and no request is sent, even though params may already hold some entries.
            String error = getUpdateParams(params);
            if (error != null) {
                DialogHelper.showSignOutDialog(getActivity(), error, false);
                enableUI(true);
            } else {
                displayLoader(true);
                AccountManager manager = AccountManager.getInstance(getActivity());
                // The update is keyed by the long account id; the listener receives the returned
                // accounts or an error string.
                manager.updateAccount(userAccountId, params, new AccountManager.QueryUserAccountsListener() {
                    @Override
                    public void onQueryUserAccountsComplete(List<Account> accounts) {
                        displayLoader(false);
                        // Analytics are posted whether or not the fragment is still active.
                        postSubmitFormAnalytics(true);
                        if (isActive) {
                            Account updatedAccount = null;
                            // Only the first returned account is checked; a null or empty list
                            // leads straight to onSubmitSuccess.
                            if (accounts != null && !accounts.isEmpty()) {
                                updatedAccount = accounts.get(0);
                            }
                            // An account for which both isZestimate and hasError are true shows
                            // its popup message instead of completing with onSubmitSuccess.
                            if (updatedAccount != null && updatedAccount.isZestimate() && updatedAccount.hasError()) {
                                String message = updatedAccount.getErrorPopupMessage();
                                DialogHelper.showSignOutDialog(getActivity(), message, false);
                            } else {
                                onSubmitSuccess();
                            }
                        } else {
                            // While inactive, success is only recorded in inactiveSubmitSuccess.
                            inactiveSubmitSuccess = true;
                        }
                    }

                    @Override
                    public void onQueryUserAccountsError(String errorMsg) {
                        displayLoader(false);
                        postSubmitFormAnalytics(false);
                        if (isActive) {
                            DialogHelper.showSignOutDialog(getActivity(), errorMsg, false);
                        } else {
                            inactiveSubmitFailureMessage = errorMsg;
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks each part of each prompt in list order and fills params, returning the first error
     * message, or null when all parts pass. A part's display name is its own name, else the prompt
     * label, else the account-type title for the three account-type ids. Example: min 4, max 8 and
     * a 10-character value give form_error_length with "4 characters" and "8 characters".
     */
    private String getUpdateParams(HashMap<String, String> params) {
        AccountManager manager = AccountManager.getInstance(AppContext.getAppContext());
        Account account = manager.getAccountWithUserAccountId(userAccountId);
        List<?> prompts = promptsListAdapter.getListData();

        String jointAccountType = null;
        String kindOfTrust = null;
        String secondaryKindOfTrust = null;

        for (int i = 0; i < prompts.size(); i++) {
            FormField prompt = (FormField) prompts.get(i);
            for (int j = 0; j < prompt.parts.size(); j++) {
                FormFieldPart part = prompt.parts.get(j);
                String name;
                if (!TextUtils.isEmpty(part.name)) {
                    name = part.name;
                } else {
                    name = prompt.label;
                }
                if (TextUtils.isEmpty(name) && (part.id.equalsIgnoreCase("accountTypeGroup") || part.id.equalsIgnoreCase("accountTypeNew") || part.id.equalsIgnoreCase("accountTypeSubtype"))) {
                    name = TextFormatter.getString(StringResources.form_title_account_type);
                }
                // A part fails here when it is empty yet its prompt is required, the part is
                // enabled and it is not optional.
                if (TextUtils.isEmpty(part.value) && prompt.isRequired && part.isEnabled && !part.isOptional) {
                    String error = TextFormatter.getFormattedString(StringResources.form_error, name);
                    return error;
                } else if (part.value != null) {
                    // Each length limit applies only when it is above zero; when both limits are
                    // set, the combined message is used.
                    if (part.getMinLength() > 0 && part.getMaxLength() > 0 && (part.value.length() < part.getMinLength() || part.value.length() > part.getMaxLength())) {
                        String error = TextFormatter.getFormattedString(StringResources.form_error_length, name, String.format(Locale.US, "%d characters", part.getMinLength()), String.format(Locale.US, "%d characters", part.getMaxLength()));
                        return error;
                    } else if (part.getMinLength() > 0 && part.value.length() < part.getMinLength()) {
                        String error = TextFormatter.getFormattedString(StringResources.form_error_min, name, String.format(Locale.US, "%d characters", part.getMinLength()));
                        return error;
                    } else if (part.getMaxLength() > 0 && part.value.length() > part.getMaxLength()) {
                        String error = TextFormatter.getFormattedString(StringResources.form_error_max, name, String.format(Locale.US, "%d characters", part.getMaxLength()));
                        return error;
                    } else {
                        // Add the param to the request if it changed or is required.
                        if (part.id.equalsIgnoreCase("productType")) {
                            // productType is sent only when it differs from the account's value.
                            // Switching to LOAN clears treatedAsMortgage or sets treatedAsLoan,
                            // and MORTGAGE does the reverse; for example, a mortgage with
                            // treatedAsMortgage true changed to LOAN sends productType=LOAN and
                            // treatedAsMortgage=false.
                            if (!part.value.equals(account.productType)) {
                                params.put(part.id, part.value);
                                if (part.value.equalsIgnoreCase("LOAN")) {
                                    if (account.treatedAsMortgage) {
                                        params.put("treatedAsMortgage", "false");
                                    } else {
                                        params.put("treatedAsLoan", "true");
                                    }
                                } else if (part.value.equalsIgnoreCase("MORTGAGE")) {
                                    if (account.treatedAsLoan) {
                                        params.put("treatedAsLoan", "false");
                                    } else {
                                        params.put("treatedAsMortgage", "true");
                                    }
                                }
                            }
                        } else if (part.id.equalsIgnoreCase("jointAccountType")) {
                            // Joint and trust values are not sent as their own params; they are
                            // gathered for the additionalAttributes JSON built after the loop.
                            jointAccountType = part.value;
                        } else if (part.id.equalsIgnoreCase("kindOfTrust")) {
                            kindOfTrust = part.value;
                        } else if (part.id.equalsIgnoreCase("kindOfTrustSecondary")) {
                            secondaryKindOfTrust = part.value;
                        } else if (prompt.isRequired) {
                            params.put(part.id, part.value);
                        }
                    }
                }
            }
        }

        // Additional attributes.
        if (jointAccountType != null || kindOfTrust != null || secondaryKindOfTrust != null) {
            AccountAdditionalAttributes additionalAttributes = new AccountAdditionalAttributes();
            AccountTrustAttributes trustAttributes = new AccountTrustAttributes();
            additionalAttributes.trust = trustAttributes;
            additionalAttributes.jointAccountType = jointAccountType;
            trustAttributes.kindOfTrust = kindOfTrust;
            trustAttributes.kindOfTrustSecondary = secondaryKindOfTrust;
            params.put("additionalAttributes", additionalAttributes.getJsonString());
        }

        return null;
    }

    private void removeAccount() {
        // The account is looked up again because it may have gone since the dialog opened; in that
        // case the screen goes back only while active.
        Account account = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(userAccountId);
        if (account == null) {
            // Already removed, pop this activity.
            if (isActive) {
                getActivity().onBackPressed();
            }
            return;
        }

        AccountManager.getInstance(getActivity()).removeAccount(account.accountId, new AccountManager.AccountRemoveListener() {
            @Override
            public void onAccountRemoveComplete() {
                // On completion the screen goes back only while active; an error is shown only
                // while active and is otherwise dropped.
                if (isActive) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onAccountRemoveError(String error) {
                if (isActive) {
                    DialogHelper.showSignOutDialog(getActivity(), error, false);
                }
            }
        });
    }
}
