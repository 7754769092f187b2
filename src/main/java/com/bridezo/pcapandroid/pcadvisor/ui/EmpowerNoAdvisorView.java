/*
 * Builds a fixed, vertically stacked panel shown when the user has no advisor: a centered title,
 * an explanatory caption, a key-benefits heading, three indented bullet lists and a centered
 * call-us line. All text comes from string resources, and nothing here reads advisor or user data.
 * The constructor does all the work, and the only behaviour after construction is the phone-number
 * span, which opens the dialer when tapped.
 */
package com.bridezo.pcapandroid.pcadvisor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Px;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.BulletListView;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.IntentHelper;

public class EmpowerNoAdvisorView extends LinearLayout {

    public EmpowerNoAdvisorView(final Context context) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);
        // A default background and equal gutter padding on all four sides frame every child.
        ViewHelper.setDefaultBackground(this);
        @Px int screenGutterPadding = Dimens.Companion.getDoubleUnit(context);
        this.setPadding(screenGutterPadding, screenGutterPadding, screenGutterPadding, screenGutterPadding);

        // Every section added with this one shared params object gets a bottom gutter margin, so
        // changing it changes the spacing of all of them at once.
        ViewGroup.MarginLayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewParams.setMargins(0, 0, 0, screenGutterPadding);

        // Header title
        DefaultTextView headerTitleTextView = new DefaultTextView(context);
        TextStyles.styleTitleBoldSecondary(headerTitleTextView);
        headerTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTitleTextView.setText(TextFormatter.resolveStringRes(ResourceIds.advisor_non_client_header_title));
        this.addView(headerTitleTextView, viewParams);

        // Header info
        DefaultTextView headerInfoTextView = new DefaultTextView(context);
        TextStyles.styleSecondaryCaption(headerInfoTextView);
        headerInfoTextView.setText(TextFormatter.resolveStringRes(ResourceIds.advisor_non_client_header_body_non_qualified));
        this.addView(headerInfoTextView, viewParams);

        // Key benefits
        DefaultTextView keyBenefitsTextView = new DefaultTextView(context);
        // The key-benefits heading is styled directly rather than through TextStyles: small text,
        // bold.
        keyBenefitsTextView.setSmallTextSize();
        keyBenefitsTextView.setBold(true);
        keyBenefitsTextView.setText(TextFormatter.resolveStringRes(ResourceIds.advisor_section_header_key_benefits));
        this.addView(keyBenefitsTextView, viewParams);

        // Financial advice
        BulletListView financialAdviceListView = new BulletListView(context);
        // Each list also pads its own bottom by one gutter on top of the shared margin, which
        // gives a double gap before the next block.
        financialAdviceListView.setPadding(0, 0, 0, screenGutterPadding);
        // All three lists use the same indentation level, so their bullets line up with each
        // other.
        financialAdviceListView.setIndentationLevel(1);
        financialAdviceListView.addTitle(TextFormatter.getString(ResourceIds.advisor_section_header_personalized_financial_advice));
        financialAdviceListView.addBullet(TextFormatter.getString(ResourceIds.personalized_financial_advice_content_1));
        financialAdviceListView.addBullet(TextFormatter.getString(ResourceIds.personalized_financial_advice_content_2));
        financialAdviceListView.addBullet(TextFormatter.getString(ResourceIds.personalized_financial_advice_content_3));
        this.addView(financialAdviceListView, viewParams);

        // Debt and savings solutions
        BulletListView debtSolutionsListView = new BulletListView(context);
        debtSolutionsListView.setPadding(0, 0, 0, screenGutterPadding);
        debtSolutionsListView.setIndentationLevel(1);
        debtSolutionsListView.addTitle(TextFormatter.getString(ResourceIds.advisor_section_header_debt_and_savings_solutions));
        debtSolutionsListView.addBullet(TextFormatter.getString(ResourceIds.debt_and_savings_solutions_content_1));
        debtSolutionsListView.addBullet(TextFormatter.getString(ResourceIds.debt_and_savings_solutions_content_2));
        debtSolutionsListView.addBullet(TextFormatter.getString(ResourceIds.debt_and_savings_solutions_content_3));
        this.addView(debtSolutionsListView, viewParams);

        // Healthcare and education resources
        BulletListView healthcareSolutionsListView = new BulletListView(context);
        healthcareSolutionsListView.setPadding(0, 0, 0, screenGutterPadding);
        healthcareSolutionsListView.setIndentationLevel(1);
        // This last list has two bullets, where the two before it have three.
        healthcareSolutionsListView.addTitle(TextFormatter.getString(ResourceIds.advisor_section_header_healthcare_and_education_resources));
        healthcareSolutionsListView.addBullet(TextFormatter.getString(ResourceIds.healthcare_and_education_resources_content_1));
        healthcareSolutionsListView.addBullet(TextFormatter.getString(ResourceIds.healthcare_and_education_resources_content_2));
        this.addView(healthcareSolutionsListView, viewParams);

        DefaultTextView spanTextView = new DefaultTextView(context);
        spanTextView.setText(TextFormatter.resolveStringRes(ResourceIds.advisor_non_client_footer_call_us));
        spanTextView.setLargeTextSize();

        String marketingPhoneNumber = TextFormatter.getString(ResourceIds.advisor_non_client_footer_call_us_phone_number);
        // The phone-number string is passed as both string arguments, and the click handler dials
        // the spanned string it is given.
        TextStyles.highlightClickableSpanDefault(spanTextView, marketingPhoneNumber, marketingPhoneNumber, new TextStyles.SpanClickListener() {
            @Override
            public void onSpanClicked(String baseString, String spannedString) {
                IntentHelper.dialNumber(context, spannedString);
            }
        });

        // The wrapper centers the text view horizontally. It is added without the shared params,
        // so it gets no bottom margin.
        LinearLayout spannedTextLayout = new LinearLayout(context);
        spannedTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        spannedTextLayout.addView(spanTextView);
        this.addView(spannedTextLayout);
    }

}
