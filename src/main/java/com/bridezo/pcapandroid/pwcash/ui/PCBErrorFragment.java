/*
 * Fragment that shows a ready-made PCBErrorView inside a vertically scrolling, padded column. It
 * registers itself as the view's delegate so that the link-account action opens
 * AddAccountActivity. On each resume it copies the view's screenTitle into the screen title, which
 * picks up a title that was set after the view was built. If no error view was supplied, the
 * fragment shows an empty scroll container.
 */
package com.bridezo.pcapandroid.pwcash.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;

import app.helpers.Dimens;
import app.helpers.ViewHelper;

public class PCBErrorFragment extends BaseFragment implements PCBErrorView.PCBErrorViewDelegate {
    /**
     * The error view is handed over through a field instead of fragment arguments, so it has to be
     * supplied through this factory.
     */
    public static PCBErrorFragment errorFragmentWithErrorView(PCBErrorView pcbErrorView) {
        PCBErrorFragment errorFragment = new PCBErrorFragment();
        errorFragment.pcbErrorView = pcbErrorView;
        return errorFragment;
    }

    protected LinearLayout containerView;
    protected int padding;
    /**
     * Holds the view between calls to onCreateView; it may be null, in which case nothing is added
     * to the container.
     */
    private PCBErrorView pcbErrorView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        // Vertical padding comes from Dimens, while left and right padding come from
        // ViewHelper.getPaddingSize.
        padding = Dimens.INSTANCE.getPadding(requireContext());
        int horizontalPadding = ViewHelper.getPaddingSize(context);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

        containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setPadding(horizontalPadding, padding, horizontalPadding, padding);
        containerView.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

        // The delegate is set here so that the view's link-account button calls
        // linkAccountButtonTapped on this fragment.
        if (pcbErrorView != null) {
            pcbErrorView.delegate = this;
            pcbErrorView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
            // A view can have only one parent, so when onCreateView runs again, for example after
            // returning from the back stack, the error view is removed from its old container
            // first; otherwise addView would throw.
            if (pcbErrorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) pcbErrorView.getParent()).removeView(pcbErrorView);
            }
            containerView.addView(pcbErrorView);
        }

        scrollView.addView(containerView);
        return scrollView;
    }

    /**
     * The title is applied on every resume, not only at creation, because PCBErrorView can change
     * screenTitle later when it is set up inside an account-info callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pcbErrorView != null) {
            setTitle(pcbErrorView.screenTitle);
        }
    }

    /**
     * Called from PCBErrorView's link-account button; it opens AddAccountActivity as a new screen.
     */
    @Override
    public void linkAccountButtonTapped() {
        Intent addAccount = new Intent(getActivity(), AddAccountActivity.class);
        startActivity(addAccount);
    }
}
