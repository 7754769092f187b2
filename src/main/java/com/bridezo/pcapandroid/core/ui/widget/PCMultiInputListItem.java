package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.PCQuantityTextWatcher;

import app.core.ViewUtils2;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.EditTextFactory;
import app.helpers.TextFormatter;
import app.helpers.DialogHelper;
import app.helpers.ViewTags;
import app.helpers.ButtonUtils;
import app.helpers.ColorPalette;
import app.helpers.CheckBoxFactory;
import app.helpers.ThemeColors;

/**
 * Form row for one FormField: a label row on top and an input row below. Child i of inputView
 * always belongs to part i, because createParts adds exactly one input view per part (labels go to
 * labelView); the index-based getters, getInputCredentials and updateFormFields rely on that.
 */
public class PCMultiInputListItem extends LinearLayout {

    /**
     * didPressNext returning false makes this row consume the editor action and hide the keyboard;
     * true lets the system handle it.
     */
    public interface FormEditPromptViewDelegate {
        boolean didPressNext(@NonNull String partId);
    }

    protected LinearLayout labelView;
    protected LinearLayout inputView;
    protected FormField formField;
    protected boolean hasSubLabels;
    protected boolean isManual;
    protected int mPadding;
    protected int mHalfPadding;

    public FormEditPromptViewDelegate delegate;

    public PCMultiInputListItem(Context context, FormField field, String hint, boolean isManual) {
        super(context);

        mPadding = Dimens.Companion.getStandardPadding(getContext());
        mHalfPadding = mPadding / 2;

        setId(View.generateViewId());
        formField = field;
        this.isManual = isManual;
        ViewTags.setTag(formField.label, this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ThemeColors.getSubtleTint());

        // A field without its own label shows each part's name as a column header instead.
        hasSubLabels = formField.label == null || formField.label.isEmpty();

        labelView = new LinearLayout(context);
        labelView.setOrientation(LinearLayout.HORIZONTAL);
        labelView.setBackgroundColor(ThemeColors.getSubtleTint());

        if (hasSubLabels) {
            // One weight unit per part, matching the weight of 1 given to each sub-label.
            labelView.setWeightSum(formField.parts.size());
        } else if (!formField.isCheckBox()) {
            DefaultTextView label = new DefaultTextView(context);
            label.setSmallTextSize();
            label.setText(formField.label);

            label.setGravity(Gravity.LEFT);
            label.setPadding(
                    mPadding,
                    mHalfPadding,
                    mPadding,
                    mHalfPadding);

            labelView.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Information button
            if (!TextUtils.isEmpty(field.informationalText)) {
                // Copied to a local so the click listener can capture it; the text is read as HTML
                // when the dialog opens.
                String info = formField.informationalText;

                View button = ButtonUtils.createDefaultIconButton(context);

                LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsButton.gravity = Gravity.CENTER_VERTICAL;

                labelView.addView(button, paramsButton);

                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Spanned message = Html.fromHtml(info);
                        DialogHelper.showOkDialogText(context, message, null);
                    }
                });
            }
        }

        addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        createInputLayout(context, getInputLayoutOrientation());

        createParts(context, hint);
    }

    private void createInputLayout(Context context, int orientation) {
        inputView = new LinearLayout(context);
        inputView.setPadding(
                mPadding,
                0,
                mPadding,
                mPadding);
        inputView.setBackgroundColor(ThemeColors.getSubtleTint());
        inputView.setOrientation(orientation);
        // One weight unit per part; createParts adds one more for each image part.
        inputView.setWeightSum(formField.parts.size());

        addView(inputView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void createCheckBox(Context context, FormFieldPart part, String label) {
        LinearLayout.LayoutParams paramsLayout =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        PCCompoundButton checkBox = CheckBoxFactory.createCheckBoxWithLabel(context, label, part.isChecked());
        inputView.addView(checkBox, paramsLayout);

        ViewTags.setTag(part.id, checkBox);
    }

    /**
     * Adds a spinner that fills an equal share along whatever orientation inputView has at that
     * point.
     */
    public void createDropDown(Context context, final FormFieldPart part) {
        View view;

        LinearLayout.LayoutParams paramsLayout;
        if (inputView.getOrientation() == LinearLayout.HORIZONTAL) {
            // Width 0 with weight 1 splits the row evenly among parts; in a vertical layout the
            // height is split instead.
            paramsLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        } else {
            paramsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1);
        }

        PCSpinner spinner;
        // Falls back to the localized "select" text when the part has no placeholder of its own.
        if (TextUtils.isEmpty(part.placeholderValue)) {
            spinner = new PCSpinner(context, part.validValues, TextFormatter.resolveStringRes(ResourceIds.select), false);
        } else {
            spinner = new PCSpinner(context, part.validValues, part.placeholderValue, false);
        }
        spinner.setDropdownIds(part.validIds);
        // Selection is by position in validIds, so validIds and validValues must share one order.
        // A value not found in validIds leaves the spinner's default selection.
        if (!TextUtils.isEmpty(part.value)) {
            for (int i = 0; i < part.validIds.size(); i++) {
                if (part.validIds.get(i).equals(part.value)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
        if (!part.isEnabled) {
            spinner.setEnabled(false);
        }
        view = spinner;
        inputView.addView(view, paramsLayout);
        ViewTags.setTag(part.id, view);
    }

    /**
     * Builds one input view per part, in part order, plus an optional sub-label per named part.
     */
    public void createParts(Context context, String placeholderText) {
        for (final FormFieldPart part : formField.parts) {
            if (hasSubLabels && part.name != null && !part.name.isEmpty()) {
                LinearLayout.LayoutParams paramsLayout =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                DefaultTextView label = new DefaultTextView(context);
                label.setBackgroundColor(ThemeColors.getSubtleTint());
                label.setSmallTextSize();
                label.setText(part.name);

                label.setGravity(Gravity.LEFT);
                label.setPadding(
                        0,
                        mHalfPadding,
                        0,
                        mHalfPadding);
                labelView.setPadding(
                        mPadding,
                        0,
                        mPadding,
                        0);

                labelView.addView(label, paramsLayout);
            }
            if (part.isImage()) {
                // The image takes weight 2 of the row's sum. Example: an image part and one text
                // part give a sum of 2 + 1 = 3, image 2 and text 1.
                inputView.setWeightSum(inputView.getWeightSum() + 1);

                LinearLayout.LayoutParams paramsLayout =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2);
                paramsLayout.setMargins(mHalfPadding, mHalfPadding, mHalfPadding, mHalfPadding);

                // An image part forces a vertical stack, whatever orientation the field type
                // chose.
                inputView.setOrientation(LinearLayout.VERTICAL);

                ImageView captchaImageView = new ImageView(context);
                captchaImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                captchaImageView.setMinimumHeight(ViewUtils2.dpToPxInt(getContext(), 44));

                inputView.addView(captchaImageView, paramsLayout);
                captchaImageView.setImageBitmap(part.getImage());
            } else {
                if (part.isCheckBox()) {
                    createCheckBox(context, part, formField.label);
                } else if (part.isDropDown()) {
                    createDropDown(context, part);
                } else {
                    createTextInput(context, part, placeholderText);
                }
            }
        }
    }

    /**
     * Adds an EditText whose keyboard type, formatting watcher and autofill hint follow the part's
     * flags.
     */
    public void createTextInput(Context context, final FormFieldPart part, String placeholderText) {
        int textColor = ColorPalette.getTitleColor();
        int partCount = formField.parts.size();

        LinearLayout.LayoutParams paramsLayout;

        // A single part, or a vertical stack, gets the full width; several parts in a row each get
        // an equal share.
        if (inputView.getOrientation() != LinearLayout.VERTICAL && partCount != 1) {
            paramsLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        } else {
            paramsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        }

        String placeholder = part.hasPlaceholder() ? part.placeholderValue : placeholderText;
        // 0 stands for no limit whenever the part gives none or a negative one.
        int maxLength = part.getMaxLength() > 0 ? part.getMaxLength() : 0;

        int inputType;
        if (part.filterForNumbers()) {
            if (!part.filterForIntegers()) {
                // Decimal number
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            } else {
                // Integer number
                inputType = InputType.TYPE_CLASS_NUMBER;
            }

            // The minus sign is only offered when the allowed range reaches below zero.
            if (part.minValue < 0) {
                inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;
            }

            if (part.isPassword()) {
                inputType |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            }
        } else if (part.isPassword()) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            // Username entry is not auto-capitalized unless the form is manual.
            if (isManual || !formField.isUsername) {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            } else {
                inputType = InputType.TYPE_CLASS_TEXT;
            }
        }

        final DefaultEditText editText = EditTextFactory.createEditText(context,
                inputType,
                placeholder,
                maxLength);

        // "$" fields are formatted with the currency symbol; other numeric fields get the same
        // formatting without a symbol.
        if (TextUtils.equals(part.formatSymbol, "$")) {
            editText.addTextChangedListener(new PCQuantityTextWatcher(editText, "$", part.formatPrecision, part.getMaxLength()));
        } else if (part.filterForNumbers()) {
            editText.addTextChangedListener(new PCQuantityTextWatcher(editText, null, part.formatPrecision, part.getMaxLength()));
        }

        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (!part.isImage()) {
            editText.setText(part.value);
        }

        int paddingDp = 1;
        // Top padding is dropped and the bottom padding grows by 1dp, pulling the text up toward
        // the label.
        int verticalPadding = editText.getPaddingBottom() + ViewUtils2.dpToPxInt(context, paddingDp);
        editText.setPadding(editText.getPaddingLeft(), 0, editText.getPaddingRight(), verticalPadding);
        editText.setTextColor(textColor);

        // setAutofillHints exists only from API 26. A username field takes the username hint even
        // when the part is also a password.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (formField.isUsername) {
                editText.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            } else if (part.isPassword()) {
                editText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
            }
        }
        editText.setTextSize(DefaultTextView.getLargeTextSize());

        inputView.addView(editText, paramsLayout);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With no delegate the action is left to the system, which moves to the next
                // field.
                boolean isHandled = delegate == null ? false :
                        !delegate.didPressNext(part.id);
                if (isHandled) {
                    ViewUtils2.hideKeyboardFromView(getContext(), v);
                }
                return isHandled;
            }
        });

        ViewTags.setTag(part.id, editText);
    }

    public PCCheckBox getCheckBoxForPartIndex(int index) {
        // Indexes at or past the part count, or with no form field, give null; a negative index
        // also gives null, because getChildAt returns null outside the child range.
        if (index < (formField == null ? 0 : formField.parts.size())) {
            View view = inputView.getChildAt(index);
            if (view instanceof PCCheckBox) {
                return (PCCheckBox) view;
            }
        }
        return null;
    }

    public EditText getEditTextForPartIndex(int index) {
        if (index < (formField == null ? 0 : formField.parts.size())) {
            View view = inputView.getChildAt(index);
            if (view instanceof EditText) {
                return (EditText) view;
            }
        }
        return null;
    }

    /**
     * Builds comma-joined "id":"value" pairs, e.g. parts a and b holding x and y give
     * "a":"x","b":"y". It writes each value back into its part. At the first empty value that part
     * is set to "" and the loop stops, so only the pairs before it are returned. Image parts are
     * skipped.
     */
    public String getInputCredentials() {
        String value;
        final int size = formField.parts.size();
        // The part count is only an initial capacity, not a length.
        StringBuilder credentials = new StringBuilder(size);

        for (int i = 0; i < size; ++i) {
            FormFieldPart part = formField.parts.get(i);
            if (!part.isImage()) {
                View view = inputView.getChildAt(i);
                if (view instanceof PCCheckBox) {
                    value = ((PCCheckBox)view).isChecked() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                } else if (view instanceof EditText) {
                    value = ((EditText)view).getText().toString();
                } else if (view instanceof PCSpinner) {
                    value = ((PCSpinner)view).getSelectedId();
                } else {
                    value = null;
                }
                if (value == null || value.isEmpty()) {
                    part.value = "";
                    credentials.append("");
                    break;
                } else {
                    part.value = value;
                    if (credentials.toString().length() > 0) {
                        credentials.append(",");
                    }
                    credentials.append("\"").append(part.getQuoteFormattedPartId()).append("\"").append(":").append("\"").append(part.getQuoteFormattedValue()).append("\"");
                }
            }
        }
        return credentials.toString();
    }

    public PCSpinner getSpinnerForPartIndex(int index) {
        if (index < (formField == null ? 0 : formField.parts.size())) {
            View view = inputView.getChildAt(index);
            if (view instanceof PCSpinner) {
                return (PCSpinner) view;
            }
        }
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Moves the cursor to the end of the existing text, then focuses. Returns false when no
     * EditText carries that part id as its tag.
     */
    public boolean requestFocusOnPart(String partId) {
        boolean canRequestFocus = false;
        View view = inputView.findViewWithTag(partId);
        if (view != null && (view instanceof EditText)) {
            EditText edit = (EditText) view;

            if (edit.getText() != null
                    && edit.getText().length() > 0) {
                edit.setSelection(edit.getText().length());
            }
            canRequestFocus = edit.requestFocus();
        }
        return canRequestFocus;
    }

    /**
     * Copies every input back into its part and reports validity. Each part is checked in this
     * order: empty but required (field required and part not optional), then length outside
     * min/max, then a numeric part without a digit. The digit check is skipped once any earlier
     * check has failed, but the remaining values are still written back.
     */
    public boolean updateFormFields() {
        String value;
        boolean isFormValid = true;
        final int size = formField.parts.size();
        for (int i = 0; i < size; ++i) {
            FormFieldPart part = formField.parts.get(i);
            if (!part.isImage()) {
                View view = inputView.getChildAt(i);
                if (view instanceof PCCheckBox) {
                    value = ((PCCheckBox)view).isChecked() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                } else if (view instanceof EditText) {
                    value = ((EditText)view).getText().toString();
                } else if (view instanceof PCSpinner) {
                    value = ((PCSpinner)view).getSelectedId();
                } else {
                    value = null;
                }
                if (TextUtils.isEmpty(value)) {
                    part.value = "";
                    if (formField.isRequired && !part.isOptional) {
                        isFormValid = false;
                    }
                } else {
                    part.value = value;
                    int valueLength = value.length();
                    if ((part.getMinLength() > 0 && valueLength < part.getMinLength()) || (part.getMaxLength() > 0 && valueLength > part.getMaxLength())) {
                        isFormValid = false;
                    }
                    if (isFormValid && part.filterForNumbers()) {
                        isFormValid = value.matches(".*\\d.*");
                    }
                }
            }
        }
        return isFormValid;
    }

    /**
     * Only the last EditText in the row gets the Done action; returns false when the row has none.
     */
    public boolean updateImeOptions() {
        boolean imeOptionUpdated = false;
        for(int i = inputView.getChildCount() - 1; i >= 0; i--) {
            View view = inputView.getChildAt(i);
            if(view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                imeOptionUpdated = true;
                break;
            }
        }
        return imeOptionUpdated;
    }

    /**
     * Check box and image fields stack their parts vertically; all others put them side by side.
     */
    public int getInputLayoutOrientation() {
        return formField.isCheckBox() || formField.isImage() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
    }

    public void hideLabelView() {
        labelView.setVisibility(GONE);
    }

    public void setIsManual(boolean isManual) {
        this.isManual = isManual;
    }
}
