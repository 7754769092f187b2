/*
 * Builds one vertical form row for a FormField, with a header of labels, a horizontal row of input
 * widgets, a footer row and a shared checkbox row. The constructor creates the four containers in
 * that order, and createPromptParts then fills them part by part before wiring the checkbox. Edits
 * are written straight into the FormFieldPart.value strings of the shared prompt and reported to
 * the delegate. Widgets are tagged with their part id, and later lookups through getTag and
 * findViewWithTag depend on this. refreshPromptParts pushes a newer FormField into the existing
 * widgets by matching those tags, so part ids should be unique within a prompt.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable;
import com.bridezo.pcapandroid.core.ui.widget.PCCheckBox;
import com.bridezo.pcapandroid.core.ui.widget.PCCompoundButton;
import com.bridezo.pcapandroid.core.ui.widget.PCSlider;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.DrawableHelper;
import app.core.NumberFormatUtils;
import app.core.NumberUtils;
import app.core.ViewUtils2;

import app.resources2.DrawableIds;
import app.resources7.StringResources;

import app.helpers.ButtonUtils;
import app.helpers.CheckBoxFactory;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.helpers.ViewTags;

/**
 * Children run header, input row, footer, checkbox row; images and a standalone checkbox are
 * inserted at the input row's index, so they appear between the header and the inputs.
 */
public class FormEditPromptView extends LinearLayout {
    /**
     * The single shared checkbox row built in createPromptMiscView; updateCheckBox retags it with
     * a part id and replaces its listener on every call.
     */
    private PCCompoundButton checkBox;
    protected LinearLayout footerView;
    protected LinearLayout headerView;
    protected LinearLayout inputView;

    public FormField prompt;
    /**
     * Last position reported for each spinner, keyed by the spinner's tag (its part id); used to
     * drop repeated onItemSelected callbacks for the same position.
     */
    private HashMap<String, Integer> selectedDropdownIndexes = new HashMap<>();
    protected FormEditPromptViewDelegate delegate;

    /**
     * Callbacks carry the part id (or the checkbox's tag) that changed; didPressNext's result
     * decides whether the keyboard is hidden after the IME next action.
     */
    public interface FormEditPromptViewDelegate {
        boolean didPressNext(@NonNull FormEditPromptView formEditPromptView, @NonNull String tag);

        void didClickButtonOption(@NonNull FormEditPromptView formEditPromptView, @NonNull String str);

        void didClickMultiOption(@NonNull FormEditPromptView formEditPromptView, @NonNull String str);

        void didClickFooterInfo(@NonNull FormEditPromptView formEditPromptView, @NonNull String tag);

        void didEndEditing(@NonNull FormEditPromptView formEditPromptView, @NonNull String tag);

        void didChangeCharacters(@NonNull FormEditPromptView formEditPromptView, @NonNull String tag, @Nullable String characterValue);
    }

    /**
     * The four create calls must precede createPromptParts, which adds into headerView, inputView
     * and footerView and finally reads checkBox and inputView's first child through
     * updateCheckBox. The delegate is still null while this runs, so nothing built here reports to
     * it.
     */
    public FormEditPromptView(Context context, FormField prompt) {
        super(context);
        this.setBackgroundColor(ThemeColors.getSubtleTint());
        this.setOrientation(LinearLayout.VERTICAL);
        int paddingSize = Dimens.companion.getLargePadding(context);
        int basePadding = ViewHelper.getPaddingSize(context);
        // The bottom padding is half the top padding, e.g. a base of 16px gives 16 on top and 8
        // below.
        this.setPadding(paddingSize, basePadding, paddingSize, basePadding / 2);

        this.prompt = prompt;
        // The row itself is tagged with the prompt label; refreshPromptParts re-tags it when the
        // label changes.
        ViewTags.setTag(prompt.label, this);

        createPromptHeaderView(context);
        createPromptInputView(context);
        createPromptFooterView(context);
        createPromptMiscView(context);
        createPromptParts(context);
    }

    public FormEditPromptViewDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(FormEditPromptViewDelegate delegate) {
        this.delegate = delegate;
    }

    public PCCompoundButton getCheckBox() {
        return checkBox;
    }

    public LinearLayout getFooterView() {
        return footerView;
    }

    public LinearLayout getHeaderView() {
        return headerView;
    }

    public LinearLayout getInputView() {
        return inputView;
    }

    /**
     * Does nothing when the prompt is null or has no parts. With displayCheckbox off it just hides
     * the row. In normal mode it binds the row to the first checkbox part and, if one exists,
     * applies checkboxDescription as the label. In dashboard mode it binds to the second part,
     * whose value selects between the calculated dashboard amount and user input.
     */
    public void updateCheckBox() {
        if (prompt != null && !prompt.parts.isEmpty()) {

            final FormFieldPart textPart = prompt.parts.get(0);

            if (prompt.displayCheckbox) {
                if (!prompt.displayUseDashboard) {
                    for (int i = 0; i < prompt.parts.size(); i++) {
                        final FormFieldPart part = prompt.parts.get(i);
                        if (!part.isCheckBox())
                            continue;

                        // onTapCheckBox reads this tag back from the parent of the inner button,
                        // so it must be set to the same part id that the listener will update.
                        ViewTags.setTag(part.id, checkBox);
                        // Only "true" in any case, "1" or exactly "Y" count as checked: "TRUE"
                        // checks the box, while "y" or "" leave it unchecked.
                        checkBox.setChecked(part.value.equalsIgnoreCase("true") || part.value.equals("1") || part.value.equals("Y"));
                        // A disabled part disables the row, but an enabled part does not re-enable
                        // it here.
                        if (!part.isEnabled) checkBox.setEnabled(false);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                onTapCheckBox(compoundButton, b);
                            }
                        });
                        // Only the first checkbox part is bound; any later checkbox parts are not
                        // tied to this row.
                        break;
                    }
                    if (!TextUtils.isEmpty(prompt.checkboxDescription)) checkBox.setLabel(prompt.checkboxDescription);
                } else {
                    // The label becomes the description, or FormField's default description when
                    // it is empty, followed by the formatted dashboard amount in parentheses.
                    String dashboardLabel = NumberFormatUtils.formatCurrency(prompt.dashboardValue, true, false, true, 0);
                    String dashTitle = !TextUtils.isEmpty(prompt.checkboxDescription) ? prompt.checkboxDescription : FormField.defaultCheckboxDescription(getContext());
                    checkBox.setLabel(dashTitle + " (" + dashboardLabel + ")");

                    if (prompt.parts.size() > 1) {
                        // The second part holds the mode string: "CALCULATED" means the dashboard
                        // amount is used, and onTapDashboardCheckBox writes "USER_INPUT"
                        // otherwise.
                        FormFieldPart part = prompt.parts.get(1);
                        ViewTags.setTag(part.id, checkBox);
                        boolean isChecked = part.value.equals("CALCULATED");
                        checkBox.setChecked(isChecked);
                        // The first child of inputView is taken to be the first part's input
                        // widget, which holds because createPromptParts adds widgets in part
                        // order.
                        View view = inputView.getChildAt(0);
                        // When calculated, the input is disabled; when not calculated, it is
                        // re-enabled only if the first part is enabled. Example: an enabled part
                        // with "CALCULATED" gives a disabled field, while a disabled part with
                        // "USER_INPUT" leaves the field untouched.
                        if (textPart.isEnabled || isChecked) view.setEnabled(!isChecked);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                onTapDashboardCheckBox(compoundButton, b);
                            }
                        });

                    }
                }

                // Visibility is recomputed on every call, so a change to colaDisplayStatus on
                // refresh can show or hide the row.
                checkBox.setVisibility((prompt.colaDisplayStatus != FormField.COLADisplayStatus.IRRELEVANT) ? View.VISIBLE : View.GONE);

            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For each part it adds a header label cell, builds the input widget and accumulates footer
     * weights; then it sets visibilities, builds the footer and binds the checkbox. With
     * sub-labels each named part gets its own label; otherwise only part 0 gets the prompt label,
     * so three unnamed parts produce a single header cell.
     */
    public void createPromptParts(Context context) {
        int paddingBig = Dimens.companion.getLargePadding(context);
        int baseDefaultPadding = paddingBig / 2;

        final int promptPartCount = prompt.parts.size();
        boolean hasSubLabels = prompt.hasSubLabels();
        boolean hasParts = false;

        ArrayList<Integer> footerWeightList = new ArrayList<>();

        for (int i = 0; i < promptPartCount; i++) {
            FormFieldPart part = prompt.parts.get(i);

            String label = null;
            if (hasSubLabels && !TextUtils.isEmpty(part.name)) {
                label = part.name;
            } else if (i == 0) {
                label = prompt.label;
            }

            if (!TextUtils.isEmpty(label)) {
                // A lone checkbox part with no checkbox row and no description gets no header label
                if (!(part.isCheckBox() && promptPartCount == 1 && !prompt.displayCheckbox && TextUtils.isEmpty(prompt.checkboxDescription))) {
                    // Each label gets its own weight-1 cell, so with headerView's weight sum equal
                    // to the number of horizontal parts, labels line up over the input cells.
                    LinearLayout htv = new LinearLayout(context);
                    htv.setBackgroundColor(ThemeColors.getSubtleTint());
                    htv.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    headerView.addView(htv, lp);

                    DefaultTextView tv = createInputTitleTextView(context);
                    tv.setText(label);

                    htv.setPadding(baseDefaultPadding, 0, baseDefaultPadding, 0);
                    htv.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

                    String infoText = null;
                    if (!TextUtils.isEmpty(part.informationalText)) {
                        infoText = part.informationalText;
                    } else if (i == 0 && !TextUtils.isEmpty(prompt.informationalText)) {
                        infoText = prompt.informationalText;
                    }
                    // Any informational text turns the label into an icon link, with " *" appended
                    // unless the label already contains "*": "Income" becomes "Income *", while
                    // "Income*" is kept. LinkMovementMethod is needed for the link to receive
                    // taps.
                    if (!TextUtils.isEmpty(infoText)) {
                        String suffix = label.contains("*") ? label : label + " *";
                        tv.setText(TextFormatter.buildDefaultIconLink(context, suffix, infoText));
                        tv.setClickable(true);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }

            // In dashboard mode checkbox parts get no widget, since the shared row drives them.
            // createInputPart is evaluated before the OR, so it runs even when hasParts is already
            // true.
            if (!prompt.displayUseDashboard || !part.isCheckBox()) {
                hasParts = createInputPart(context, part) || hasParts;
            }

            // Weights are accumulated for every part, including ones without a widget, so footer
            // columns follow part order.
            updateFooterWeights(part, footerWeightList);
        }

        // The header stays visible whenever there are sub-labels or a prompt label, even if no
        // label cell was added.
        headerView.setVisibility(hasSubLabels || !TextUtils.isEmpty(prompt.label) ? View.VISIBLE : View.GONE);
        inputView.setVisibility(hasParts ? View.VISIBLE : View.GONE);
        // Footers need the full weight list, and updateCheckBox must run after the input widgets
        // exist because it reads inputView's first child.
        createFooterParts(context, footerWeightList);
        updateCheckBox();
    }

    /**
     * Creates the widget matching the part's kind and returns whether it occupies the input row.
     * Checkbox parts return false even when a standalone checkbox is created, because that
     * checkbox is added outside inputView.
     */
    public boolean createInputPart(Context context, FormFieldPart part) {
        if (part.isDropDown()) {
            // The NEXT style is shown as a tap-to-open selector, identical to multi-option parts,
            // rather than a spinner.
            if (part.dropDownStyle == FormFieldPart.FormDropDownStyle.NEXT) {
                createOptionsSelector(context, part);
            } else {
                createDropDown(context, part);
            }
            return true;
        } else if (part.isSlider()) {
            createSlider(context, part);
            return true;
        } else if (part.isImage()) {
            //If we are displaying image we need to reorganize the layout
            float newWeight = inputView.getWeightSum() - 1;
            // The image is placed outside inputView, so one unit of weight is removed. For
            // example, if the row had a weight sum of 2 for an image part and a text part, the sum
            // drops to 1 and the text cell's weight of 1 fills the row.
            inputView.setWeightSum(newWeight);
            LinearLayout.LayoutParams iclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int size = Dimens.companion.getDefaultPadding(context);
            iclp.setMargins(size, size, size, size);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final int minHeight = ViewUtils2.dpToPxInt(getContext(), 44);
            imageView.setMinimumHeight(minHeight);
            // Inserting at inputView's current index puts the image directly above the input row.
            addView(imageView, indexOfChild(inputView), iclp);
            imageView.setImageBitmap(part.getImage());
            return true;
        } else if (part.isCheckBox()) {
            // A standalone checkbox is built only when it is the prompt's single part and the
            // shared row is off; every other checkbox part is handled through updateCheckBox.
            if (prompt.parts.size() == 1 && !prompt.displayCheckbox) {
                createStandaloneCheckBox(context, part);
            }
            return false;
        } else if (part.isMultiOptions()) {
            createOptionsSelector(context, part);
            return true;
        } else if (part.isButtonOptions()) {
            createButtonOptions(context, part);
            return true;
        } else {
            createTextInput(context, part);
            return true;
        }
    }

    public DefaultTextView createInputTitleTextView(Context context) {
        DefaultTextView view = new DefaultTextView(context);
        TextStyles.styleCaptionAdaptiveBottom(view);
        return view;
    }

    public void createPromptHeaderView(Context context) {
        int basePadding = Dimens.companion.getDefaultPadding(context);
        headerView = new LinearLayout(context);
        headerView.setBackgroundColor(ThemeColors.getSubtleTint());
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setPadding(basePadding, 0, basePadding, basePadding);
        // The header weight sum is set only with sub-labels, where several label cells must line
        // up with the input columns.
        if (prompt.hasSubLabels()) {
            headerView.setWeightSum(prompt.numHorizontalParts());
        }
        addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void createPromptInputView(Context context) {
        int basePadding = Dimens.companion.getDefaultPadding(context);

        inputView = new LinearLayout(context);
        inputView.setBackgroundColor(ThemeColors.getSubtleTint());
        inputView.setPadding(basePadding, 0, basePadding, 0);
        inputView.setOrientation(LinearLayout.HORIZONTAL);
        // Each input widget uses weight 1, so this sum makes every widget an equal share of the
        // row width.
        inputView.setWeightSum(prompt.numHorizontalParts());
        addView(inputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void createPromptFooterView(Context context) {
        int basePadding = Dimens.companion.getDefaultPadding(context);
        footerView = new LinearLayout(context);
        footerView.setBackgroundColor(ThemeColors.getSubtleTint());
        footerView.setPadding(basePadding, 0, basePadding, 0);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setWeightSum(prompt.numHorizontalParts());
        // This is only the initial visibility; updateFooter re-applies it from the prompt on
        // refresh.
        footerView.setVisibility(prompt.hasFooter() ? View.VISIBLE : View.GONE);
        addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void createPromptMiscView(Context context) {
        // This local variable shadows the field until it is assigned below. The small-label style
        // is used in dashboard mode and whenever there is more than one part.
        PCCompoundButton checkBox;
        int horizontalPadding = Dimens.companion.getLargePadding(context);
        int verticalPadding = horizontalPadding / 2;
        if (!prompt.displayUseDashboard) {
            if (prompt.parts != null && prompt.parts.size() > 1) {
                checkBox = CheckBoxFactory.createDefaultSmallLabelCheckBox(context);
            } else {
                checkBox = CheckBoxFactory.createDefaultCheckBox(context);
            }
        } else {
            checkBox = CheckBoxFactory.createDefaultSmallLabelCheckBox(context);
        }
        this.checkBox = checkBox;
        this.checkBox.setBackgroundColor(ThemeColors.getSubtleTint());
        this.checkBox.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Initial visibility only; updateCheckBox recomputes it, including hiding it when
        // displayCheckbox is off.
        this.checkBox.setVisibility(prompt.displayCheckbox && prompt.colaDisplayStatus != FormField.COLADisplayStatus.IRRELEVANT ? View.VISIBLE : View.GONE);
        addView(this.checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void createFooterParts(Context context, ArrayList<Integer> footerWeightList) {
        if (prompt.hasFooter()) {
            final int promptPartCount = prompt.parts.size();
            for (int i = 0; i < promptPartCount; i++) {
                FormFieldPart part = prompt.parts.get(i);
                createFooterPart(context, part, footerWeightList);
            }
        }
    }

    /**
     * A part with footer text gets a text view that takes the next weight from the list. A part
     * without footer text gets a weight-1 spacer only while no text footer has been placed yet.
     * Example: footers "", "A" give a spacer plus "A" with weight 1 each. Footers "A", "", "B"
     * give "A" with weight 2 and "B" with weight 1, and no spacer.
     */
    public void createFooterPart(Context context, FormFieldPart part, ArrayList<Integer> footerWeightList) {
        int paddingSize = Dimens.companion.getDefaultPadding(context);
        if (TextUtils.isEmpty(part.footer)) {
            // A text footer already placed takes this part's width in its weight.
            for (int j = 0; j < footerView.getChildCount(); j++) {
                // Once a text footer exists, this empty part is already covered by that footer's
                // widened weight.
                if (footerView.getChildAt(j) instanceof DefaultTextView) return;
            }
            View divider = new View(context);
            divider.setBackgroundColor(ThemeColors.getSubtleTint());
            divider.setPadding(paddingSize, 0, paddingSize, 0);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            footerView.addView(divider, dividerParams);
        } else {
            DefaultTextView footerPartText = new DefaultTextView(context);
            // updateFooter finds this view again through the same id-derived tag.
            ViewTags.setTag(footerTagFrom(part), footerPartText);
            TextStyles.styleTinyAccent(footerPartText);
            if (!TextUtils.isEmpty(part.footerInfoString)) {
                createFooterSpan(part, footerPartText);
            } else {
                footerPartText.setText(part.footer);
            }
            footerPartText.setGravity(Gravity.START | Gravity.TOP);
            footerPartText.setPadding(paddingSize, 0, paddingSize, 0);
            // Weights are consumed front to back, one per text footer; calling this more often
            // than the list has entries makes ArrayList.remove throw IndexOutOfBoundsException.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, footerWeightList.remove(0));
            footerView.addView(footerPartText, layoutParams);
        }
    }

    /**
     * Tapping the info icon first notifies the delegate and then shows footerInfoString in a
     * dialog with an OK button. The view becomes clickable and gets a movement method so the span
     * receives taps.
     */
    public void createFooterSpan(final FormFieldPart part, DefaultTextView footerPartText) {
        ClickableSpan infoSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (delegate != null) delegate.didClickFooterInfo(FormEditPromptView.this, part.id);
                DialogHelper.showMessageWithButton(getContext(), part.footerInfoString, TextFormatter.resolveStringRes(android.R.string.ok), null);
            }
        };
        footerPartText.setText(TextFormatter.buildIconLinkWithSpan(getContext(), part.footer, part.footerInfoString, infoSpan));
        footerPartText.setClickable(true);
        footerPartText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The toggle keeps the value's existing encoding: "true"/"false", "1"/"0" or "Y"/"N", so "N"
     * becomes "Y" when checked. A value outside these pairs, such as "TRUE" or "", is left
     * unchanged, but the delegate is still told that editing ended.
     */
    public void createStandaloneCheckBox(Context context, final FormFieldPart part) {
        int paddingSize = Dimens.companion.getLargePadding(context);
        PCCompoundButton cb = CheckBoxFactory.createCheckBox(context, prompt.label, part.isChecked(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (part.value.equals("true") || part.value.equals("false")) {
                    part.value = isChecked ? "true" : "false";
                } else if (part.value.equals("1") || part.value.equals("0")) {
                    part.value = isChecked ? "1" : "0";
                } else if (part.value.equals("Y") || part.value.equals("N")) {
                    part.value = isChecked ? "Y" : "N";
                }
                if (delegate != null) delegate.didEndEditing(FormEditPromptView.this, part.id);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cb.setLayoutParams(lp);
        TextStyles.styleBodyAdaptiveAlt(cb.getLabel());
        cb.setPadding(0, 0, paddingSize, 0);
        // Added at inputView's index, so the checkbox sits above the input row that
        // createPromptParts then hides.
        addView(cb, indexOfChild(inputView));
    }

    /**
     * Builds an EditText for a plain text or number part. It derives the keyboard input type,
     * stores every keystroke into part.value, attaches a formatting watcher, sets the initial
     * text, and commits the value on focus loss. The IME next action is routed to the delegate.
     */
    public void createTextInput(Context context, final FormFieldPart part) {
        int paddingSize = Dimens.companion.getLargePadding(context);
        int textPadding = paddingSize / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        String placeholder = "";
        if (part.hasPlaceholder()) {
            placeholder = part.placeholderValue;
        }
        int length = 0;
        // A non-positive max length leaves the length passed to the factory at 0.
        if (part.getMaxLength() > 0) {
            length = part.getMaxLength();
        }

        int inputType;
        // Number parts get a numeric keyboard, with the decimal flag unless only integers are
        // allowed and the signed flag when negatives are in range. For example, a decimal part
        // with minValue -5 gets CLASS_NUMBER | DECIMAL | SIGNED.
        if (part.filterForNumbers()) {
            inputType = part.filterForIntegers() ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            if (part.minValue < 0) {
                inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
            }

            if (part.isPassword()) {
                inputType |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            }
        } else if (part.isPassword()) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (!part.isDropDown() && !part.isSlider() && !prompt.isUsername) {
            if (part.autoCapitalizationType == FormFieldPart.AutoCapitalization.WORDS) {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            } else if (part.autoCapitalizationType == FormFieldPart.AutoCapitalization.SENTENCES) {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            } else {
                inputType = InputType.TYPE_CLASS_TEXT;
            }
        } else {
            inputType = InputType.TYPE_CLASS_TEXT;
        }

        // TEXT_BOX parts add the multi-line flag on top of whatever type was chosen above.
        if (part.type.equals("TEXT_BOX")) {
            inputType = inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        // Kept because, inside the anonymous listeners, "this" would refer to the listener, not
        // this view.
        final FormEditPromptView self = this;
        DefaultEditText editText = EditTextFactory.createEditTextWithListener(context, inputType, placeholder, length, new EditTextFactory.TextChangeListener() {
            @Override
            public void onTextChanged(@NonNull String newText) {
                // Numbers without formatting options are normalized to formatPrecision on every
                // change. The delegate therefore sees the normalized value, not the raw text.
                if (part.getFormattingOptions() == null && part.filterForNumbers())
                    part.value = NumberUtils.formatNumberString(newText, part.formatPrecision);
                else part.value = newText;
                if (delegate != null) {
                    delegate.didChangeCharacters(self, part.id, part.value);
                }
            }
        });

        TextStyles.styleEditTextAdaptive(editText);

        if (part.type.equals("TEXT_BOX")) {
            // TEXT_BOX parts get a 1dp title-colored rectangle combined with a transparent
            // drawable through createStateDrawable.
            editText.setBackground(DrawableHelper.createStateDrawable(new RectDrawable(ThemeColors.getSubtleTint(), ColorPalette.getTitleColor(), ViewUtils2.dpToPxInt(context, 1)), new ColorDrawable(Color.TRANSPARENT)));
            if (part.isEnabled) {
                editText.setGravity(Gravity.TOP);
                editText.setMinLines(2);
                editText.setMaxLines(2);
                // While a finger is down on the box, parents are asked not to intercept touches,
                // so an enclosing scroller does not steal the gesture from the box's own lines.
                // ACTION_UP releases this. Returning false lets the EditText still handle the
                // event.
                editText.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        return false;
                    }
                });
                layoutParams.setMargins(textPadding, 0, textPadding, 0);
            }
        }

        // Formatting options take precedence. Otherwise only decimal number parts get the quantity
        // watcher, and integer and text parts get no watcher.
        if (part.getFormattingOptions() != null) {
            editText.addTextChangedListener(new PCFormattingOptionsTextWatcher(editText, part.getFormattingOptions()));
        } else if (part.filterForNumbers() && !part.filterForIntegers()) {
            editText.addTextChangedListener(new PCQuantityTextWatcher(editText, part.formatSymbol, part.formatPrecision, part.getMaxLength()));
        }

        ViewTags.setTag(part.id, editText);

        // The next action is what makes onEditorAction below fire and hand the choice of the next
        // field to the delegate.
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (part.type.equals("TEXT_BOX") && part.isEnabled) {
            editText.setPadding(paddingSize, textPadding, paddingSize, textPadding);
        } else {
            editText.setPadding(textPadding, 0, textPadding, editText.getPaddingBottom() + ViewUtils2.dpToPxInt(context, 5));
        }

        // Number parts show their formatted displayValue, while text parts show the raw value.
        if (!part.isImage()) {
            if (part.filterForNumbers()) {
                editText.setText(part.displayValue());
            } else {
                editText.setText(part.value);
            }
        }
        if (!part.isEnabled) editText.setEnabled(false);

        if (!TextUtils.isEmpty(part.autoFillHint)) {
            EditTextFactory.setAutofillHints(editText, part.autoFillHint);
        }

        inputView.addView(editText, layoutParams);
        // Losing focus commits the field's text into the part and calls didEndEditing; see
        // onTextFieldFocusChanged.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onTextFieldFocusChanged((EditText) v, hasFocus);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // If the delegate does not move focus on (returns false), the keyboard is hidden.
                // Without a delegate the action is not consumed, so default handling applies.
                if (delegate != null && !delegate.didPressNext(self, part.id)) {
                    ViewUtils2.hideKeyboardFromView(getContext(), v);
                }
                return delegate != null;
            }
        });
    }

    /**
     * Builds a spinner over validValues and validIds, with the placeholder or the localized
     * "select" string as its title. The initial selection is the first id equal to the value; for
     * an empty value it is the first empty id. With no match, the spinner keeps its default
     * selection.
     */
    public void createDropDown(Context context, final FormFieldPart part) {
        int dropPadding = Dimens.companion.getDefaultPadding(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        PCSpinner spinner;
        if (TextUtils.isEmpty(part.placeholderValue)) {
            spinner = new PCSpinner(context, part.validValues, TextFormatter.resolveStringRes(StringResources.select), true);
        } else {
            spinner = new PCSpinner(context, part.validValues, part.placeholderValue, true);
        }
        ViewTags.setTag(part.id, spinner);
        spinner.setDropdownIds(part.validIds);
        for (int i = 0; i < part.validIds.size(); i++) {
            if (TextUtils.isEmpty(part.value)) {
                if (TextUtils.isEmpty(part.validIds.get(i))) {
                    spinner.setSelection(i);
                    break;
                }
            } else if (part.validIds.get(i).equals(part.value)) {
                spinner.setSelection(i);
                break;
            }
        }

        spinner.setPadding(dropPadding, 0, dropPadding, 0);

        if (!part.isEnabled) spinner.setEnabled(false);

        inputView.addView(spinner, lp);
        // The first callback for a spinner, and any callback while part.value is empty, is
        // reported. After that, only a position different from the last recorded one counts.
        // Example: with 2 recorded, choosing 2 again is ignored, while choosing 0 reports and
        // records 0.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean areValuesDifferent = false;
                // The spinner's tag is the part id set above, so it doubles as the key into
                // selectedDropdownIndexes.
                String spinnerTag = (String) parent.getTag();

                if (selectedDropdownIndexes.containsKey(spinnerTag) && !TextUtils.isEmpty(part.value)) {

                    Integer notAvailableIndex = selectedDropdownIndexes.get(spinnerTag);
                    if (notAvailableIndex != null && notAvailableIndex != position) {
                        areValuesDifferent = true;
                    }

                } else {
                    areValuesDifferent = true;
                }

                if (areValuesDifferent) {
                    onDropDownSelectionChanged((PCSpinner) parent, position);
                    selectedDropdownIndexes.put(spinnerTag, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Writes the id at the chosen position into the first dropdown part whose id matches the
     * spinner's tag, then notifies the delegate once.
     */
    public void onDropDownSelectionChanged(PCSpinner spinner, int position) {
        String tag = (String) spinner.getTag();
        for (int i = 0; i < prompt.parts.size(); i++) {
            final FormFieldPart part = prompt.parts.get(i);
            if (part.isDropDown() && part.id.equals(tag)) {
                part.value = spinner.getIdAtPosition(position);
                if (delegate != null) delegate.didEndEditing(FormEditPromptView.this, tag);
                break;
            }
        }
    }

    /**
     * Renders the part as a non-focusable EditText that acts as a button with a right chevron;
     * each ACTION_UP asks the delegate to present the options. Returning true consumes every
     * touch, so no cursor or keyboard appears. With a null context no widget is created, although
     * createInputPart still reports a part.
     */
    public void createOptionsSelector(@Nullable Context context, final FormFieldPart part) {
        if (context == null) return;

        String staticTitle = "";
        if (TextUtils.isEmpty(part.placeholderValue)) {
            staticTitle = TextFormatter.getStringResource(StringResources.select);
        } else {
            staticTitle = part.placeholderValue;
        }
        DefaultEditText editText = EditTextFactory.createEditText(context, 0, staticTitle, 0);
        TextStyles.styleEditTextAdaptive(editText);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        int bottomPadding = editText.getPaddingBottom() + ViewUtils2.dpToPxInt(context, 5);
        int sidePadding = Dimens.companion.getDefaultPadding(context);

        ViewTags.setTag(part.id, editText);
        editText.setPadding(sidePadding, 0, sidePadding, bottomPadding);
        Drawable chevron = DrawableHelper.applyTint(ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.ic_chevron_right)), ColorPalette.getTitleColor());
        if (chevron != null) {
            // The chevron is sized to 70% of a text line's height, measured with "Wg" so that both
            // tall letters and descenders count. A 40px line gives a 28px chevron at its intrinsic
            // width.
            int height = TextFormatter.measureTextHeight("Wg", editText.getTypeface(), editText.getTextSize(), Integer.MAX_VALUE);
            int width = chevron.getIntrinsicWidth();
            chevron.setBounds(0, 0, width, (int) (height * 0.7d));
        }
        editText.setCompoundDrawables(null, null, chevron, null);
        editText.setCompoundDrawablePadding(sidePadding);
        editText.setFocusable(false);
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onClickMultiOption(part.id);
                }
                return true;
            }
        });

        editText.setText(part.displayValue());
        // A disabled selector also loses its chevron, because all compound drawables are cleared.
        if (!part.isEnabled) {
            editText.setEnabled(false);
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // setShowSoftInputOnFocus exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            editText.setShowSoftInputOnFocus(false);
        inputView.addView(editText, layoutParams);
    }

    /**
     * The view itself never changes the value here; the delegate is expected to update the part
     * and refresh.
     */
    public void onClickMultiOption(String partId) {
        if (delegate != null) {
            delegate.didClickMultiOption(this, partId);
        }
    }

    /**
     * Stacks one full-width button per option. The count is the shortest of the id, value and type
     * lists, so with 3 ids, 3 values and 2 types only 2 buttons are made. A "PRIMARY" type gets
     * the positive style; every other type gets the default style.
     */
    public void createButtonOptions(Context context, final FormFieldPart part) {
        LinearLayout optionsContainer = new LinearLayout(context);
        optionsContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        optionsContainer.setLayoutParams(layoutParams);
        optionsContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        final int optionsCount = Math.min(part.validIds.size(), Math.min(part.validValues.size(), part.validTypes.size()));
        for (int i = 0; i < optionsCount; i++) {
            final String optionId = part.validIds.get(i);
            ButtonUtils.ButtonStyleType type = part.validTypes.get(i).equals("PRIMARY") ? ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE : ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT;
            View button = ButtonUtils.createButton(context, part.validValues.get(i), type, true);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(button.getLayoutParams());
            // The first button uses the spacing value as its top margin, and later buttons use the
            // smaller padding size.
            buttonLayoutParams.topMargin = i == 0 ? ViewHelper.getSpacing(context) : ViewHelper.getPaddingSize(context);
            button.setLayoutParams(buttonLayoutParams);
            button.setOnClickListener(view -> {
                // The option id is stored before the callback so the delegate reads the new value
                // from the part.
                part.value = optionId;
                if (delegate != null) {
                    delegate.didClickButtonOption(this, part.id);
                }
            });
            optionsContainer.addView(button);
        }

        inputView.addView(optionsContainer);
    }

    /**
     * Builds a slider configured with the part's formatting and range. An empty value starts it at
     * minValue. Only the end of a drag commits a value, because progress changes during the drag
     * are ignored.
     */
    public void createSlider(Context context, final FormFieldPart part) {
        int horizontalPadding = Dimens.companion.getDefaultPadding(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        PCSlider slider = new PCSlider(context);
        ViewTags.setTag(part.id, slider);
        slider.setFormatting(part.formatSymbol, part.formatPrecision);
        slider.setRange((float) part.minValue, (float) part.maxValue, part.incrementValue);
        if (TextUtils.isEmpty(part.value)) {
            slider.setValue((float) part.minValue);
        } else {
            // A value that does not parse as a float makes Float.valueOf throw
            // NumberFormatException.
            slider.setValue(Float.valueOf(part.value));
        }
        slider.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        slider.setDelegate(new PCSlider.PCSliderDelegate() {
            @Override
            public void onPCSliderProgressChanged(PCSlider pcSlider, float newValue) {
            }

            @Override
            public void onPCSliderStopTrackingTouch(PCSlider slider, float newValue) {
                onSliderChanged(slider, newValue);
            }
        });
        if (!part.isEnabled) slider.setEnabled(false);
        inputView.addView(slider, layoutParams);
    }

    /**
     * With precision 0 the value is truncated to an integer string, so 12.7 becomes "12".
     * Otherwise Float.toString is used, so 12.5 becomes "12.5". Only the first slider part whose
     * id matches the tag is updated.
     */
    public void onSliderChanged(PCSlider slider, float value) {
        String tag = (String) slider.getTag();
        for (int i = 0; i < prompt.parts.size(); i++) {
            final FormFieldPart part = prompt.parts.get(i);
            if (part.isSlider() && part.id.equals(slider.getTag())) {
                part.value = slider.getFormatPrecision() == 0 ? Integer.toString((int) value) : Float.toString(value);
                if (delegate != null) delegate.didEndEditing(FormEditPromptView.this, tag);
                break;
            }
        }
    }

    /**
     * Disabled fields are ignored. Gaining focus requests autofill when the part has a hint.
     * Losing focus commits the field text, normalized to formatPrecision for plain number parts,
     * into the first enabled part with the field's tag and calls didEndEditing.
     */
    public void onTextFieldFocusChanged(EditText editText, boolean hasFocus) {
        if (!editText.isEnabled()) return;

        if (hasFocus) {
            for (FormFieldPart promptPart : prompt.parts) {
                if (promptPart.id.equals(editText.getTag())) {
                    if (!TextUtils.isEmpty(promptPart.autoFillHint)) {
                        EditTextFactory.requestAutofill(editText);
                    }
                    break;
                }
            }
        } else {
            String tag = (String) editText.getTag();
            for (int i = 0; i < prompt.parts.size(); i++) {
                FormFieldPart part = prompt.parts.get(i);
                if (part.id.equals(tag) && part.isEnabled) {
                    String inputValue = editText.getText().toString();
                    if (part.getFormattingOptions() == null && part.filterForNumbers())
                        part.value = NumberUtils.formatNumberString(inputValue, part.formatPrecision);
                    else part.value = inputValue;
                    if (delegate != null) delegate.didEndEditing(FormEditPromptView.this, tag);
                    break;
                }
            }
        }
    }

    /**
     * The tag is read from the parent PCCheckBox because updateCheckBox tagged the row, not the
     * inner button. The value keeps its encoding as in createStandaloneCheckBox, so "0" becomes
     * "1" when checked, while other values are left as they are but still reported.
     */
    public void onTapCheckBox(CompoundButton compoundButton, boolean isChecked) {
        PCCheckBox checkBox = (PCCheckBox) compoundButton.getParent();
        String tag = (String) checkBox.getTag();
        for (int i = 0; i < prompt.parts.size(); i++) {
            final FormFieldPart part = prompt.parts.get(i);
            if (!part.isCheckBox() || !part.id.equals(tag)) continue;

            if (part.value.equals("true") || part.value.equals("false")) {
                part.value = isChecked ? "true" : "false";
            } else if (part.value.equals("1") || part.value.equals("0")) {
                part.value = isChecked ? "1" : "0";
            } else if (part.value.equals("Y") || part.value.equals("N")) {
                part.value = isChecked ? "Y" : "N";
            }

            if (delegate != null) delegate.didEndEditing(FormEditPromptView.this, tag);
            break;
        }
    }

    /**
     * Requires at least two parts. The second part's value switches between "CALCULATED" and
     * "USER_INPUT". When checked, the first part's text field is disabled and shows the dashboard
     * amount, which is also copied into the first part, normalized to 0 decimals when it is
     * numeric. When unchecked, the field shows firstPart.value again, which after an earlier check
     * holds that copied amount.
     */
    public void onTapDashboardCheckBox(CompoundButton button, boolean isChecked) {
        PCCheckBox checkBox = (PCCheckBox) button.getParent();
        String tag = (String) checkBox.getTag();
        if (prompt.parts.size() > 1) {
            FormFieldPart part = prompt.parts.get(1);
            part.value = isChecked ? "CALCULATED" : "USER_INPUT";

            FormFieldPart firstPart = prompt.parts.get(0);
            // Only a text field for the first part is updated; any other widget kind just has its
            // mode changed.
            View view = inputView.findViewWithTag(firstPart.id);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                if (isChecked) {
                    editText.setEnabled(false);
                    editText.setText(NumberFormatUtils.formatCurrency(prompt.dashboardValue, false, false, false, 0));
                    String editTextInput = editText.getText().toString();
                    if (firstPart.filterForNumbers()) {
                        firstPart.value = NumberUtils.formatNumberString(editTextInput, 0);
                    } else {
                        firstPart.value = editTextInput;
                    }
                } else {
                    editText.setText(firstPart.value);
                    editText.setEnabled(firstPart.isEnabled);
                }
            }

            if (delegate != null) delegate.didEndEditing(FormEditPromptView.this, tag);
        }
    }

    /**
     * Replaces the prompt and updates the existing widgets in place, without adding or removing
     * any. Parts whose id has no tagged view are skipped, so the new prompt is expected to keep
     * the same part ids and kinds as the one the row was built from.
     */
    public void refreshPromptParts(FormField prompt) {
        this.prompt = prompt;
        ViewTags.setTag(prompt.label, this); // update the viewTag with most up-to-date label value

        updateInputViews();
        updateFooter();
        updateCheckBox();
    }

    /**
     * Pushes each part's current state into its widget, found by part id, and recomputes whether
     * the input row is shown. Unlike createPromptParts, image parts do not count toward showing it
     * here.
     */
    public void updateInputViews() {
        boolean hasParts = false;
        final int promptPartCount = prompt.parts.size();
        for (int i = 0; i < promptPartCount; i++) {
            final FormFieldPart part = prompt.parts.get(i);
            View view = inputView.findViewWithTag(part.id);

            if (part.isDropDown()) {
                if (view != null && view instanceof PCSpinner) {
                    PCSpinner spinner = (PCSpinner) view;
                    spinner.setValues(part.validValues);
                    spinner.setDropdownIds(part.validIds);
                    boolean hasValue = false;
                    for (int j = 0; j < part.validIds.size(); j++) {
                        if (TextUtils.isEmpty(part.value)) {
                            if (TextUtils.isEmpty(part.validIds.get(j))) {
                                spinner.setSelection(j);
                                hasValue = true;
                                break;
                            }
                        } else if (part.validIds.get(j).equals(part.value)) {
                            spinner.setSelection(j);
                            hasValue = true;
                            break;
                        }
                    }
                    // With no matching id, the selection is cleared by passing -1.
                    if (!hasValue) spinner.setSelection(-1);

                    spinner.setEnabled(part.isEnabled);

                } else if (view instanceof DefaultEditText) {
                    DefaultEditText editText = (DefaultEditText) view;
                    editText.setText(part.displayValue());
                }
                hasParts = true;

            } else if (part.isSlider()) {
                if (view != null && view instanceof PCSlider) {
                    PCSlider slider = (PCSlider) view;
                    slider.setFormatting(part.formatSymbol, part.formatPrecision);
                    slider.setRange((float) part.minValue, (float) part.maxValue, part.incrementValue);
                    if (TextUtils.isEmpty(part.value)) {
                        slider.setValue((float) part.minValue);
                    } else {
                        slider.setValue(Float.valueOf(part.value));
                    }
                }
                hasParts = true;

            } else {
                if (!part.isCheckBox() && !part.isImage()) {
                    hasParts = true;
                }
                if (view != null && view instanceof EditText) {
                    EditText editText = (EditText) view;
                    // In calculated dashboard mode the field shows the dashboard amount, with the
                    // currency flag on only when the part's symbol is "$".
                    if (prompt.displayCheckbox && prompt.displayUseDashboard && prompt.isCheckBoxCalculated()) {
                        String value = NumberFormatUtils.formatCurrency(prompt.dashboardValue, "$".equals(part.formatSymbol), part.displayPlusSign, part.displayComma, part.formatPrecision);
                        editText.setText(value);
                    } else if (!editText.getText().toString().equals(part.displayValue())) {
                        editText.setText(part.displayValue());
                        editText.setSelection(editText.length()); //Set cursor position
                    }
                    if (editText.isEnabled() != part.isEnabled) editText.setEnabled(part.isEnabled);
                }

            }
        }
        inputView.setVisibility(hasParts ? View.VISIBLE : View.GONE);
    }

    /**
     * Recomputes footer weights and refreshes each text footer by its tag. If a text footer's view
     * is missing, the whole footer row is cleared, and that part's view is created from the next
     * weight in the list.
     */
    public void updateFooter() {
        if (prompt.hasFooter()) {
            int promptPartCount = prompt.parts.size();

            ArrayList<Integer> footerWeightList = new ArrayList<>();
            for (int i = 0; i < promptPartCount; i++) {
                FormFieldPart part = prompt.parts.get(i);
                updateFooterWeights(part, footerWeightList);
            }

            for (int i = 0; i < promptPartCount; i++) {
                FormFieldPart part = prompt.parts.get(i);
                if (!TextUtils.isEmpty(part.footer)) {
                    String footerTag = footerTagFrom(part);
                    DefaultTextView footerText = (DefaultTextView) footerView.findViewWithTag(footerTag);
                    if (footerText == null) {
                        footerView.removeAllViews();
                        createFooterPart(getContext(), part, footerWeightList);
                        footerText = (DefaultTextView) footerView.findViewWithTag(footerTag);
                    }

                    if (!TextUtils.isEmpty(part.footerInfoString)) {
                        // The span is rebuilt so its click handler uses the current part; a footer
                        // without an info string is made non-clickable.
                        createFooterSpan(part, footerText);

                    } else {
                        footerText.setText(part.footer);
                        footerText.setClickable(false);
                    }
                }
            }

            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * For example, a part id "income" gives the tag "income_footer".
     */
    public String footerTagFrom(FormFieldPart part) {
        return part.id + "_footer";
    }

    /**
     * A part with footer text opens a new column of weight 1. A part without footer text widens
     * the last column by 1 and is ignored while no column exists yet. Footers "A", "", "B" give
     * [1] → [2] → [2, 1].
     */
    public void updateFooterWeights(FormFieldPart part, ArrayList<Integer> footerWeightList) {
        if (TextUtils.isEmpty(part.footer)) {
            int weightSize = footerWeightList.size();
            if (weightSize > 0) {
                footerWeightList.add(footerWeightList.remove(weightSize - 1) + 1);
            }
        } else {
            footerWeightList.add(1);
        }
    }

    /**
     * Succeeds only for an enabled EditText inside the input row. It forces focusability first
     * because option selectors are made non-focusable, then moves the cursor to the end of any
     * text. The result is that of requestFocus.
     */
    public boolean requestFocusOnPart(String partId) {
        View view = inputView.findViewWithTag(partId);
        if (view == null || !(view instanceof EditText) || !view.isEnabled()) return false;
        EditText editText = (EditText) view;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        if (editText.getText() != null && editText.getText().length() > 0)
            editText.setSelection(editText.getText().length());
        return editText.requestFocus();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // HIDE_NOT_ALWAYS leaves a keyboard open if the user forced it open, and otherwise hides
        // it when this row leaves the window.
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
