/*
 * Base for a labeled toggle row. A subclass builds the CompoundButton and the label view in
 * initialize. This class then exposes the checked state, the label text and the change listener by
 * forwarding to them.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

public abstract class PCCompoundButton extends RelativeLayout {

    /** toggle button */
    protected CompoundButton toggleButton;

    /** label view */
    protected DefaultTextView labelView;

    public PCCompoundButton(Context ctx) {
        super(ctx);
        // initialize runs inside the base constructor, before any subclass field initializers. It
        // must assign toggleButton and labelView, because the chained constructors use both right
        // away.
        initialize(ctx);
    }

    public PCCompoundButton(Context ctx, boolean toggled, String label, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this(ctx, toggled, label);
        // The listener is attached only after the initial checked state is set, so it is not
        // called for that starting value.
        setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public PCCompoundButton(Context ctx, boolean toggled, String label) {
        this(ctx);
        toggleButton.setChecked(toggled);
        setLabel(label);
    }

    /**
     * initialize
     * @param ctx context object
     */
    public abstract void initialize(Context ctx);

    public boolean isChecked() {
        return toggleButton.isChecked();
    }

    public void setChecked(boolean checked) {
        toggleButton.setChecked(checked);
    }

    public DefaultTextView getLabel() {
        return labelView;
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        toggleButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

}
