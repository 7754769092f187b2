/*
 * Edit screen for a single transaction category. It supplies a list view whose delete button is
 * labelled for categories and asks for confirmation first, and it obtains a
 * PCTransactionCategoryViewModel scoped to this fragment. editViewModel.delete runs only from the
 * dialog's confirm button, since cancel is given no listener.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.content.Context;
import android.content.DialogInterface;

import androidx.lifecycle.ViewModelProvider;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.DialogHelper;

public class PCTransactionCategoryFragment extends PCTransactionEditFragment {

    public static class PCTransactionCategoryListView extends PCTransactionEditListView {

        public PCTransactionCategoryListView(Context context) {
            super(context);
        }

        @Override
        public int getDeleteButtonTitleRes() {
            return TextFormatter.resolveStringRes(ResourceIds.delete_category);
        }

        @Override
        public void onClickDelete() {
            DialogHelper.showTwoButtonMessageRes(getContext(), TextFormatter.resolveStringRes(ResourceIds.dialog_message_confirm_delete_transaction_category), getDeleteButtonTitleRes(), TextFormatter.resolveStringRes(ResourceIds.btn_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Runs only when the confirm button is pressed.
                    editViewModel.delete();
                }
            }, null);
        }
    }

    @Override
    public PCTransactionEditListView createEditListView() {
        return new PCTransactionCategoryListView(requireActivity());
    }

    @Override
    public PCTransactionEditViewModel createEditViewModel() {
        return new ViewModelProvider(this).get(PCTransactionCategoryViewModel.class);
    }
}
