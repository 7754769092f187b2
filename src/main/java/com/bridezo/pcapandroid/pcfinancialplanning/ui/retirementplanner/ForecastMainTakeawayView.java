/*
 * Shows a collapsible takeaway banner. It has a header row with a tappable message and an
 * expand/collapse button, and below it a subtitle, one recommendation header and a see-more
 * button, which all appear or hide together. setHyperLinkMessage fills the message and stores a
 * title that a tap on the message shows in a dialog. updateRecommendations picks at most one
 * recommendation and shows the toggle button only when one exists. It expands the panel
 * automatically the first time a recommendation arrives, and isInitialized keeps later updates
 * from expanding it again. setBackgroundColor keeps the child views in the same color as the
 * banner.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.ExpandCollapseButton;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendation;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendations;

import app.resources3.IdResources;
import app.resources.ResourceIds;

import app.core.ViewUtils2;

import chart.style.TextStyle;

import app.util2.TextMeasurer;

import app.helpers.ButtonUtils;
import app.helpers.BrandingHelper;
import app.helpers.DialogHelper;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.helpers.ViewTags;

public class ForecastMainTakeawayView extends LinearLayout {
    protected int padding;
    /**
     * Set once the panel has expanded on its first recommendation, and never cleared.
     */
    protected boolean isInitialized = false;
    /**
     * Text shown in a dialog when the message is tapped. A null or empty value means a tap does
     * nothing.
     */
    protected String mainTakeaway = null;

    private LinearLayout titleLayout;
    private DefaultTextView subtitleTextView;
    private DefaultTextView messageView;
    private ExpandCollapseButton expandCollapseButton;
    private RecommendationHeaderView recommendationHeaderView;
    private Button seeMoreButton;


    public ForecastMainTakeawayView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int backgroundId = ThemeColors.getInverseSurface();
        padding = Dimens.Companion.getDefaultPadding(context);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);

        titleLayout.setBackgroundColor(backgroundId);
        addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        messageView = new DefaultTextView(context);
        messageView.setListLabelTextSize();
        messageView.setId(ViewHelper.generateId());
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setBackgroundColor(backgroundId);
        // Zero width with weight 1 lets the message take all the row space left over after the
        // toggle button.
        titleLayout.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        messageView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mainTakeaway)) {
                return;
            }

            DialogHelper.showOkDialog(getContext(),  mainTakeaway, null);
        });

        expandCollapseButton = new ExpandCollapseButton(context);
        ViewTags.setTag("ExpandCollapseButton", expandCollapseButton);
        // Stays hidden until updateRecommendations finds something to show.
        expandCollapseButton.setVisibility(View.GONE);
        TextStyle titleStyle = new TextStyle(DefaultTextView.FONT_SIZE_DEFAULT);
        String testText = "Wg";
        // Measures a sample string at the default font size to get one line's height, which is
        // used to size the toggle button.
        int textHeight = (int) TextMeasurer.measureText(testText, titleStyle).size.getHeight();

        // The button is square: the measured height passed through dpToPxInt, plus one default
        // padding, on each side.
        int buttonSize = ViewUtils2.dpToPxInt(context, textHeight) + padding;
        LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        buttonLayout.setMargins(padding, 0, padding, 0);

        titleLayout.addView(expandCollapseButton, buttonLayout);
        expandCollapseButton.setOnClickListener(v -> toggleView());

        subtitleTextView = new DefaultTextView(context);
        subtitleTextView.setVisibility(View.GONE);
        subtitleTextView.setTextSize(ViewUtils2.scaleFont(getContext(), 15));
        subtitleTextView.setId(ViewHelper.generateId());
        subtitleTextView.setSubtitleTextColor();
        subtitleTextView.setText(TextFormatter.resolveStringRes(ResourceIds.forecast_main_takeaway_improvements_subtitle));
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(padding, 0, padding, 0);
        addView(subtitleTextView, titleLayoutParams);

        recommendationHeaderView = new RecommendationHeaderView(context, true);
        recommendationHeaderView.setVisibility(View.GONE);
        addView(recommendationHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        seeMoreButton = ButtonUtils.createStyledButton(context, TextFormatter.resolveStringRes(ResourceIds.forecast_main_takeaway_improvements_button_title), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
        seeMoreButton.setId(IdResources.forecast_button_more_improvement);
        seeMoreButton.setVisibility(View.GONE);
        // Copies the button's existing layout params, so the size from createStyledButton is kept
        // while the margins are added.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(seeMoreButton.getLayoutParams());
        layoutParams.setMargins(padding, ViewHelper.getPaddingSize(context)/2, padding, ViewHelper.getPaddingSize(context));
        seeMoreButton.setLayoutParams(layoutParams);
        addView(seeMoreButton);

        // Called last because the override also colors titleLayout, messageView and
        // recommendationHeaderView. Calling it before those fields are assigned would dereference
        // null.
        setBackgroundColor(backgroundId);
    }

    private void toggleView() {
        // The new state is the inverse of the button's current state, so the button holds the only
        // record of whether the panel is expanded.
        boolean isExpanded = !expandCollapseButton.isExpanded();

        expandCollapseButton.setExpanded(isExpanded);

        if (isExpanded) {
            subtitleTextView.setVisibility(View.VISIBLE);
            recommendationHeaderView.setVisibility(View.VISIBLE);
            seeMoreButton.setVisibility(View.VISIBLE);
        } else {
            subtitleTextView.setVisibility(View.GONE);
            recommendationHeaderView.setVisibility(View.GONE);
            seeMoreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

        titleLayout.setBackgroundColor(color);
        messageView.setBackgroundColor(color);
        recommendationHeaderView.setBackgroundColor(color);
    }

    /**
     * In collapsible mode the header row shows with no top padding. Otherwise the header row is
     * hidden and a top padding takes its place, while the lower parts still follow toggleView.
     */
    public void setCollapsible(boolean isCollapsible) {
        if (isCollapsible) {
            setPadding(0, 0, 0, 0);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            setPadding(0, padding, 0, 0);
            titleLayout.setVisibility(View.GONE);
        }
    }

    public void setHyperLinkMessage(int messageID, String hyperlinkMessage, String title) {
        // The title is stored even when the message text is not replaced.
        mainTakeaway = title;
        // The message is replaced only when given a positive resource id and a non-null link text.
        // Otherwise the earlier text stays.
        if (messageID > 0 && hyperlinkMessage != null) {
            // Formats the resource string with the link text as its argument, then colors the
            // first occurrence of that text. For example, "See %1$s" with "details" gives "See
            // details", and the span covers indices 4 to 11.
            String message = getContext().getString(messageID, hyperlinkMessage);
            Spannable spannable = new SpannableString(message);
            spannable.setSpan(new ForegroundColorSpan(BrandingHelper.getLogoRes()), message.indexOf(hyperlinkMessage), message.indexOf(hyperlinkMessage) + hyperlinkMessage.length(), 0);
            messageView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    public void updateRecommendations(MyLifeRecommendations myLifeRecommendations, MyLife myLife) {
        boolean hasRecommendations = false;
        // A target allocation recommendation, when MyLife says to display it, takes precedence
        // over all the others.
        if (myLife != null && myLife.shouldDisplayTargetAllocationRecommendation()) {
            recommendationHeaderView.setTargetAllocationRecommendation(myLife);
            hasRecommendations = true;
        } else if (myLifeRecommendations != null) {
            // Otherwise the first non-null recommendation in this order wins: idle cash, fund fee,
            // harvesting benefit, asset location. For example, with IDLE_CASH null and FUND_FEE
            // set, the fund fee is shown whatever the later ones hold.
            MyLifeRecommendation recommendation = myLifeRecommendations.IDLE_CASH;
            if (recommendation == null) {
                recommendation = myLifeRecommendations.FUND_FEE;
            }
            if (recommendation == null) {
                recommendation = myLifeRecommendations.HARVESTING_BENEFIT;
            }
            if (recommendation == null) {
                recommendation = myLifeRecommendations.ASSET_LOCATION;
            }
            if (recommendation != null) {
                hasRecommendations = true;
                recommendationHeaderView.setRecommendation(recommendation);
            }
        }

        expandCollapseButton.setVisibility(hasRecommendations ? VISIBLE : GONE);
        // Collapses the panel when recommendations go away, so the subtitle and button are not
        // left visible while the toggle is hidden.
        if (!hasRecommendations && expandCollapseButton.isExpanded()) {
            toggleView();
        }

        if (hasRecommendations) {
            // Expands automatically only on the first update that has recommendations. After that,
            // the expanded state changes only through the toggle or the collapse above.
            if (!isInitialized) {
                isInitialized = true;
                toggleView();
            }
        }
    }

    /**
     * Exposes the button so the owner can attach its click action, since this view sets none
     * itself.
     */
    public Button getSeeMoreButton() {
        return seeMoreButton;
    }
}
