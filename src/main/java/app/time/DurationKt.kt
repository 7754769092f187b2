/*
 * Encodes a count of time units as a tagged Long. The value is stored as nanoseconds when it stays
 * within ±MAX_NANOS after conversion. Otherwise it is stored as milliseconds, bounded by
 * ±MAX_MILLIS. The stored value is shifted left one bit, the low bit marks which form it is, and
 * the result goes through Duration.fromRawValue.
 */
package app.time

import te.LongInterval
import te.RangeFactory

public fun Int.toDuration(unit: ActionRouter): Long {
    // An Int of SECONDS is at most about 2.1e18 ns, below MAX_NANOS, so the nanosecond form needs
    // no range check here.
    return if (unit <= ActionRouter.SECONDS) convertDurationUnitOverflow(
        this.toLong(),
        unit,
        ActionRouter.NANOSECONDS
    ).let { boxNanos(it) }
    else this.toLong().toDuration(unit)
}

public fun Long.toDuration(unit: ActionRouter): Long {
    val MAX_NANOS = 4611686018426999999L
    val MAX_MILLIS = 4611686018427387903L
    // The largest magnitude in this unit that still converts to nanoseconds within MAX_NANOS.
    val maxNsInUnit = convertDurationUnitOverflow(MAX_NANOS, ActionRouter.NANOSECONDS, unit)
    return if (LongInterval(-maxNsInUnit, maxNsInUnit).contains(this)) convertDurationUnitOverflow(
        this, unit, ActionRouter.NANOSECONDS
    ).let { boxNanos(it) }
    else RangeFactory.coerceIn(
        convertDurationUnit(this, unit, ActionRouter.MILLISECONDS),
        -MAX_MILLIS,
        MAX_MILLIS
    ).let { boxMillis(it) }
}

internal fun ofRawTagged(rawValue: Long, unitDiscriminator: Int): Long =
    boxTagged(rawValue, unitDiscriminator)

internal fun ofMillis(millis: Long): Long = boxMillis(millis)

internal fun ofScaledMillis(millisEncoded: Long): Long =
    millisToNanos(millisEncoded)

// The raw value is shifted left by one; the lowest bit tells whether it holds millis (1) or nanos (0).
internal fun boxTagged(rawValue: Long, unitDiscriminator: Int): Long {
    return Duration.fromRawValue((rawValue.shl(1)).plus(unitDiscriminator))
}

internal fun boxMillis(millis: Long): Long {
    // For example, 3 ms becomes raw 7, while boxNanos turns 3 ns into raw 6.
    return Duration.fromRawValue(millis.shl(1).plus(1L))
}

internal fun boxNanos(nanos: Long): Long {
    return Duration.fromRawValue(nanos.shl(1))
}

internal fun millisToNanos(millis: Long): Long =
    millis * 1000000
