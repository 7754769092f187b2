/*
 * Footer for a group of form lists: a vertical column of a primary button, a secondary button and
 * a disclaimer text, in that order. Button clicks are reported to an optional delegate as the
 * ordinal of the matching enum value. updateData fills in titles and disclaimer, updateButtonState
 * shows or hides the buttons, and updateButtonStyle and enableOrDisableButton control how they
 * look and whether they respond.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.ViewTags;

public class PCFormFieldListGroupFooterView extends LinearLayout {

    private final DefaultTextView mDisclaimerText;
    private final Button mPrimaryButton;
    private final Button mSecondaryButton;
    private PCFormFieldListGroupFooterViewDelegate mDelegate;

    public PCFormFieldListGroupFooterView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Buttons start with empty titles; updateData supplies the text later.
        mPrimaryButton = ButtonUtils.createButton(context, "",
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        mPrimaryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks before a delegate is set are dropped.
                if (mDelegate != null)
                    mDelegate.didClickPromptListGroupFooterViewButton(PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary
                                    .ordinal()
                    );
            }
        });
        mSecondaryButton = ButtonUtils.createButton(context, "",
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        mSecondaryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDelegate != null)
                    mDelegate.didClickPromptListGroupFooterViewButton(PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonSecondary
                                    .ordinal()
                    );
            }
        });
        mDisclaimerText = new DefaultTextView(context);
        mDisclaimerText.setExtraSmallTextSize();

        final int margin = Dimens.Companion.getMargin(context);
        LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The disclaimer gets side and bottom margins but no top margin, so it sits directly under
        // the buttons.
        textParams.setMargins(margin, 0, margin, margin);

        addView(mPrimaryButton);
        addView(mSecondaryButton);
        addView(mDisclaimerText, textParams);
    }

    /**
     * Changes only whether the button responds; its look is set separately by updateButtonStyle.
     */
    public void enableOrDisableButton(boolean enable, boolean isPrimary) {
        if (isPrimary) {
            mPrimaryButton.setEnabled(enable);
        } else {
            mSecondaryButton.setEnabled(enable);
        }

    }

    /**
     * GONE also removes the button's space from the column, so the remaining button moves up.
     */
    public void updateButtonState(boolean hidePrimary, boolean hideSecondary) {
        ButtonUtils.applyLayout(mPrimaryButton, false, hideSecondary);
        ButtonUtils.applyLayout(mSecondaryButton, false, true);
        mPrimaryButton.setVisibility(hidePrimary ? GONE : VISIBLE);
        mSecondaryButton.setVisibility(hideSecondary ? GONE : VISIBLE);
    }

    public void updateButtonStyle(boolean allowPrimaryButton, boolean allowSecondaryButton) {

        if (allowPrimaryButton) {
            ButtonUtils.applyEnabledStyle(mPrimaryButton);
        } else {
            ButtonUtils.applyDisabledStyle(mPrimaryButton);
        }

        if (allowSecondaryButton) {
            ButtonUtils.applyEnabledStyle(mSecondaryButton);
        } else {
            ButtonUtils.applyDisabledStyle(mSecondaryButton);
        }
    }

    /**
     * An empty or null title leaves the button's current text and tag as they were, while an empty
     * disclaimer hides the disclaimer view.
     */
    public void updateData(@Nullable String primaryTitle, @Nullable String secondaryTitle, @Nullable String disclaimerText) {

        if (!TextUtils.isEmpty(primaryTitle)) {
            mPrimaryButton.setText(primaryTitle);
            ViewTags.setTag(primaryTitle, mPrimaryButton);
        }
        if (!TextUtils.isEmpty(secondaryTitle)) {
            mSecondaryButton.setText(secondaryTitle);
            ViewTags.setTag(secondaryTitle, mSecondaryButton);
        }

        if (!TextUtils.isEmpty(disclaimerText)) {
            mDisclaimerText.setText(disclaimerText);
            ViewTags.setTag(disclaimerText, mDisclaimerText);
            mDisclaimerText.setVisibility(VISIBLE);
        } else {
            mDisclaimerText.setVisibility(GONE);
        }
    }

    public void setDelegate(PCFormFieldListGroupFooterViewDelegate delegate) {
        mDelegate = delegate;
    }

    // region PCFormFieldListGroupFooterViewButtons
    public enum PCFormFieldListGroupFooterViewButtons {

        /**
         * Declaration order fixes the ordinals sent to the delegate: 0 for primary, 1 for
         * secondary.
         */
        PCFormFieldListGroupFooterViewButtonPrimary, PCFormFieldListGroupFooterViewButtonSecondary
    }
    // endregion

    // region PCFormFieldListGroupFooterViewDelegate
    public interface PCFormFieldListGroupFooterViewDelegate {

        /**
         * Receives the ordinal of a PCFormFieldListGroupFooterViewButtons value, not the enum
         * itself.
         */
        void didClickPromptListGroupFooterViewButton(int button);
    }
    // endregion

}
