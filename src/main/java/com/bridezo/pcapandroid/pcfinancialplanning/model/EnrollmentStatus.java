/*
 * Enumerates the four enrollment states; allStatuses builds a new array of them in declaration
 * order.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

public enum EnrollmentStatus {
    NONE,
    MTR,
    ONLINE_ADVICE,
    UNENROLL;

    public static final EnrollmentStatus[] allStatuses() {
        return new EnrollmentStatus[]{
            NONE, MTR, ONLINE_ADVICE, UNENROLL
        };
    }
}
