package types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type, such as List<Item>, for a JSON reader: create it as an anonymous
 * subclass, new GenericTypeToken<List<Item>>() {}, and read getType().
 */
public abstract class GenericTypeToken<T> {
    private final Type type;

    protected GenericTypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
