/*
 * Provides the shared edit screen for one transaction item: a form list whose footer holds a
 * delete button, wired to an edit view model. createViewModel fetches the activity-scoped
 * controller view model, asks the subclass for its edit view model and gives it the controller.
 * createListView then asks the subclass for a list view and hands it the list view model and that
 * same edit view model. The footer button forwards clicks to the subclass's onClickDelete.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ButtonUtils;

import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel;

public abstract class PCTransactionEditFragment extends PCFormFieldListCoordinatorFragment {

    /**
     * List view base whose footer is a single delete button; subclasses supply the button title
     * and what a click does.
     */
    public static abstract class PCTransactionEditListView extends PCFormFieldListView {
        protected PCTransactionEditViewModel editViewModel;

        public abstract int getDeleteButtonTitleRes();

        public abstract void onClickDelete();

        public PCTransactionEditListView(Context context) {
            super(context);
        }

        @Nullable
        @Override
        public View createFooterView() {
            Context context = getContext();

            // RecyclerView layout params are used because the footer is laid out as a RecyclerView
            // row; the row fills the width and centres the button.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View deleteButton = ButtonUtils.createButton(context, getDeleteButtonTitleRes(), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
            ButtonUtils.applyDefaultMargins(deleteButton, true, true);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDelete();
                }
            });
            linearLayout.addView(deleteButton);

            return linearLayout;
        }

        public void setEditViewModel(PCTransactionEditViewModel editViewModel) {
            this.editViewModel = editViewModel;
        }
    }

    protected PCTransactionEditViewModel editViewModel;

    public abstract PCTransactionEditListView createEditListView();

    public abstract PCTransactionEditViewModel createEditViewModel();

    @Override
    public PCFormFieldListView createListView(PCFormFieldListViewModel listViewModel) {
        PCTransactionEditListView editListView = createEditListView();
        editListView.setViewModel(listViewModel);
        // editViewModel is only assigned in createViewModel, so that must run before this or the
        // list view receives null.
        editListView.setEditViewModel(editViewModel);
        return editListView;
    }

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        // Scoped to the activity, so this controller instance is shared with the other fragments
        // of the same activity.
        PCTransactionDetailsControllerViewModel controllerViewModel = new ViewModelProvider(requireActivity()).get(PCTransactionDetailsControllerViewModel.class);
        editViewModel = createEditViewModel();
        editViewModel.setControllerViewModel(controllerViewModel);
        return editViewModel;
    }
}
