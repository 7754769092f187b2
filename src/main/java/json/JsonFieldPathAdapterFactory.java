/*
 * Gson reads each class as usual, then reads any field marked with JsonFieldPath again from the
 * nested place its dotted path names. create walks the class and its superclasses, stopping before
 * Object, to collect the marked fields. A class with none gets null, so Gson goes on to the next
 * factory. Otherwise reading parses the input into a tree once, lets the delegate build the object
 * from that tree, and then overwrites each marked field whose path resolves. Writing goes to the
 * delegate alone, so marked fields are written under their own names.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reads each field marked with {@link JsonFieldPath} from its dotted path in the object's JSON. */
public class JsonFieldPathAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        final List<Field> fields = new ArrayList<>();
        for (Class<?> c = type.getRawType(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(JsonFieldPath.class)) {
                    // Made accessible here so that read can set private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        if (fields.isEmpty()) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would use
        // without it, and create is not re-entered for the same type.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // The tree is kept after the delegate reads it because each path is looked up in
                // that same tree.
                JsonElement tree = elements.read(in);
                T value = delegate.fromJsonTree(tree);
                for (Field field : fields) {
                    JsonElement e = tree;
                    for (String name : field.getAnnotation(JsonFieldPath.class).value().split("\\.")) {
                        // A missing key or a step into a non-object gives null; e.g. "a.b" against
                        // {"a": 5} gives null, and the field keeps what the delegate set.
                        e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(name) : null;
                    }
                    if (e != null && !e.isJsonNull()) {
                        try {
                            // Converting with the generic type lets a field such as List<String>
                            // get its element type.
                            field.set(value, gson.fromJson(e, field.getGenericType()));
                        } catch (IllegalAccessException ex) {
                            throw new IOException(ex);
                        }
                    }
                }
                return value;
            }
        };
    }
}
