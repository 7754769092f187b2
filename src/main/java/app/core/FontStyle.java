/*
 * Lists font styles with fixed integer codes. fromCode maps 1 to 3 back, and any other code,
 * including 4 and 5 for the light styles, returns NORMAL.
 */
package app.core;

public enum FontStyle {
    NORMAL(0), BOLD(1), ITALIC(2), BOLD_ITALIC(3), LIGHT(4), LIGHT_ITALIC(5);

    public final int code;

    private FontStyle(int code) {
        this.code = code;
    }

    public static FontStyle fromCode(int code) {
        switch (code) {
            case 1:
                return BOLD;
            case 2:
                return ITALIC;
            case 3:
                return BOLD_ITALIC;
            default:
                return NORMAL;
        }
    }
}
