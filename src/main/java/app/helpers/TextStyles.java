/*
 * Applies the app's text styles to TextViews, Buttons and EditTexts, and turns parts of their text
 * into tappable links. Size getters take a phone or tablet base size, for example 14 or 16 for
 * body text, and pass it through ViewUtils2.scaleFont; TextView.setTextSize then reads the result
 * as sp. The low-level apply methods set size, a FontHelper typeface and a transparent background.
 * The style methods build on them by adding a text color, picking an apply method by device class,
 * or just forwarding, and the aliases at the end forward again. The two link helpers attach
 * ClickableSpans to a spannable copy of the text, then install LinkMovementMethod so taps reach
 * those spans.
 */
package app.helpers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.FontHelper;
import app.core.FontStyle;
import app.core.UriUtils;
import app.core.ViewUtils2;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

public class TextStyles {
    /**
     * These are int size constants read from DefaultTextView and kept apart from the scaled float
     * getters; headingFontSize and baseFontSize are only other names for largeFontSize and
     * defaultFontSize.
     */
    public static final int largeFontSize = DefaultTextView.FONT_SIZE_LARGE;
    public static final int defaultFontSize = DefaultTextView.FONT_SIZE_DEFAULT;
    public static final int baseFontSize = defaultFontSize;
    /**
     * Each getter takes a base size in sp, picks the tablet value where there is one, and lets
     * ViewUtils2.scaleFont adjust it. Nothing is cached, so every call checks the device class
     * again. getSmallSize and getTinySize share the base 12.
     */
    public static float getCaptionSize() { return ViewUtils2.scaleFont(AppContext.getAppContext(), 14.0F); }
    public static float getSmallSize() { return ViewUtils2.scaleFont(AppContext.getAppContext(), 12.0F); }
    public static float getTinySize() { return ViewUtils2.scaleFont(AppContext.getAppContext(), 12.0F); }
    /**
     * Tablet and phone pairs are 16 and 14 here, and 18 and 16 for body large, so a tablet's body
     * text starts from the same base, 16, as a phone's body-large text; the adaptive style methods
     * below pair them that way.
     */
    public static float getBodySize() { return ViewUtils2.scaleFont(AppContext.getAppContext(), DeviceUtils.isTablet(AppContext.getAppContext()) ? 16.0F : 14.0F); }
    public static float getBodyLargeSize() { return ViewUtils2.scaleFont(AppContext.getAppContext(), DeviceUtils.isTablet(AppContext.getAppContext()) ? 18.0F : 16.0F); }
    public static float getTitleSize() { return ViewUtils2.scaleFont(AppContext.getAppContext(), DeviceUtils.isTablet(AppContext.getAppContext()) ? 24.0F : 20.0F); }
    public static float getSubtitleSize() { return ViewUtils2.scaleFont(AppContext.getAppContext(), DeviceUtils.isTablet(AppContext.getAppContext()) ? 20.0F : 18.0F); }
    public static final int smallFontSize = DefaultTextView.FONT_SIZE_SMALL;
    public static float getHeadlineSize() { return ViewUtils2.scaleFont(AppContext.getAppContext(), DeviceUtils.isTablet(AppContext.getAppContext()) ? 32.0F : 24.0F); }
    public static float getDisplaySize() { return ViewUtils2.scaleFont(AppContext.getAppContext(), DeviceUtils.isTablet(AppContext.getAppContext()) ? 40.0F : 32.0F); }
    public static final int headingFontSize = largeFontSize;

    /**
     * This stays null until getSpacing first runs, then holds the Dimens base unit and is reused.
     * Setting the field back to null makes the next call compute it again, and any value a caller
     * stores here is returned as is.
     */
    public static Integer cachedSpacing;
    public static int getSpacing() {
        if (cachedSpacing == null) {
            cachedSpacing = Dimens.Companion.getBaseUnit(AppContext.getAppContext());
        }
        return cachedSpacing;
    }

    /**
     * This is cached on its own, though filled from the same base unit as cachedSpacing, so
     * clearing one leaves the other intact; styleBodyLargeBoldPadded uses it as a bottom padding.
     */
    public static Integer cachedBottomPadding;
    public static int getBottomPadding() {
        if (cachedBottomPadding == null) {
            cachedBottomPadding = Dimens.Companion.getBaseUnit(AppContext.getAppContext());
        }
        return cachedBottomPadding;
    }

    /**
     * This caches the fixed value 2, but because the field is public, a value a caller stores
     * before the first call takes the place of that default.
     */
    public static Integer cachedLineLimit;
    public static int getLineLimit() {
        if (cachedLineLimit == null) {
            cachedLineLimit = 2;
        }
        return cachedLineLimit;
    }

    /**
     * This callback for the link helpers receives the matched text and the value passed alongside
     * it; the overloads set that value either to a separate string or to the same text.
     */
    public interface SpanClickListener {
        void onSpanClicked(String searchText, String value);
    }

    /**
     * A null Boolean selects the Boolean overload, since an int can't be null, so the link takes
     * the logo color from BrandingHelper.
     */
    public static void highlightClickableSpanDefault(@NonNull AppCompatTextView view, @NonNull String searchText, @NonNull String spanValue, @NonNull SpanClickListener clickListener) {
        highlightClickableSpan(view, searchText, spanValue, null, clickListener);
    }

    // The link text in the given color; the listener gets it as both the text and the value.
    public static void highlightClickableSpanDefault(@NonNull AppCompatTextView view, @NonNull String searchText, @ColorInt int color, @NonNull SpanClickListener clickListener) {
        highlightClickableSpan(view, searchText, searchText, color, clickListener);
    }

    /**
     * This resolves the color and then defers to the int overload: null selects
     * BrandingHelper.getLogoRes(), while true or false selects BrandingHelper.getThemeRes with
     * that flag.
     */
    public static void highlightClickableSpan(@NonNull AppCompatTextView view, @NonNull String searchText, @NonNull String spanValue, @Nullable Boolean greenPrimaryState, @NonNull SpanClickListener clickListener) {
        int clickSpanColor = greenPrimaryState != null ? BrandingHelper.getThemeRes(greenPrimaryState) : BrandingHelper.getLogoRes();
        highlightClickableSpan(view, searchText, spanValue, clickSpanColor, clickListener);
    }

    /**
     * Only the first occurrence of searchText, found with indexOf, is styled. searchText must
     * occur in the view's current text, because indexOf otherwise gives -1 and setSpan rejects the
     * negative start. For example, text "Read the Terms" with searchText "Terms" gives start 9 and
     * end 14. The SpannableString copy keeps spans already on a Spanned text, so calling this
     * again with another searchText adds a second link without losing the first.
     */
    public static void highlightClickableSpan(@NonNull AppCompatTextView view, @NonNull String searchText, @NonNull String spanValue, @ColorInt int clickSpanColor, @NonNull SpanClickListener clickListener) {
        SpannableString spannableString = new SpannableString(view.getText());
        int startIndexText = spannableString.toString().indexOf(searchText);
        int endIndexText = startIndexText + searchText.length();
        spannableString.setSpan(new ForegroundColorSpan(clickSpanColor), startIndexText, endIndexText, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                if (clickListener != null) {
                    clickListener.onSpanClicked(searchText, spanValue);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // This keeps the ClickableSpan's default draw state except for the underline and
                // the color, which stays the requested highlight color.
                ds.setUnderlineText(false);
                ds.setColor(clickSpanColor);
            }
        }, startIndexText, endIndexText, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // setText comes last so the view shows the copy that carries both spans.
        // LinkMovementMethod is what passes a tap on the text to the ClickableSpan, and it takes
        // the place of any movement method set earlier.
        view.setClickable(true);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableString);
    }

    public static void stylePrimaryBody(AppCompatTextView view) {
        view.setTextColor(BrandingHelper.getLogoRes());
        applyBody(view);
    }

    /**
     * Only the typeface changes; size, color and background stay as they were.
     */
    public static void applyBold(AppCompatTextView view) {
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.BOLD));
    }

    public static void applyNormalTypeface(AppCompatTextView view) {
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
    }

    public static void applyTitle(TextView view) {
        view.setTextSize(getTitleSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
        // A transparent color clears any background left by earlier styling; every
        // apply method below does the same.
        view.setBackgroundColor(Color.TRANSPARENT);
    }


    public static void applyTitleBold(TextView view) {
        view.setTextSize(getTitleSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.BOLD));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Each line of the button is made spacingSp tall in pixels by adding the difference from the
     * font's own line height as extra spacing, with multiplier 1. For example, spacingSp 20 at a
     * scaled density of 2 gives 40 px; with a 36 px font line height, setLineSpacing(4, 1) adds 4
     * px. A target below the font height gives a negative extra and tighter lines. When the two
     * are equal nothing is called, so spacing set earlier on the button stays.
     */
    public static void setButtonLineSpacing(Button button, int spacingSp) {
        float spacingPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spacingSp, button.getResources()
                .getDisplayMetrics());
        // getFontMetricsInt(null) returns the font's recommended line spacing in pixels, which is
        // the height of a line before any extra is added.
        float defaultLineSpacing = button.getPaint().getFontMetricsInt(null);
        if (spacingPixels != defaultLineSpacing) {
            float lineSpacing = spacingPixels - defaultLineSpacing;
            button.setLineSpacing(lineSpacing, 1);
        }
    }

    public static void applySubtitle(TextView view) {
        view.setTextSize(getSubtitleSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The HTML is parsed, and every URLSpan is replaced in place by a ClickableSpan that routes
     * the tap within the app; LinkMovementMethod is then installed. The SpannableStringBuilder
     * copy gives a mutable Spannable for that replacement.
     */
    public static void setHtmlTextWithLinks(@NonNull AppCompatTextView textView, @NonNull String html, @Nullable View.OnClickListener onClickListener) {
        Spannable spannable = new SpannableStringBuilder(Html.fromHtml(html));
        int len = spannable.length();
        // The array is fetched once before the loop, so removing spans inside the loop does not
        // change what gets visited, and the new ClickableSpans are never visited.
        URLSpan[] urls = spannable.getSpans(0, len, URLSpan.class);
        for (final URLSpan span : urls) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // When DeepLinkRouter maps the URL to a navigation screen, the raw URL string
                    // is broadcast. Otherwise an absolute URI, one with a scheme, opens in a web
                    // view from action.uri, and a relative link with no screen does nothing.
                    String url = span.getURL();
                    Uri uri = UriUtils.parseUri(url);
                    ActionContext action = DeepLinkRouter.buildActionContext(uri);
                    if (action.navigationCode != NavigationCode.AppNavigationScreenNone) {
                        AppNavigationManager.getInstance().broadcastPendingNavigation(widget.getContext(), url);
                    } else if (uri.isAbsolute()) {
                        UrlOpener.openWebViewByResource(textView.getContext(), action.uri.toString(), -1, null, false);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link keeps the paint's default link color but loses its underline;
                    // unlike highlightClickableSpan, no color is forced here.
                    ds.setUnderlineText(false);
                }
            }, spannable.getSpanStart(span), spannable.getSpanEnd(span), spannable.getSpanFlags(span));
            // Removing the URLSpan leaves the new ClickableSpan alone on that range, so a tap runs
            // only the routing above, not the URLSpan's own handler.
            spannable.removeSpan(span);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // With no listener, the view keeps any OnClickListener it already had; with one, this
        // replaces it.
        if (onClickListener != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only forward the click when no text is selected
                    boolean hasSelectionEnabled = textView.getSelectionStart() != -1 || textView.getSelectionEnd() != -1;
                    if (!hasSelectionEnabled) {
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public static void applySubtitleBold(TextView view) {
        view.setTextSize(getSubtitleSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.BOLD));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void applyHeadline(TextView view) {
        view.setTextSize(getHeadlineSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * applyHeadline runs first and the bold typeface is set after it; in the reverse order, the
     * normal typeface from applyHeadline would win.
     */
    public static void applyHeadlineBold(TextView view) {
        applyHeadline(view);
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.BOLD));
    }

    public static void applyDisplay(TextView view) {
        view.setTextSize(getDisplaySize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void styleTinyAccent(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getAccentBlue());
        applyTinyText(view);
    }

    /**
     * The bold variant is derived from the view's current typeface instead of being loaded from
     * FontHelper, and neither size nor background changes. Passing Typeface.BOLD as the style also
     * makes TextView fake bold when the font has no bold variant.
     */
    public static void styleBoldTextSecondary(@NonNull TextView view) {
        view.setTypeface(Typeface.create(view.getTypeface(), Typeface.BOLD), Typeface.BOLD);
        view.setTextColor(ThemeColors.getLabelColor());
    }

    /**
     * Style NORMAL clears any fake bold left by a bold call such as the one above, and the color
     * here comes from ColorPalette instead of ThemeColors.
     */
    public static void styleNormalWeightDefault(@NonNull TextView view) {
        view.setTypeface(Typeface.create(view.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
        view.setTextColor(ColorPalette.getTextSecondaryColor());
    }

    /**
     * A tablet gets body size and a phone gets body large, and both resolve to base 16 before
     * scaling. Unlike the TextView apply methods, the edit-text ones leave the background alone.
     */
    public static void styleEditTextAdaptive(AppCompatEditText view) {
        view.setTextColor(ColorPalette.getPrimaryTextColor());
        if (DeviceUtils.isTablet(view.getContext())) {
            applyBodyEditText(view);
        } else {
            applyBodyLargeEditText(view);
        }
    }

    public static void applyBodyLargeEditText(AppCompatEditText view) {
        view.setTextSize(getBodyLargeSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
    }

    public static void applyBodyEditText(AppCompatEditText view) {
        view.setTextSize(getBodySize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
    }

    public static void applySmall(AppCompatTextView view) {
        view.setTextSize(getSmallSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * This uses the same tablet and phone pairing, both at base 16; styleBodyAdaptiveAlt and
     * styleBodySecondaryAdaptive branch the same way.
     */
    public static void styleBodyAdaptive(AppCompatTextView view) {
        view.setTextColor(ColorPalette.getPrimaryTextColor());
        if (DeviceUtils.isTablet(view.getContext())) {
            applyBody(view);
        } else {
            applyBodyLarge(view);
        }
    }

    /**
     * Body-large text in the theme's primary text colour (light or dark).
     */
    public static void styleBodyLargeColorToggle(AppCompatTextView view) {
        view.setTextColor(ColorPalette.getPrimaryTextColor());
        applyBodyLarge(view);
    }

    /**
     * The size pairing matches styleBodyAdaptive, but the text color is left unchanged.
     */
    public static void styleBodyOrBodyLarge(AppCompatTextView view) {
        if (DeviceUtils.isTablet(view.getContext())) {
            applyBody(view);
        } else {
            applyBodyLarge(view);
        }
    }

    /**
     * The color is left as it was; styleBodyLargeBoldRowAlt, styleBodyLargeBoldSimple and
     * styleBodyLargeBoldRow have the same body.
     */
    public static void styleBodyLargeBoldRowThird(AppCompatTextView view) {
        applyBodyLargeBold(view);
    }

    public static void styleBodyLargeBoldRowAlt(AppCompatTextView view) {
        applyBodyLargeBold(view);
    }

    /**
     * Gravity BOTTOM | LEFT replaces the view's whole gravity, both horizontal and vertical. A
     * tablet's caption bold and a phone's body bold both start from base 14.
     */
    public static void styleCaptionAdaptiveBottom(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getCaptionColor());
        view.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        if (DeviceUtils.isTablet(view.getContext())) {
            applyCaptionBold(view);
        } else {
            applyBodyBold(view);
        }
    }

    public static void styleTextSecondary(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getLabelColor());
    }

    /**
     * The size is set directly, so unlike applySmall the typeface and background stay as they
     * were.
     */
    public static void styleSmallTextPrimary(TextView view) {
        view.setTextColor(BrandingHelper.getLogoRes());
        view.setTextSize(getSmallSize());
    }

    public static void styleBodySecondary(AppCompatTextView view) {
        view.setTextColor(ColorPalette.getTextSecondaryColor());
        applyBody(view);
    }

    public static void styleBodyAdaptiveAlt(AppCompatTextView view) {
        view.setTextColor(ColorPalette.getPrimaryTextColor());
        if (DeviceUtils.isTablet(view.getContext())) {
            applyBody(view);
        } else {
            applyBodyLarge(view);
        }
    }

    /**
     * Display size is base 32 on phones and 40 on tablets, in normal weight, with the color
     * unchanged.
     */
    public static void styleDisplay(AppCompatTextView view) {
        applyDisplay(view);
    }

    public static void styleBodyAccent(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getMutedText());
        applyBody(view);
    }

    public static void styleTinyPrimary(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getMutedText());
        applyTinyText(view);
    }

    /**
     * The caption color is set, but the size is body large: base 16 on phones and 18 on tablets.
     */
    public static void styleSecondaryCaption(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getCaptionColor());
        applyBodyLarge(view);
    }

    /**
     * With default branding the secondary text color comes from ColorPalette; otherwise a fixed
     * ARGB int is used. The same int appears in styleBodyColorToggle and styleBodyColor, so a
     * change to one leaves the others as they are.
     */
    public static void styleBodyColorAdaptive(AppCompatTextView view) {
        view.setTextColor((AppLauncher.isDefaultBranding() ? ColorPalette.getTextSecondaryColor() : -11382190));
        if (DeviceUtils.isTablet(view.getContext())) {
            applyCaptionBold(view);
        } else {
            applyBodyBold(view);
        }
    }

    /**
     * Three title-bold methods share this body: title color, title size at base 20 on phones and
     * 24 on tablets, and the bold typeface.
     */
    public static void styleTitleBoldPrimary(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getTitleColor());
        applyTitleBold(view);
    }

    public static void styleTitleBoldAlt(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getTitleColor());
        applyTitleBold(view);
    }

    public static void styleTitleBoldAccent(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getTitleColor());
        applyTitleBold(view);
    }

    /**
     * The size comes from applyTinyText at base 12; only the color is the subtitle color.
     */
    public static void styleSubtitleAccent(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getSubtitleColor());
        applyTinyText(view);
    }

    public static void styleSubtitleBoldAlt(AppCompatTextView view) {
        applySubtitleBold(view);
    }

    /**
     * A fixed ARGB int is used when branding is not default. A tablet's caption and a phone's body
     * both start from base 14, in normal weight.
     */
    public static void styleCaptionColorAdaptive(AppCompatTextView view) {
        view.setTextColor((AppLauncher.isDefaultBranding() ? ThemeColors.getMutedText() : -1724105661));
        if (DeviceUtils.isTablet(view.getContext())) {
            applyCaption(view);
        } else {
            applyBody(view);
        }
    }

    public static void styleCaptionAdaptive(AppCompatTextView view) {
        if (DeviceUtils.isTablet(view.getContext())) {
            applyCaptionBold(view);
        } else {
            applyBodyBold(view);
        }
    }

    /**
     * No device check is made here, so body large bold applies on both device classes.
     */
    public static void styleBodyColorToggle(AppCompatTextView view) {
        view.setTextColor((AppLauncher.isDefaultBranding() ? ColorPalette.getTextSecondaryColor() : -11382190));
        applyBodyLargeBold(view);
    }

    public static void styleBodyDefault(AppCompatTextView view) {
        styleBodyToggle(view, false);
    }

    /**
     * bold selects applyBodyLargeBold, otherwise applyBodyLarge, so the size is body large on both
     * device classes, unlike in the adaptive methods; styleBodyDefault passes false.
     */
    public static void styleBodyToggle(AppCompatTextView view, boolean bold) {
        view.setTextColor(ColorPalette.getPrimaryTextColor());
        if (bold) {
            applyBodyLargeBold(view);
        } else {
            applyBodyLarge(view);
        }
    }

    /**
     * The size is body large, base 16 on phones and 18 on tablets, and no color is set.
     */
    public static void styleCaptionNormal(AppCompatTextView view) {
        applyBodyLarge(view);
    }

    public static void styleBodySecondaryAdaptive(AppCompatTextView view) {
        view.setTextColor((AppLauncher.isDefaultBranding() ? ColorPalette.getPrimaryTextColor() : -13290187));
        if (DeviceUtils.isTablet(view.getContext())) {
            applyBody(view);
        } else {
            applyBodyLarge(view);
        }
    }

    /**
     * Only size and color are set; the typeface and background stay as they were.
     */
    public static void styleBodySecondaryColor(@NonNull TextView view) {
        view.setTextSize(getBodyLargeSize());
        view.setTextColor(ThemeColors.getLabelColor());
    }

    public static void styleBodyColor(AppCompatTextView view) {
        view.setTextColor((AppLauncher.isDefaultBranding() ? ColorPalette.getTextSecondaryColor() : -11382190));
        applyBody(view);
    }

    public static void styleBodyLargeBoldPrimary(AppCompatTextView view) {
        view.setTextColor(BrandingHelper.getLogoRes());
        applyBodyLargeBold(view);
    }

    /**
     * setPadding replaces all four paddings, so left, top and right become 0 and only the bottom
     * gets the cached base unit.
     */
    public static void styleBodyLargeBoldPadded(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getWhiteText());
        view.setPadding(0, 0, 0, getBottomPadding());
        applyBodyLargeBold(view);
    }

    public static void styleSubtitleSecondary(AppCompatTextView view) {
        view.setTextColor(ColorPalette.getPrimaryTextColor());
        applySubtitle(view);
    }

    /**
     * This and the next two methods have the same body, and tablet caption and phone body share
     * base 14.
     */
    public static void styleCaptionOrBody(AppCompatTextView view) {
        if (DeviceUtils.isTablet(view.getContext())) {
            applyCaption(view);
        } else {
            applyBody(view);
        }
    }

    public static void styleCaptionOrBodyAlt(AppCompatTextView view) {
        if (DeviceUtils.isTablet(view.getContext())) {
            applyCaption(view);
        } else {
            applyBody(view);
        }
    }

    public static void styleCaptionOrBodyThird(AppCompatTextView view) {
        if (DeviceUtils.isTablet(view.getContext())) {
            applyCaption(view);
        } else {
            applyBody(view);
        }
    }

    public static void styleSubtitleBold(AppCompatTextView view) {
        applySubtitleBold(view);
    }

    public static void styleBodyLight(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getWhiteText());
        applyBody(view);
    }

    public static void styleTitlePrimary(AppCompatTextView view) {
        view.setTextColor(BrandingHelper.getLogoRes());
        applyTitle(view);
    }

    public static void styleBodyLargeBoldSimple(AppCompatTextView view) {
        applyBodyLargeBold(view);
    }

    public static void styleBodyLargeBoldRow(AppCompatTextView view) {
        applyBodyLargeBold(view);
    }

    public static void styleHeadline(AppCompatTextView view) {
        applyHeadline(view);
    }

    /**
     * Title color is combined with headline size in bold.
     */
    public static void styleHeadlineBoldColor(AppCompatTextView view) {
        view.setTextColor(ThemeColors.getTitleColor());
        applyHeadlineBold(view);
    }

    public static void styleSubtitleBoldOnly(AppCompatTextView view) {
        applySubtitleBold(view);
    }

    /**
     * The base is 12 on both device classes, the same value applySmall uses.
     */
    public static void applyTinyText(TextView view) {
        view.setTextSize(getTinySize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void applyCaption(TextView view) {
        view.setTextSize(getCaptionSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void applyCaptionBold(TextView view) {
        view.setTextSize(getCaptionSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.BOLD));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Each apply method sets size through setTextSize in sp and the weight through a FontHelper
     * typeface, and leaves the text color to its callers.
     */
    public static void applyBody(TextView view) {
        view.setTextSize(getBodySize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void applyBodyLarge(TextView view) {
        view.setTextSize(getBodyLargeSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.NORMAL));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void applyBodyBold(TextView view) {
        view.setTextSize(getBodySize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.BOLD));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void applyBodyLargeBold(TextView view) {
        view.setTextSize(getBodyLargeSize());
        view.setTypeface(FontHelper.getTypeface(view.getContext(), FontStyle.BOLD));
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    // The names that callers use for the styles above.
    public static void styleTitleBoldSecondary(TextView view) {
        // This forwards to styleBoldTextSecondary, which sets bold and the label color but no
        // title size; the next two aliases do the same.
        styleBoldTextSecondary(view);
    }

    public static void applyTitleBoldSecondaryStyle(TextView view) {
        styleBoldTextSecondary(view);
    }

    public static void setTitleBoldSecondary(TextView view) {
        styleBoldTextSecondary(view);
    }

    public static void applyBoldTypeface(AppCompatTextView view) {
        applyBold(view);
    }

    public static void applySectionTitleStyle(TextView view) {
        applyTitleBold(view);
    }

    public static void styleSmallPrimary(TextView view) {
        styleSmallTextPrimary(view);
    }

    public static void applySecondaryCaptionStyle(AppCompatTextView view) {
        styleSecondaryCaption(view);
    }

    public static void setBodyAccentStyle(AppCompatTextView view) {
        styleBodyAccent(view);
    }

    public static void setTitleBoldAccent(AppCompatTextView view) {
        styleTitleBoldAccent(view);
    }

    public static void setSubtitleAccent(AppCompatTextView view) {
        styleSubtitleAccent(view);
    }

    /**
     * This forwards through styleBodyLargeBoldRow to applyBodyLargeBold, giving bold at body-large
     * size with the color unchanged.
     */
    public static void applyBodyLargeBoldRow(AppCompatTextView view) {
        styleBodyLargeBoldRow(view);
    }

    /**
     * Footnote here and footer below both take caption size, base 14, in normal weight.
     */
    public static void styleFootnote(TextView view) {
        applyCaption(view);
    }

    public static void applyFooterStyle(TextView view) {
        applyCaption(view);
    }

    public static void styleTitleBold(TextView view) {
        applyTitleBold(view);
    }

    public static void styleTitle(TextView view) {
        applyTitle(view);
    }

    public static void styleBody(TextView view) {
        applyBody(view);
    }

    /**
     * The size comes from styleBodyAdaptive, base 16 on both device classes.
     */
    public static void styleBodyAdaptiveSmall(AppCompatTextView view) {
        styleBodyAdaptive(view);
    }

    public static void styleBodyDescription(AppCompatTextView view) {
        styleBodySecondary(view);
    }

    /**
     * This behaves exactly as setHtmlTextWithLinks, including replacing the view's click listener
     * when one is given.
     */
    public static void setHtmlText(@NonNull AppCompatTextView textView, @NonNull String html, @Nullable View.OnClickListener onClickListener) {
        setHtmlTextWithLinks(textView, html, onClickListener);
    }
}
