/*
 * Sets padding, text and colours on Android Buttons. setupButton applies fixed dp padding and then
 * initButton, which sets the text size, text and line spacing, picks colours for the dark or light
 * theme, and lets the button wrap its content. setStyledText and setRegularStyledText hand the
 * text setup to ButtonUtils and then reset the padding from the view's own units.
 */
package app.helpers;

import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.Button;

import app.core.ViewUtils2;

public class ButtonStyler {

	public static void resetButtonPadding(final Button button) {
		// Both the TextView and View minimum heights are zeroed, because the button keeps the
		// larger of either minimum and its content height.
		button.setMinHeight(0);
		button.setMinimumHeight(0);

        final int vertPadding = ViewDimensKt.getViewUnit(button);
        final int doubleVertPadding = ViewDimensKt.getViewDoubleUnit(button);
		
		// The horizontal padding is twice the vertical, for example 8px sides with 4px top and
		// bottom.
		button.setPadding(doubleVertPadding, vertPadding, doubleVertPadding, vertPadding);
	}

	public static void applyDefaultPadding(final Button pcButton) {
		// The same 2:1 horizontal-to-vertical ratio as resetButtonPadding, here fixed at 12dp by
		// 6dp.
		final int verticalPadding = ViewUtils2.dpToPxInt(pcButton.getContext(), 6);
		final int horizontalPadding = ViewUtils2.dpToPxInt(pcButton.getContext(), 12);

		pcButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
	}

	public static void applyButtonColors(final Button pcButton, boolean isDarkMode) {
		final int neutralForegroundColor = ThemeColors.getSecondaryTextColorForMode(isDarkMode);
		final int contextualBackgroundColor = ThemeColors.getBlackOrWhite(isDarkMode);
		final int disabledColor = ViewHelper.getDisabledColor(neutralForegroundColor);
		final ColorStateList textButtonColorStateList = ViewHelper.createPressedColorStateList(neutralForegroundColor, contextualBackgroundColor, disabledColor);

		pcButton.setTextColor(textButtonColorStateList);
		ButtonUtils.setDefaultBackground(pcButton, ThemeColors.getElevatedSurfaceForMode(isDarkMode), ThemeColors.getTextForMode(isDarkMode));
	}

	public static void setStyledText(final Button button, final String text) {
		ButtonUtils.setupDefaultText(button, text, false);
		// Runs after the text setup, so these paddings are the ones that remain.
		resetButtonPadding(button);
	}
	
	public static void setRegularStyledText(final Button button, final String text) {
	    ButtonUtils.setupPositiveText(button, text, false);
        resetButtonPadding(button);
	}

    public static void setupButton(final Button button, final String text) {
		applyDefaultPadding(button);
		initButton(button, text, 16);
	}

	public static void initButton(final Button button, final String text, final int textSizeSp) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Removing the animator drops the pressed elevation animation; the check is needed
			// because this setter exists only from API 21.
			button.setStateListAnimator(null);
		}
		button.setTextSize(textSizeSp);
		button.setText(text);
		TextStyles.setButtonLineSpacing(button, 24);
		// The theme is read when this runs, so a button styled before a theme change keeps its old
		// colours.
		final boolean isDarkMode = ColorPalette.isDarkTheme();
		applyButtonColors(button, isDarkMode);
		ButtonUtils.setWrapSize(button);
		ButtonUtils.clearMinSize(button);
	}

    public static void setBoldText(final Button button, final String text) {
        ButtonUtils.setupPositiveText(button, text, true);
    }

    public static void setBoldTextOnly(final Button button, final String text) {
        ButtonUtils.setupDefaultText(button, text, true);
    }
}
