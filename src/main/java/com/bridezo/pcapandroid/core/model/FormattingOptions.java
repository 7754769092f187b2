package com.bridezo.pcapandroid.core.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Arrays;

import app.helpers.ReflectionUtils;

public class FormattingOptions implements Serializable, Cloneable {

    private static final long serialVersionUID = -2344117664570564859L;
    public int[] blocks; // block lengths
    public String delimiter; // delimiter to use
    public String[] delimiters; // delimiter to use
    public boolean numericOnly; // numbers only
    public boolean useFormattedValue; // if the value should be saved as formatted or raw

    @NonNull
    @Override
    public FormattingOptions clone() {
        // copyFields copies each field as is. The arrays are then replaced with copies so the
        // clone and this instance don't share them.
        FormattingOptions copy = new FormattingOptions();
        ReflectionUtils.copyFields(this, copy, this.getClass().getDeclaredFields(), null);
        if (blocks != null) {
            copy.blocks = Arrays.copyOf(blocks, blocks.length);
        }
        if (delimiters != null) {
            copy.delimiters = Arrays.copyOf(delimiters, delimiters.length);
        }
        return copy;
    }
}
