/*
 * Builds Android buttons and styles them. The factories create a PCButton and pass it to a setup
 * routine. That routine sets padding, drops the elevation animator on Lollipop and later, sets the
 * text, applies state-based text colors and a rounded background, then sets either full-width or
 * wrap-content layout params. Other helpers add a tinted leading icon as an image span, set
 * margins as LinearLayout params, switch the typeface, and restyle buttons as links or plain text.
 * The theme comes either from a flag the caller passes or from ColorPalette.isDarkTheme() at the
 * moment of the call. Many public methods only forward to these builders with fixed arguments.
 */
package app.helpers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.DrawableHelper;
import app.core.FontHelper;
import app.core.FontStyle;
import app.core.ViewUtils2;
import app.resources2.DimenIds;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.defaults.PCButton;
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable;
import com.bridezo.pcapandroid.core.ui.widget.VerticalImageSpan;

public class ButtonUtils {
    /**
     * Picks between the outlined default styling and the filled positive styling. Each builder
     * compares against a single constant and sends anything else down the other branch. So a null
     * type gets the positive style in createConfiguredButton and createButtonOfType, but the
     * default style in createButtonByType.
     */
    public enum ButtonStyleType {
        BUTTON_STYLE_TYPE_DEFAULT,
        BUTTON_STYLE_TYPE_POSITIVE
    }

    /**
     * Extra dp that getIconSize adds to the text size, e.g. 15 + 4 gives a 19dp icon.
     */
    private static final int ICON_EXTRA_4 = 4;

    /**
     * Always passes false for rectangle and for isDarkTheme, so the button wraps its text and uses
     * the light palette whatever the current theme. Unlike createConfiguredButton, it sets no view
     * tag.
     */
    public static Button createButtonOfType(final Context context,
                                     @StringRes final int textRes,
                                     final ButtonStyleType buttonStyleType) {
        final PCButton button = new PCButton(context);
        if (buttonStyleType == ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT) {
            setupDefaultTextStyled(button, TextFormatter.getString(textRes), false,
                    false);
        } else {
            setupPositiveTextStyled(button, TextFormatter.getString(textRes), false, false);
        }
        return button;
    }

    public static Button createTypedButtonFlag(final Context context,
                                               @StringRes final int textRes,
                                               final ButtonStyleType buttonStyleType,
                                               final boolean rectangle,
                                               final boolean darkTheme) {
        // The theme comes from the caller instead of ColorPalette, and the text is never dimmed.
        return createConfiguredButton(context, TextFormatter.getString(textRes), buttonStyleType,
                rectangle, false, darkTheme);
    }

    public static Button createTypedButton(final Context context,
                                            @StringRes final int textRes,
                                            final ButtonStyleType buttonStyleType,
                                            final boolean rectangle) {
        return createButtonWithText(context, TextFormatter.getString(textRes), buttonStyleType, rectangle);
    }

    public static Button createButtonWithText(final Context context,
                                               final String buttonText,
                                               final ButtonStyleType buttonStyleType,
                                               final boolean rectangle) {
        return createButtonWithTextFlag(context, buttonText, buttonStyleType, rectangle, false);
    }

    /** "dimmed" shows the text in its disabled color. */
    public static Button createButtonWithTextFlag(final Context context,
                                             final String buttonText,
                                             final ButtonStyleType buttonStyleType,
                                             final boolean rectangle,
                                             final boolean dimmed) {
        // The current theme is read once here and its colors are baked into the button.
        return createConfiguredButton(context, buttonText, buttonStyleType, rectangle,
                dimmed, ColorPalette.isDarkTheme());
    }

    /**
     * Most string and resource factories end here. It picks the setup routine by type and then
     * stores the text as the button's tag through ViewTags. Factories that call
     * setupDefaultTextStyled or setupPositiveResText directly skip the tagging step.
     */
    public static Button createConfiguredButton(final Context context,
                                                final String buttonText,
                                                final ButtonStyleType type,
                                                final boolean rectangle,
                                                final boolean dimmed,
                                                final boolean darkTheme) {
        Button button = new PCButton(context);
        if (type == ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT) {
            setupDefaultButton(button, buttonText, rectangle, darkTheme, dimmed);
        } else {
            setupPositiveButton(button, buttonText, rectangle, darkTheme, dimmed);
        }
        ViewTags.setTag(buttonText, button);
        return button;
    }

    // applyIcon ********************************************************************************

    /**
     * Places a tinted 24dp icon before the button text.
     */
    public static void applyIcon(@NonNull final Button button,
                                 @DrawableRes final int imageRes,
                                 @ColorInt final int textColor) {
        // 24 is in dp; applyIconSpan converts it to pixels.
        applyIconSpan(button, imageRes, textColor, 24);
    }

    public static void applyIconStyled(@NonNull final Button button,
                                       @DrawableRes final int imageRes,
                                       final boolean callToAction,
                                       final boolean enabled) {
        // The color is recomputed from the current theme instead of read from the button.
        // callToAction picks the white positive color, otherwise the themed dark blue is used, and
        // enabled false gives the 40% alpha shade of either.
        int textColor;
        if (callToAction) {
            textColor = getPositiveTextColor(enabled, ColorPalette.isDarkTheme());
        } else {
            textColor = getDefaultTextColor(enabled, ColorPalette.isDarkTheme());
        }
        applyIcon(button, imageRes, textColor);
    }


    public static void applyIconKeepingColor(@NonNull final Button button,
                                             @DrawableRes final int imageRes) {
        // getCurrentTextColor is the color for the button's state at this moment. The icon keeps
        // that one tint even if the text color list later shows another state.
        applyIcon(button, imageRes, button.getCurrentTextColor());
    }

    /**
     * Adds leading spaces to the button text and puts the tinted icon in place of the first one.
     */
    public static void applyIconSpan(@NonNull final Button button,
                                     @DrawableRes final int imageRes,
                                     @ColorInt final int textColor,
                                     final int imageSizeDp) {
        // A zero resource id means no icon. The text is left untouched, including its surrounding
        // whitespace.
        if (imageRes == 0) return;
        // wrap plus mutate gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        final Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(button.getContext(), imageRes)).mutate();
        DrawableCompat.setTint(drawable, textColor);
        final int size = ViewUtils2.dpToPxInt(button.getContext(), imageSizeDp);
        // An ImageSpan draws its drawable at its bounds, so the square size must be set before the
        // span is created.
        drawable.setBounds(0, 0, size, size);
        // Trimming first makes repeated calls safe: the old span character reads back as a space
        // and is trimmed away, then two fresh spaces are added. Index 0 holds the icon and index 1
        // stays as the gap before the text.
        final SpannableString spannableString = new SpannableString("  " + button.getText().toString().trim());
        // The span covers only the first character, so the second space still shows as a gap.
        spannableString.setSpan(new VerticalImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(spannableString);
    }

    // ********************************************************************************************


    public static Button createNegativeButton(final Context context, @StringRes final int textResId) {
        final PCButton button = new PCButton(context);
        // rectangle true gives full width and doubled vertical padding unless uniform padding is
        // on. false as the theme flag means the light palette always.
        setupDefaultTextStyled(button, TextFormatter.getString(textResId), true, false);
        return button;
    }

    public static Button createDefaultResButton(final Context context, @StringRes final int textResId) {
        // The result is a link-styled button, not the outlined default style, taking the
        // BrandingHelper color branch (logoColorOnly false).
        return createTextButtonRes(context, textResId, false);
    }

    public static Button createPositiveTextButton(final Context context, @StringRes final int textResId) {
        final Button button = new PCButton(context);
        // Full width, white text on the brand accent color; see setupPositiveResText.
        setupPositiveResText(button, textResId);
        return button;
    }

    public static void setupDefaultButton(final Button button,
                                           final String buttonText,
                                           final boolean rectangle,
                                           final boolean isDarkTheme,
                                           final boolean dimmed) {
        // Padding goes on first, then text, colors and finally layout params.
        applyPadding(button, rectangle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removing the state-list animator drops the theme's press elevation, so the
            // RectDrawable states are the only press feedback.
            button.setStateListAnimator(null);
        }

        button.setText(buttonText);

        applyNormalColors(button, isDarkTheme, dimmed);

        if (rectangle) {
            // setRectLayout and setWrapSize replace the layout params outright, so margins set
            // earlier with applyMargins are lost; apply margins after this routine.
            setRectLayout(button);
        } else {
            setWrapSize(button);
        }
    }

    public static void setupPositiveButton(final Button button,
                                            final String buttonText,
                                            final boolean rectangle,
                                            final boolean isDarkTheme,
                                            final boolean dimmed) {
        // Same steps in the same order as setupDefaultButton; only the color routine differs.
        applyPadding(button, rectangle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setStateListAnimator(null);
        }

        button.setText(buttonText);

        applyPositiveColors(button, isDarkTheme, dimmed);

        if (rectangle) {
            setRectLayout(button);
        } else {
            setWrapSize(button);
        }
    }

    /**
     * Uses the full button width.
     */
    public static void setRectLayout(final Button button) {
        final int width = getButtonWidthFor(button.getContext());
        // Plain ViewGroup.LayoutParams carry no margins; applyMargins later copies them into
        // LinearLayout params.
        button.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Wraps the content instead of defaulting to using the full width.
     */
    public static void setWrapSize(final Button button) {
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Removes the minimum width set by the theme.
        button.setMinWidth(0);
        // setMinWidth sets the TextView minimum and setMinimumWidth the View minimum; both must be
        // zero for a short label to shrink below the theme width.
        button.setMinimumWidth(0);
    }

    /** @param rectangle doubles the vertical padding unless uniform padding is used */
    public static void applyPadding(final Button button, final boolean rectangle) {
        final Context context = button.getContext();
        final int padding = Dimens.Companion.getPadding(context);
        // With uniform padding on, rectangle has no effect.
        if (AppLauncher.useUniformButtonPadding()) {
            button.setPadding(padding, padding, padding, padding);
        } else {
            int padV;
            if (rectangle) {
                padV = padding * 2;
            } else {
                padV = padding;
            }
            // Example: with padding 16 px, a rectangle button gets 16 left and right and 32 top
            // and bottom, while a wrap button gets 16 on every side.
            button.setPadding(padding, padV, padding, padV);
        }
    }

    public static void applyPositiveColors(final Button button,
                                            final boolean darkTheme,
                                            final boolean dimmed) {
        // isEnabled false yields the 40% alpha white, which is the last color in the list.
        final int textColor = getPositiveTextColor(false, darkTheme);
        final ColorStateList colorStateList = ViewHelper.createPressedColorStateList(
                getPositiveTextColor(!dimmed, darkTheme), ThemeColors.getNoColor(), textColor);

        // Filled background: positive color normally, warm color when pressed, and the positive
        // color at 40% alpha when disabled.
        setRectBackground(button,
                ThemeColors.getPositiveColorForMode(darkTheme),
                ThemeColors.getWarmForMode(darkTheme),
                0.4F);
        button.setTextColor(colorStateList);
    }

    public static void applyNormalColors(final Button button,
                                          final boolean darkTheme,
                                          final boolean dimmed) {
        // Default style: the text is dark blue, at 40% alpha when dimmed, and interactive blue is
        // passed as the second color.
        final int textColor = getDefaultTextColor(false, darkTheme);
        final ColorStateList colorStateList = ViewHelper.createPressedColorStateList(
                getDefaultTextColor(!dimmed, darkTheme), ThemeColors.getInteractiveBlueForMode(darkTheme), textColor);

        // Outlined background: the stroke uses the text color normally and the surface color when
        // pressed.
        setDefaultBackground(button,
                ThemeColors.getTextForMode(darkTheme),
                ThemeColors.getSurfaceForMode(darkTheme));
        button.setTextColor(colorStateList);
    }

    public static int getDefaultTextColor(boolean isEnabled, boolean darkTheme) {
        final int textColor = ThemeColors.getDarkBlueForMode(darkTheme);
        // Shared by the text color lists and applyIconStyled, so icons and text use the same
        // enabled and disabled shades.
        return isEnabled ? textColor : ColorPalette.withAlpha(textColor, 0.4F);
    }

    public static int getPositiveTextColor(boolean isEnabled, boolean darkTheme) {
        // darkTheme is not read; positive text is white in both themes.
        final int textColor = ThemeColors.getWhite();
        return isEnabled ? textColor : ColorPalette.withAlpha(textColor, 0.4F);
    }

    /**
     * Side margins are the standard padding. The top is the spacing value when bracketText is set
     * and the padding size otherwise. The bottom is the button margin at the screen bottom and
     * zero elsewhere.
     */
    public static void applyMargins(final Button button, boolean bracketText, final boolean screenBottom) {
        Context context = button.getContext();
        final int padForContext = Dimens.Companion.getPadding(context);

        final int paddingTop;
        if (bracketText) {
            paddingTop = ViewHelper.getSpacing(context);
        } else {
            paddingTop = ViewHelper.getPaddingSize(context);
        }

        final int paddingBottom;
        if (screenBottom) {
            paddingBottom = getButtonMargin(context);
        } else {
            paddingBottom = 0;
        }

        // The copy constructor reads the current layout params to keep width and height, so one of
        // the setup routines must have set them before this call.
        final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(button.getLayoutParams());
        params.setMargins(padForContext, paddingTop, padForContext, paddingBottom);
        button.setLayoutParams(params);
    }

    public static void applyMarginsDefault(final Button button, boolean bracketText) {
        // Treats the button as sitting at the bottom of the screen.
        applyMargins(button, bracketText, true);
    }

    /**
     * Accepts any View. Unlike applyMargins, a side that is neither at the top nor at the screen
     * bottom gets half the padding size. Example: with padding size 16, a button in the middle of
     * a column gets 8 above and 8 below, while the side margins stay at the standard padding.
     */
    @Deprecated
    public static void applyDefaultMargins(@NonNull final View button,
                                           final boolean atTop,
                                           final boolean screenBottom) {
        final Context context = button.getContext();
        final int padForContext =
                Dimens.Companion.getPadding(context);

        final int paddingTop;
        if (atTop) {
            paddingTop = ViewHelper.getSpacing(context);
        } else {
            paddingTop = ViewHelper.getPaddingSize(context) / 2;
        }

        final int paddingBottom;
        if (screenBottom) {
            paddingBottom = getButtonMargin(context);
        } else {
            paddingBottom = ViewHelper.getPaddingSize(context) / 2;
        }

        final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(button.getLayoutParams());
        params.setMargins(padForContext, paddingTop, padForContext, paddingBottom);
        button.setLayoutParams(params);
    }

    public static void setBoldText(final Button button, final boolean isBold) {
        if (isBold) {
            // Both branches take the typeface from FontHelper for the button's context.
            button.setTypeface(FontHelper.getTypeface(button.getContext(), FontStyle.BOLD));
        } else {
            setNormalTypeface(button);
        }
    }

    /**
     * Puts the text on the button in the bold face.
     */
    public static void setBoldText(final Button button, final String text) {
        button.setText(text);
        setBoldText(button, true);
    }

    public static void setNormalTypeface(final Button button) {
        button.setTypeface(FontHelper.getTypeface(button.getContext(), FontStyle.NORMAL));
    }

    public static void setRectBackground(final Button button,
                                          @ColorInt final int bgColor,
                                          @ColorInt final int pressColor,
                                          final float disableAlpha) {
        // The three rounded rects share the radius and have zero stroke width, so each state is a
        // plain fill.
        final float radius = ViewHelper.getButtonCornerRadius(button.getContext());
        // The disabled fill is bgColor passed through withAlpha with disableAlpha; the solid and
        // positive styles both use 0.4.
        final int disableColor = ColorPalette.withAlpha(bgColor, disableAlpha);
        button.setBackground(ViewHelper.createStateDrawable(
                new RectDrawable(radius, bgColor, bgColor, 0),
                new RectDrawable(radius, pressColor, pressColor, 0),
                new RectDrawable(radius, disableColor, disableColor, 0)));
    }

    public static void setSolidBackground(final Button button, @ColorInt final int bgColor) {
        // The pressed color equals the normal color, so the only visible state change is the
        // disabled shade.
        setRectBackground(button, bgColor, bgColor, 0.4F);
    }

    public static void setDefaultBackground(final Button button,
                                             final @ColorInt int bgColor,
                                             final @ColorInt int pressColor) {
        final Context context = button.getContext();
        final float radius = ViewHelper.getButtonCornerRadius(context);
        // The stroke width is rounded to whole pixels before it becomes a float.
        float strokeWidth = ViewUtils2.dpToPxInt(context, 1);
        // The fill uses this withAlphaInt(0, 0) color in every state, so only the stroke color
        // changes: bgColor normally, pressColor when pressed, and bgColor at 40% alpha when
        // disabled.
        int transparent = ColorPalette.withAlphaInt(0, 0);
        int disableColor = ColorPalette.withAlpha(bgColor, 0.4F);
        button.setBackground(ViewHelper.createStateDrawable(
                new RectDrawable(radius, transparent, bgColor, strokeWidth),
                new RectDrawable(radius, transparent, pressColor, strokeWidth),
                new RectDrawable(radius, transparent, disableColor, strokeWidth)));
    }

    /**
     * Creates a button with the platform's button bar style.
     */
    public static Button createBarButton(final Context context, final String text) {
        // The three-argument constructor applies the platform buttonBarButtonStyle. None of this
        // class's padding, colors or layout params are set.
        final Button button = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        button.setText(text);
        return button;
    }

    /**
     * Creates a button styled to look like a link.
     */
    public static Button createLinkButton(@NonNull final Context context,
                                          final boolean logoColorOnly) {
        PCButton button = new PCButton(context);
        styleAsLink(button, logoColorOnly);
        return button;
    }

    public static void styleAsLink(@NonNull final Button button,
                                   final boolean logoColorOnly) {
        // Removing the background, minimum sizes and padding leaves a button only as large as its
        // text.
        button.setBackground(null);
        clearMinSize(button);
        button.setPadding(0, 0, 0, 0);
        int blueColor = logoColorOnly ? ThemeColors.getDimGray() : BrandingHelper.getLogoRes();
        // Dim gray when logoColorOnly is true, otherwise the BrandingHelper value. In both cases
        // the disabled state is the same color at 40% alpha.
        button.setTextColor(getTextColorStateList(blueColor));
        setBoldText(button, false);
        // Labels keep the case they were given instead of being shown in capitals.
        button.setAllCaps(false);
    }

    public static void clearMinSize(final Button button) {
        button.setMinWidth(0);
        // Each axis zeroes both the TextView and the View minimum, because either one alone would
        // still act as a floor.
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
    }

    public static ColorStateList getTextColorStateList(@ColorInt int textColor) {
        final int disableColor = ColorPalette.withAlpha(textColor, 0.4F);
        // Two-color list: the given color, plus its 40% alpha shade as the second entry.
        return ViewHelper.createColorStateList(textColor, disableColor);
    }

    public static Button createTextButtonRes(final Context context,
                                             final @StringRes int textResId,
                                             final boolean logoColorOnly) {
        Button button = createLinkButton(context, logoColorOnly);
        // setText(int) resolves the resource through the button's own context, while most other
        // builders go through TextFormatter.getString.
        button.setText(textResId);
        return button;
    }

    public static Button createSimpleButton(final Context context, final String text) {
        // Starts from a link-styled button, then sets horizontal padding only and swaps in the
        // subtitle color.
        Button button = createDefaultButton(context);
        setupSimpleText(button, text);
        return button;
    }

    public static void setupSimpleText(final Button button, final String text) {
        int padding = Dimens.Companion.getPadding(button.getContext());
        button.setPadding(padding, 0, padding, 0);
        button.setTextColor(getTextColorStateList(ColorPalette.getSubtitleColor()));
        button.setText(text);
    }

    /**
     * Styles the button to look like plain text.
     */
    public static void styleAsPlainText(final @NonNull Button button) {
        // Applies the full default style with empty text and wrap size, and each later step
        // overrides part of it. Callers must set the text afterwards.
        setupDefaultText(button, "", false);
        setBoldText(button, false);
        // Outline whose stroke is the tertiary tint in both the normal and the pressed state.
        setDefaultBackground(button, ThemeColors.getTertiaryTint(), ThemeColors.getTertiaryTint());
        // A single color int replaces the state list, so the text looks the same in every state.
        button.setTextColor(ThemeColors.getHeaderTint());
        button.setSingleLine();
    }

    public static void styleDefaultButton(@NonNull final Button button) {
        // Only colors and background are restyled; padding, text and layout params stay as they
        // are.
        styleDefaultButtonWith(button, false);
    }

    public static void styleDefaultButtonWith(@NonNull final Button button, final boolean dimmed) {
        applyNormalColors(button, ColorPalette.isDarkTheme(), dimmed);
    }

    public static void styleDisabledButton(@NonNull final Button button) {
        // Applies the positive colors (white text on the positive fill) and does not change the
        // enabled flag.
        styleDisabledButtonWith(button, false);
    }

    public static void styleDisabledButtonWith(@NonNull final Button button, final boolean dimmed) {
        applyPositiveColors(button, ColorPalette.isDarkTheme(), dimmed);
    }

    public static void setupDefaultText(final Button button, final String buttonText, final boolean rectangle) {
        // Reads the current theme; the text is never dimmed.
        setupDefaultButton(button, buttonText, rectangle, ColorPalette.isDarkTheme(), false);
    }

    public static void setupDefaultTextStyled(final Button button,
                                              final String buttonText,
                                              final boolean rectangle,
                                              final boolean isDarkTheme) {
        setupDefaultButton(button, buttonText, rectangle, isDarkTheme, false);
    }

    public static void setupPositiveResText(final Button button, @StringRes final int textResId) {
        // Uses the wrap-size padding even though setRectLayout below makes the button full width.
        applyPadding(button, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setStateListAnimator(null);
        }

        button.setText(TextFormatter.getString(textResId));

        setRectLayout(button);

        // White text from ThemeColors, with a 40% alpha disabled shade, instead of the themed
        // positive colors.
        int textColor = ThemeColors.getWhiteText();
        button.setTextColor(getTextColorStateList(textColor));

        // Solid fill in the brand accent color, replacing the themed positive and warm colors; no
        // view tag is set.
        setSolidBackground(button, BrandingHelper.getAccentColorRes());
    }

    public static void setupPositiveText(final Button button, final String buttonText, final boolean rectangle) {
        // Reads the current theme; the text is never dimmed.
        setupPositiveButton(button, buttonText, rectangle, ColorPalette.isDarkTheme(), false);
    }

    public static void setupPositiveTextStyled(final Button button,
                                               final String buttonText,
                                               final boolean rectangle,
                                               final boolean isDarkTheme) {
        setupPositiveButton(button, buttonText, rectangle, isDarkTheme, false);
    }

    public static Button createDefaultButton(@NonNull final Context context) {
        // Link-styled button taking the BrandingHelper color branch.
        return createLinkButton(context, false);
    }

    /**
     * Only the logo color is applied. The background and padding must be applied separately.
     */
    public static ImageButton createDefaultIconButton(@NonNull final Context context) {
        return createIconButton(context, BrandingHelper.getLogoRes());
    }

    /**
     * Only the tint color is applied. The background and padding must be applied separately.
     */
    public static ImageButton createIconButton(final Context context, @ColorInt final int tintColor) {
        final ImageButton button = new ImageButton(context);
        button.setId(ViewHelper.generateId());
        button.setBackground(null);
        // CENTER shows the icon at its own size without scaling.
        button.setScaleType(ImageView.ScaleType.CENTER);
        // Every button from here shows the AppLauncher info icon; only the tint varies.
        final Drawable icon = DrawableHelper.applyTint(
                ContextCompat.getDrawable(context, AppLauncher.getInfoIconRes()), tintColor
        );
        button.setImageDrawable(icon);
        button.setPadding(0, 0, 0, 0);
        return button;
    }

    public static int getButtonMargin(final Context context) {
        // The same value is the bottom margin at the screen bottom and each side inset in
        // getButtonWidth.
        return Dimens.Companion.getMargin(context);
    }

    /**
     * Buttons keep mixed-case labels in the alternate brand; the original brand shows them in capitals.
     */
    public static boolean isMixedCaseStyle() {
        return BrandingHelper.isAlternateBrand();
    }

    public static float getButtonHeight(final Context context) {
        // Returns a TextStyles text size: body size on tablets and the large body size elsewhere.
        return DeviceUtils.isTablet(context)
                ? TextStyles.getBodySize() : TextStyles.getBodyLargeSize();
    }

    /**
     * Content width of the button
     */
    public static int getButtonWidthFor(final Context context) {
        return getButtonWidth(context);
    }

    public static int getButtonWidth(final Context context) {
        if (DeviceUtils.isTablet(context)) {
            // Tablets use a fixed width from a dimension resource, whatever the screen width.
            return context.getResources().getDimensionPixelSize(DimenIds.tablet_rect_button_width);
        } else {
            // Example: a 1080 px wide screen with a 48 px margin gives 1080 - 96 = 984 px.
            return DeviceUtils.getScreenWidth(context) - Dimens.Companion.getMargin(context) * 2;
        }
    }

    public static int getIconSize(boolean textCall) {
        final Context context = AppContext.getAppContext();
        // Example: textCall true gives 15 + ICON_EXTRA_4 = 19dp, converted to pixels with the
        // application context.
        int textSize = textCall ? 15 : DefaultTextView.FONT_SIZE_DEFAULT;
        int sizeWithMargin = textSize + ICON_EXTRA_4;
        return ViewUtils2.dpToPxInt(context, sizeWithMargin);
    }

    public static Button createButtonByType(final Context context,
                                            int textResId,
                                            final ButtonStyleType buttonStyleType) {
        // Any other type, null included, goes to createNegativeButton. Both branches give
        // full-width buttons.
        if (buttonStyleType == ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE) {
            return createPositiveTextButton(context, textResId);
        } else {
            return createNegativeButton(context, textResId);
        }
    }

    public static Button createPositiveResButton(final Context context, int titleRes) {
        return createButtonByType(context, titleRes, ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE);
    }

    // The names and forms that callers use for the builders above.
    public static Button createStyledButton(final Context context, final String text, final ButtonStyleType type) {
        // Wrap size, current theme, not dimmed.
        return createButtonWithText(context, text, type, false);
    }

    public static Button createStyledButton(final Context context, @StringRes final int textRes, final ButtonStyleType type,
                                final boolean rectangle) {
        return createTypedButton(context, textRes, type, rectangle);
    }

    public static Button createStyledButton(final Context context, final String text, final ButtonStyleType type,
                                final boolean rectangle) {
        return createButtonWithText(context, text, type, rectangle);
    }

    public static Button createStyledButton(final Context context, @StringRes final int textRes, final ButtonStyleType type,
                                            final boolean rectangle, final boolean darkTheme) {
        return createTypedButtonFlag(context, textRes, type, rectangle, darkTheme);
    }

    public static Button createButton(final Context context, @StringRes final int textRes, final ButtonStyleType type) {
        // createButtonOfType uses the light palette whatever the theme and sets no tag.
        return createButtonOfType(context, textRes, type);
    }

    public static Button createButton(final Context context, @StringRes final int textRes, final ButtonStyleType type,
                                final boolean rectangle) {
        return createTypedButton(context, textRes, type, rectangle);
    }

    public static Button createButton(final Context context, final String text, final ButtonStyleType type,
                                final boolean rectangle) {
        return createButtonWithText(context, text, type, rectangle);
    }

    public static Button createButton(final Context context, final String text, final ButtonStyleType type,
                                      final boolean rectangle, final boolean dimmed) {
        return createButtonWithTextFlag(context, text, type, rectangle, dimmed);
    }

    public static Button createStyledTextButton(final Context context, @StringRes final int textRes, final ButtonStyleType type,
                                final boolean rectangle) {
        return createTypedButton(context, textRes, type, rectangle);
    }

    public static Button createStyledTextButton(final Context context, final String text, final ButtonStyleType type,
                                final boolean rectangle) {
        return createButtonWithText(context, text, type, rectangle);
    }

    public static Button createTextButton(final Context context, @StringRes final int textRes, final ButtonStyleType type) {
        return createButtonOfType(context, textRes, type);
    }

    public static Button createTextButton(final Context context, @StringRes final int textRes) {
        // Uses the default button style, unlike createTextButton(Context, String), which makes a
        // link-styled button.
        return createButtonOfType(context, textRes, ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
    }

    public static Button createTextButton(final Context context, final String text) {
        // Link-styled button; the type-based styling of the other createTextButton overloads is
        // not applied.
        Button button = createLinkButton(context, false);
        button.setText(text);
        return button;
    }

    public static Button createButtonWithStyle(final Context context, @StringRes final int textRes, final ButtonStyleType type) {
        return createButtonOfType(context, textRes, type);
    }

    public static Button createButtonWithStyle(final Context context, final String text, final ButtonStyleType type,
                                final boolean rectangle) {
        return createButtonWithText(context, text, type, rectangle);
    }

    public static void configureButton(final Button button, boolean bracketText, final boolean screenBottom) {
        // Same precondition as applyMargins: layout params must already be set.
        applyMargins(button, bracketText, screenBottom);
    }

    public static void applyLayout(final Button button, boolean bracketText, final boolean screenBottom) {
        applyMargins(button, bracketText, screenBottom);
    }

    public static void applyEnabledStyle(@NonNull final Button button) {
        styleDefaultButton(button);
    }

    public static void applyDisabledStyle(@NonNull final Button button) {
        // styleDisabledButton applies the positive color scheme.
        styleDisabledButton(button);
    }

    /** A full-width button fills its row; otherwise it wraps its text. */
    public static void setFullWidth(final Button button, final boolean fullWidth) {
        if (fullWidth) {
            setRectLayout(button);
        } else {
            setWrapSize(button);
        }
    }

    public static Button createSimpleButton(final Context context, final String text, final ButtonStyleType type,
                                            final boolean rectangle) {
        // Unlike the two-argument createSimpleButton, this builds a fully styled default or
        // positive button rather than a link-styled one.
        return createButtonWithText(context, text, type, rectangle);
    }
}
