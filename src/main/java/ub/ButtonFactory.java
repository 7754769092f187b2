package ub;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;

import app.helpers.ButtonUtils;

/**
 * The buttons of {@link ButtonUtils} under the name and the forms that their callers use.
 */
public final class ButtonFactory extends ButtonUtils {

    // The button types, reachable through this class from Kotlin too (which does not see a
    // superclass's nested types), and under the name that some callers give them.
    public static class ButtonStyle {
        public static final ButtonUtils.ButtonStyleType BUTTON_STYLE_TYPE_DEFAULT = ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT;
        public static final ButtonUtils.ButtonStyleType BUTTON_STYLE_TYPE_POSITIVE = ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE;
    }

    public static final class ButtonStyleType extends ButtonStyle {
    }

    public static Button createButton(Context context, String text) {
        return createButtonWithText(context, text, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, false);
    }

    public static Button createActionButton(Context context, String text) {
        return createButtonWithText(context, text, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, false);
    }

    public static Button getButton(Context context, String text, ButtonUtils.ButtonStyleType type, boolean rectangle) {
        return createButtonWithText(context, text, type, rectangle);
    }

    public static Button apply(Context context, String text, ButtonUtils.ButtonStyleType type, boolean rectangle) {
        return createButtonWithText(context, text, type, rectangle);
    }

    public static ImageButton createInfoIcon(Context context) {
        return createDefaultIconButton(context);
    }

    public static void styleButton(Button button, boolean bracketText, boolean screenBottom) {
        applyMargins(button, bracketText, screenBottom);
    }

    public static void setMargins(Button button, boolean bracketText, boolean screenBottom) {
        applyMargins(button, bracketText, screenBottom);
    }

    public static void updateButton(Button button, boolean bracketText, boolean screenBottom) {
        applyMargins(button, bracketText, screenBottom);
    }

    public static void setupButton(Button button, boolean bracketText, boolean screenBottom) {
        applyMargins(button, bracketText, screenBottom);
    }
}
