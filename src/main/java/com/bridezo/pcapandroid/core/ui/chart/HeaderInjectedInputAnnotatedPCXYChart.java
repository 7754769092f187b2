/*
 * Adds a numeric text field to the header chart, pinned to the top right by layout rules and
 * hidden until setInputField shows it. Both the Done key and losing focus call submit, which
 * passes the trimmed text to the listener given to setListener. With no listener set, submit does
 * nothing.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;

/**
 * A chart under an injected header, with an amount input at the header's top right. The amount is
 * handed to the listener when the user finishes editing it.
 */
public class HeaderInjectedInputAnnotatedPCXYChart extends HeaderInjectedAnnotatedPCXYChart {

    public interface InputListener {
        void onValueSubmitted(@NonNull String value);
    }

    private final EditText inputEditText;
    private InputListener listener;

    public HeaderInjectedInputAnnotatedPCXYChart(Context context, View headerOverlay) {
        super(context, headerOverlay);
        inputEditText = new EditText(context);
        inputEditText.setId(View.generateViewId());
        inputEditText.setSingleLine();
        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEditText.setVisibility(GONE);
        // Returning false leaves the Done action to the field's default handling. A Done press
        // followed by a loss of focus calls submit twice with the same text, so listeners should
        // tolerate repeats.
        inputEditText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE)
                submit();
            return false;
        });
        inputEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus)
                submit();
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(inputEditText, params);
    }

    private void submit() {
        // The text is trimmed but not checked, so "  12.5 " arrives as "12.5" and an empty field
        // arrives as an empty string.
        if (listener != null)
            listener.onValueSubmitted(inputEditText.getText().toString().trim());
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    /** Puts the value in the input, and shows or hides it. */
    public void setInputField(String value, boolean visible) {
        inputEditText.setText(value);
        inputEditText.setVisibility(visible ? VISIBLE : GONE);
    }
}
