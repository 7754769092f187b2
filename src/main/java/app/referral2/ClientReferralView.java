/*
 * Builds the client referral content: a centered title, an image, a centered caption summary, a
 * positive share button and a terms-and-conditions button, with the explanation view hidden. It
 * extends BaseContentView and overrides its create and setup hooks. The constructor adds the share
 * action with the caller's listener, then places the terms row below actionsLayout.
 */
package app.referral2;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.messages.BaseContentView;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.UrlOpener;
import app.helpers.ViewHelper;

public class ClientReferralView extends BaseContentView {
    public ClientReferralView(Context context, View.OnClickListener clickListener) {
        super(context);
        addAction(TextFormatter.getString(R.string.client_referral_button), null, View.NO_ID, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, clickListener);
        addTermsButton();
    }

    public final void addTermsButton() {
        final Context context = getContext();
        final int spacing = Dimens.companion.getSpacing(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        final Button button = ButtonUtils.createDefaultButton(context);
        final String title = TextFormatter.getString(R.string.terms_and_conditions);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built on each tap: the terms string becomes plain HTML at the default font size
                // with half the spacing, e.g. spacing 16 gives 8, and integer division makes 15
                // give 7. The web view reuses the button title.
                String referralTos = TextFormatter.buildPlainHtml(TextFormatter.getString(R.string.client_referral_tos_content), TextStyles.defaultFontSize, spacing / 2);
                UrlOpener.openWebView(context, referralTos, title);
            }
        });
        linearLayout.addView(button);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchoring BELOW actionsLayout's id keeps the terms row under the share action in the
        // relative layout.
        layoutParams.addRule(RelativeLayout.BELOW, actionsLayout.getId());
        scrollingContentLayout.setPadding(spacing, 0, spacing, ViewHelper.getSpacing(context));
        scrollingContentLayout.addView(linearLayout, layoutParams);
    }

    @Override
    public void createExplanationView() {
        super.createExplanationView();
        // The base creation runs first, then GONE hides the result so it takes no layout space.
        explanationView.setVisibility(GONE);
    }

    @Override
    public void createSummaryView() {
        // Replaces the base summary view entirely, without calling super; setupUI later casts
        // summaryView to DefaultTextView, which holds because of this. Bottom padding is zero.
        summaryView = new DefaultTextView(getContext(), false);
        summaryView.setId(R.id.message_view_summary_view);
        TextStyles.styleSecondaryCaption((DefaultTextView)summaryView);
        ((DefaultTextView)summaryView).setGravity(Gravity.CENTER_HORIZONTAL);
        summaryView.setPadding(getHorizontalScreenMargin(), getVerticalPadding(), getHorizontalScreenMargin(), 0);
    }

    @Override
    public void createTitleView() {
        super.createTitleView();
        ((DefaultTextView)titleView).setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void setupUI() {
        super.setupUI();
        Resources resources = getResources();
        setTitleLabelString(TextFormatter.getString(R.string.client_referral_content_title));
        createResourceImageView(resources.getDrawable(R.drawable.icon_share_referral));
        ((DefaultTextView)summaryView).setText(TextFormatter.getString(R.string.client_referral_content_summary));
    }
}
