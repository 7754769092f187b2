package app.core;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class NumberUtils {

    /**
     * Formats a given double value into a string with the specified number of decimal places. If the value is NaN it will return null
     *
     * @param value         the double value to be formatted
     * @param decimalPlaces the number of decimal places to include in the formatted string
     * @return the formatted string representation of the value
     */
    public static String formatDecimal(double value, int decimalPlaces) {
        if (Double.isNaN(value)) {
            return null;
        }
        // Locale.US keeps '.' as the separator whatever the device locale.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        formatter.setDecimalSeparatorAlwaysShown(false);
        formatter.setGroupingUsed(false);
        // DOWN truncates toward zero: 2.789 with 2 places gives "2.78", and -2.789 gives "-2.78".
        formatter.setRoundingMode(RoundingMode.DOWN);
        formatter.setParseBigDecimal(true);
        // Double.toString yields the shortest decimal form, so 0.1 stays 0.1 instead of its long
        // binary expansion. Infinite values make the BigDecimal constructor throw
        // NumberFormatException.
        String stringVal = Double.toString(value);
        BigDecimal bigDecimalValue = new BigDecimal(stringVal);

        // A negative decimalPlaces keeps the formatter's default fraction digits, which is at most
        // 3 for a number instance.
        if (decimalPlaces >= 0) {
            formatter.setMaximumFractionDigits(decimalPlaces);
            formatter.setMinimumFractionDigits(decimalPlaces);
        }
        return formatter.format(bigDecimalValue);
    }

    /**
     * Compares two doubles so that NaN sorts below any non-NaN value; all other values are compared with
     * Double.compare().
     *
     * @param d1 The first double
     * @param d2 The second double
     * @return The value 0 if d1 == d2; a value less than 0 if d1 < d2; and a value greater than 0 if d1 > d2
     */
    public static int compareDoubles(double d1, double d2) {
        // Two NaNs fall through to Double.compare, which returns 0. Double.compare alone would
        // rank NaN above every value.
        if (Double.isNaN(d1)) {
            if (!Double.isNaN(d2)) return -1;
        } else if (Double.isNaN(d2)) {
            return 1;
        }

        // Double.compare also ranks -0.0 below 0.0.
        return Double.compare(d1, d2);
    }

    /**
     * Cleans and formats a numeric input string based on the specified number of decimal places and an optional
     * prefix or suffix. This method strips the prefix or suffix and leading zeros, handles decimal separators, and
     * ensures the number conforms to the required decimal precision.
     *
     * @param str             The input numeric string to be cleaned and formatted.
     * @param decimalPrecision The number of decimal places to retain. If 0, no decimal fraction is allowed.
     * @param prefixOrSuffix   An optional prefix or suffix (e.g., "$", "%") to be added to the result.
     * @return A cleaned and formatted numeric string, or an empty string if the input is empty or only the
     *         prefix or suffix. If parsing fails, returns null.
     */
    public static String cleanNumericInput(String str, int decimalPrecision, String prefixOrSuffix) {
        // str must not be null.
        String result = str;
        DecimalFormat formatter = new DecimalFormat();

        // Return an empty string if the prefix/suffix matches the input or the input is empty
        if ((!TextUtils.isEmpty(prefixOrSuffix) && result.equals(prefixOrSuffix)) || result.isEmpty()) {
            return "";
        }

        // Remove the prefix or suffix if present
        if (!TextUtils.isEmpty(prefixOrSuffix)) {
            // Removes every occurrence, not only the leading or trailing one.
            result = result.replace(prefixOrSuffix, "");
        }

        try {
            // Parsing only validates here. Text that has no leading number throws and yields null,
            // while "12abc" parses and processing continues.
            formatter.parse(result);
            // The separator comes from the default locale. It is placed inside a regex character
            // class, where '.' is literal.
            String decimalSeparator = String.valueOf(formatter.getDecimalFormatSymbols().getDecimalSeparator());

            // Handle special case for results starting with zeros
            if (result.length() > 1) {
                // Strips leading zeros but keeps one when nothing else would remain. "007" becomes
                // "7" and "000" becomes "0". "0.5" becomes ".5" and gets its zero back below.
                result = result.replaceFirst("^0+(?!$)", "");
            }

            // Handle decimal place limitations
            if (decimalPrecision == 0) {
                // Remove all decimal separators if no decimal fraction is allowed
                result = result.replaceAll("[" + decimalSeparator + "]", "");
            } else {
                int separatorIndex = result.indexOf(decimalSeparator);
                if (separatorIndex >= 0) {
                    String fractionPart = result.substring(separatorIndex + 1);
                    // Extra separators in the fraction are dropped, then the fraction is cut:
                    // "1.2.345" with precision 2 gives "1.23". A negative precision keeps the
                    // whole fraction.
                    String cleanedFraction = fractionPart.replaceAll("[" + decimalSeparator + "]", "");

                    // Limit the number of digits after the decimal point
                    if (decimalPrecision > 0) {
                        cleanedFraction = cleanedFraction.substring(0,
                                Math.min(decimalPrecision, cleanedFraction.length()));
                    } else {
                        cleanedFraction = cleanedFraction.substring(0, cleanedFraction.length());
                    }

                    result = result.substring(0, separatorIndex + 1) + cleanedFraction;

                    // Add leading zero if the result starts with a decimal separator
                    if (separatorIndex == 0) {
                        result = "0" + result;
                    }
                }
            }

            // Reapply the prefix or suffix if applicable
            if (!TextUtils.isEmpty(prefixOrSuffix)) {
                // Only "$" and "%" are put back; any other prefix or suffix stays removed.
                if (prefixOrSuffix.equals("$")) {
                    result = prefixOrSuffix + result;
                } else if (prefixOrSuffix.equals("%")) {
                    result = result + prefixOrSuffix;
                }
            }

            return result;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats a numeric string to a specific number of decimal places.
     *
     * @param numberStr The input numeric string to be formatted.
     * @param precision The number of decimal places to retain.
     * @return The formatted numeric string or the original string if it contains invalid data.
     */
    public static String formatNumberString(String numberStr, int precision) {
        // Check if the input string is empty or null
        if (TextUtils.isEmpty(numberStr)) {
            return "";
        }

        // If the string contains masking characters or precision is negative, return it as-is
        if (numberStr.toLowerCase().contains("x") ||
                numberStr.contains("*") ||
                precision < 0) {
            // Any 'x', 'X' or '*' counts as masked.
            return numberStr;
        }

        try {
            // Strip non-numeric characters and check if the result is valid
            String strippedValue = NumberFormatUtils.stripNonNumeric(numberStr);
            // Stripping here only checks that something numeric remains; parseRoundedNumber strips
            // the input again.
            if (!TextUtils.isEmpty(strippedValue)) {
                // Parse the rounded number and format it to the specified precision
                Number roundedNumber = parseRoundedNumber(numberStr, precision);
                // A null from parseRoundedNumber throws here, and the catch below turns that into
                // "".
                return formatDecimal(roundedNumber.doubleValue(), precision);
            }
        } catch (Exception e) {
            // Ignore exceptions and return an empty string
        }

        return "";
    }

    /**
     * Returns the value before the increment. Values cycle from 1 to 0xffffff (16,777,215): at
     * 0xffffff it returns 0xffffff and stores 1. The loop retries when another thread changed the
     * value between get and compareAndSet.
     */
    public static int incrementWrapping(AtomicInteger id) {
        while (true) {
            int existing = id.get();
            int newVal = existing + 1;
            if (newVal > 0xffffff) newVal = 1;
            if (id.compareAndSet(existing, newVal)) return existing;
        }
    }

    public static double roundDouble(double doubleVal, RoundingMode mode, int numDecimalPlaces) {
        // A negative numDecimalPlaces returns the value unchanged.
        if (numDecimalPlaces < 0) return doubleVal;
        // valueOf goes through Double.toString, so 2.675 with HALF_UP gives 2.68, where new
        // BigDecimal(2.675) would give 2.67. NaN or infinite input throws NumberFormatException.
        BigDecimal bigDecimal = BigDecimal.valueOf(doubleVal);
        return bigDecimal.setScale(numDecimalPlaces, mode).doubleValue();
    }

    /**
     * Parses a string representing a number and rounds it down to a specified number of decimal places.
     *
     * @param numberStr     The numeric string to parse and round down.
     * @param decimalPlaces The number of decimal places to round down to.
     * @return The parsed and rounded number as a `Number` object, or null if parsing fails.
     */
    public static Number parseNumber(String numberStr, int decimalPlaces) {
        // Initialize a DecimalFormat for US locale
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        formatter.setDecimalSeparatorAlwaysShown(false);
        formatter.setGroupingUsed(false);

        // parse stops at the first character it cannot use, so "12abc" yields 12. A null or
        // unparseable string lands in the catch and returns null.
        try {
            // Parse the input string into a Number
            Number parsedNumber = formatter.parse(numberStr);

            // Round down to the specified decimal places if valid
            if (decimalPlaces >= 0) {
                // Rounded results are always Double; the unrounded path may return a Long.
                return roundDouble(parsedNumber.doubleValue(), RoundingMode.DOWN, decimalPlaces);
            }

            // Return the parsed number as-is if no rounding is needed
            return parsedNumber;
        } catch (Exception e) {
            // Handle parsing errors
            return null;
        }
    }

    /**
     * Strips non-numeric characters from the input string, parses the numeric value,
     * and rounds the result to a specified number of decimal places.
     *
     * @param input         The input string potentially containing numeric characters and noise.
     * @param decimalPlaces The number of decimal places to round the result to.
     * @return The parsed and rounded number as a `Number` object, or null if parsing fails.
     */
    public static Number parseRoundedNumber(String input, int decimalPlaces) {
        // Create a DecimalFormat to handle the input string
        DecimalFormat formatter = new DecimalFormat();
        // Unlike parseNumber, this formatter uses the default locale's symbols.
        formatter.setDecimalSeparatorAlwaysShown(false); // Avoid showing unnecessary decimal points
        formatter.setGroupingUsed(false); // Disable grouping separators (e.g., commas)

        // A negative decimalPlaces leaves the value unrounded, because roundDouble returns it as
        // is.
        try {
            // Strip non-numeric characters to prepare for parsing
            String strippedValue = NumberFormatUtils.stripNonNumeric(input);

            // Parse the stripped value into a number
            Number parsedValue = formatter.parse(strippedValue);

            // Round the parsed value down to the specified number of decimal places
            return roundDouble(parsedValue.doubleValue(), RoundingMode.DOWN, decimalPlaces);
        } catch (Exception e) {
            // Handle any parsing errors and return null
            return null;
        }
    }

    // Adds two doubles through BigDecimal.
    public static double addDoubles(double leftNumber, double rightNumber) {
        // valueOf uses the shortest decimal form, so 0.1 + 0.2 gives 0.3 rather than
        // 0.30000000000000004.
        BigDecimal leftNum = BigDecimal.valueOf(leftNumber);
        BigDecimal rightNum = BigDecimal.valueOf(rightNumber);
        return leftNum.add(rightNum).doubleValue();
    }

    public static double add(double leftNumber, double rightNumber) {
        return addDoubles(leftNumber, rightNumber);
    }
}
