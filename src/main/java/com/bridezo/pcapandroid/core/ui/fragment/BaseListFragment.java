/*
 * Builds a list screen in code: a vertical container holding one list that fills it, both with the
 * default background. onCreateView runs the base setup, creates the container and the list through
 * overridable factory methods, adds the list and returns the container.
 */
package com.bridezo.pcapandroid.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;

import app.resources7.IdRes2;

import app.helpers.ViewHelper;

public class BaseListFragment extends BaseFragment {
	private ViewGroup containerView;
	private ListView listView;

	public ViewGroup createContainerView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setId(IdRes2.container_view);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ViewHelper.setDefaultBackground(linearLayout);
		return linearLayout;
	}

	public ListView createListView(Context context) {
		DefaultListView defaultListView = new DefaultListView(context);
		// Uses the platform list id, so lookups by android.R.id.list find this view.
		defaultListView.setId(android.R.id.list);
		ViewHelper.setDefaultBackground(defaultListView);
		// The empty view gets zero height and weight 1, so it takes up the remaining vertical
		// space.
		defaultListView.setEmptyViewLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
		return defaultListView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base call still builds its RelativeLayout, but the container is the view returned.
		super.onCreateView(inflater, container, savedInstanceState);
		this.containerView = createContainerView(getActivity());
		this.listView = createListView(getActivity());
		addListView();
		return getContainerView();
	}

	/**
	 * Needs both containerView and listView set first, which onCreateView does just before calling
	 * this.
	 */
	public void addListView() {
		getContainerView().addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ViewGroup getContainerView() {
		return containerView;
	}

	public ListView getListView() {
		return listView;
	}
}
