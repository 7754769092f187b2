/*
 * A mutable pair of double coordinates that can be sent through an Android Parcel and compared and
 * hashed by value. writeToParcel stores x then y. CREATOR rebuilds a point by constructing the
 * origin and letting readFromParcel overwrite both fields in that same order.
 */
package com.bridezo.peacock.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PCPoint implements Parcelable {
    public double x;
    public double y;

    public PCPoint() {
        this(0.0, 0.0);
    }

    public PCPoint(double x, double y) {
        set(x, y);
    }

    public final void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final void copy(PCPoint point) {
        x = point.x;
        y= point.y;
    }

    /**
     * Implementation of Parcelable
     */

    public void readFromParcel(Parcel parcel) {
        // These reads must stay in the same order as the writes in writeToParcel, or x and y swap
        // on the receiving side.
        x = parcel.readDouble();
        y = parcel.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
    }

    public static final Creator<PCPoint> CREATOR = new Creator<PCPoint>() {

        public PCPoint createFromParcel(Parcel source) {
            PCPoint point = new PCPoint();
            point.readFromParcel(source);
            return point;
        }

        public PCPoint[] newArray(int size) {
            return new PCPoint[size];
        }
    };

    /**
     * Object method overrides:
     */

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PCPoint point = (PCPoint) o;

        // Double.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart, unlike the ==
        // operator.
        if (Double.compare(point.x, x) != 0) return false;
        return Double.compare(point.y, y) == 0;
    }

    @Override
    public int hashCode() {
        long temp;
        // Because -0.0 != 0.0 is false, both zeros contribute 0L here. The long sum is then cut to
        // its low 32 bits, so the point (0, 0) hashes to 0.
        temp = (x != 0.0d ? Double.doubleToLongBits(x) : 0L) * 31L;
        temp += y != 0.0d ? Double.doubleToLongBits(y) : 0L;
        return (int) temp;
    }

    @Override
    public String toString() {
        return "PCPoint(" + x + ", " + y + ")";
    }
}
