/*
 * Serializable wrapper around a single double, zero until set.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class ValueObject implements Serializable {
    private static final long serialVersionUID = -1521401329667687293L;
    public double value;
}
