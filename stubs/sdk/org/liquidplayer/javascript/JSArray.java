/*
 * Stand-in for LiquidCore's JSArray (see JSBaseArray).
 */
package org.liquidplayer.javascript;

public class JSArray<T> extends JSBaseArray<T> {
    public JSArray(JSContext context, Class<T> type) {
        super(context);
    }
}
