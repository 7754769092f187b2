/*
 * Stand-in for LiquidCore's JSObject (see JSContext): a Rhino object, read and written by property
 * name or by the position of its own properties.
 */
package org.liquidplayer.javascript;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSObject extends JSValue {
    JSObject() {
    }

    JSObject(JSContext context, Scriptable object) {
        this.context = context;
        this.value = object;
    }

    public JSObject(JSContext context) {
        this(context, (Scriptable) context.run(cx -> cx.newObject(context.scope)));
    }

    Scriptable object() {
        return (Scriptable) value;
    }

    public JSValue property(String name) {
        Object found = context.run(cx -> {
            int index = indexOf(name);
            return index >= 0 ? ScriptableObject.getProperty(object(), index) : ScriptableObject.getProperty(object(), name);
        });
        return new JSValue(context, found == Scriptable.NOT_FOUND ? Undefined.instance : found);
    }

    public void property(String name, Object value) {
        Object jsValue = toJs(context, value);
        context.run(cx -> {
            int index = indexOf(name);
            if (index >= 0) {
                ScriptableObject.putProperty(object(), index, jsValue);
            } else {
                ScriptableObject.putProperty(object(), name, jsValue);
            }
            return null;
        });
    }

    public String[] propertyNames() {
        Object[] ids = object().getIds();
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            names[i] = String.valueOf(ids[i]);
        }
        return names;
    }

    /**
     * LiquidCore reads obj[index] here, but this stub reads the property named by
     * propertyNames()[index]. The two differ unless the own ids run 0, 1, 2 in order, and an index
     * past the last name throws ArrayIndexOutOfBoundsException.
     */
    public JSValue propertyAtIndex(int index) {
        return property(propertyNames()[index]);
    }

    /** A canonical array index ("0", "12") names an element; any other name a named property. */
    private static int indexOf(String name) {
        try {
            int index = Integer.parseInt(name);
            return index >= 0 && String.valueOf(index).equals(name) ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
