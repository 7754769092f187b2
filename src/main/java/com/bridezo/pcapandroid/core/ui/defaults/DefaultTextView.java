/*
 * A text view that applies the app's font, default body size, header colour, anti-aliasing flags
 * and link colour at construction. It records the current FontStyle in typefaceStyle so that bold,
 * italic and light toggles can combine: each setter works out the new style from the recorded one,
 * then loads the matching typeface. The many named size and colour setters map onto a small set of
 * TextStyles sizes and theme colours. All sizes go through the setTextSize override, which reads
 * them as dp. The layout-inflated constructors also pick the font from the android:textStyle
 * attribute, and another constructor loads a font from an asset name.
 */
package com.bridezo.pcapandroid.core.ui.defaults;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.AppContext;
import app.core.FontHelper;
import app.core.FontStyle;
import app.core.ViewUtils2;
import app.core.DeviceUtils;

import com.bridezo.pcapandroid.R;

import app.helpers.BrandingHelper;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

/**
 * Custom font text view
 */
public class DefaultTextView extends AppCompatTextView {

    /**
     * The platform XML namespace, used to read android:textStyle from the AttributeSet.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    public static final int FONT_SIZE_EXTRA_SMALL = 12;
    /**
     * These depend on the branding check when the class loads. For example, the default is 17 for
     * the primary brand and 14 otherwise.
     */
    public static final int FONT_SIZE_LARGE = BrandingHelper.isPrimaryBrand() ? 19 : 16;
    public static final int FONT_SIZE_MEDIUM = 15;
    public static final int FONT_SIZE_DEFAULT = BrandingHelper.isPrimaryBrand() ? 17 : 14;
    public static final int FONT_SIZE_SMALL = BrandingHelper.isPrimaryBrand() ? 13 : 12;

    /**
     * Set to NORMAL by initialize, so the toggle logic always starts from a known value.
     */
    protected FontStyle typefaceStyle;

    public DefaultTextView(Context context) {
        super(context);
        this.initialize(false);
    }

    public DefaultTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(false);
        applyCustomFontWithAttrs(context, attrs);
    }

    public DefaultTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(false);
        applyCustomFontWithAttrs(context, attrs);
    }

    public DefaultTextView(Context context, String customFont) {
        super(context);
        this.initialize(false);
        applyCustomFontWithName(context, customFont);
    }

    public DefaultTextView(Context context, boolean hyphenateText) {
        super(context);
        this.initialize(hyphenateText);
    }

    private void applyCustomFontWithAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            try {
                // Defaults to 0 when the attribute is absent. Any failure is printed, and the
                // normal font set by initialize stays. typefaceStyle is not updated here, so later
                // toggles still start from NORMAL.
                int textStyleAttrs = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0);
                Typeface tf = FontHelper.getTypeface(context, FontStyle.fromCode(textStyleAttrs));
                setTypeface(tf);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applyCustomFontWithName(Context context, String customFont) {
        Typeface tf = FontHelper.getTypefaceFromAsset(context, customFont);
        setTypeface(tf);
    }

    public float getAdjustedFontSize(float textSize) {
        // Tablets get 2 points more. For example, 14 becomes 16 on a tablet and stays 14
        // elsewhere.
        return DeviceUtils.isTablet(AppContext.getAppContext()) ? textSize + 2 : textSize;
    }

    public static float getDefaultTextSize() {
        return TextStyles.getBodyLargeSize();
    }

    public static float getExtraLargeTextSize() {
        return TextStyles.getTitleSize();
    }

    public static float getExtraSmallTextSize() {
        // Extra-small and small both resolve to the same TextStyles tiny size.
        return TextStyles.getTinySize();
    }

    public static float getLargeTextSize() {
        return TextStyles.getSubtitleSize();
    }

    public static float getMediumTextSize() {
        return TextStyles.getBodySize();
    }

    public static float getSmallTextSize() {
        return TextStyles.getTinySize();
    }

    private void initialize(boolean enableAutoHyphens) {

        setId(ViewHelper.generateId());
        // Adds subpixel positioning and anti-aliasing to whatever paint flags are already set,
        // rather than replacing them.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        setDefaultTextSize();

        setDefaultTextColor();

        // This flag only widens line spacing to 1.4 times the font's spacing, with no extra added.
        if (enableAutoHyphens) {
            setLineSpacing(0.0f, 1.4f);
        }

        setFontStyleNormal();

        setLinkTextColor(getResources().getColorStateList(R.color.link_text_color));
    }

    public void setAdjustedFontSize(float textSize) {
        // The tablet adjustment is applied first, then ViewUtils2.scaleFont, then the dp override.
        setTextSize(ViewUtils2.scaleFont(AppContext.getAppContext(), getAdjustedFontSize(textSize)));
    }

    public void setBold(boolean bold) {
        if (bold) {
            // Italic is kept when bold is turned on, but light is dropped. For example, ITALIC
            // becomes BOLD_ITALIC, while LIGHT or LIGHT_ITALIC becomes BOLD.
            if (typefaceStyle == FontStyle.ITALIC) {
                typefaceStyle = FontStyle.BOLD_ITALIC;
            }
            else {
                typefaceStyle = FontStyle.BOLD;
            }
        }
        else {
            // Turning bold off keeps italic only from BOLD_ITALIC. Any other style, including
            // LIGHT_ITALIC, falls to NORMAL.
            if (typefaceStyle == FontStyle.BOLD_ITALIC) {
                typefaceStyle = FontStyle.ITALIC;
            }
            else {
                typefaceStyle = FontStyle.NORMAL;
            }
        }
        setTypeface(FontHelper.getTypeface(getContext(), typefaceStyle));
    }

    public void setBrandColor() {
        setTextColor(BrandingHelper.getAccentColorRes());
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    public void setDefaultTextColor() {
        this.setTextColor(ThemeColors.getHeaderTint());
    }

    public void setDefaultTextSize() {
        this.setTextSize(getDefaultTextSize());
    }

    public void setEllipsize() {
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setExtraLargeTextSize() {
        this.setTextSize(getExtraLargeTextSize());
    }

    public void setExtraSmallTextSize() {
        this.setTextSize(getExtraSmallTextSize());
    }

    public void setFontStyleItalic(boolean bold) {

        // The flag turns italic on (true) or off (false) and keeps the weight. For example, BOLD
        // becomes BOLD_ITALIC and LIGHT becomes LIGHT_ITALIC; anything else becomes plain ITALIC.
        if (bold) {
            if (typefaceStyle == FontStyle.BOLD) {
                this.typefaceStyle = FontStyle.BOLD_ITALIC;
            }
            else if (typefaceStyle == FontStyle.LIGHT) {
                this.typefaceStyle = FontStyle.LIGHT_ITALIC;
            }
            else {
                this.typefaceStyle = FontStyle.ITALIC;
            }
        }
        else {
            // Removing italic restores the matching weight, so BOLD_ITALIC becomes BOLD and
            // LIGHT_ITALIC becomes LIGHT. Any other style becomes NORMAL.
            if (typefaceStyle == FontStyle.BOLD_ITALIC) {
                this.typefaceStyle = FontStyle.BOLD;
            }
            else if (typefaceStyle == FontStyle.LIGHT_ITALIC) {
                this.typefaceStyle = FontStyle.LIGHT;
            }
            else {
                this.typefaceStyle = FontStyle.NORMAL;
            }
        }
        setTypeface(FontHelper.getTypeface(getContext(), typefaceStyle));
    }

    public void setFontStyleLight() {

        this.typefaceStyle = FontStyle.LIGHT;
        setTypeface(FontHelper.getTypeface(getContext(), typefaceStyle));
    }

    public void setFontStyleLightItalic() {
        this.typefaceStyle = FontStyle.LIGHT_ITALIC;
        setTypeface(FontHelper.getTypeface(getContext(), typefaceStyle));
    }

    public void setFontStyleNormal() {
        this.typefaceStyle = FontStyle.NORMAL;
        setTypeface(FontHelper.getTypeface(getContext(), typefaceStyle));
    }

    public void setHeaderSubtitleSize() {
        this.setSmallTextSize();
    }

    public void setHeaderTitleSize() {
        this.setDefaultTextSize();
    }

    public void setInputFooterTextColor() {
        this.setTextColor(ThemeColors.getStrongTextColor());
    }

    public void setInputFooterTextSize() {
        this.setSmallTextSize();
    }

    public void setInputFormFooterTextSize() {
        this.setMediumTextSize();
    }

    public void setInputHeaderTextColor() {
        this.setTextColor(ThemeColors.getDividerColor());
    }

    public void setInputHeaderTextSize() {
        this.setMediumTextSize();
    }

    public void setInputLabelTextSize() {
        this.setLargeTextSize();
    }

    public void setLabelTextSize() {
        this.setMediumTextSize();
    }

    public void setLargeTextSize() {
        this.setTextSize(getLargeTextSize());
    }

    public void setLinkColor() {
        this.setTextColor(BrandingHelper.getLogoRes());
    }

    public void setListLabelTextSize() {
        this.setDefaultTextSize();
    }

    public void setListSubLabelTextSize() {
        this.setSmallTextSize();
    }

    public void setLoginTextColor() {
        this.setTextColor(ColorPalette.colorWhite);
    }

    public void setMarketMoverHoldingChickletLabelTextSize() {
        // Scales 9 with ViewUtils2.scaleFont; the result is then read as dp by the override.
        this.setTextSize(ViewUtils2.scaleFont(this.getContext(), 9));
    }

    public void setMediumTextSize() {
        this.setTextSize(getMediumTextSize());
    }

    public void setSmallTextSize() {
        this.setTextSize(getSmallTextSize());
    }

    public void setSubtitleTextColor() {
        this.setTextColor(ThemeColors.getTextColor());
    }

    public void setTextWithMixedTypeface(CharSequence text) {
        // Switches to the platform default normal typeface before the text is set. typefaceStyle
        // is left unchanged, so a later toggle reloads the custom font.
        setTypeface(null, Typeface.NORMAL);
        super.setText(text);
    }

    public void setTypefaceStyle(FontStyle style) {
        // Set before the switch so the toggle methods start from the requested style. For
        // BOLD_ITALIC: setBold sees BOLD_ITALIC, which is not ITALIC, so it gives BOLD, and
        // setFontStyleItalic then turns BOLD into BOLD_ITALIC.
        this.typefaceStyle = style;
        switch (style) {
        case NORMAL:
            setFontStyleNormal();
            break;
        case BOLD:
            setBold(true);
            break;
        case ITALIC:
            setFontStyleItalic(true);
            break;
        case BOLD_ITALIC:
            setBold(true);
            setFontStyleItalic(true);
            break;
        case LIGHT:
            setFontStyleLight();
            break;
        case LIGHT_ITALIC:
            setFontStyleLightItalic();
            break;
        default:
            break;
        }
    }

    @Override
    public void setTextSize(float size) {
        // Every size, including those from the named setters, is read as dp rather than the
        // platform's default sp, so the system font scale is not applied here.
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
