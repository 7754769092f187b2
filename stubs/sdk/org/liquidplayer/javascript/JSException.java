/*
 * Stand-in for LiquidCore's JSException (see JSContext): a script error with its script stack.
 */
package org.liquidplayer.javascript;

public class JSException extends RuntimeException {
    private final String stack;

    public JSException(String message, String stack) {
        super(message);
        this.stack = stack;
    }

    public String stack() {
        return stack;
    }
}
