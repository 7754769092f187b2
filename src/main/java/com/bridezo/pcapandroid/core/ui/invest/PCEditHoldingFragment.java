/*
 * Screen fragment for adding or editing a holding, built on the add-account details screen. It
 * creates an activity-scoped holding view model and feeds it the account and holding from the
 * fragment arguments. It then forwards UI events to that view model: leaving the ticker field
 * starts a security lookup, the footer's primary button asks to confirm removal, and an accept
 * item is added to the menu once the form changes.
 */
package com.bridezo.pcapandroid.core.ui.invest;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountDetailsFragment;
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountDetailsViewModel;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView;

import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.DialogHelper;

public class PCEditHoldingFragment extends PCAddAccountDetailsFragment {
    protected PCEditHoldingViewModel editHoldingViewModel;

    @Override
    public void didClickPromptListGroupFooterViewButton(int buttonId) {
        // Only the primary footer button is handled here; the view model gives it the Remove title
        // for existing holdings.
        if (buttonId == PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal()) {
            confirmRemoveItem();
        } else {
            super.didClickPromptListGroupFooterViewButton(buttonId);
        }
    }

    @Override
    public void didEndEditing(@NonNull FormEditPromptView view, @NonNull String tag) {
        // Edits to other fields are ignored. Because the ticker id comes from the view model, a
        // subclass that changes that id also changes which field triggers the lookup.
        if (!tag.equals(editHoldingViewModel.getTickerId())) return;

        FormFieldPart formFieldPart = view.prompt.parts.get(0);
        String symbol = formFieldPart.value;
        // Passing false makes this a lookup only: fields the result lacks are cleared, errors are
        // not shown and nothing is saved.
        editHoldingViewModel.searchSecurity(symbol, false);
    }

    @Override
    public void init() {
        Account account = null;
        Holding holding = null;
        // With no arguments, both account and holding stay null, so the view model runs in add
        // mode with no account.
        if (getArguments() != null) {
            long userAccountId = getArguments().getLong("ua");
            account = AccountManager.getInstance(requireActivity()).getAccountWithUserAccountId(userAccountId);
            holding = (Holding) getArguments().getSerializable("holding");
        }
        editHoldingViewModel.init(account, holding);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The accept item is added only once the form has been modified, and it is always shown as
        // an action.
        if (viewModel.isListModified()) {
            MenuItem item = menu.add(0, IdRes2.menu_accept, 65536, navigationItemStringResId());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    public void confirmRemoveItem() {
        // The removal runs only after the user confirms in the dialog.
        DialogHelper.showCancelDialogRes(getActivity(),
                removeItemMessageStringId(),
                TextFormatter.resolveStringRes(ResourceIds.btn_remove),
                (dialog, which) -> editHoldingViewModel.removeItem());
    }

    @Override
    public PCAddAccountDetailsViewModel createAddAccountDetailsViewModel() {
        // The field is assigned only here, so init and the event handlers rely on this factory
        // having run first.
        editHoldingViewModel = createEditHoldingViewModel();
        return editHoldingViewModel;
    }

    public PCEditHoldingViewModel createEditHoldingViewModel() {
        // Scoped to the activity, so fragments of the same activity share this instance.
        return new ViewModelProvider(requireActivity()).get(PCEditHoldingViewModel.class);
    }

    public int removeItemMessageStringId() {
        return TextFormatter.resolveStringRes(ResourceIds.dialog_message_confirm_remove_holding);
    }
}
