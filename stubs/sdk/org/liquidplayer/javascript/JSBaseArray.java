/*
 * Stand-in for LiquidCore's JSBaseArray (see JSContext): a Rhino array that items are added to
 * through the array's own push and splice.
 */
package org.liquidplayer.javascript;

import org.mozilla.javascript.ScriptableObject;

public abstract class JSBaseArray<T> extends JSObject {
    JSBaseArray(JSContext context) {
        super(context, (ScriptableObject) context.run(cx -> cx.newArray(context.scope, 0)));
    }

    public boolean add(T item) {
        Object jsItem = toJs(context, item);
        context.run(cx -> ScriptableObject.callMethod(cx, object(), "push", new Object[]{jsItem}));
        return true;
    }

    /** As the array's splice: an index past the end appends. */
    public void add(int index, T item) {
        Object jsItem = toJs(context, item);
        context.run(cx -> ScriptableObject.callMethod(cx, object(), "splice", new Object[]{index, 0, jsItem}));
    }
}
