/*
 * Stand-in for LiquidCore's JSFunction (see JSContext): a Rhino function, called with the given
 * object as this.
 */
package org.liquidplayer.javascript;

import org.mozilla.javascript.Function;

public class JSFunction extends JSObject {
    JSFunction(JSContext context, Function function) {
        super(context, function);
    }

    public JSValue call(JSObject thiz, Object... args) {
        Object[] jsArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            jsArgs[i] = toJs(context, args[i]);
        }
        Object result = context.run(cx -> ((Function) value).call(cx, context.scope, thiz == null ? context.scope : thiz.object(), jsArgs));
        return new JSValue(context, result);
    }
}
