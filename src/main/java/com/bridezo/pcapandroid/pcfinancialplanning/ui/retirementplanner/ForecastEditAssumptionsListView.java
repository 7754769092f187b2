/*
 * List view for the assumptions form whose header is padded form-header text built from the main
 * person's name, so a main person must exist when createHeaderView runs.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;

import app.helpers.ViewHelper;

public class ForecastEditAssumptionsListView extends PCFormFieldListView {
    protected View headerView = null;
    public ForecastEditAssumptionsListView(Context context) {
        super(context);
    }

    @Override
    public View createHeaderView() {
        headerView = ViewHelper.createPaddedText(getContext(), ViewHelper.buildFormHeader(getContext(),
                PersonManager.getInstance().getMainPerson().name));
        return headerView;
    }
}
