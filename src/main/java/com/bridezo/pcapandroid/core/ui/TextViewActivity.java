/*
 * Shows a block of text in a TextViewFragment by copying the starting intent's title, text and
 * link extras into the fragment's arguments. The text arrives either as a string resource id or as
 * string, char sequence and HTML extras, and the fragment picks one.
 */
package com.bridezo.pcapandroid.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class TextViewActivity extends TimeoutToolbarActivity {
    public static String EXTRA_LINK_TEXT = "EXTRA_LINK_TEXT";
    public static String EXTRA_LINK_DESTINATION = "EXTRA_LINK_DESTINATION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);

        // Get the intent that started this activity
        Intent intent = getIntent();

        Bundle args = new Bundle();

        if (intent != null) {

            // When the extra is absent this forwards 0, the fragment's default.
            args.putInt(Intent.EXTRA_TITLE, intent.getIntExtra(Intent.EXTRA_TITLE, 0));

            // -1 marks a missing resource id, so any real id is forwarded as an int.
            int textRes = intent.getIntExtra(Intent.EXTRA_TEXT, -1);

            if (textRes != -1) {
                args.putInt(Intent.EXTRA_TEXT, textRes);
            } else {
                args.putString(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));
                // Putting under the same key replaces the string stored just above, so only this
                // char sequence value (or null) reaches the fragment.
                args.putCharSequence(Intent.EXTRA_TEXT, intent.getCharSequenceExtra(Intent.EXTRA_TEXT));
                args.putCharSequence(Intent.EXTRA_HTML_TEXT, intent.getCharSequenceExtra(Intent.EXTRA_HTML_TEXT));
            }

            String linkText = intent.getStringExtra(EXTRA_LINK_TEXT);
            String linkDestination = intent.getStringExtra(EXTRA_LINK_DESTINATION);
            // A link is forwarded only when both its text and its destination are present.
            if (linkText != null && linkDestination != null) {
                args.putString(EXTRA_LINK_TEXT, linkText);
                args.putString(EXTRA_LINK_DESTINATION, linkDestination);
            }
        }

        TextViewFragment fragment = new TextViewFragment();
        addRootFragment(fragment, args);
    }
}
