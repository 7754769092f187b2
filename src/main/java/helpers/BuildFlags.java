package helpers;

/**
 * Flags fixed when the app is built.
 */
public final class BuildFlags {
    private BuildFlags() {
    }

    // Whether a monthly spending goal may be 0; this build asks for at least 1.
    public static boolean allowZeroMonthlySpending() {
        return false;
    }
}
