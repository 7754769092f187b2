/*
 * Stores a string as a view's tag and returns it, resolving it from a string resource when asked.
 */
package app.helpers;

import android.view.View;

public class ViewTags {

    public static String setTagFromResource(int stringResource, View v) {
        return setTag(TextFormatter.getString(stringResource), v);
    }

    public static String setTag(String text, View v) {
        v.setTag(text);
        return text;
    }
}
