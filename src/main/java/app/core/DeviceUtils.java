/*
 * Answers static questions about the device: vibration, external storage state, screen size from
 * the default display's metrics, manufacturer checks, and whether it is a phone or a tablet.
 * isTablet is the basis of isLowDensityTablet, isSmallPhone and shouldUseDialog, so changing its
 * rule changes all three. isAmazonDevice keeps its answer in a public static field after the first
 * call.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * Null means the answer has not been worked out yet, which is why this is a Boolean and not a
     * boolean.
     */
    public static Boolean isAmazonCache = null;

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // API 26 and later take a VibrationEffect, while older versions take the duration
        // directly. Both vibrate for 150 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(150);
        }
    }

    public static boolean isExternalStorageMounted() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return false;
        }

        return true;
    }

    public static int getScreenWidth(Context context) {
        int screenWidth = getDisplayMetrics(context).widthPixels;

        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        int screenHeight = getDisplayMetrics(context).heightPixels;

        return screenHeight;
    }

    /**
     * Fills a fresh DisplayMetrics from the default display on each call, so the width and height
     * readers always query the system.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static boolean isAmazonDevice() {
        if (isAmazonCache == null) {
            // Matches the substring "Amazon" with case sensitivity, and the result is fixed for
            // the rest of the process.
            isAmazonCache = (android.os.Build.MANUFACTURER.lastIndexOf("Amazon") > -1);
        }

        return isAmazonCache;
    }

    public static boolean isLowDensityTablet(Context context) {
        boolean isLowDensityTablet = false;

        if (isTablet(context)) {
            Configuration configuration = context.getResources().getConfiguration();
            DisplayMetrics displayMetrics = getDisplayMetrics(context);

            // Below 320 dpi counts as low density, so a tablet at 240 dpi is a low-density tablet.
            if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
                isLowDensityTablet = true;
            }
        }

        return isLowDensityTablet;
    }

    public static boolean isSmallPhone(Context context) {
        if (isTablet(context)) {
            return false;
        } else {
            // a screen width of 360 dp or less counts as a small phone
            DisplayMetrics metrics = getDisplayMetrics(context);
            float density = metrics.density;
            // Example: 1080 px at density 3.0 is 360 dp and counts as small, while 1440 px at
            // density 3.5 is about 411 dp and does not.
            float widthInDP = metrics.widthPixels / density;
            return widthInDP <= 360;
        }
    }

    public static boolean isTablet(Context context) {
        // Only large and xlarge screen layouts get past this test, so a normal-size screen is
        // never a tablet.
        boolean hasLargeScreenFormFactor =
                ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) >=
                        Configuration.SCREENLAYOUT_SIZE_LARGE);

        if (!hasLargeScreenFormFactor) {
            return false;
        }

        boolean isTablet = false;
        Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(context);
        int density = displayMetrics.densityDpi;

        // A large screen qualifies through one of the listed densities or through a smallest width
        // of at least 600 dp. For example, a large layout at 480 dpi with a smallest width of 540
        // dp is not a tablet.
        if (density == DisplayMetrics.DENSITY_DEFAULT || //160
                density == DisplayMetrics.DENSITY_HIGH || // 240
                density == DisplayMetrics.DENSITY_DEFAULT || // 160
                density == DisplayMetrics.DENSITY_TV || // 213
                density == DisplayMetrics.DENSITY_XHIGH || // 320
                configuration.smallestScreenWidthDp >= 600) {

            isTablet = true;
        }

        return isTablet;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    // A screen shown as a dialog on tablets and full screen on phones.
    public static boolean shouldUseDialog(Context context) {
        return isTablet(context);
    }
}
