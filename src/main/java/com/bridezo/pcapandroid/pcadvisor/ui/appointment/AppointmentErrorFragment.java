/*
 * Shows the appointment flow's error message. It builds a padded, tinted container with a centered
 * text view in code. It gets AppointmentControllerViewModel through the activity-scoped provider,
 * so it shares the instance that set mErrorMessage. It copies that message into the text view each
 * time the fragment starts.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.resources7.IdRes2;
import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class AppointmentErrorFragment extends BaseFragment {

    protected FrameLayout fContainerView;
    protected int mPadding;
    protected DefaultTextView fMessageTextView;
    /**
     * Holds the hosting activity, set in onCreateView before setupUI uses it to construct views.
     */
    protected Context mContext;
    private AppointmentControllerViewModel mViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTitle(TextFormatter.resolveStringRes(ResourceIds.schedule_a_call));

        mContext = getActivity();
        mPadding = Dimens.Companion.getDefaultPadding(requireContext());
        // Connect to ViewModel to be able to update state.
        mViewModel = new ViewModelProvider(requireActivity()).get(AppointmentControllerViewModel.class);

        // setupUI depends on mContext and mPadding being set first. The text view is found again
        // through the id assigned in setupUI.
        View view = setupUI();
        fMessageTextView = view.findViewById(IdRes2.appointment_message_id);

        return view;
    }

    private View setupUI() {
        // Container View
        fContainerView = new FrameLayout(mContext);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fContainerView.setLayoutParams(containerLayoutParams);
        fContainerView.setPadding(mPadding, mPadding, mPadding, mPadding);
        fContainerView.setBackgroundColor(ThemeColors.getSubtleTint());
        // With clipping off, children may draw into the padded border area.
        fContainerView.setClipToPadding(false);

        // Message Text View
        DefaultTextView messageTextView = new DefaultTextView(mContext);
        FrameLayout.LayoutParams messageLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout gravity centers the wrap-content text view in the container, and the view's own
        // gravity centers each line horizontally.
        messageLayoutParams.gravity = Gravity.CENTER;
        messageTextView.setLayoutParams(messageLayoutParams);
        messageTextView.setLabelTextSize();
        messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageTextView.setId(IdRes2.appointment_message_id);
        fContainerView.addView(messageTextView);

        return fContainerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateUI();
    }

    /**
     * Reads mErrorMessage only when called rather than observing it, so a later change appears
     * only at the next start or the next call.
     */
    public void updateUI() {
        // Update View States
        fMessageTextView.setText(mViewModel.mErrorMessage);

    }
}
