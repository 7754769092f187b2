/*
 * Edit-goal list variant whose footer is a full-width text view carrying the GLWB income note. The
 * footer uses form-footer text size on the subtle theme tint, with horizontal padding on the sides
 * and padding size above and below.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class ForecastEditGLWBGoalListView extends ForecastEditGoalListView {

    public ForecastEditGLWBGoalListView(Context context) {
        super(context);
    }

    @Nullable
    @Override
    public View createFooterView() {
        Context context = getContext();
        int horizontalPadding = Dimens.companion.getHorizontalPadding(context);
        int paddingSize = ViewHelper.getPaddingSize(context);
        DefaultTextView footerView = new DefaultTextView(context);
        footerView.setBackgroundColor(ThemeColors.getSubtleTint());
        footerView.setInputFormFooterTextSize();
        footerView.setText(TextFormatter.getString(ResourceIds.form_footer_glwb_income));
        footerView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        footerView.setPadding(horizontalPadding, paddingSize, horizontalPadding, paddingSize);
        // AbsListView.LayoutParams are used because a ListView requires that type for its header
        // and footer views.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return footerView;
    }
}
