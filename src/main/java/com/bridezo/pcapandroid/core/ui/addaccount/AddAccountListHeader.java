/*
 * Builds the search header shown above the add-account list. It is a vertical layout holding a
 * tinted container, and the container holds a rounded, bordered search field with a divider below
 * it. The field's text changes and its keyboard search action both go to a single
 * OnSearchTextChangedListener, which callers register with setOnSearchTextChangedListener; until
 * one is set, both events are dropped. getSearchField hands out the field itself so callers can
 * read or change it directly.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable;

import app.core.DrawableHelper;
import app.core.ViewUtils2;

import app.resources2.DrawableIds;
import app.resources7.StringResources;

import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.EditTextFactory;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class AddAccountListHeader extends LinearLayout
{
    /**
     * Single receiver for both search events; each set call replaces it rather than adding
     * another, and it may be null.
     */
    private OnSearchTextChangedListener listener;
    private EditText searchField;
    private LinearLayout searchContainer;

    /**
     * onSearchTextChanged fires after every edit with the live Editable, while
     * onSearchButtonClicked fires with a String snapshot of the text when the keyboard search
     * action is pressed.
     */
    public interface OnSearchTextChangedListener {
        void onSearchTextChanged(Editable s);
        void onSearchButtonClicked(String text);
    }

    public AddAccountListHeader(Context context) {
        super(context);
        init();
    }

    /**
     * Builds the view tree once from the constructor; sizes derive from the theme spacing, and the
     * border and corner are given in dp so they scale with screen density.
     */
    private void init() {
        Context context = getContext();
        int spacing = Dimens.Companion.getSpacing(context);
        int halfSpacing = spacing / 2;
        this.setOrientation(LinearLayout.VERTICAL);
        int borderThickness = ViewUtils2.dpToPxInt(context, 1);
        int cornerRadius = ViewUtils2.dpToPxInt(context, 6);

        searchContainer = new LinearLayout(context);
        searchContainer.setOrientation(LinearLayout.VERTICAL);
        searchContainer.setBackgroundColor(ThemeColors.getSubtleTint());

        LinearLayout.LayoutParams searchContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        addView(searchContainer, searchContainerParams);

        // Created with plain text input; the hint passed here is overwritten a few lines below by
        // the search instructions string.
        searchField = EditTextFactory.createEditText(context, InputType.TYPE_CLASS_TEXT,
                TextFormatter.resolveStringRes(StringResources.hint_search), 200);

        RectDrawable searchFieldBackground = new RectDrawable(cornerRadius, ThemeColors.getSubtleTint(), ColorPalette.colorBlueDark, borderThickness);
        searchField.setTextSize(DefaultTextView.getDefaultTextSize());
        searchField.setBackground(searchFieldBackground);
        // Makes the keyboard show a search action, which the editor-action listener below matches
        // on IME_ACTION_SEARCH.
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        Drawable searchDrawableIcon = DrawableHelper.getTintedDrawable(context,
                ResourceIds.identity(DrawableIds.ic_search), ThemeColors.getToggleTint());
        searchField.setCompoundDrawablesWithIntrinsicBounds(searchDrawableIcon, null, null, null);
        searchField.setCompoundDrawablePadding(halfSpacing);
        searchField.setHint(TextFormatter.resolveStringRes(StringResources.addaccount_search_instructions));
        searchField.setHintTextColor(ThemeColors.getToggleTint());
        // Only the left and right padding become half the spacing; top and bottom keep whatever
        // padding the field already had.
        searchField.setPadding(halfSpacing, searchField.getPaddingTop(), halfSpacing, searchField.getPaddingBottom());

        LayoutParams searchFieldParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Full spacing on all four sides separates the field from the container edges and from the
        // divider added next.
        searchFieldParams.setMargins(spacing, spacing, spacing, spacing);
        searchContainer.addView(searchField, searchFieldParams);

        ViewHelper.addDividerWithColor(searchContainer, ViewHelper.generateId(), ThemeColors.getBorderTintByMode());

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s + ": " + start + ": " + before + ": " + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener field is read at event time, so a listener set after construction
                // still receives later edits.
                if (listener != null) {
                    listener.onSearchTextChanged(s);
                }
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                  @Override
                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                      // Returning true marks the search action as handled; any other action
                      // returns false and falls through to default handling.
                      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                          if (listener != null) {
                              listener.onSearchButtonClicked(searchField.getText().toString());
                          }
                          return true;
                      }
                      return false;
                  }
              });
    }

    public EditText getSearchField() {
        return searchField;
    }

    public void setOnSearchTextChangedListener(OnSearchTextChangedListener listener) {
        this.listener = listener;
    }
}
