/*
 * A mutable float width and height that can be Java-serialized or sent through an Android Parcel.
 * The constructors, addSize, copy and readFromParcel all write through setSize, which calls
 * setWidth and then setHeight, so a subclass overriding those setters sees each of these changes.
 * The parcel form is width followed by height, and CREATOR rebuilds a size by starting from 0 x 0
 * and reading both values back.
 */
package com.bridezo.peacock.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PCSize implements Serializable, Parcelable {
    public float width;
    public float height;

    public PCSize() {
        this(0.0f, 0.0f);
    }

    public PCSize(float width, float height) {
        setSize(width, height);
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Returns true only when both sides are zero, so a 0 x 5 size is not empty.
     */
    public boolean isEmpty() {
        return width == 0 && height == 0;
    }

    /**
     * Adds the deltas to the current values, so (2, 3) with (1, -1) becomes (3, 2). Negative
     * results are kept as they are.
     */
    public final void addSize(float width, float height) {
        setSize(getWidth() + width, getHeight() + height);
    }

    public void copy(PCSize size) {
        setSize(size.getWidth(), size.getHeight());
    }

    public void setSize(float width, float height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Serializable class implementation:
     */

    private static final long serialVersionUID = 1774710368247724518L;

    /**
     * Implementation of Parcelable
     */

    public void readFromParcel(Parcel parcel) {
        // Java evaluates arguments left to right, so width is read before height, matching the
        // order in writeToParcel.
        setSize(parcel.readFloat(), parcel.readFloat());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getWidth());
        dest.writeFloat(getHeight());
    }

    public static final Creator<PCSize> CREATOR = new Creator<PCSize>() {

        public PCSize createFromParcel(Parcel source) {
            PCSize size = new PCSize();
            size.readFromParcel(source);
            return size;
        }

        public PCSize[] newArray(int size) {
            return new PCSize[size];
        }
    };

    /**
     * Object method overrides:
     */

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PCSize size = (PCSize) o;

        // Plain float comparison treats 0.0 and -0.0 as equal.
        if (getWidth() != size.getWidth()) return false;
        return getHeight() == size.getHeight();
    }

    @Override
    public int hashCode() {
        // Each side is cast to int before combining, which drops fractions. For example, (2.4,
        // 1.0) and (2.9, 1.9) both give 2 * 31 + 1 = 63.
        return (int) getWidth() * 31 + (int) getHeight();
    }

    @Override
    public String toString() {
        return "PCSize(" + getWidth() + ", " + getHeight() + ")";
    }
}
