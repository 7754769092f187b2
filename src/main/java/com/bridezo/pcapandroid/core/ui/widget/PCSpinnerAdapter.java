/*
 * Adapts a list of text items for a PCSpinner: the closed spinner shows either the selected label
 * or a hint, and each dropdown row highlights itself when it is the current selection. Both kinds
 * of view come from getItemTextView, which reuses a passed-back DefaultTextView when it can; each
 * caller then applies its own styling. The text and color shown depend on the spinner's
 * isSelectingValidIndex, so the adapter keeps a reference to the spinner it feeds. setHint and
 * setDisplayHint depend on each other: a non-empty hint turns hint display on, and turning display
 * on with no hint fills in a default select string.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import java.util.ArrayList;
import java.util.List;

import app.core.ViewUtils2;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;

/**
 * Spinner adapter that shows a hint while no valid item is selected.
 */
public class PCSpinnerAdapter extends DefaultBaseAdapter {
    /**
     * The spinner this adapter serves. getView and getDropDownView read its selection state, so it
     * must be non-null before either runs.
     */
    protected PCSpinner mPCSpinner;
    /**
     * Never null, because setHint stores "" for null or empty input.
     */
    private String hint = "";
    private boolean isDisplayHint = false;
    private boolean ellipsizeSelectedText = false;

    /**
     * Private, so every public path goes through the five-argument constructor, which sets the
     * spinner, the hint and the data.
     */
    private PCSpinnerAdapter(Context context) {
        super(context);
    }

    public PCSpinnerAdapter(Context context, List<? extends CharSequence> listData, String hint,
                            PCSpinner pcSpinner) {
        this(context, listData, hint, pcSpinner, false);
    }

    public PCSpinnerAdapter(Context context, List<? extends CharSequence> listData, String hint,
                            PCSpinner pcSpinner, boolean ellipsizeSelectedText) {
        this(context);
        mPCSpinner = pcSpinner;
        setHint(hint);
        setListData(listData);

        this.ellipsizeSelectedText = ellipsizeSelectedText;
    }

    /**
     * @return constructs and returns a display text view
     */
    private DefaultTextView getItemTextView(CharSequence charSequence, View convertView) {
        DefaultTextView textView;

        // A null convertView or one of another type is not reused. A fresh view gets its selector
        // background, vertical centering and label size once, and recycled views skip this setup.
        if (!(convertView instanceof DefaultTextView)) {
            textView = new DefaultTextView(context);
            textView.setBackground(new DefaultSelector());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setInputLabelTextSize();
        } else {
            textView = (DefaultTextView) convertView;
        }

        // Reset on each call because a recycled view may still carry state from another position.
        textView.setBold(false);
        textView.setText(charSequence != null ? charSequence : "");

        // Only switched on here; getDropDownView later calls setSingleLine(false) for dropdown
        // rows.
        if (ellipsizeSelectedText) {
            textView.setEllipsize();
            textView.setSingleLine();
        }

        // Replaces only the right padding and keeps the other three sides; getDropDownView then
        // overrides all four.
        int rightPadding = Dimens.Companion.getDoubleUnit(context);
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), rightPadding, textView.getPaddingBottom());

        return textView;
    }

    /**
     * @return the view to display when a dropdown menu element is shown
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DefaultTextView textView = getItemTextView(getItem(position), convertView);
        TextStyles.styleBodyAdaptiveAlt(textView);
        // A row is highlighted only when the spinner holds a valid selection at this position.
        // With the selection at 2, row 2 gets SelectedBackgroundDrawable and every other row a
        // plain DefaultSelector. The background is set on every call because a recycled view may
        // have been the selected row.
        textView.setBackground(mPCSpinner.isSelectingValidIndex() && mPCSpinner.getSelectedItemPosition() == position ?
                new DefaultSelector.SelectedBackgroundDrawable() : new DefaultSelector());
        textView.setMinHeight(ViewUtils2.getDimensionPixels(context, DimenIds.spinner_item_height));
        textView.setSingleLine(false);

        int dropDownPadding = ViewUtils2.getDimensionPixels(context, DimenIds.spinner_item_left_padding);
        // Vertical padding is half the horizontal: 16 px gives 16 on the sides and 8 on top and
        // bottom, and 15 px gives 7 because of integer division.
        textView.setPadding(dropDownPadding, dropDownPadding/2, dropDownPadding, dropDownPadding/2);

        return textView;
    }

    /**
     * @return the view to display when the spinner is closed
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup.LayoutParams defaultLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CharSequence displayText;
        if (mPCSpinner.isSelectingValidIndex()) {  // the label of the current selection
            displayText = getItem(position);
        } else {                                    // the hint
            displayText = hint;
        }

        DefaultTextView textView = getItemTextView(displayText, convertView);
        TextStyles.styleBodyAdaptiveAlt(textView);
        // Header tint marks a real selection and toggle tint marks the hint, so the two read
        // differently.
        textView.setTextColor(mPCSpinner.isSelectingValidIndex() ? ThemeColors.getHeaderTint() : ThemeColors.getToggleTint());
        textView.setLayoutParams(defaultLayoutParams);
        return textView;
    }

    /**
     * Turning display on with no stored hint fills in the localized select string through setHint.
     * setHint calls back here with true, finds a hint this time and stops, so notifyDataSetChanged
     * can run several times in one call.
     */
    public void setDisplayHint(boolean displayHint) {
        isDisplayHint = displayHint;

        if (isDisplayHint() && TextUtils.isEmpty(hint)) {
            setHint(TextFormatter.getString(ResourceIds.select));
        }

        notifyDataSetChanged();
    }

    /**
     * A non-empty hint always turns hint display on. A null or empty hint clears the text to ""
     * but leaves isDisplayHint as it was.
     */
    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            this.hint = hint;
            setDisplayHint(true);
        } else {
            this.hint = "";
        }
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getItem(int position) {
        // The cast assumes items holds CharSequence entries, as the constructors supply.
        return (CharSequence) items.get(position);
    }

    @Override
    public List<CharSequence> getListData() {
        // Returns a new list, so changes the caller makes do not reach the adapter's items.
        return new ArrayList<>((List<CharSequence>) this.items);
    }

    public boolean hasHint() {
        return !TextUtils.isEmpty(hint);
    }

    public boolean isDisplayHint() {
        return isDisplayHint;
    }
}
