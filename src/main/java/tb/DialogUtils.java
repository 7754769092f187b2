package tb;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.helpers.TextStyles;

/**
 * The text styles and clickable spans of {@link TextStyles} under the name and the forms that
 * their callers use (the live copies of these screens call TextStyles).
 */
public final class DialogUtils extends TextStyles {
    public static final int dateTextSize = smallFontSize;
    public static final int buttonTextSize = defaultFontSize;

    public static void setClickableText(@NonNull AppCompatTextView view, @NonNull String searchText, @NonNull String spanValue,
                                        @Nullable Boolean greenPrimaryState, @NonNull SpanClickListener clickListener) {
        highlightClickableSpan(view, searchText, spanValue, greenPrimaryState, clickListener);
    }

    public static void configureTextView(TextView view) {
        applyBody(view);
    }

    public static void styleLabel(TextView view) {
        applyCaption(view);
    }

    public static void applyLabelStyle(TextView view) {
        applyCaption(view);
    }

    public static void applyValueStyle(TextView view) {
        applySubtitleBold(view);
    }

    public static void applyLinkStyle(AppCompatTextView view) {
        styleBodyAccent(view);
    }
}
