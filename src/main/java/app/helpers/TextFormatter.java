package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.core.AppContext;
import app.core.UriUtils2;
import app.core.ViewUtils2;
import app.core.DrawableHelper;

import com.bridezo.pcapandroid.core.model.FormattingOptions;
import com.bridezo.pcapandroid.core.model.ParcelableLong;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.VerticalImageSpan;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {
    public static final Pattern vowelPattern = Pattern.compile("^[aeiouAEIOU]");
    public static final Pattern consonantPattern = Pattern.compile("^[bcdfghjklmnpqrstvwxyzBCDFGHJKLMNPQRSTVWXYZ]");
    public static String cachedCss;

    public enum Orientation {
        HORIZONTAL,
        VERTICAL,
        INVALID;
    }

    /**
     * Matches such as "12%" or "12.5%" are bolded, % sign included. Each match gets its own span,
     * and the input text is left as it is.
     */
    public static Spannable boldPercentages(final String str) {
        Spannable sbt = Spannable.Factory.getInstance().newSpannable(str);
        Pattern p = Pattern.compile("(\\d+(\\.\\d+)?%)");
        Matcher m = p.matcher(str);
        while (m.find()) {
            sbt.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sbt;
    }

    /**
     * Any text between two asterisk characters (*) will be bolded and the asterisks removed
     * @param str original text
     * @return bolded text
     */
    public static Spannable boldAsteriskText(final String str) {
        // Works on a builder so the asterisks can be deleted after the spans are set, and the
        // spans move with the text.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(str);
        Pattern pattern = Pattern.compile("\\*[^*]*?\\*");
        Matcher m = pattern.matcher(str);
        List<MatchResult> matches = new ArrayList<>();

        // All matches are collected before any edit, because the deletes below would shift the
        // offsets the matcher works on.
        while (m.find()) {
            matches.add(m.toMatchResult());
        }

        // Goes from last match to first, so removing characters never shifts a match that has not
        // been handled yet.
        for (int i = matches.size() - 1; i >= 0; i--) {
            int start = matches.get(i).start();

            // Apply styling
            int end = matches.get(i).end();
            // Example: in "a *b* c" the match is [2,5). After the two deletes the text is "a b c"
            // and the span covers [2,3), which is just "b".
            spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // Remove * characters
            spannableBuilder.delete(end - 1, end);
            spannableBuilder.delete(start, start + 1);
        }

        return spannableBuilder;
    }

    /**
     * Returns a SpannableString with the first '*' character replaced by a clickable icon.
     */
    public static SpannableString buildIconLink(
            final Context context
            , final String original
            , final String message
            , @ColorInt final int color
            , final ClickableSpan clickableSpan
            , final Drawable icon) {

        // Both spans below cover only the first '*'. The image takes the place of that character.
        SpannableString sString = new SpannableString(original);
        int asteriskPos = sString.toString().indexOf("*");
        // When no icon is passed, the default info icon is tinted with the given color.
        final Drawable infoIcon = icon == null ?
                DrawableHelper.applyTint(ContextCompat.getDrawable(context, AppLauncher.getInfoIconRes()), color)
                : icon;

        // A drawable needs bounds before an image span can draw it. Here it keeps its intrinsic
        // size.
        infoIcon.setBounds(
                0
                , 0
                , infoIcon.getIntrinsicWidth()
                , infoIcon.getIntrinsicHeight()
        );

        VerticalImageSpan is = new VerticalImageSpan(infoIcon);
        sString.setSpan(is, asteriskPos, asteriskPos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // When no click span is passed, tapping the icon opens a dialog showing message with an OK
        // button.
        ClickableSpan clickSpan = clickableSpan != null ? clickableSpan
                : new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                DialogHelper.showMessageWithButton(textView.getContext(), message, resolveStringRes(android.R.string.ok), null);
            }
        };
        sString.setSpan(clickSpan, asteriskPos, asteriskPos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sString;
    }

    /**
     * Height in pixels of text wrapped to width: normal alignment, no extra line spacing, font
     * padding included.
     */
    public static int measureTextHeight(final String text,final Typeface typeface,final float textSize,final int width){
        final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);

        return new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true).getHeight();
    }

    // Formats HTML with the app stylesheet and the given font sizes
    public static String buildHtmlDocument(
            String html
            , final int headerFontSize
            , final int bodyFontSize
            , final int margin) {
        // The stylesheet is read on the first call and kept for every later document.
        if (cachedCss == null) {
            cachedCss = UriUtils2.readTestOrAssetText("bridezo.css", null);
        }

        // The body font size is also used for h2 through h6. Only h1 gets the header size.
        @SuppressWarnings("SpellCheckingInspection")
        final float scaledMobileFont = ViewUtils2.scaleFont(AppContext.getAppContext(), bodyFontSize);
        final float scaledTitleFont =  ViewUtils2.scaleFont(AppContext.getAppContext(), headerFontSize);
        // Turn links in where href destinations start with '#' into absolute links
        html = html.replaceAll("href=\"#", "href=\"bridezo://#")
                .replaceAll("href='#", "href='bridezo://#");
        // margin and padding both take the margin value. Font sizes and margin are written without
        // units.
        return "<html>" +
                "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width\">"
                + "<style type=\"text/css\">" + cachedCss + "</style>"
                + "<style type=\"text/css\">body {font-size:" + scaledMobileFont + "; color:" + ColorPalette.toHexString(ThemeColors.getHeaderTint()) + "; margin:" + margin + "; padding:" + margin + ";} h1 {font-size:" + scaledTitleFont + ";} h2, h3, h4, h5, h6 {font-size:" + scaledMobileFont + ";} a {color:" + ColorPalette.toHexString(BrandingHelper.getLogoRes()) + ";}</style>"
                + "</head>"
                + "<body>" + html + "</body>"
                + "</html>";
    }

    /**
     * Builds an HTML document with the given content and font size.
     *
     * @param body       Raw body text
     * @param fontSize   Font size
     * @param centered   Whether to center the content
     * @param padding    Padding
     * @return HTML document in string form
     */
    public static String buildHtml(
            final String body,
            final int fontSize,
            final boolean centered,
            final int padding) {

        // The header size is always TextStyles.largeFontSize, whatever fontSize is.
        int heroFontSize = TextStyles.largeFontSize;
        return buildHtmlDocument((centered ? "<center>" : "") + body + (centered ? "</center>" : ""), heroFontSize, fontSize, padding);
    }

    /**
     * Returns true if str represents an integer or decimal number, such as "123" or "4.56". Does *not* support comma
     * separators.
     *
     * @param str        String to check for numeric
     * @param emptyValue Value to return if the string is null or empty
     */
    public static boolean isNumeric(String str, boolean emptyValue) {
        // null and "" both return emptyValue. Otherwise "-3" and "4.56" match, while "+3", ".5"
        // and "1." do not.
        if (TextUtils.isEmpty(str)) {
            return emptyValue;
        }
        return str != null ? str.matches("-?\\d+(\\.\\d+)?") : emptyValue;
    }

    /**
     * Prefixes the string with "an" if it starts with a vowel and with "a" if it starts with a consonant.
     * Leading space characters are kept in front of the article.
     * For example " car" will become " a car" and "apple" will become "an apple"
     */
    @NonNull
    public static String prefixWithArticle(@NonNull String s) {

        // Leading spaces are counted so the article goes after them: " car" inserts at 1 and gives
        // " a car".
        int spaceCtr = 0;
        while (spaceCtr < s.length() && s.charAt(spaceCtr) == ' '){
            spaceCtr++;
        }
        // Only the first letter after trimming is checked, and only plain ASCII letters count.
        // Text starting with a digit or symbol comes back unchanged.
        String st = s.trim();
        String article = null;
        if (vowelPattern.matcher(st).find()) {
            // starts with vowel
            article = "an";
        } else if (consonantPattern.matcher(st).find()) {
            // starts with consonant
            article = "a";
        }

        if (article != null) {
            // AFTER adds the space between article and word.
            s = insertAtPosition(s, article, spaceCtr, InsertPosition.AFTER);
            if (s == null) {
                s = "";
            }
        }

        return s;
    }

    /**
     * A maxWidth of 0 means no width style. The image is centered, and the body font size passed
     * on is 0.
     */
    public static String buildImageHtml(final String data, final int maxWidth) {
        String str;

        if (maxWidth == 0) {
            str = String.format(Locale.US, "<img src= \"%s\">", data);
        } else {
            str = String.format(Locale.US, "<img src= \"%1$s\" style=\"max-width: %2$dpx;\">", data, maxWidth);
        }

        return buildHtml(str, 0, true, 0);
    }

    /**
     * Replaces every match of targetStr in sourceStr with replaceStr and counts the matches. If the result is 1 then
     * exactly one occurrence was replaced. If the result is 0 then there was no match. If it is greater than 1 then
     * targetStr matched several times - it is treated as a regular expression.
     *
     * @param targetStr normally a string to replace, but can be a regular expression like "initial|medium"
     * @param replaceStr what to replace the string with
     * @param sourceStr the source string
     * @return numeric field indicating the # of replacements, followed by a string containing the result
     */
    @NonNull
    public static Pair<Integer, String> replaceCounted(@Nullable String targetStr, @Nullable String replaceStr, @Nullable String sourceStr) {
        String replacedText;
        int counter = 0;
        // If any argument is null or empty, or the target equals the replacement, the source comes
        // back as it was with a count of 0.
        if (!isNullOrEmpty(targetStr) && !isNullOrEmpty(replaceStr) && !isNullOrEmpty(sourceStr) && !targetStr.equals(replaceStr)) {
            // Both arguments are regex syntax here, so '$' and '\' in replaceStr have special
            // meaning.
            replacedText =  sourceStr.replaceAll(targetStr,replaceStr);
            // Matches are counted on the original source. Example: "a-b-c", "-", "+" gives (2,
            // "a+b+c").
            Pattern pattern = Pattern.compile(targetStr);
            Matcher match = pattern.matcher(sourceStr);
            while (match.find()) {
                counter++;
            }
        } else {
            counter = 0;
            replacedText = sourceStr;
        }
        return new Pair<>(counter, replacedText);
    }

    public static String escapeQuotes(final String str) {
        if(str == null) return "";
        // Backslashes are doubled before quotes are escaped. The other order would double the
        // backslash added in front of each quote.
        return str.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Returns string with all surrogate pairs removed.
     * @param text Input string.
     */
    public static String stripSurrogatePairs(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder strippedText = new StringBuilder();
        for (int ndx = 0; ndx < text.length(); ndx++) {
            // Both halves of a valid pair are skipped. A lone surrogate with no partner is kept.
            if ((ndx < (text.length()-1)) && (Character.isSurrogatePair(text.charAt(ndx), text.charAt(ndx+1)))) {
                ++ndx;
            } else {
                strippedText.append(text.charAt(ndx));
            }
        }
        return strippedText.toString();
    }

    public static String toTenDigitPhone(String any_format_phone) {
        String digits = digitsOnly(any_format_phone);
        // An 11-digit number with a leading 1 drops that 1. Any other length that is not 10 gives
        // null.
        if (digits.length() == 11 && digits.startsWith("1")) {
            digits = digits.substring(1);
        }

        return digits.length() == 10 ? digits : null;
    }

    public static String formatSsn(String inputSsnStr) {
        if (inputSsnStr == null) {
            return "";
        }
        // Whitespace is removed first only so that blank input returns "".
        String ssnMasked = inputSsnStr.replaceAll("\\s+", "");
        if (ssnMasked.length() == 0) {
            return "";
        }
        ssnMasked = ssnMasked.replaceAll("[^\\d]", "");
        // More than nine digits are cut to nine. Fewer than nine come back as bare digits with no
        // dashes.
        if (ssnMasked.length() > 9) {
            ssnMasked = ssnMasked.substring(0, 9);
        } else if (ssnMasked.length() < 9) {
            return ssnMasked;
        }
        StringBuilder ssnBuilder = new StringBuilder(ssnMasked);
        // The second index already counts the first dash: "123456789" becomes "123-456789", then
        // "123-45-6789".
        ssnBuilder.insert(3, "-")
                .insert(6, "-");
        return ssnBuilder.toString();
    }

    public enum InsertPosition {
        BEFORE, // the string will be placed at the specified position preceded by a space
        AFTER,  // the string will be placed at the specified position followed by a space
        NONE    // if no blank space is to be added
    }

    /**
     * Inserts the given insertStr at the position specified by insertPos in the given original string.
     * insertPos is expected to be less than the length of the original string (or 0); otherwise null is returned.
     * The function takes care of adding a blank before of after the inserted string depending on the
     * insertPosition indicator.
     * @param orgStr original string
     * @param insertStr string to be inserted
     * @param insertPos position at which insertion needs to be performed
     * @param insertBlank indicator to decide positioning spaces around the insertStr
     * @return String after inserting given insertStr at the given insertPos
     */
    @Nullable
    public static String insertAtPosition(
            final String orgStr
            , final String insertStr
            , final int insertPos
            , final InsertPosition insertBlank) {

        // Position 0 is always allowed, even for an empty string. Any other position must be below
        // the length, so appending at the very end returns null.
        if ((insertPos >= orgStr.length()) && (insertPos != 0)) {
            // invalid insertion
            return null;
        }
        String finalStr;
        switch (insertBlank) {
            case BEFORE: {// blank space before inserted string
                // Example: ("car", "a", 0, BEFORE) gives " acar", and AFTER gives "a car".
                finalStr = orgStr.substring(0, insertPos) + " " + insertStr + orgStr.substring(insertPos);
                break;
            }
            case AFTER : {// blank space after inserted string
                finalStr = orgStr.substring(0, insertPos) + insertStr + " " + orgStr.substring(insertPos);
                break;
            }
            case NONE:
            default: {
                finalStr = orgStr.substring(0, insertPos) + insertStr + orgStr.substring(insertPos);
                break;
            }
        }
        return finalStr;
    }

    /**
     * Transform a String by a given set of blocks and delimiters
     * @param inputString string to be formatted
     * @param formattingOptions pointer to an instance of FormattingOptions
     * @return formatted String
     */
    public static String formatByBlocks(final String inputString, FormattingOptions formattingOptions) {
        // Returns "" for null input. With numericOnly, every non-digit is dropped before the
        // delimiters are inserted.
        if (inputString == null) {
            return "";
        }
        final String strippedNumber;
        if (formattingOptions.numericOnly ) {
            strippedNumber = digitsOnly(inputString);
        } else {
            strippedNumber = inputString;
        }
        final StringBuilder inputBuilder = new StringBuilder(strippedNumber);
        int pos = 0;
        // No delimiter goes after the last block. Example: blocks {3,3,4} with "-" on "1234567890"
        // insert at 3 and then at 7, giving "123-456-7890".
        for (int block = 0; block < formattingOptions.blocks.length - 1; block++) {
            // skip an element for every delimiter added
            pos += (formattingOptions.blocks[block] + (block > 0 ? 1 : 0));
            String delimiter = formattingOptions.delimiter;
            if ((formattingOptions.delimiters!=null) && (formattingOptions.delimiters.length > block)) {
                delimiter = formattingOptions.delimiters[block];
            }
            // Stops once the text runs out, so short input never ends with a delimiter.
            if (pos >= inputBuilder.length()) {
                break;
            } else {
                // Only insert the delimiter if it's not already there
                if (!inputBuilder.substring(pos, Math.min(pos + delimiter.length(), inputBuilder.length())).equals(delimiter)) {
                    inputBuilder.insert(pos, delimiter);
                }
            }
        }
        return inputBuilder.toString();
    }

    @NonNull
    public static String toTitleCase(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }

        if(str.length() == 1){
            return str.toUpperCase();
        }

        // Splits on single spaces. The rest of each word is lowercased, and words are joined again
        // with single spaces.
        String[] words = str.split(" ");
        StringBuilder title = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) continue;
            title.append(word.substring(0,1).toUpperCase()).append(word.substring(1).toLowerCase()).append(" ");
        }

        return title.toString().trim();
    }

    /**
     * Extracts date string in format mm/dd/yyyy from given input string sequence
     * @param dataStrSequenceStr string to extract the date from
     * @return string containing extracted date ; an empty string if no date was found, null if the input is null.
     */
    public static String extractDate (final CharSequence dataStrSequenceStr) {
        String dateToReturn = null;
        if (dataStrSequenceStr != null) {
            // Month and day may have one or two digits, and the year must have four. The first
            // match found in the text is returned. Calendar validity is not checked.
            final String aggregateRegex = "(0[1-9]|1[0-2]|[1-9])/" +
                                            "(0[1-9]|1[0-9]|2[0-9]|3[0-1]|[1-9])/" +
                                            "([0-9]{4})";
            final Pattern dateDataPattern = Pattern.compile(aggregateRegex);
            final Matcher dateStringMatcher = dateDataPattern.matcher(dataStrSequenceStr);
            if (dateStringMatcher.find()) {
                dateToReturn = dateStringMatcher.group();
            }
            else {
                dateToReturn = "";
            }
        }
        return dateToReturn;
    }

    /**
     * Filters out all non-digits from the input string.
     */
    public static String digitsOnly(CharSequence input) {
        // null in, null out. Only ASCII 0-9 are kept.
        if (input == null) return null;

        final int len = input.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if ((c >= '0') && (c <= '9')) sb.append(c);

        }
        return sb.toString();
    }

    public static String substringBetween(String input, String leftBound, String rightBound){

        // Both bounds are quoted, so they match as literal text. The lazy group returns the
        // shortest text after the first left bound. '.' does not cross line breaks.
        final Matcher matcher = Pattern.compile(Pattern.quote(leftBound)+"(.*?)"+Pattern.quote(rightBound)).matcher(input);
        // group(1) leaves out the bounds themselves. With no match, the result is "".
        if(matcher.find()) return (matcher.group(1));

        return "";
    }

    // Bolds the integer part of a number, which we know starts the string (before the decimal)
    public static CharSequence boldIntegerPart(String str) {
        // Without a '.', the same String is returned with no spans.
        if (TextUtils.indexOf(str, '.') < 0) return str;
        int decimalPos = TextUtils.indexOf(str, '.');
        SpannableStringBuilder result = new SpannableStringBuilder(str);
        // Bolds from index 0 up to the first '.'. The fraction and the dot are set to normal
        // style.
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, decimalPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        result.setSpan(new StyleSpan(Typeface.NORMAL), decimalPos, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public static String listToJson(final List<?> list) {

        int listSize = list.size();
        StringBuilder jsonList = new StringBuilder(listSize);
        jsonList.append("[");

        boolean nonZeroFound = false;

        for (int ndx = 0; ndx < listSize; ndx++) {
            if (list.get(ndx) instanceof Integer) {
                // Integer, Long and ParcelableLong values of zero or less are skipped. Elements of
                // any other type are ignored.
                if((Integer)list.get(ndx) <= 0) continue;
                jsonList.append(list.get(ndx) + ",");
                nonZeroFound = true;
            }
            else if(list.get(ndx) instanceof Long){
                if((Long)list.get(ndx) <= 0L) continue;
                jsonList.append(list.get(ndx) + ",");
                nonZeroFound = true;
            }
            else if(list.get(ndx) instanceof ParcelableLong){
                final Long arrayLong = ((ParcelableLong)list.get(ndx)).longValue();
                if(arrayLong <= 0L) continue;
                jsonList.append(((ParcelableLong)list.get(ndx)) + ",");
                nonZeroFound = true;
            }
            else if(list.get(ndx) instanceof String){
                // Strings are always kept, including empty ones.
                jsonList.append("\""+escapeQuotes((String)list.get(ndx))+"\",");
                nonZeroFound = true;
            }
        }

        //get rid of extra comma at end
        if(nonZeroFound){
            // Removes the trailing comma. When nothing was added, the result is "" rather than
            // "[]".
            jsonList.deleteCharAt(jsonList.length() - 1);
        }
        else{
            return "";
        }

        jsonList.append("]");
        return jsonList.toString();
    }

    public static String toJsonStringArray(final String str) {
        return "[\"" + str + "\"]";
    }

    public static Rect measureTextBounds(
            final String text,
            final Typeface typeface,
            final float textSize) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        Rect textRect = new Rect();
        // The bounds are relative to the baseline, so top is usually negative.
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        return textRect;
    }

    /**
     * Follows the same rules as listToJson: only positive numbers and all strings are written, and
     * "" is returned when nothing qualifies.
     */
    public static String collectionToJson(final Collection<?> list){
        int numItems = list.size();
        StringBuilder jsonList = new StringBuilder(numItems);
        jsonList.append("[");

        boolean nonZeroFound = false;

        for (Object obj : list) {
            if (obj instanceof Integer) {
                if ((Integer) obj <= 0) continue;
                jsonList.append(obj + ",");
                nonZeroFound = true;
            } else if (obj instanceof Long) {
                if ((Long) obj <= 0L) continue;
                jsonList.append(obj + ",");
                nonZeroFound = true;
            } else if (obj instanceof ParcelableLong) {
                if (((ParcelableLong) obj).longValue() <= 0L) continue;
                jsonList.append(obj + ",");
                nonZeroFound = true;
            } else if (obj instanceof String) {
                jsonList.append("\"" + obj + "\",");
                nonZeroFound = true;
            }
        }

        if(nonZeroFound){
            jsonList.deleteCharAt(jsonList.length() - 1);
        }
        else{
            return "";
        }

        jsonList.append("]");
        return jsonList.toString();
    }

    // Looks up a string resource by the concatenated name; returns null if it cannot be resolved
    public static String getStringByName(Context context, String stringName1, String stringName2){
        String packageName = context.getPackageName();
        // The two names are joined with no separator. getIdentifier returns 0 when no resource has
        // that name.
        int resId = context.getResources().getIdentifier(stringName1 + stringName2,"string", packageName);
        String value = null;

        // Any lookup failure, including an id of 0, gives null instead of an exception.
        try{
            value = context.getString(resolveStringRes(resId));
        }
        catch (Exception ignored) {
        }

        return value;
    }

    // Does exactly what the previous does, but uses the AppContext for convenience
    public static String getAppStringByName(String s1, String s2) {
        return getStringByName(AppContext.getAppContext(), s1, s2);
    }

    @NonNull
    public static List<String> getStringsWithPrefix(Context context, final String prefix, final List<String> idSuffixes,
                                           boolean lowerCaseSuffix) {
        String packageName = context.getPackageName();
        Resources res = context.getResources();
        List<String> strings = new ArrayList<>();
        for (int ndx = 0; ndx < idSuffixes.size(); ndx++) {
            // The prefix itself is never lowercased.
            String id = prefix + (lowerCaseSuffix ? idSuffixes.get(ndx).toLowerCase() : idSuffixes.get(ndx));
            int resId = res.getIdentifier(id, "string", packageName);
            if (resId == 0) continue;
            String value = context.getString(resId);
            if (value != null) strings.add(value);
        }

        return strings;
    }

    public static List<String> getAppStringsWithPrefix(final String prefix, final List<String> idSuffixes,
                                                       boolean lowerCaseSuffix) {
        return getStringsWithPrefix(AppContext.getAppContext(), prefix, idSuffixes, lowerCaseSuffix);
    }

    public static String wrapHtmlIfPlain(String rawSummaryBody) {
        // null, empty text, and text that already contains <html> or <head> are returned
        // unchanged. Everything else is wrapped with the default font size and padding 10.
        return (TextUtils.isEmpty(rawSummaryBody) ||
                rawSummaryBody.indexOf("<html>") >= 0 || rawSummaryBody.indexOf("<head>") >= 0) ?
                rawSummaryBody : TextFormatter.buildPlainHtml(rawSummaryBody, DefaultTextView.FONT_SIZE_DEFAULT, 10);
    }

    public static Spannable boldBeforeColon(SpannableString str) {
        if (str.toString().contains(":")) {
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.toString().indexOf(":"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    /**
     * Bolds any dollar amounts within the provided text.
     */
    public static Spannable boldDollarAmounts(Spannable str) {
        // Matches "$5", "$1,234" and "$1,234.56", with the '$' included in the bold. The spannable
        // passed in is changed and returned.
        Matcher m = Pattern.compile("\\$(\\d+(,\\d+)*(\\.\\d+)?)").matcher(str);
        while (m.find()) {
            str.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    /**
     * Maps the given string resource ID through {@link ResourceIds} before it is used.
     */
    @StringRes
    public static int resolveStringRes(@StringRes int stringRes) {
        return ResourceIds.identity(stringRes);
    }

    public static SpannableString buildDefaultIconLink(final Context context, final String text, final String message) {
        return buildIconLink(context, text, message, BrandingHelper.getLogoRes(), null, null);
    }

    public static SpannableString buildIconLinkWithSpan(
            final Context context,
            final String text,
            final String message,
            final ClickableSpan clickableSpan
    ) {
        return buildIconLink(context, text, message, BrandingHelper.getLogoRes(), clickableSpan, null);
    }

    public static String appendSuperscript(String original, String toSuperscript) {
        // The two nested <small> tags shrink the superscript twice.
        return original + String.format(Locale.US, "<sup><small><small>%s</small></small></sup>", toSuperscript);
    }

    /**
     * Convenience method to style HTML with default font sizes.
     */
    public static String buildHtmlWithDefaults(@NonNull String html, int padding){
        return buildHtmlDocument(html, TextStyles.largeFontSize, TextStyles.defaultFontSize, padding);
    }

    public static String buildHtmlWithSize(@NonNull String html, int padding){
        return buildHtml(html, TextStyles.defaultFontSize, false, padding);
    }

    /**
     * Builds an HTML document with the given content, font size and padding.
     *
     * @param str        Raw body text
     * @param fontSize   Font size
     * @param padding    Padding
     * @return HTML document
     */
    public static String buildPlainHtml(String str, int fontSize, int padding) {
        return buildHtml(str, fontSize, false, padding);
    }

    /**
     * Checks whether the given string is null or has a length of zero.
     *
     * @return true if the string is null or empty
     */
    public static boolean isNullOrEmpty(@Nullable String str) {
        // Whitespace-only strings are not empty here.
        return str == null || str.length() == 0;
    }

    /**
     * Determines if the string is of length withing the specified range.
     *
     * @param value    String value
     * @param lowerLim Lower limit of the length
     * @param upperLim Upper limit of the length
     * @return true if the length is within given range, false otherwise. A null string counts as length 0.
     */
    public static boolean isLengthInRange(final String value, int lowerLim, int upperLim) {
        int len = 0;
        if (value == null) {
            len = 0;
        } else {
            len = value.length();
        }
        // Both limits are inclusive.
        return (len >= lowerLim) && (len <= upperLim);
    }

    /**
     * A null value sorts after any non-null one, and two nulls are equal.
     */
    public static int compareNullableFirst(String first, String second) {
        if (first == null && second == null) {
            return 0;
        } else if (first == null) {
            return 1;
        } else if (second == null) {
            return -1;
        }
        return first.compareTo(second);
    }

    public static int compareNullableIgnoreCase(String first, String second) {
        if (first == null && second == null) {
            return 0;
        } else if (first == null) {
            return 1;
        } else if (second == null) {
            return -1;
        }
        return first.compareToIgnoreCase(second);
    }

    public static String getPluralString(@PluralsRes int id, int quantity, Object... formatArgs) {
        final Context context = AppContext.getAppContext();
        // The quantity picks the plural form. formatArgs fill in its placeholders.
        return context.getResources().getQuantityString(id, quantity, formatArgs);
    }

    // Returns string for resource ID, avoiding NPEs.
    public static String getString(@StringRes int id) {
        // An id of zero or less returns "" without a lookup.
        return id > 0 ? AppContext.getAppContext().getString(resolveStringRes(id)) : "";
    }

    // Returns string for resource ID, avoiding NPEs.
    public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
        return resId > 0 ? AppContext.getAppContext().getString(resolveStringRes(resId), formatArgs) : "";
    }


    /**
     * Returns the string array for the given resource ID, or null if the ID is not positive.
     *
     * @return The corresponding string array.
     */
    public static String[] getStringArray(@ArrayRes int resId) {
        // An id of zero or less returns null, not an empty array.
        return resId > 0 ? AppContext.getAppContext().getResources().getStringArray(ResourceIds.identity(resId)) : null;
    }

    // Returns the CharSequence for resource ID, avoiding NPEs. Does not strip/sanitize HTML tags. See getString().
    public static CharSequence getCharSequence(@StringRes int id) {
        // Keeps the resource's styling spans, which getString drops.
        return id > 0 ? AppContext.getAppContext().getText(resolveStringRes(id)) : "";
    }

    /**
     * @see #boldDollarAmounts(Spannable)
     */
    public static Spannable boldDollarAmountsIn(String line) {
        return boldDollarAmounts(Spannable.Factory.getInstance().newSpannable(line));
    }

    // The names that callers use for the lookups above.
    public static String getResourceString(@StringRes int id) {
        return getString(id);
    }

    public static String getResourceString(@StringRes int id, Object... formatArgs) {
        return getFormattedString(id, formatArgs);
    }

    public static String getResourceText(@StringRes int id) {
        return getString(id);
    }

    public static String getLocalizedString(@StringRes int id) {
        return getString(id);
    }

    public static String stringFromId(@StringRes int id) {
        return getString(id);
    }

    public static String getTitleText(@StringRes int id) {
        return getString(id);
    }

    public static String getText(@StringRes int id) {
        return getString(id);
    }

    public static String resolveString(@StringRes int id) {
        return getString(id);
    }

    public static String getStringResource(@StringRes int id) {
        return getString(id);
    }

    public static String formatResourceString(@StringRes int resId, Object... formatArgs) {
        return getFormattedString(resId, formatArgs);
    }

    public static int compareStrings(String first, String second) {
        return compareNullableIgnoreCase(first, second);
    }

    // Other names that callers use for getString.
    public static String get(@StringRes int id) {
        return getString(id);
    }

    public static String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs) {
        return getPluralString(id, quantity, formatArgs);
    }

    public static int getStringId(@StringRes int stringRes) {
        return resolveStringRes(stringRes);
    }

    public static int getStatusResource(@StringRes int stringRes) {
        return resolveStringRes(stringRes);
    }

}
