/*
 * Builds a padded, tinted ScrollView holding one text view and fills it from the fragment
 * arguments that TextViewActivity prepares. One text source is used, tested in order: a nonzero
 * string resource id, a string with a highlighted clickable link, HTML text, a plain string, then
 * a char sequence stored under the text key.
 */
package com.bridezo.pcapandroid.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.text.HtmlCompat;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;

import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.UrlOpener;

public class TextViewFragment extends BaseFragment {
    
    /**
     * Reassigned on each onCreateView, so it refers to the view of the latest layout.
     */
    protected DefaultTextView textView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // Mode 0 is the standard action bar navigation mode, with no tabs or drop-down list.
        getActionBar().setNavigationMode(0);

        ScrollView scrollView = new ScrollView(getActivity());

        int padding = Dimens.INSTANCE.getDoubleUnit(requireContext());
        scrollView.setBackgroundColor(ThemeColors.getSubtleTint());
        scrollView.setPadding(padding, padding, padding, padding);

        textView = new DefaultTextView(getActivity());
        // Width -1 (match parent) fills the scroll view and height -2 (wrap content) lets long
        // text scroll.
        scrollView.addView(textView, -1, -2);
        Bundle arguments = getArguments();
        if (arguments != null) {
            int titleRes = arguments.getInt(Intent.EXTRA_TITLE, 0);
            if (titleRes != 0) {
                setTitle(titleRes);
            }
            // When the text key holds a string or char sequence rather than an int, getInt returns
            // the default 0 and the later branches run.
            int textRes = arguments.getInt(Intent.EXTRA_TEXT, 0);
            CharSequence htmlText = arguments.getCharSequence(Intent.EXTRA_HTML_TEXT);
            String string = arguments.getString(Intent.EXTRA_TEXT);
            String linkText = arguments.getString(TextViewActivity.EXTRA_LINK_TEXT, "");
            String linkDestination = arguments.getString(TextViewActivity.EXTRA_LINK_DESTINATION, "");
            if (textRes != 0) {
                textView.setText(textRes);
            } else if (!linkText.isEmpty() && !linkDestination.isEmpty()) {
                TextStyles.SpanClickListener linkClickListener = (s, destination) -> {
                    UrlOpener.showLeaveAppDialog(requireContext(), destination);
                };
                textView.setText(string);
                TextStyles.highlightClickableSpanDefault(textView, linkText, linkDestination, linkClickListener);
            } else if (htmlText != null) {
                // Compact mode separates block elements with single line breaks instead of blank
                // lines.
                Spanned spanned = HtmlCompat.fromHtml(htmlText.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT);
                textView.setText(spanned);
            } else if (string != null) {
                textView.setText(string);
            } else {
                // Reached when the text value is a char sequence that is not a String, such as
                // styled text, or when no text was given at all.
                CharSequence charSequence = arguments.getCharSequence(Intent.EXTRA_TEXT);
                textView.setText(charSequence);
            }
        }
        return scrollView;
    }
}
