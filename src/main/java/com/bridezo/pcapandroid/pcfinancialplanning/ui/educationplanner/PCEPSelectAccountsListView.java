/*
 * Form field list used to choose accounts in the education planner. It swaps in an adapter that
 * renders fields with extra attributes as two-sided label rows. Group 2 gets a header with the
 * average college costs info link, and group 1 gets extra bottom padding under its sublist.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.core.ui.forms.PCDoubleSidedLabelsView;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;

public class PCEPSelectAccountsListView extends PCFormFieldListView {
    public PCEPSelectAccountsListView(Context context) {
        super(context);
    }

    @Override
    public PCFormFieldListAdapter createRecyclerViewAdapter() {
        return new PCEPSelectAccountsListAdapter();
    }

    @Nullable
    @Override
    public View createHeaderView() {
        // Only group 2 gets a header; returning null means there is no header view.
        if (viewModel.getGroupId() == 2) {
            return getAverageCollegeCostsHeaderView();
        }
        return null;
    }

    /**
     * Builds the header view with the average college costs link.
     */
    public View getAverageCollegeCostsHeaderView() {
        int padding = Dimens.companion.getPadding(getContext());
        // Top and left padding are doubled; for example, a padding of 16 gives 32 on the left and
        // top and 16 on the right and bottom.
        int topPadding = padding * 2;
        LinearLayout containerView = new LinearLayout(getContext());
        containerView.setOrientation(LinearLayout.HORIZONTAL);
        DefaultTextView textView = new DefaultTextView(getContext());
        textView.setBackgroundColor(ThemeColors.getSubtleTint());
        textView.setPadding(topPadding, topPadding, padding, padding);
        TextStyles.styleCaptionAdaptiveBottom(textView);
        textView.setText(
                TextFormatter.buildDefaultIconLink(
                        getContext(),
                        TextFormatter.getResourceString(ResourceIds.education_plan_average_college_costs_label),
                        TextFormatter.getResourceString(ResourceIds.education_plan_average_college_costs_info_text)
                )
        );
        textView.setClickable(true);
        // The link movement method lets link spans in the text respond to taps instead of showing
        // as plain text.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerView.addView(textView, textViewParams);
        return containerView;
    }

    /**
     * Adds bottom padding to the sublist of group 1.
     */
    @Override
    public int getSublistBottomPadding() {
        // Only group 1 gets the standard padding here; every other group keeps the inherited
        // value.
        if (viewModel.getGroupId() == 1) {
            return Dimens.companion.getPadding(getContext());
        }
        return super.getSublistBottomPadding();
    }

    public static class PCEPSelectAccountsListAdapter extends PCFormFieldListAdapter {
        @Override
        public FormEditPromptView getPromptView(ViewGroup parent, FormField field) {
            // Fields with no additional attributes keep the default prompt view; any attribute
            // switches the row to a two-sided label view.
            if (field.additionalAttributes.isEmpty()) {
                return super.getPromptView(parent, field);
            } else {
                return new PCDoubleSidedLabelsView(parent.getContext(), field);
            }

        }

        @Override
        public void didChangeCharacters(@NonNull FormEditPromptView formEditPromptView, @NonNull String formValue, @Nullable String fieldName) {

        }
    }
}
