/*
 * Three label choices; allValues returns a new array of them in declaration order.
 */
package chart.style;

public enum LabelMode {
    NONE,
    CORNER_VALUE,
    ALL;

    public static LabelMode[] allValues() {
        return new LabelMode[]{NONE, CORNER_VALUE, ALL};
    }
}
