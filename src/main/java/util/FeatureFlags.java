package util;

/**
 * Build-time feature switches, fixed like the build flags in app.core.ShareIntents. FSO (the
 * server's device token sent back as fsoToken with the device id) is off in this build.
 */
public class FeatureFlags {

    public static boolean isFsoEnabled() {
        return false;
    }
}
