/*
 * Edits an existing account by reusing the manual add-account details screen.
 * createAddAccountManualDetailsViewModel stores the edit view model in mEditAccountViewModel, and
 * both init and createListView read that field, so it must be created before either runs. init
 * takes the "ua" argument as the user account id and hands it to the view model.
 * PCAccountEditListView adds a remove button that confirms and then calls removeAccount, plus a
 * footer row with the linked date and a close-account button. The accept item appears only after
 * the list has been modified.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountManualDetailsFragment;
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountManualDetailsViewModel;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

import app.core.ViewUtils2;

import app.resources7.IdRes2;
import app.resources7.StringResources;

import app.helpers.ButtonUtils;
import app.helpers.DateUtils2;
import app.helpers.DemoMode;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;

public class PCAccountEditFragment extends PCAddAccountManualDetailsFragment {

    /**
     * Set only in createAddAccountManualDetailsViewModel; it is the same object the base class
     * uses as its details view model.
     */
    private PCAccountEditViewModel mEditAccountViewModel;

    /**
     * Swaps the prompt view for the edit variant, built with the extra flag set to true.
     */
    static public class PCAccountEditListAdapter extends PCAddAccountManualDetailsFragment.PCAddAccountManualDetailsListAdapter {

        @Override
        public PCZestimateFormEditPromptView createZestimatePromptView(ViewGroup parent, FormField formField) {
            return new PCZestimateFormEditPromptView(parent.getContext(), formField, true);
        }
    }

    static public class PCAccountEditListView extends PCAddAccountManualDetailsListView {

        /**
         * confirmRemove and createFooterView dereference this, so setEditAccountViewModel must be
         * called before the footer is built or the remove dialog is confirmed.
         */
        private PCAccountEditViewModel mAccountEditViewModel;

        public PCAccountEditListView(Context context) {
            super(context);
        }

        public void setEditAccountViewModel(PCAccountEditViewModel viewModel) {
            // The same object is registered as the base view model and kept with its edit-specific
            // type for removeAccount and getAccount.
            setAddAccountManualDetailsViewModel(viewModel);
            mAccountEditViewModel = viewModel;
        }

        @Override
        public PCFormFieldListAdapter createRecyclerViewAdapter() {
            return new PCAccountEditListAdapter();
        }

        @Override
        public String getZillowTermsOfUse() {

            // The disclaimer goes first, joined to the base terms text by one space.
            return TextFormatter.getString(StringResources.zillow_zestimate_disclaimer) + " " + super.getZillowTermsOfUse();
        }

        private void confirmRemove() {
            // In demo mode it returns before any dialog is shown.
            if (DemoMode.Companion.blockIfDemoMode(getContext())) return;
            DialogHelper.showTwoButtonDialog(getContext(),
					TextFormatter.getString(StringResources.remove_account_confirmation_title),
					TextFormatter.getString(StringResources.remove_account_confirmation_message),
					TextFormatter.resolveStringRes(android.R.string.cancel),
					TextFormatter.resolveStringRes(StringResources.btn_remove),
					null,
					(dialog, which) -> {
						// removeAccount posts loading and then either FINISH or an error title, so
						// this listener needs no result handling.
						mAccountEditViewModel.removeAccount();
            });
        }

        @Override
        public Button createActionButton(@Nullable Account account, @Nullable Site site) {

            // Built the same way whatever account and site are passed; both may be null.
            Button button = ButtonUtils.createStyledButton(getContext(), TextFormatter.resolveStringRes(StringResources.btn_remove),
                    ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);

            button.setOnClickListener(v -> {
                // The keyboard is hidden first so it does not cover the confirmation dialog.
                ViewUtils2.hideKeyboardFromView(getContext(), PCAccountEditListView.this);
                confirmRemove();
            });

            return button;
        }

        @Nullable
        @Override
        public View createFooterView() {

            // The base footer comes back unchanged, possibly null, unless there is an account and
            // the footer is a LinearLayout.
            View footerView = super.createFooterView();

            Account account = mAccountEditViewModel.getAccount();

            if (account != null && footerView instanceof LinearLayout) {

                footerView = (LinearLayout)footerView;

                // One spacing value drives the row's top padding, the label's side padding (half
                // on the right) and the button's right padding.
                int defaultSpacing = Dimens.Companion.getSpacing(getContext());

                LinearLayout disclosureRow = new LinearLayout(getContext());
                disclosureRow.setOrientation(LinearLayout.HORIZONTAL);
                disclosureRow.setPadding(0, defaultSpacing, 0, 0);

                DefaultTextView disclosureLabel = new DefaultTextView(getContext());
                TextStyles.styleBodyAdaptiveAlt(disclosureLabel);
                disclosureLabel.setListLabelTextSize();
                disclosureLabel.setSubtitleTextColor();

                // The label reads the linked string, a space, then the account's created date
                // formatted as a local date.
                disclosureLabel.setText(TextFormatter.getString(StringResources.linked) + " " + DateUtils2.formatLocalDate(account.getCreatedDate()));

                disclosureLabel.setPadding(defaultSpacing, 0, defaultSpacing / 2, 0);
                // Zero width with weight 1 lets the label take all width left after the
                // wrap-content button.
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.weight = 1;

                disclosureRow.addView(disclosureLabel, labelParams);

                Button closeAccountButton = ButtonUtils.createDefaultButton(getContext());
                closeAccountButton.setPadding(0, 0, defaultSpacing, 0);
                // The cast requires the hosting context to be an AccountEditActivity; any other
                // host throws ClassCastException on click.
                closeAccountButton.setOnClickListener(v -> ((AccountEditActivity)getContext()).displayCloseAccount(account.accountId));

                // A closed account shows the closed string and its formatted closed date on a
                // disabled button; an open one shows mark-as-closed and stays clickable.
                if(account.isClosed()) {
                    StringBuilder closedAtDate = new StringBuilder();
                    closedAtDate.append(TextFormatter.getString(StringResources.closed)).append(" ").append(account.getFormattedClosedDate());
                    closeAccountButton.setText(TextFormatter.getString(StringResources.closed) + " " + account.getFormattedClosedDate());
                    closeAccountButton.setEnabled(false);
                }
                else {
                    closeAccountButton.setText(TextFormatter.getString(StringResources.mark_as_closed));
                    // make sure new buttons are enabled
                    closeAccountButton.setEnabled(true);
                }

                // The row is appended below the base footer's existing children at full width.
                disclosureRow.addView(closeAccountButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                ((LinearLayout) footerView).addView(disclosureRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return footerView;
        }
    }

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel viewModel) {
        // The edit view model is attached before setViewModel, so mEditAccountViewModel must
        // already be set here.
        PCAccountEditListView listView = new PCAccountEditListView(requireActivity());
        listView.setEditAccountViewModel(mEditAccountViewModel);
        listView.setWebViewClientDelegate(this);
        listView.setViewModel(viewModel);
        return listView;
    }

    @Override
    public void init() {

        // Stays null when there are no arguments or no "ua" key; the -1 default applies only when
        // the key is present but holds no long.
        Long userAccountId = null;
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("ua")) {
                userAccountId = args.getLong("ua", -1);
            }
        }

        // A null id makes the view model fall back to its base init with no account.
        mEditAccountViewModel.init(userAccountId);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        // Only show done button when any changes were made
        if (viewModel.isListModified()) {
            // Added ahead of super, so base menu items follow it; the title comes from
            // navigationItemStringResId.
            menu.add(Menu.NONE, IdRes2.menu_accept, Menu.CATEGORY_CONTAINER, navigationItemStringResId()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public PCAddAccountManualDetailsViewModel createAddAccountManualDetailsViewModel() {
        // The same instance is kept locally and returned to the base class, so both sides share
        // one view model.
        mEditAccountViewModel = createEditAccountViewModel();
        return mEditAccountViewModel;
    }

    public PCAccountEditViewModel createEditAccountViewModel() {
        // Scoped to this fragment, so the same instance survives configuration changes;
        // PCESOGEditFragment overrides this to supply its own type.
        return new ViewModelProvider(this).get(PCAccountEditViewModel.class);
    }
}
