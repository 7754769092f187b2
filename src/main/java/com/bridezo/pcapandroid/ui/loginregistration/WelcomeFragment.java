/*
 * Welcome screen that starts a fresh login session when its view is created, sets the subtitle to
 * the small font size scaled for the device, and moves the bottom label so it sits above the
 * screen bottom.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.manager.LoginManager;

import app.core.ViewUtils2;

import app.helpers.TextStyles;

public class WelcomeFragment extends StartFragment {

    @Override
    public float contentSubtitleFont() {
        FragmentActivity activity = getActivity();
        return ViewUtils2.scaleFont(activity, TextStyles.smallFontSize);
    }

    @Override
    public void applyContentViewConstraint(Context context) {
        super.applyContentViewConstraint(context);

        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(containerView);

        // The base top anchor is cleared so the label is held only by its bottom; 0 is the parent
        // id, and the margin is two navigation heights.
        constraints.clear(bottomLabel.getId(), ConstraintSet.TOP);

        int bottomMargin = StartFragment.navigationHeight(getActivity()) * 2;
        constraints.connect(bottomLabel.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, bottomMargin);

        constraints.applyTo(containerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The new session starts before the base class builds the view.
        LoginManager.getInstance().startNewSession();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
