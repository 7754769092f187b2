/*
 * Stores four float insets for the left, top, right and bottom sides, all zero by default. There
 * are no range checks, so negative values are kept as given.
 */
package chart.style;

import java.io.Serializable;

public class Padding implements Serializable {
    private static final long serialVersionUID = -3552277447439015357L;
    public float bottom;
    public float left;
    public float right;
    public float top;

    public Padding() {
        this.top = 0.0f;
        this.right = 0.0f;
        this.bottom = 0.0f;
        this.left = 0.0f;
    }

    /**
     * Arguments run left, top, right, bottom, matching setBounds rather than the order in which
     * the fields are declared.
     */
    public Padding(float left, float top, float right, float bottom) {
        this();
        setBounds(left, top, right, bottom);
    }

    public float getBottom() {
        return this.bottom;
    }

    public float getLeft() {
        return this.left;
    }

    public float getRight() {
        return this.right;
    }

    public float getTop() {
        return this.top;
    }

    /**
     * Copies the four values, not a reference, so later changes to either Padding do not affect
     * the other.
     */
    public void copyFrom(Padding padding) {
        setBounds(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom());
    }

    public void setBottom(float f) {
        this.bottom = f;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }

    public void setLeft(float f) {
        this.left = f;
    }

    public void setRight(float f) {
        this.right = f;
    }

    public void setTop(float f) {
        this.top = f;
    }
}
