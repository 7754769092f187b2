/*
 * Sides an annotation box can take relative to its target; each has a distinct single-bit flag, so
 * values can be OR-ed into one mask.
 */
package annotation2;

public enum AnnotationPlacement {
    LEFT(0x01),
    RIGHT(0x02),
    TOP(0x04),
    BOTTOM(0x08),
    TOP_OUTSIDE(0x10),
    BOTTOM_OUTSIDE(0x20);

    public final int flag;

    AnnotationPlacement(int i) {
        this.flag = i;
    }

    public static AnnotationPlacement[] allValues() {
        return new AnnotationPlacement[] {LEFT, RIGHT, TOP, BOTTOM, TOP_OUTSIDE, BOTTOM_OUTSIDE};
    }
}
