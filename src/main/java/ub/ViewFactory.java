package ub;

import app.helpers.EditTextFactory;

/**
 * The edit texts of {@link EditTextFactory} under the name that their callers import.
 */
public final class ViewFactory extends EditTextFactory {
}
