/*
 * Holds a selected date range. Preset types have their dates computed on demand by DateUtils2,
 * while CUSTOM and SINCE_INCEPTION store them. The setters update type and dates together and fire
 * a "hasChanged" property event only when the range actually differs, so listeners must register
 * under that property name. Getters take a startOfDay flag that truncates the result to midnight
 * through DateUtils2.
 */
package app.helpers;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Date;

public class DateRange implements Serializable {

    private static final long serialVersionUID = 5844499005126151646L;

    public enum DateRangeType2 {
        MONTH_THIS,
        MONTH_LAST,
        DAYS_90,
        ONE_YEAR,
        YEAR_THIS,
        YEAR_LAST,
        SINCE_INCEPTION,
        CUSTOM,
        MONTH_LAST_LAST,
        UNKNOWN
    }

    public PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public DateRangeType2 type;
    /**
     * The stored dates are read only for CUSTOM and SINCE_INCEPTION, and setType clears both to
     * null.
     */
    public Date startDate;
    public Date endDate;

    public DateRange() {
        type = DateRangeType2.UNKNOWN;
    }

    public DateRange(DateRangeType2 type) {
        // The type field starts as null, so setType always sees a change here and fires an event,
        // though no listener can have been registered yet.
        setType(type);
    }

    public DateRange(Date startDate, Date endDate) {
        setCustomRange(startDate, endDate);
    }

    /**
     * Dates are cloned, so changing the copy's dates leaves this range untouched. Listeners are
     * not copied, because the new object has its own change support.
     */
    public DateRange copy() {
        DateRange newRange = new DateRange();
        newRange.type = type;
        if (startDate != null) {
            newRange.startDate = (Date)startDate.clone();
        }
        if (endDate != null) {
            newRange.endDate = (Date)endDate.clone();
        }
        return newRange;
    }

    public Date getEndDate(boolean startOfDay) {
        // Only CUSTOM uses the stored end date. SINCE_INCEPTION and every preset ask DateUtils2
        // for the period end.
        if (type == DateRangeType2.CUSTOM) {
            return startOfDay ? DateUtils2.startOfDay(endDate) : endDate;
        }
        return DateUtils2.getPeriodEnd(type, startOfDay);
    }

    public Date getCurrentEndDate() {
        if (type == DateRangeType2.CUSTOM) {
            return DateUtils2.startOfDay(endDate);
        }
        return DateUtils2.getRangeStart(type);
    }

    public int getDayCount() {
        return DateUtils2.getDaysBetween(getStartDate(true), getEndDate(true), true);
    }

    public Date getStartDate(boolean startOfDay) {
        // Both stored-date types return their own start. Presets pass the whole range to
        // DateUtils2 to compute the start.
        if (type == DateRangeType2.CUSTOM || type == DateRangeType2.SINCE_INCEPTION) {
            return startOfDay ? DateUtils2.startOfDay(startDate) : startDate;
        }
        return DateUtils2.getRangeStartDate(this);
    }

    public DateRangeType2 getType() {
        return type;
    }

    /**
     * Presets of the same type are equal whatever their dates. CUSTOM and SINCE_INCEPTION also
     * compare the stored dates, which must be non-null, and other must be non-null as well.
     */
    public boolean isSameRange(DateRange other) {
        if (type != other.type) {
            return false;
        }
        if (type == DateRangeType2.CUSTOM) {
            return startDate.equals(other.startDate) && endDate.equals(other.endDate);
        } else if (type == DateRangeType2.SINCE_INCEPTION) {
            return startDate.equals(other.startDate) && endDate.equals(other.endDate);
        }
        return true;
    }

    public boolean endsInFuture() {
        final Date end = getEndDate(true);
        return DateUtils2.isToday(end);
    }

    public void setCustomRange(Date newStart, Date newEnd) {
        // The change test runs before the fields are overwritten. Setting the same CUSTOM dates
        // again fires nothing, while switching from a preset fires even if the dates match. Both
        // arguments are cloned, so the caller may reuse its Date objects; a null argument throws.
        boolean hasChanged = type != DateRangeType2.CUSTOM;
        if (!hasChanged) {
            hasChanged = startDate == null || endDate == null || !newStart.equals(startDate) || !newEnd.equals(endDate);
        }
        type = DateRangeType2.CUSTOM;
        startDate = (Date) newStart.clone();
        endDate = (Date) newEnd.clone();
        if (hasChanged) {
            changeSupport.firePropertyChange("hasChanged", false, true);
        }
    }

    public void setSinceDate(Date newStart) {
        // The end is read before type is switched, so it comes from the previous type: a stored
        // CUSTOM end truncated to midnight, or otherwise the previous type's period end.
        Date newEnd = getEndDate(true);

        boolean hasChanged = type != DateRangeType2.SINCE_INCEPTION;
        if (!hasChanged) {
            hasChanged = startDate == null || endDate == null || !newStart.equals(startDate) || !newEnd.equals(endDate);
        }
        type = DateRangeType2.SINCE_INCEPTION;
        startDate = (Date) newStart.clone();
        endDate = (Date) newEnd.clone();
        if (hasChanged) {
            changeSupport.firePropertyChange("hasChanged", false, true);
        }
    }

    public void setType(DateRangeType2 type) {
        // Setting the same type again still clears the stored dates but fires no event.
        boolean hasChanged = this.type != type;
        this.type = type;
        startDate = null;
        endDate = null;
        if (hasChanged) {
            changeSupport.firePropertyChange("hasChanged", false, true);
        }
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(property, listener);
    }
    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(property, listener);
    }

    // The names that callers use for the members above.
    public int getNumberOfDays() {
        return getDayCount();
    }

    public DateRangeType2 getRangeType() {
        return getType();
    }

    public void setRangeType(DateRangeType2 type) {
        setType(type);
    }

    public boolean contains(DateRange other) {
        return isSameRange(other);
    }

    public Date getDate(boolean startOfDay) {
        return getEndDate(startOfDay);
    }

    /** A single-month range has a month to be compared with. */
    public boolean isComparison() {
        return DateUtils2.getComparisonRange(this) != null;
    }
}
