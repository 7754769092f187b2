/*
 * Tag edit screen that logs analytics around creating, renaming and deleting a custom tag, and
 * leaves the work itself to a fragment-scoped PCTransactionEditTagViewModel. The delete listener
 * sets mIsDeleting before calling delete. The error observer uses that flag together with isNew to
 * pick which failure event to log, then clears the flag. The logged tag name is read from the
 * form's single text field.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import app.analytics2.AnalyticsTracker;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

import java.util.HashMap;

public class PCTransactionEditTagFragment extends PCTransactionEditFragment {
    public static class PCTransactionTagListView extends PCTransactionEditListView {

        private Runnable mOnClickDeleteListener;

        public PCTransactionTagListView(Context context) {
            super(context);
        }

        @Override
        public int getDeleteButtonTitleRes() {
            return TextFormatter.resolveStringRes(ResourceIds.delete_tag);
        }

        @Override
        public void onClickDelete() {
            if (mOnClickDeleteListener != null) {
                mOnClickDeleteListener.run();
            }
        }

        public void setOnClickDeleteListener(Runnable onClickDeleteListener) {
            mOnClickDeleteListener = onClickDeleteListener;
        }
    }

    /**
     * Set when delete starts; the error observer reads it to label a failure and then resets it.
     */
    private boolean mIsDeleting = false;

    @Override
    public PCTransactionEditListView createEditListView() {
        PCTransactionEditTagFragment.PCTransactionTagListView listView = new PCTransactionEditTagFragment.PCTransactionTagListView(requireActivity());
        listView.setOnClickDeleteListener(() -> {
            mIsDeleting = true;
            // The first part of the first prompt of the first list is the name text field built by
            // createPrompts.
            String tagName = viewModel.getListViewModels().get(0).getPrompts().get(0).parts.get(0).value;
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("custom_tag_name", tagName);
            AnalyticsTracker.trackEvent(getContext(), "Delete Tag", "Custom Tags", null, null, extras);
            editViewModel.delete();
        });
        return listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel.getErrorMessageLiveData().observe(this, errorMessage -> {
            // Null or empty messages log no event.
            if (TextUtils.isEmpty(errorMessage)) {
                return;
            }
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("errors", errorMessage);
            // Example: a failure while renaming an existing tag, with no delete pending, logs
            // Update Tag Failed.
            AnalyticsTracker.trackEvent(requireActivity(), mIsDeleting ? "Delete Tag Failed" : editViewModel.isNew() ? "Create Tag Failed" : "Update Tag Failed", "Custom Tags", null, null, extras);
            mIsDeleting = false;
        });
    }

    @Override
    public void onSubmit() {
        String tagName = viewModel.getListViewModels().get(0).getPrompts().get(0).parts.get(0).value;
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("custom_tag_name", tagName);

        // For an existing tag the previous name from the controller is logged alongside the new
        // name typed in the form.
        if (!editViewModel.isNew()) {
            extras.put("old_custom_tag_name", editViewModel.getEditName());
        }
        // Logged before super.onSubmit, so isNew is read before this submission is processed.
        AnalyticsTracker.trackEvent(requireActivity(), editViewModel.isNew() ? "Create Tag" : "Update Tag", "Custom Tags", null, null, extras);
        super.onSubmit();
    }

    @Override
    public PCTransactionEditViewModel createEditViewModel() {
        // Scoped to this fragment, unlike the activity-scoped controller, so each fragment
        // instance gets its own edit view model.
        return new ViewModelProvider(this).get(PCTransactionEditTagViewModel.class);
    }
}
