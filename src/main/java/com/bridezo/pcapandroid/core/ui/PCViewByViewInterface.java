/*
 * Declares one method that marks an integer option as selected.
 */
package com.bridezo.pcapandroid.core.ui;

public interface PCViewByViewInterface {
    public abstract void setSelectedOption(int option);
}
