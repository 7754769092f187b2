/*
 * Adds a manage footer to an options search screen and switches it between normal selection and a
 * manage mode held in the options view model. createViewModel fetches the activity-scoped
 * controller and passes it to the subclass's options view model. onCreate observes that model's
 * manage-mode LiveData, and onCreateView pins the footer below the list. The footer button first
 * enters manage mode, and in manage mode a click calls onClickCreate, while back leaves manage
 * mode. Each mode change refreshes the title, the button label and the filtered options.
 */
package com.bridezo.pcapandroid.core.ui.transactiondetails;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.helpers.ButtonUtils;
import app.helpers.ViewHelper;

import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldOptionsSearchFragment;

public abstract class PCTransactionOptionsFragment extends PCFormFieldOptionsSearchFragment {
    private Button mManageButton;
    protected PCTransactionDetailsControllerViewModel controllerViewModel;
    protected PCTransactionOptionsViewModel optionsViewModel;

    public abstract int getDefaultManageButtonTitleRes();

    public abstract int getManagingManageButtonTitleRes();

    public abstract PCTransactionOptionsViewModel createOptionsViewModel();

    public abstract void onClickCreate();

    /**
     * Runs from the LiveData observer. That observer is notified only once the fragment is
     * started, which comes after onCreateView has created mManageButton.
     */
    private void onIsManageModeChanged() {
        setTitle(viewModel.getTitle());
        mManageButton.setText(optionsViewModel.isManageMode() ? getManagingManageButtonTitleRes() : getDefaultManageButtonTitleRes());
        filterOptions();
    }

    public View createManageFooter() {
        FragmentActivity activity = requireActivity();

        LinearLayout footerView = new LinearLayout(activity);
        footerView.setOrientation(LinearLayout.VERTICAL);
        // A generated id is needed so onCreateView can place the scroll view ABOVE this footer.
        footerView.setId(ViewHelper.generateId());
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ViewHelper.addDefaultDivider(footerView);

        // The label is chosen from the current mode, so it is correct before any mode change is
        // observed.
        mManageButton = ButtonUtils.createButton(activity, optionsViewModel.isManageMode() ? getManagingManageButtonTitleRes() : getDefaultManageButtonTitleRes(), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        ButtonUtils.applyDefaultMargins(mManageButton, false, false);
        mManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In manage mode the same button creates a new item instead of toggling back; in
                // this class only onBackPressed leaves manage mode.
                if (optionsViewModel.isManageMode()) {
                    onClickCreate();
                } else {
                    optionsViewModel.toggleManageMode();
                }
            }
        });
        footerView.addView(mManageButton);

        return footerView;
    }

    @Override
    public PCFormFieldListCoordinatorViewModel createViewModel() {
        // Scoped to the activity, so the controller is shared with the other screens of that
        // activity.
        controllerViewModel = new ViewModelProvider(requireActivity()).get(PCTransactionDetailsControllerViewModel.class);

        optionsViewModel = createOptionsViewModel();
        optionsViewModel.setControllerViewModel(controllerViewModel);
        return optionsViewModel;
    }

    /**
     * Returns true when the press was used to leave manage mode, and false so the press is handled
     * as usual.
     */
    public boolean onBackPressed() {
        if (optionsViewModel.isManageMode()) {
            optionsViewModel.toggleManageMode();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        optionsViewModel.getIsManageModeLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isManageMode) {
                onIsManageModeChanged();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View footerView = createManageFooter();
        // Replaces the params set in createManageFooter with bottom-aligned ones; these rules only
        // take effect if rootView is a RelativeLayout.
        RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footerView.setLayoutParams(footerLayoutParams);
        rootView.addView(footerView);

        // The cast needs the scroll view's parent to be a RelativeLayout; placing it ABOVE the
        // footer keeps the list from running under the button.
        RelativeLayout.LayoutParams scrollViewLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        scrollViewLayoutParams.addRule(RelativeLayout.ABOVE, footerView.getId());

        return rootView;
    }
}
