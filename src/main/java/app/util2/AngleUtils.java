package app.util2;

public class AngleUtils {

    /** Degree offset, 0 unless changed. */
    public static float rotationOffset = 0;

    /** Degree offset used by {@link #toRadians} when offsetting. */
    public static float baseOffset = 0;

    /** 270 degrees */
    public static float threeQuartersCircle = 270;

    /** 180 degrees */
    public static float halfCircle = 360f / 2;

    /** 180 degrees */
    public static float straightAngle = 180;

    /** 90 degrees */
    public static float quarterCircle = 90;

    /** 360 degrees */
    public static float fullCircle = 360;

    /** Converts degrees to radians, optionally shifting them by baseOffset minus 270 degrees first. */
    public static double toRadians(float degrees, boolean shouldOffset) {
        // With the offset, degrees shift by baseOffset minus 270; with the defaults, 90 becomes
        // -180, giving -π.
        double angle = shouldOffset ? degrees + (baseOffset - threeQuartersCircle) : degrees;
        // Divides by a literal 180, so changing straightAngle has no effect here.
        return angle / 180 * Math.PI;
    }

}
