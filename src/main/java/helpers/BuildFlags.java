package helpers;

/**
 * Flags fixed when the app is built. This build keeps the monthly spending goal at $1 or more.
 */
public final class BuildFlags {
    private BuildFlags() {}

    public static boolean allowZeroMonthlySpending() {
        return false;
    }
}
