package tb;

import android.view.View;
import android.view.ViewGroup;

import app.core.AppContext;
import app.core.ViewUtils2;
import app.helpers.ViewHelper;

/**
 * The view ids and dividers of {@link ViewHelper} under the name and the forms that their callers
 * use (the live copies of these screens call ViewHelper).
 */
public final class ScrollUtils extends ViewHelper {

    public static int getViewId(View view) {
        return getIdOrNone(view);
    }

    public static int getScrollingId(View view) {
        return getIdOrNone(view);
    }

    public static int getBorderWidth() {
        return ViewUtils2.dpToPxInt(AppContext.getAppContext(), 1);
    }

    // A line of the given thickness and color under the root's content.
    public static View applyBorder(ViewGroup root, int size, int color) {
        return addDivider(root, generateId(), color, size);
    }

    public static View addSeparator(ViewGroup root) {
        return addDefaultDivider(root);
    }
}
