/*
 * Stand-in for LiquidCore's JSContext (org.liquidplayer.javascript), which no registry here serves.
 * It hands every script on to Mozilla Rhino (interpreted): the context is a Rhino global scope, and
 * the JS* wrappers read and write Rhino values. Script errors go to the exception handler when one is
 * set, else they are thrown as JSException.
 */
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.util.function.Function;

public class JSContext extends JSObject {
    public interface IJSExceptionHandler {
        void handle(JSException exception);
    }

    private IJSExceptionHandler exceptionHandler;
    final ScriptableObject scope;

    public JSContext() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
        context = this;
        value = scope;
    }

    public void setExceptionHandler(IJSExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public JSValue evaluateScript(String script) {
        return new JSValue(this, run(cx -> cx.evaluateString(scope, script, "script", 1, null)));
    }

    /** Runs one step against Rhino on the calling thread; a script error yields undefined once handled. */
    <T> Object run(Function<Context, T> step) {
        Context cx = enter();
        try {
            return step.apply(cx);
        } catch (RhinoException e) {
            JSException exception = new JSException(e.details(), e.getScriptStackTrace());
            if (exceptionHandler == null) {
                throw exception;
            }
            exceptionHandler.handle(exception);
            return Undefined.instance;
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }
}
