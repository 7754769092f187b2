package app.reflect;

import types.GenericTypeToken;

/**
 * The generic type capture of {@link GenericTypeToken} under the name that its callers import.
 */
public abstract class GenericTypeHolder<T> extends GenericTypeToken<T> {
}
