/*
 * Adds a search bar above the options list and has subclasses filter the options as the query
 * changes. onCreateView lets the superclass build rootView and scrollView, then inserts the header
 * at the top of rootView and moves scrollView below it. filterOptions runs on each resume, after
 * every text change and on the keyboard search action, which also hides the keyboard. Subclasses
 * supply the hint and may supply a label shown above the field.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DrawableHelper;
import app.core.ViewUtils2;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.EditTextFactory;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.resources2.DrawableIds;

public abstract class PCFormFieldOptionsSearchFragment extends PCFormFieldOptionsFragment {

    protected View searchHeader;
    protected LinearLayout searchContainer;
    protected DefaultTextView topLabel;
    protected EditText searchField;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass return value is not used; its rootView field is what gets extended and
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        searchHeader = createSearchHeader();
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        searchHeader.setLayoutParams(rootParams);

        // The BELOW rule needs the header's id, which createSearchHeader sets. scrollView's params
        // must be RelativeLayout params for the cast to hold.
        rootView.addView(searchHeader);
        ((RelativeLayout.LayoutParams) scrollView.getLayoutParams()).addRule(RelativeLayout.BELOW, searchHeader.getId());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the current query each time the fragment resumes, so the list matches the
        // text already in the field.
        filterOptions();
    }

    public View createSearchHeader() {
        FragmentActivity activity = requireActivity();
        Dimens.Companion dimens = Dimens.Companion;
        int baseMargin = dimens.getBaseUnit(activity);
        int doubleMargin = dimens.getDoubleUnit(activity);

        LinearLayout rootLayout = new LinearLayout(activity);
        // A generated id is required for the RelativeLayout BELOW rule in onCreateView.
        rootLayout.setId(ViewHelper.generateId());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Search Container
        searchContainer = new LinearLayout(activity);
        searchContainer.setOrientation(LinearLayout.VERTICAL);
        searchContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchContainer.setBackgroundColor(ColorPalette.getAxisColor());
        searchContainer.setPadding(doubleMargin, baseMargin, doubleMargin, baseMargin);

        // A return of 0 means no label, and topLabel then stays null.
        if (getTopLabelRes() != 0) {
            topLabel = new DefaultTextView(activity, true);
            topLabel.setInputHeaderTextSize();
            topLabel.setGravity(Gravity.LEFT);
            topLabel.setPadding(0, 0, 0, baseMargin);
            topLabel.setText(getTopLabelRes());
            searchContainer.addView(topLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Search Field
        searchField = EditTextFactory.createEditText(activity, InputType.TYPE_CLASS_TEXT, getSearchHintRes(), 200);
        searchField.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setBackgroundColor(ThemeColors.getSubtleTint());
        Drawable searchIcon = DrawableHelper.getTintedDrawable(activity, ResourceIds.identity(DrawableIds.ic_search), ColorPalette.getSubtitleColor());
        searchField.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        searchField.setCompoundDrawablePadding(baseMargin);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                filterOptions();
            }
        });
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the search action; other actions return false and get the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterOptions();
                ViewUtils2.hideKeyboardFromView(getActivity(), searchField);
                return true;
            }
            return false;
        });
        searchContainer.addView(searchField);
        rootLayout.addView(searchContainer);

        // Add divider to end of search header
        ViewHelper.addColoredDivider(rootLayout, ViewHelper.generateId());
        return rootLayout;
    }

    public abstract @StringRes int getSearchHintRes();

    /**
     * 0 means no top label; override this to return a string resource and show one.
     */
    public @StringRes int getTopLabelRes() {
        return 0;
    }

    public abstract void filterOptions();
}
