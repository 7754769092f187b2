/*
 * Lists the four weight and slant choices; allValues returns a new array of them in declaration
 * order on each call.
 */
package chart.style;

public enum FontStyle {
    NORMAL(0),
    BOLD(1),
    ITALIC(2),
    BOLD_ITALIC(3);
    
    public final int value;

    private FontStyle(int i) {
        this.value = i;
    }

    public static FontStyle[] allValues() {
        return new FontStyle[]{NORMAL, BOLD, ITALIC, BOLD_ITALIC};
    }
}
