/*
 * Declares a final class with no fields or methods.
 */
package com.bridezo.pcapandroid.core.ui;

public final class UiConstantsT {}
