/*
 * Creates DefaultEditText fields for code-built forms and sets their autofill hints. Every
 * createEditText overload leads to the four-argument String version, which gives the field a
 * generated id, the input type, the hint and, for a positive maxLength, a LengthFilter. The
 * listener overload adds a TextWatcher on top, and the short-named methods only forward to these
 * builders. The autofill helpers act only from API 26 and do nothing below it.
 */
package app.helpers;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;

/**
 * Builds the app's text fields: an input type, a hint (text or string resource) and, when
 * maxLength is positive, a length limit.
 */
public class EditTextFactory {

    /**
     * Both listener types receive the field's full text; this one's parameter is marked non-null,
     * and createEditTextWithListener adapts it to TextChangedListener.
     */
    public interface TextChangeListener {
        void onTextChanged(@NonNull String newText);
    }

    public interface TextChangedListener {
        void onTextChanged(String text);
    }

    public static DefaultEditText createEditText(Context context, int inputType, String hint) {
        // A maxLength of 0 means the field gets no length limit.
        return createEditText(context, inputType, hint, 0);
    }

    public static DefaultEditText createEditText(Context context, int inputType, @StringRes int hintRes, int maxLength) {
        // The hint resource is resolved to text through TextFormatter before the field is built.
        return createEditText(context, inputType, TextFormatter.getString(hintRes), maxLength);
    }

    public static DefaultEditText createEditText(Context context, int inputType, String hint, int maxLength) {
        DefaultEditText editText = new DefaultEditText(context);
        // Callers place the field in a ConstraintSet, which needs an id on each child.
        editText.setId(ViewHelper.generateId());
        editText.setInputType(inputType);
        editText.setHint(hint);
        // A zero or negative maxLength leaves the field's default filters, so no limit applies.
        if (maxLength > 0) {
            // setFilters replaces the whole filter array, so this length filter becomes the
            // field's only filter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        return editText;
    }

    /** The listener hears the whole text after each change. */
    public static DefaultEditText createEditText(Context context, int inputType, String hint, int maxLength,
                                                 final TextChangedListener listener) {
        DefaultEditText editText = createEditText(context, inputType, hint, maxLength);
        // Only afterTextChanged reports; the other two callbacks are left empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.toString() gives the whole current text, not just the changed range, so typing
                // "abc" reports "a", then "ab", then "abc".
                listener.onTextChanged(s.toString());
            }
        });
        return editText;
    }

    public static DefaultEditText createEditTextWithListener(Context context, int inputType, String hint, int maxLength,
                                                             final TextChangeListener listener) {
        // The method reference adapts TextChangeListener to TextChangedListener, so both listener
        // types share one watcher path.
        return createEditText(context, inputType, hint, maxLength, listener::onTextChanged);
    }

    // The names that callers use for the builders above.
    public static DefaultEditText create(Context context, int inputType, String hint) {
        return createEditText(context, inputType, hint);
    }

    public static DefaultEditText create(Context context, int inputType, @StringRes int hintRes, int maxLength) {
        return createEditText(context, inputType, hintRes, maxLength);
    }

    public static DefaultEditText createInputField(Context context, int inputType, @StringRes int hintRes, int maxLength) {
        return createEditText(context, inputType, hintRes, maxLength);
    }

    public static DefaultEditText createDefaultEditText(Context context, int inputType, String hint, int maxLength) {
        return createEditText(context, inputType, hint, maxLength);
    }

    public static DefaultEditText createTextField(Context context, int inputType, String hint, int maxLength) {
        return createEditText(context, inputType, hint, maxLength);
    }

    /** Autofill hints exist from API 26 on; earlier the call does nothing. */
    public static void setAutofillHints(View view, String... hints) {
        // View.setAutofillHints exists only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setAutofillHints(hints);
        }
    }

    public static void setAutofillHint(View view, String hint) {
        setAutofillHints(view, hint);
    }

    public static void setViewIdentifier(View view, String hint) {
        setAutofillHints(view, hint);
    }

    public static void requestAutofill(EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // AutofillManager is fetched only on O and later; the null check covers a device
            // without the service.
            AutofillManager autofillManager = editText.getContext().getSystemService(AutofillManager.class);
            if (autofillManager != null) {
                autofillManager.requestAutofill(editText);
            }
        }
    }
}
