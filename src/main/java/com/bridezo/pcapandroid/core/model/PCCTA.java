/*
 * Describes a call-to-action: its title, enabled, visible and primary flags, drawable icon,
 * CTATypes value and click handler.
 */
package com.bridezo.pcapandroid.core.model;

import android.view.View;

import androidx.annotation.DrawableRes;

import com.bridezo.pcapandroid.core.ui.CTATypes;

import java.io.Serializable;

public class PCCTA implements Serializable {
    private static final long serialVersionUID = 6273035899953244442L;

    public String title;
    public boolean isEnabled;
    public boolean isVisible;
    public boolean isPrimary;
    @DrawableRes
    public int icon;
    public CTATypes ctaType;
    public View.OnClickListener onClickListener;

    /**
     * Defaults to an enabled, visible, non-primary action with an empty title, icon 0, and no type
     * or listener.
     */
    public PCCTA () {
        title = "";
        isEnabled = true;
        isVisible = true;
        isPrimary = false;
        icon = 0;
        ctaType = null;
        onClickListener = null;
    }
}
