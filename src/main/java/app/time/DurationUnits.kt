/*
 * Converts a Long from the source unit to the target unit by calling convert on the target's
 * toTimeUnit() with the source's toTimeUnit().
 */
package app.time

fun convertDurationUnit(value: Long, sourceUnit: ActionRouter, targetUnit: ActionRouter): Long {
    return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
}

fun convertDurationUnitOverflow(value: Long, sourceUnit: ActionRouter, targetUnit: ActionRouter): Long {
    return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
}
