/*
 * Builds the privacy screen in code as a scrolling vertical column: a message containing a
 * clickable privacy policy span, a divider, a privacy policy row and a closing divider. Both the
 * span and the row open the policy in a web view through UrlOpener with the privacy policy string
 * as its title, and onStart sets the screen title.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.ListItemView;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.UrlOpener;

public class SettingPrivacyPolicyFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        int paddingSpacing = Dimens.Companion.getEdgeSpacing(context);
        // Edge spacing pads the text and sets the row margins, while mainPadding spaces the two
        // dividers from their neighbours.
        int mainPadding = ViewHelper.getPaddingSize(context);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        DefaultTextView textView = new DefaultTextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // No bottom padding here; the gap below the text comes from the first divider's top
        // margin.
        textView.setPadding(paddingSpacing, paddingSpacing, paddingSpacing, 0);
        textView.setText(TextFormatter.getString(R.string.ccpa_privacy_policy_message));
        // Marks the privacy policy words in the message as a clickable span tied to the policy URL
        // string; a click opens a web view with the span's actualClickableText.
        TextStyles.highlightClickableSpanDefault(textView, TextFormatter.getString(R.string.privacy_policy), TextFormatter.getString(R.string.privacy_policy_url), new TextStyles.SpanClickListener() {
            @Override
            public void onSpanClicked(String spannableResponseText, String actualClickableText) {
                UrlOpener.openWebViewByResource(SettingPrivacyPolicyFragment.this.getActivity(), actualClickableText, TextFormatter.resolveStringRes(R.string.privacy_policy), null, false);
            }
        });
        linearLayout.addView(textView);

        View divider = ViewHelper.addDefaultDivider(linearLayout);
        // The divider's own layout params are copied so its size is kept while a top margin of
        // mainPadding is added.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(divider.getLayoutParams());
        dividerParams.setMargins(0, mainPadding, 0, 0);
        divider.setLayoutParams(dividerParams);

        ListItemView privacyPolicyItem = new ListItemView(context);
        privacyPolicyItem.getTitleLabel().setText(TextFormatter.getString(R.string.privacy_policy));
        // Only the title line is shown; the hidden subtitle takes no space because it is GONE.
        privacyPolicyItem.getSubtitleLabel().setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Half the edge spacing on each side: with an edge spacing of 16, the row is inset by 8
        // left and right.
        layoutParams.setMargins(paddingSpacing / 2, 0, paddingSpacing/2, 0);
        privacyPolicyItem.setLayoutParams(layoutParams);
        privacyPolicyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row opens the URL string from resources directly rather than text taken from
                // a span.
                UrlOpener.openWebViewByResource(SettingPrivacyPolicyFragment.this.getActivity(), TextFormatter.getString(R.string.privacy_policy_url), TextFormatter.resolveStringRes(R.string.privacy_policy), null, false);
            }
        });
        linearLayout.addView(privacyPolicyItem);

        divider = ViewHelper.addDefaultDivider(linearLayout);
        // Second divider closes the list, this time with a bottom margin of mainPadding.
        dividerParams = new LinearLayout.LayoutParams(divider.getLayoutParams());
        dividerParams.setMargins(0, 0, 0, mainPadding);
        divider.setLayoutParams(dividerParams);

        scrollView.addView(linearLayout);

        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set in onStart so the title is applied again whenever the fragment becomes visible.
        setTitle(TextFormatter.resolveStringRes(R.string.privacy));
    }
}
