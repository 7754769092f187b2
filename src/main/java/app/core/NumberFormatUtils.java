/*
 * Turns amounts and percentages into display text and reads typed amounts back as numbers. Every
 * currency overload, the K/M/B short form included, ends in the five-argument formatCurrency,
 * which builds a DecimalFormat pattern and rounds on a BigDecimal. Every percent overload ends in
 * the five-argument formatPercent, which marks values that round to zero. No state is kept between
 * calls: each builds its own formatter.
 */
package app.core;

import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;

public class NumberFormatUtils {

    public static String formatCurrency(double amount,
                                        boolean showCurrencySymbol,
                                        boolean posSign,
                                        boolean showSeparator,
                                        int decimals) {
        // The pattern gets one "0" per decimal, so decimals 2 gives "#,##0.00", and decimals 0 or
        // below gives no fraction part.
        StringBuilder pattern = new StringBuilder(showSeparator ? "#,##0" : "###0");
        if (decimals > 0) {
            pattern.append(".");
            for (int i = 0; i < decimals; i++) {
                pattern.append("0");
            }
        }

        DecimalFormat formatter = new DecimalFormat(pattern.toString());
        formatter.setDecimalSeparatorAlwaysShown(false);
        formatter.setGroupingUsed(showSeparator);
        // FLOOR rounds toward negative infinity; the amount comes to it already rounded half up
        // (below), so with 2 decimals 1.239 becomes "1.24" and -1.231 becomes "-1.23".
        formatter.setRoundingMode(RoundingMode.FLOOR);
        if (showCurrencySymbol) {
            formatter.setNegativePrefix("-$");
            // Zero keeps the plain prefix even with posSign, so 0 shows as "$0.00" rather than
            // "+$0.00".
            if (posSign && (amount != 0)) {
                formatter.setPositivePrefix("+$");
            } else {
                formatter.setPositivePrefix("$");
            }
        } else {
            formatter.setNegativePrefix("-");
            if (posSign && (amount != 0)) {
                formatter.setPositivePrefix("+");
            } else {
                formatter.setPositivePrefix("");
            }
        }

        // NaN (a value not known yet) and infinities have no BigDecimal: the formatter writes them itself.
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            return formatter.format(amount);
        }
        // Double.toString gives the shortest decimal that reads back as the same double. So 1.005
        // becomes BigDecimal 1.005, and HALF_UP makes it 1.01, where new BigDecimal(1.005) would
        // hold the binary value just below and give 1.00. Exponent forms such as "1.0E7" are
        // accepted by the string constructor.
        String amountString = Double.toString(amount);
        BigDecimal amountBig = new BigDecimal(amountString);
        amountBig = amountBig.setScale(decimals, RoundingMode.HALF_UP);
        return formatter.format(amountBig);
    }

    public static String formatCurrency(double amount,
                                        boolean showCurrencySymbol,
                                        boolean posSign,
                                        int decimals) {
        return formatCurrency(amount, showCurrencySymbol, posSign, true, decimals);
    }

    /**
     * Passing pct as its own limit makes the zero marker follow pct's sign. With no decimals, 0.3
     * gives "< 1%", -0.3 gives "> -1%", and 0 gives "0%".
     */
    public static String formatPercent(double pct, boolean showPercentSymbol, boolean posSign, int decimals) {
        return formatPercent(pct, pct, showPercentSymbol, posSign, decimals);
    }

    /**
     * limitPct only decides the "< 1" or "> -1" marker when pct rounds to zero. A NaN in either
     * argument returns "-".
     */
    // A whole percent shown without decimals, any other with one (100%, 99.5%).
    public static String formatPercent(double pct, boolean showPercentSymbol, boolean posSign, boolean showDecimal) {
        return formatPercent(pct, showPercentSymbol, posSign, showDecimal ? 1 : 0);
    }

    public static String formatPercent(double pct, double limitPct, boolean showPercentSymbol, boolean posSign, int decimals) {
        if (Double.isNaN(pct) || Double.isNaN(limitPct)) {
            return "-";
        }

        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalSeparatorAlwaysShown(false);
        formatter.setGroupingUsed(false);
        formatter.setMinimumFractionDigits(decimals);
        formatter.setMaximumFractionDigits(decimals);
        // The value is rounded to decimals here (the formatter's default half-even) and parsed
        // back, so the zero test below sees what would be shown. For example, 0.004 with 2
        // decimals prints "0.00" and reads back as 0.
        String tempPct = formatter.format(pct);
        Number number;
        try
        {
            number = formatter.parse(tempPct);
        }
        catch(ParseException e)
        {
            Log.d("NumberFormatUtils", "Error parsing double: " + tempPct);
            // If the text can't be read back, the unrounded value decides, so only an exact zero
            // reaches the markers.
            number = pct;
        }
        // The markers read "< 1" whatever decimals is, and a limitPct above 1 gives "< 1" even for
        // an exact zero.
        if (number.doubleValue() == 0) {
            if (pct > 0 || limitPct > 1)
                return showPercentSymbol ? "< 1%" : "< 1";
            if (pct < 0 || limitPct < 0)
                return showPercentSymbol ? "> -1%" : "> -1";
        }

        if (showPercentSymbol) {
            formatter.setPositiveSuffix("%");
            formatter.setNegativeSuffix("%");
        }

        // Only a nonzero pct gets "+". The suffix set above covers both signs, so "-2.5%" keeps
        // its "%".
        if (posSign && (pct != 0)) {
            formatter.setPositivePrefix("+");
        } else {
            formatter.setPositivePrefix("");
        }
        return formatter.format(pct);
    }


    /**
     * With estimateMinimumValue, a positive amount below the smallest unit shown (10^-decimals)
     * reads as "< $0.01" rather than "$0.00".
     */
    public static String formatCurrency(double amount,
                                        boolean showCurrencySymbol,
                                        boolean posSign,
                                        boolean showSeparator,
                                        int decimals,
                                        boolean estimateMinimumValue) {
        // Decimals 2 gives 0.01, so 0.004 reads "< $0.01". The marker path drops posSign, so it
        // never shows "+". Zero and negative amounts skip the marker.
        double minimum = Math.pow(10, -decimals);
        if (estimateMinimumValue && amount > 0 && amount < minimum) {
            return "< " + formatCurrency(minimum, showCurrencySymbol, false, showSeparator, decimals);
        }
        return formatCurrency(amount, showCurrencySymbol, posSign, showSeparator, decimals);
    }

    /** With compact, trailing zero decimals are dropped: 12.0 gives "12%". */
    public static String formatPercentCompact(double pct, boolean showPercentSymbol, boolean posSign, int decimals,
                                              boolean compact) {
        String text = formatPercent(pct, showPercentSymbol, posSign, decimals);
        // The regex drops a trailing point and zeros before an optional "%": "12.50%" gives
        // "12.5%", and "12.00%" gives "12%". The contains(".") guard keeps whole numbers intact,
        // since without it "100%" would read "1%".
        return compact && text.contains(".") ? text.replaceAll("\\.?0+(%?)$", "$1") : text;
    }

    /** $1.2M, $350K; amounts under a thousand keep their cents. */
    public static String formatShortCurrency(double amount, boolean showCurrencySymbol) {
        return formatShortCurrency(amount, showCurrencySymbol, false, true, 2);
    }

    public static String formatShortCurrency(double amount, boolean showCurrencySymbol, boolean posSign,
                                             boolean showSeparator, int decimals) {
        double abs = Math.abs(amount);
        String[] suffixes = {"B", "M", "K"};
        double[] scales = {1e9, 1e6, 1e3};
        for (int i = 0; i < scales.length; i++) {
            // Each threshold but the last sits half a unit of the next scale below its own, so
            // values that would round to 1000 of the smaller unit move up. For example, 999,500
            // gives 0.9995, rounded to "$1.0" and trimmed to "$1M" rather than "$1,000K", while
            // 999,499 stays "$999K". The K threshold is exactly 1,000.
            if (abs >= (i + 1 < scales.length ? scales[i] - scales[i + 1] / 2 : scales[i])) {
                // Scaled values of 100 or more get no decimals and smaller ones get one, and a
                // trailing ".0" is cut: 1,234,567 gives "$1.2M", and 2,000,000 gives "$2M".
                // Dividing amount rather than abs keeps the sign: -2,500,000 gives "-$2.5M".
                return formatCurrency(amount / scales[i], showCurrencySymbol, posSign, showSeparator,
                        abs / scales[i] >= 100 ? 0 : 1).replaceAll("\\.0$", "") + suffixes[i];
            }
        }
        // Below 1,000 the caller's decimals apply.
        return formatCurrency(amount, showCurrencySymbol, posSign, showSeparator, decimals);
    }

    public static String getLabel(double amount, boolean showCurrencySymbol) {
        return formatShortCurrency(amount, showCurrencySymbol);
    }

    /** Keeps the digits, the decimal point and a minus sign: "$1,234.50" gives "1234.50". */
    public static String stripNonNumeric(String text) {
        return text == null ? "" : text.replaceAll("[^0-9.\\-]", "");
    }

    /** Reads an entered amount such as "$1,234.50" or "12%"; empty or unreadable text gives 0. */
    public static double parseDouble(String text) {
        try {
            // Text that still holds two points or an inner minus after stripping, such as "12-3",
            // fails to parse and gives 0.
            return Double.parseDouble(stripNonNumeric(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parseDoubleAbsoluteValue(String text) {
        // "-$5.00" gives 5.
        return Math.abs(parseDouble(text));
    }

    /** "5551234567" gives "(555) 123-4567", a leading US 1 dropped; other lengths give null. */
    public static String formatPhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 11 && digits.startsWith("1")) {
            digits = digits.substring(1);
        }
        if (digits.length() != 10) {
            return null;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }
}
