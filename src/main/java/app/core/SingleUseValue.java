/*
 * Holds a value that take() returns once; later take() calls return null, while getValue() keeps
 * returning it whatever the consumed flag says.
 */
package app.core;

public class SingleUseValue<T> {
    public final T value;
    public boolean consumed;

    public SingleUseValue(T value) {
        this.value = value;
    }

    public final T getValue() {
        return value;
    }

    public final boolean isConsumed() {
        return consumed;
    }

    public final T take() {
        T t;
        if (consumed)
            t = null;
        else {
            consumed = true;
            t = value;
        }
        return t;
    }
}
