/*
 * A horizontal row with a label and a single-line currency input on a tinted background. Typing is
 * formatted by a quantity watcher using "$" and four decimals. Pressing Done hides the keyboard
 * and passes the raw text to the listener. getValue parses the same text rounded to four places.
 * setEnabled hides the input's background while it is disabled and restores it when it is
 * re-enabled.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultEditText;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.PCQuantityTextWatcher;

import app.core.NumberUtils;
import app.core.ViewUtils2;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.EditTextFactory;
import app.helpers.ViewTags;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

/**
 * With no orientation set, LinearLayout lays the label and input side by side.
 */
public class AccountDetailsInputView extends LinearLayout
{
    //---------------------------------------------------------------------------------------------
    // listener
    //---------------------------------------------------------------------------------------------

    public interface AccountDetailsInputViewListener
    {
        /**
         * Receives the input's raw text as shown, not a parsed number.
         */
        void onAccountDetailsInputViewSubmit( String value );
    }

    //---------------------------------------------------------------------------------------------
    // properties
    //---------------------------------------------------------------------------------------------

    protected DefaultTextView label;
    protected DefaultEditText input;
    /**
     * The input's background saved on disable, so it can be restored on enable.
     */
    private Drawable inputBackground;

    //---------------------------------------------------------------------------------------------
    // construction
    //---------------------------------------------------------------------------------------------

    protected AccountDetailsInputViewListener listener;

    /**
     * listener is called on submit without a null check, so a null listener fails when Done is
     * pressed.
     */
    public AccountDetailsInputView( Context context, AccountDetailsInputViewListener listener )
    {
        super( context );

        this.listener = listener;

        context.getResources();
        int unitPadding         = Dimens.companion.getBaseUnit(context);
        // Vertical padding is half a base unit, using integer division. For example, a base unit
        // of 16 gives 8, and 15 gives 7.
        int halfUnitPadding     = unitPadding / 2;

        setBackgroundColor( ThemeColors.getSubtleTint() );
        setPadding( unitPadding, halfUnitPadding, unitPadding, halfUnitPadding );

        //------------------------------------------------------------------------
        // label
        //------------------------------------------------------------------------

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // The right margin keeps one base unit between the label and the input.
        params.setMargins(0, 0, unitPadding, 0);

        label = new DefaultTextView( context );
        label.setListLabelTextSize();
        label.setId(ViewHelper.generateId());
        label.setGravity( Gravity.LEFT );
        addView(label, params);

        //------------------------------------------------------------------------
        // input
        //------------------------------------------------------------------------

        input = EditTextFactory.createEditText(context, 1, "$0.0000");
        input.setId(ViewHelper.generateId());
        input.setTextSize( DefaultTextView.getDefaultTextSize() );
        input.setGravity( Gravity.LEFT );
        input.setLines( 1 );
        input.setImeOptions( EditorInfo.IME_ACTION_DONE );
        ViewTags.setTagFromResource( ResourceIds.automation_amount, input );
        // Width 0 with weight 1 lets the input take all the width the label leaves.
        addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f ));

        input.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int imeOptions, KeyEvent keyEvent) {
                boolean toReturn = false;
                // Only the Done action submits and consumes the event. Other actions return false
                // and get default handling.
                if (imeOptions == EditorInfo.IME_ACTION_DONE) {
                    submitValue( textView.getText().toString() );
                    toReturn = true;
                }
                return toReturn;
            }
        } );

        String currencySymbol = "$";
        // The watcher's four decimals match the four-place rounding in getValue.
        PCQuantityTextWatcher quantityWatcher = new PCQuantityTextWatcher(input, currencySymbol, 4, null);
        input.addTextChangedListener(quantityWatcher);
    }

    private void submitValue( String value )
    {
        ViewUtils2.hideKeyboardFromView( getContext(), input );
        listener.onAccountDetailsInputViewSubmit( value );
    }

    //---------------------------------------------------------------------------------------------
    // interface
    //---------------------------------------------------------------------------------------------

    @Override
    public void setEnabled( boolean enabled )
    {
        // super.setEnabled is not called, so only the input changes state, not the row itself.
        input.setEnabled( enabled );
        if( !enabled )
        {
            // The background is saved only when present, so a second disable does not overwrite
            // the saved one with null.
            if( input.getBackground() != null )
            {
                inputBackground = input.getBackground();
            }
            input.setBackground(null);
        }
        else if( inputBackground != null )
        {
            input.setBackground(inputBackground);
        }
    }

    public EditText getEditText() { return input; }

    /**
     * Parses the displayed text rounded to four decimal places.
     */
    public Number getValue() { return NumberUtils.parseRoundedNumber(input.getText().toString(), 4 ); }
    public void setLabel( String s ) { label.setText( s ); }
    public void setValue( String s ) { input.setText( s ); }
}
