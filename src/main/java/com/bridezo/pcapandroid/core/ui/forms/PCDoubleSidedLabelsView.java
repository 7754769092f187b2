/*
 * Form prompt row that shows an optional caption above a header line and a footer line, each split
 * into a left label that takes the remaining width and a right label sized to its text. The label
 * texts come from the prompt's additionalAttributes under the four key constants.
 * refreshPromptParts stores the new prompt, tags this view with its label, and then fills the
 * header and then the footer, hiding any label whose value is empty or absent. The refresh relies
 * on the header and footer labels having been built by the create overrides.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ViewTags;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class PCDoubleSidedLabelsView extends FormEditPromptView {

    /**
     * Keys looked up in prompt.additionalAttributes. A missing key hides the matching label.
     */
    public final static String PROMPT_ID_LEFT_TITLE_LABEL = "PROMPT_ID_LEFT_TITLE_LABEL";
    public final static String PROMPT_ID_RIGHT_TITLE_LABEL = "PROMPT_ID_RIGHT_TITLE_LABEL";
    public final static String PROMPT_ID_LEFT_SUBTITLE_LABEL = "PROMPT_ID_LEFT_SUBTITLE_LABEL";
    public final static String PROMPT_ID_RIGHT_SUBTITLE_LABEL = "PROMPT_ID_RIGHT_SUBTITLE_LABEL";
    protected DefaultTextView leftTitleLabel;
    protected DefaultTextView rightTitleLabel;
    protected DefaultTextView leftSubtitleLabel;
    protected DefaultTextView rightSubtitleLabel;
    public PCDoubleSidedLabelsView(Context context, FormField field) {
        super(context, field);
        // The row's vertical padding is a quarter of the padded size, using integer division: a
        // padded size of 16 gives 16, 4, 16, 4.
        int paddedSize = Dimens.companion.getPaddedSize(context);
        int footerPaddedSize = paddedSize / 4;
        setBackground(new DefaultSelector());
        setPadding (paddedSize, footerPaddedSize, paddedSize, footerPaddedSize);
    }

    @Override
    public void createPromptFooterView(Context context) {
        // Outer padding is half the padded size and the inner label padding is a quarter. With 16,
        // these are 8 and 4.
        int paddedSize = Dimens.companion.getPaddedSize(context);
        int footerPaddedSize = paddedSize / 2;
        int footerInnerPaddedSize = footerPaddedSize / 2;

        footerView = new LinearLayout(context);
        footerView.setBackgroundColor(ThemeColors.getSubtleTint());
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        // The footer gets no top padding and a full padded size at the bottom, which closes off
        // the row.
        footerView.setPadding(footerPaddedSize, 0, footerPaddedSize, paddedSize);
        addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Zero width with weight 1 lets the left label take whatever width the right label leaves
        // over. Both labels are single-line and ellipsized at the end.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.weight = 1;
        leftSubtitleLabel = new DefaultTextView(context);
        leftSubtitleLabel.setPadding(footerPaddedSize, footerInnerPaddedSize, 0, 0);
        TextStyles.styleTinyAccent(leftSubtitleLabel);
        leftSubtitleLabel.setId(ViewHelper.generateId());
        leftSubtitleLabel.setGravity(Gravity.LEFT);
        leftSubtitleLabel.setSingleLine();
        leftSubtitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        // Hidden until setFooterData finds text for it.
        leftSubtitleLabel.setVisibility(View.GONE);
        footerView.addView(leftSubtitleLabel, leftParams);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightSubtitleLabel = new DefaultTextView(context);
        rightSubtitleLabel.setPadding(footerPaddedSize, footerInnerPaddedSize, footerPaddedSize, 0);
        TextStyles.styleTinyAccent(rightSubtitleLabel);
        rightSubtitleLabel.setId(ViewHelper.generateId());
        rightSubtitleLabel.setGravity(Gravity.RIGHT);
        rightSubtitleLabel.setSingleLine();
        rightSubtitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        rightSubtitleLabel.setVisibility(View.GONE);
        footerView.addView(rightSubtitleLabel, rightParams);
    }

    @Override
    public void createPromptHeaderView(Context context) {
        int paddedSize = Dimens.companion.getPaddedSize(context);
        int footerPaddedSize = paddedSize / 2;
        int footerInnerPaddedSize = footerPaddedSize / 2;

        headerView = new LinearLayout(context);
        headerView.setBackgroundColor(ThemeColors.getSubtleTint());
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        // The mirror of the footer: a full padded size on top and none at the bottom.
        headerView.setPadding(footerPaddedSize, paddedSize, footerPaddedSize, 0);
        addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.weight = 1;
        leftTitleLabel = new DefaultTextView(context);
        leftTitleLabel.setPadding(footerPaddedSize, 0, 0, footerInnerPaddedSize);
        leftTitleLabel.setListLabelTextSize();
        leftTitleLabel.setId(ViewHelper.generateId());
        // START and END gravity mirror under a right-to-left layout direction.
        leftTitleLabel.setGravity(Gravity.START);
        leftTitleLabel.setSingleLine();
        leftTitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        leftTitleLabel.setVisibility(View.GONE);
        headerView.addView(leftTitleLabel, leftParams);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightTitleLabel = new DefaultTextView(context);
        rightTitleLabel.setPadding(footerPaddedSize, 0, footerPaddedSize, footerInnerPaddedSize);
        rightTitleLabel.setListLabelTextSize();
        rightTitleLabel.setId(ViewHelper.generateId());
        rightTitleLabel.setGravity(Gravity.END);
        rightTitleLabel.setSingleLine();
        rightTitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        rightTitleLabel.setVisibility(View.GONE);
        headerView.addView(rightTitleLabel, rightParams);
    }

    @Override
    public void createPromptParts(Context context) {
        int paddedSize = Dimens.companion.getPaddedSize(context);
        // The caption is added only for a non-empty label. It is inserted at index 0, so it sits
        // above the header whichever was added first.
        String prompt_label = prompt.label;
        if (!TextUtils.isEmpty(prompt_label)) {
            LinearLayout promptLabelContainer = new LinearLayout(context);
            promptLabelContainer.setBackgroundColor(ThemeColors.getSubtleTint());
            promptLabelContainer.setOrientation(LinearLayout.HORIZONTAL);
            addView(promptLabelContainer, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            DefaultTextView promptLabel = new DefaultTextView(context);
            TextStyles.styleCaptionAdaptiveBottom(promptLabel);
            promptLabel.setText(prompt_label);
            // The padding goes on the container, not on the label, so the tinted background spans
            // the padded area.
            promptLabelContainer.setPadding(paddedSize, paddedSize, paddedSize, 0);
            promptLabelContainer.addView(promptLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    @Override
    public void refreshPromptParts(FormField prompt)  {
        // Reassign the prompt
        this.prompt = prompt;
        // This runs on every refresh because the row can be rebound to a different prompt.
        ViewTags.setTag(prompt.label, this);

        // Header
        setHeaderData();

        // Footer
        setFooterData();
    }

    public void setFooterData(){
        // A missing key yields null, which TextUtils.isEmpty treats like an empty string, so the
        // label is hidden. This assumes additionalAttributes is non-null and the footer labels
        // exist.
        String leftSubtitleLabe = prompt.additionalAttributes.get(PROMPT_ID_LEFT_SUBTITLE_LABEL);
        String rightSubtitleLabel = prompt.additionalAttributes.get(PROMPT_ID_RIGHT_SUBTITLE_LABEL);

        if(TextUtils.isEmpty(leftSubtitleLabe)){
            this.leftSubtitleLabel.setVisibility(View.GONE);
        } else {
            this.leftSubtitleLabel.setText(leftSubtitleLabe);
            this.leftSubtitleLabel.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(rightSubtitleLabel)){
            this.rightSubtitleLabel.setVisibility(View.GONE);
        } else {
            this.rightSubtitleLabel.setText(rightSubtitleLabel);
            this.rightSubtitleLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderData(){
        // Same rule as the footer: a null or empty title hides its label, otherwise the text is
        // set and the label is shown.
        String leftTitle = prompt.additionalAttributes.get(PROMPT_ID_LEFT_TITLE_LABEL);
        String rightTitle = prompt.additionalAttributes.get(PROMPT_ID_RIGHT_TITLE_LABEL);

        if(TextUtils.isEmpty(leftTitle)){
            this.leftTitleLabel.setVisibility(View.GONE);
        } else {
            this.leftTitleLabel.setText(leftTitle);
            this.leftTitleLabel.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(rightTitle)){
            this.rightTitleLabel.setVisibility(View.GONE);
        } else {
            this.rightTitleLabel.setText(rightTitle);
            this.rightTitleLabel.setVisibility(View.VISIBLE);
        }
    }
}
