package com.bridezo.pcapandroid.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A parcelable Number wrapping a Long.
 */

public class ParcelableLong extends Number implements Comparable, Parcelable {
    public Long value;
    
    
    /**
     * Member constructor.
     *
     * @param l The Long to initialize on.
     */
    public ParcelableLong(long l) {
        value = new Long(l);
    }

    /**
     * Compares this object to the specified object.
     *
     * @param obj The object to compare this value against.
     *
     * @return zero if this object is the same as the obj argument; -1 if this object is less than the value; otherwise, 1.
     */
    @Override
    public int compareTo(@NonNull Object obj) {
        // Float and Double arguments are truncated toward zero by longValue before comparing, so
        // 3.9 compares equal to 3 and -3.9 equal to -3.
        if (obj instanceof ParcelableLong)
            return compare(value, ((ParcelableLong)obj).longValue());
        else if (obj instanceof Long)
            return compare(value, ((Long)obj).longValue());
        else if (obj instanceof Integer)
            return compare(value, ((Integer)obj).longValue());
        else if (obj instanceof Float)
            return compare(value, ((Float)obj).longValue());
        else if (obj instanceof Double)
            return compare(value, ((Double)obj).longValue());
        else
            throw new ClassCastException("A Parcelable, Long, Integer, Float, or Double object expected.");
    }
    
    @Override
    public boolean equals(Object comparable) {
        // Only a Long or another ParcelableLong can be equal; an Integer or Double with the same
        // numeric value gives false.
        if (!(comparable instanceof Long) && !(comparable instanceof ParcelableLong)) {
            return false;
        }
        
        if (comparable instanceof ParcelableLong) {
            return value.equals(((ParcelableLong) comparable).value);
        }
        return value.equals(comparable);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exactly one long is written, and ParcelableLong(Parcel) must read exactly one long back.
        dest.writeLong(longValue());
    }
    
    public static final Parcelable.Creator<ParcelableLong> CREATOR = new Parcelable.Creator<ParcelableLong>() {
        @Override
        public ParcelableLong createFromParcel(Parcel in) {
            return new ParcelableLong(in);
        }
        
        @Override
        public ParcelableLong[] newArray(int size) {
            return new ParcelableLong[size];
        }
    };
    
    /**
     * Compares two long values.
     */
    public static int compare(long x, long y) {
        // Returns only -1, 0 or 1.
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
    
    /**
     * Reads the single long written by writeToParcel.
     */
    public ParcelableLong(Parcel in) {
        super();
        value = new Long(in.readLong());
    }
    
    /* (non-Javadoc)
     * @see java.lang.Number
     */
    @Override
    public double doubleValue() {
        return value;
    }
    @Override
    public float floatValue() {
        // float keeps 24 bits of precision, so large values are rounded, and 16777217 becomes
        // 16777216.0.
        return value;
    }
    @Override
    public int intValue() {
        // Keeps the low 32 bits, so out-of-range values wrap, and 4294967297 gives 1.
        return value.intValue();
    }
    @Override
    public long longValue() {
        return value;
    }


    /* (non-Javadoc)
     * @see java.lang.Object
     */
    @Override
    public String toString() {
        return value.toString();
    }
}
