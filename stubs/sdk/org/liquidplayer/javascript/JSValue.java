/*
 * Stand-in for LiquidCore's JSValue (see JSContext): one Rhino value. Java numbers become JS numbers,
 * strings, booleans and JS values stay as they are, and a JSValue given as a value stands for its own
 * value.
 */
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSValue {
    protected JSContext context;
    protected Object value;

    JSValue() {
    }

    public JSValue(JSContext context, Object value) {
        this.context = context;
        this.value = toJs(context, value);
    }

    static Object toJs(JSContext context, Object value) {
        if (value instanceof JSValue) {
            return ((JSValue) value).value;
        }
        if (value instanceof Number && !(value instanceof Double)) {
            return ((Number) value).doubleValue();
        }
        if (value == null || value instanceof CharSequence || value instanceof Boolean || value instanceof Double
                || value instanceof Scriptable || value instanceof Undefined) {
            return value;
        }
        return context.run(cx -> Context.javaToJS(value, context.scope));
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean isUndefined() {
        return Undefined.isUndefined(value);
    }

    public boolean isObject() {
        return value instanceof Scriptable;
    }

    public boolean isString() {
        return value instanceof CharSequence;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public Double toNumber() {
        return (Double) context.run(cx -> Context.toNumber(value));
    }

    public Boolean toBoolean() {
        return Context.toBoolean(value);
    }

    @Override
    public String toString() {
        return (String) context.run(cx -> Context.toString(value));
    }

    public JSObject toObject() {
        return new JSObject(context, (Scriptable) context.run(cx -> Context.toObject(value, context.scope)));
    }

    public JSFunction toFunction() {
        if (!(value instanceof Function)) {
            throw new JSException(toString() + " is not a function", "");
        }
        return new JSFunction(context, (Function) value);
    }
}
