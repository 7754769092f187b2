/*
 * Builds a scrolling screen whose public fieldsView starts empty, so other code can append
 * credential inputs to it. The returned ScrollView wraps a vertical, horizontally centred
 * containerView that holds fieldsView. A field list taller than the screen can therefore still be
 * scrolled into reach.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;

import app.core.ViewUtils2;

import app.helpers.ViewTags;
import app.helpers.ThemeColors;

public class AccountCredentialsFragment extends BaseFragment {

    protected ScrollView containerScrollView;
    protected LinearLayout containerView;
    public LinearLayout fieldsView;
    protected String screenTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The ScrollView is the outermost view and the fragment's root, so everything added below
        // scrolls as one unit.
        containerScrollView = new ScrollView(getActivity());
        containerScrollView.setBackgroundColor(ThemeColors.getSubtleTint());
        containerScrollView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        containerView = new LinearLayout(getActivity());
        ViewUtils2.makeRootFocusable(containerView);
        containerView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setGravity(Gravity.CENTER_HORIZONTAL);
        containerView.setBackgroundColor(ThemeColors.getSubtleTint());

        fieldsView = new LinearLayout(getActivity());
        fieldsView.setOrientation(LinearLayout.VERTICAL);
        ViewTags.setTag("prompts_view", fieldsView);
        // WRAP_CONTENT height lets fieldsView grow with whatever is added to it, and the enclosing
        // ScrollView handles any overflow.
        containerView.addView(fieldsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        containerScrollView.addView(containerView);

        return containerScrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
