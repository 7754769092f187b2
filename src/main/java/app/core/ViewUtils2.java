/*
 * Provides static view helpers: hiding and showing the soft keyboard, converting between dp and
 * px, scaling text sizes by density, sizing an activity window as a dimmed 3:4 dialog, and reading
 * dimension resources. The conversions add 0.5 before truncating, which rounds to the nearest
 * whole pixel.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.DimenRes;

/**
 * Util methods should use static only.
 */
public class ViewUtils2 {

    public static void hideKeyboard(Activity context) {
        if (context == null) {
            return;
        }
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardFromView(Context context, final View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Read before setFocusable(false), because that call also clears focusable-in-touch-mode,
        // and the original value is needed to restore it.
        boolean isFocusable = view.isFocusableInTouchMode();
        // drop the focus now and make the view focusable again afterwards
        view.setFocusable(false);
        view.clearFocus();
        // Even with a delay of 0 the runnable waits until the current message is done, so the
        // focus is gone before the view becomes focusable again. The Handler uses the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               view.setFocusable(true);
               view.setFocusableInTouchMode(isFocusable);
           }
        }, 0);

    }

    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }

        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dpToPxInt(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 3 dp at density 1.5 is 4.5, and adding 0.5 truncates to 5.
        return (int)(dp * density + 0.5f);
    }

    public static float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The 0.5 is added without truncating, so 10 dp at density 2.0 returns 20.5.
        return (dp * density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 100 px at density 3.0 is 33.3, which becomes 33.
        return (int) ((px / density) + 0.5f);
    }

    public static float scaleFont(Context context, float textSize) {
        float scaledFont = textSize;
        // Uses the screen density, not the user's font scale setting. Example: density 3.0 gives a
        // bump of (3 − 1) × 0.05 = 0.1, so 14 becomes 15.4. A density of 1 or less leaves the size
        // unchanged.
        float fontScale = context.getResources().getDisplayMetrics().density;

        if (fontScale > 1) {
            float scaleBump = (fontScale - 1) * 0.05f;

            scaledFont = scaledFont + (scaledFont * scaleBump);
        }

        return scaledFont;
    }

    public static void setDialogWindowSize(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        activity.getWindow().setAttributes(params);

        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Example: a 1080×1920 display gives min 1080 × 0.9 = 972 px tall and 972 / 4 × 3 = 729 px
        // wide. Using the smaller side keeps the size the same in both orientations.
        int maxHeight = (int) (Math.min(width, height) * 0.9);
        // 3:4
        int maxWidth = maxHeight / 4 * 3;
        activity.getWindow().setLayout(maxWidth, maxHeight);
    }

    public static void makeRootFocusable(ViewGroup rootView) {
        rootView.setFocusableInTouchMode(true);
        // The root takes focus before its children, so it can hold focus instead of the first
        // input field.
        rootView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    public static int getDimensionPixels(Context context, @DimenRes int resourceId) {
        // getDimension returns float pixels and the cast truncates them, so 10.7 becomes 10.
        return (int)context.getResources().getDimension(resourceId);
    }
}
