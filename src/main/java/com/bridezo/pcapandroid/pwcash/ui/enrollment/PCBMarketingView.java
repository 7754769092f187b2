/*
 * Builds a vertical marketing column with these parts: an APY card (left out in prospect mode), a
 * fixed list of feature cards, the message's action button, a hidden waitlist layout, an FAQ
 * button and a footer note. setMarketingNumbers fills in and reveals the APY card and any card
 * with the insurance id. signupWaitList swaps the action button for the waitlist layout.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.PCBMarketingNumbers;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.messages.ActionButton;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;

import java.util.Arrays;
import java.util.List;

import app.resource.drawable.StringResources;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class PCBMarketingView extends LinearLayout {
    private PCBAPYCardView apyCardView;
    private ActionButton actionButton;
    private LinearLayout waitListLayout;

    public PCBMarketingView(Context context,
                            boolean prospectMode,
                            UserMessage userMessage,
                            View.OnClickListener onActionButtonClickListener,
                            View.OnClickListener onFAQClickListener) {
        super(context);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        int bgColor = ThemeColors.getInverseSurface();

        setBackgroundColor(bgColor);

        int  padding = Dimens.INSTANCE.getDoubleUnit(context);
        int spacing = ViewHelper.getPaddingSize(context);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These params are shared by the APY card and every feature card, with twice the padding
        // on each side.
        llp.setMargins(padding * 2, spacing, padding * 2, 0);

        // In prospect mode apyCardView stays null, so setMarketingNumbers skips the APY step.
        if (!prospectMode) {
            apyCardView = new PCBAPYCardView(context);
            addView(apyCardView, llp);
            apyCardView.setVisibility(GONE);
        }

        List<String> marketingCards = Arrays.asList("pcb_no_fees",
                "pcb_no_risk",
                "pcb_unlimited_transfers");

        for (int i = 0; i < marketingCards.size(); i++) {
            String cardId = marketingCards.get(i);
            PCBCardView cardView = new PCBCardView(context, cardId);
            addView(cardView, llp);
            // A card with this id starts hidden and is revealed by setMarketingNumbers.
            if (cardId.equalsIgnoreCase("pcb_fdic")) {
                cardView.setVisibility(GONE);
            }
        }

        // Built by the OpenPCBUserMessageView helper from the message and the click listener. The
        // same button is hidden later by signupWaitList.
        actionButton =
                OpenPCBUserMessageView.createActionButton(context, userMessage,
                        onActionButtonClickListener);
        ButtonUtils.applyDefaultMargins(actionButton, true, false);
        addView(actionButton);

        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.topMargin = ViewHelper.getSpacing(context);

        // Stays hidden until signupWaitList is called.
        waitListLayout = OpenPCBUserMessageView.createWaitListLayout(context);
        waitListLayout.setVisibility(GONE);
        addView(waitListLayout, llp);

        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(padding * 2, padding, padding * 2, 0);
        Button faqButton = ButtonUtils.createDefaultButton(context);
        faqButton.setText(TextFormatter.resolveStringRes(StringResources.btn_faq));
        faqButton.setOnClickListener(onFAQClickListener);
        addView(faqButton, llp);

        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(padding * 2, spacing, padding * 2, padding);
        DefaultTextView disclaimer = new DefaultTextView(context);
        disclaimer.setLayoutParams(llp);
        disclaimer.setText(TextFormatter.resolveStringRes(StringResources.pcb_umb_footer));
        disclaimer.setListSubLabelTextSize();
        disclaimer.setSubtitleTextColor();
        addView(disclaimer, llp);
    }

    /**
     * The APY text loses its last character, so "4.50%" becomes "4.50". The formatted value must
     * not be empty. Null numbers skip the APY step only.
     */
    public void setMarketingNumbers(PCBMarketingNumbers marketingNumbers) {
        if (apyCardView != null && marketingNumbers != null) {
            String apyValue =
                    marketingNumbers.apy.formatted.substring(0, marketingNumbers.apy.formatted.length() - 1);
            apyCardView.setAPY(apyValue);
            apyCardView.setVisibility(VISIBLE);
        }

        // Scans the direct children for cards with the insurance id, fills their summary with the
        // formatted insured amount, and shows them.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PCBCardView) {
                PCBCardView pcbCardView = (PCBCardView)getChildAt(i);
                if (pcbCardView.getCardId().equalsIgnoreCase("pcb_fdic")) {
                    pcbCardView.getSummaryView().setText(TextFormatter.getFormattedString(StringResources.pcb_fdic_message,
                            marketingNumbers.fdicInsurance.formatted));
                    pcbCardView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Replaces the action button with the waitlist layout in place. Nothing here reverses the
     * swap.
     */
    public void signupWaitList() {
        actionButton.setVisibility(GONE);
        waitListLayout.setVisibility(VISIBLE);
    }

    public ActionButton getActionButton() {
        return actionButton;
    }
}
