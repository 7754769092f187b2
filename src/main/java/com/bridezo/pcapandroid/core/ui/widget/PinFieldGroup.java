/*
 * Keeps the typed digits itself, one StringBuilder per field, while the PinField views only
 * display how many digits each holds. Every change goes through refresh, which pushes each field's
 * digit count and whether it is the current one. The three lists fields, lengths and pins are
 * filled together by addField and share indexes. Hardware and soft-keyboard keys reach addDigit
 * and deleteDigit through onKeyDown. The view reports itself as a text editor with a numeric input
 * type, and a tap focuses it and opens the keyboard.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of PinFields that takes digits from the keyboard: each digit fills the first field that
 * is not full, delete empties the last one typed. The listener hears every change, and when the
 * last field fills or the last digit is removed.
 */
public class PinFieldGroup extends LinearLayout {

    public interface OnPinChangedListener {
        void onPinsFilled();

        void onPinsChanged();

        void onPinsCleared();
    }

    /**
     * fields, lengths and pins are parallel: index i of each describes the same field, and all
     * three grow only in addField.
     */
    private final List<PinField> fields = new ArrayList<>();
    private final List<Integer> lengths = new ArrayList<>();
    private final List<StringBuilder> pins = new ArrayList<>();
    private OnPinChangedListener onPinChangedListener;

    public PinFieldGroup(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Focusable in touch mode so the requestFocus in onTouchEvent can take focus and key
        // events then reach onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Adds a row of pinLength indicators, under the label when one is given.
     */
    public void addField(CharSequence label, int pinLength) {
        if (label != null) {
            TextView labelView = new TextView(getContext());
            labelView.setText(label);
            addView(labelView);
        }
        PinField field = new PinField(getContext(), pinLength);
        // A new field copies the group's current enabled state, so a field added after
        // setEnabled(false) still shows as disabled.
        field.setEnabled(isEnabled());
        fields.add(field);
        lengths.add(pinLength);
        pins.add(new StringBuilder());
        addView(field);
        // All fields are refreshed because adding an empty field can change which one is current:
        // with one full field of length 4 none is current, and adding a second makes index 1
        // current.
        refresh();
    }

    public CharSequence getPinForField(int index) {
        // Returns the live builder, not a copy, so the value seen later changes with further
        // typing or clearPins; an index out of range throws IndexOutOfBoundsException.
        return pins.get(index);
    }

    public boolean isGroupFilled() {
        // True when every field is full, and also when no field has been added, since
        // currentFieldIndex then returns 0, which equals the size 0.
        return currentFieldIndex() == fields.size();
    }

    public void clearPins() {
        // setLength(0) empties the builders in place, so they remain the same objects
        // getPinForField has already handed out.
        for (StringBuilder pin : pins) {
            pin.setLength(0);
        }
        refresh();
        // onPinsCleared fires even when the pins were already empty, and onPinsChanged is not
        // fired by this method.
        if (onPinChangedListener != null) {
            onPinChangedListener.onPinsCleared();
        }
    }

    public void setOnPinChangedListener(OnPinChangedListener onPinChangedListener) {
        this.onPinChangedListener = onPinChangedListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (PinField field : fields) {
            field.setEnabled(enabled);
        }
        refresh();
    }

    /**
     * Index of the first field that is not full, or the number of fields when all are.
     */
    private int currentFieldIndex() {
        // Fields fill strictly in order. With lengths 4 and 4: pins "12" and "" give 0, pins
        // "1234" and "5" give 1, and two full pins give 2.
        for (int i = 0; i < fields.size(); i++) {
            if (pins.get(i).length() < lengths.get(i)) {
                return i;
            }
        }
        return fields.size();
    }

    private void refresh() {
        int current = currentFieldIndex();
        for (int i = 0; i < fields.size(); i++) {
            PinField field = fields.get(i);
            field.setNumIndicators(pins.get(i).length());
            // At most one field is marked current, and none once the group is filled.
            field.setIsCurrent(i == current);
            field.refresh();
        }
    }

    private void addDigit(char digit) {
        int current = currentFieldIndex();
        // A digit typed while every field is full is dropped without any callback.
        if (current == fields.size()) {
            return;
        }
        pins.get(current).append(digit);
        refresh();
        if (onPinChangedListener != null) {
            onPinChangedListener.onPinsChanged();
            // Checked after the append, so onPinsFilled follows onPinsChanged only for the digit
            // that fills the last field; later digits return early above.
            if (isGroupFilled()) {
                onPinChangedListener.onPinsFilled();
            }
        }
    }

    private void deleteDigit() {
        // Walks from the last field back, so delete removes the most recently typed digit: with
        // "1234" and "5", the 5 goes first, then the 4. With every field empty, nothing changes
        // and no callback fires.
        for (int i = pins.size() - 1; i >= 0; i--) {
            StringBuilder pin = pins.get(i);
            if (pin.length() > 0) {
                pin.setLength(pin.length() - 1);
                refresh();
                if (onPinChangedListener != null) {
                    onPinChangedListener.onPinsChanged();
                    // A field holds digits only when every earlier field is full, so emptying
                    // field 0 means the whole group has just become empty.
                    if (i == 0 && pin.length() == 0) {
                        onPinChangedListener.onPinsCleared();
                    }
                }
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When disabled, digit and delete keys fall through to the default handling and leave the
        // pins untouched.
        if (isEnabled()) {
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 minus KEYCODE_0 is 7, and
                // '0' plus 7 is the char '7'.
                addDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                deleteDigit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus and the keyboard are requested only when the finger lifts and only while enabled.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, 0);
            }
        }
        // Every touch is consumed, enabled or not, so it is not passed on to the parent.
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reporting itself as a text editor lets the input method framework connect to this view,
        // which is not a TextView.
        return true;
    }

    /**
     * Digits typed on the soft keyboard arrive as key events.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for a numeric keyboard without the full-screen extract editor.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // With fullEditor false, the connection keeps no editable text of its own, and the pins
        // are held only in this class.
        return new BaseInputConnection(this, false);
    }
}
