package com.bridezo.pcapandroid.util;

import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;

public class FormatNumberUtils {

    public static String formatCurrency(double amount,
                                        boolean showCurrencySymbol,
                                        boolean posSign,
                                        boolean showSeparator,
                                        int decimals) {
        // With the separator and 2 decimals, the pattern is "#,##0.00".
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
        // FLOOR rounds toward negative infinity. With 2 decimals, 1.239 becomes "1.23" and -1.231
        // becomes "-1.24".
        formatter.setRoundingMode(RoundingMode.FLOOR);
        if (showCurrencySymbol) {
            formatter.setNegativePrefix("-$");
            // Zero never gets a "+" prefix, even when posSign is set.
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

        // Going through Double.toString keeps the shortest decimal form, so 0.1 stays 0.1 instead
        // of its full binary expansion.
        String amountString = Double.toString(amount);
        BigDecimal amountBig = new BigDecimal(amountString);
        amountBig.setScale(decimals, RoundingMode.HALF_UP);
        return formatter.format(amountBig);
    }

    public static String formatCurrency(double amount,
                                        boolean showCurrencySymbol,
                                        boolean posSign,
                                        int decimals) {
        return formatCurrency(amount, showCurrencySymbol, posSign, true, decimals);
    }

    public static String formatPercent(double pct, boolean showPercentSymbol, boolean posSign, int decimals) {
        return formatPercent(pct, pct, showPercentSymbol, posSign, decimals);
    }

    /**
     * limitPct only decides the "< 1" or "> -1" marker when pct rounds to zero. A NaN in either
     * argument returns "-".
     */
    public static String formatPercent(double pct, double limitPct, boolean showPercentSymbol, boolean posSign, int decimals) {
        if (Double.isNaN(pct) || Double.isNaN(limitPct)) {
            return "-";
        }

        // The default DecimalFormat uses the default locale and HALF_EVEN rounding.
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalSeparatorAlwaysShown(false);
        formatter.setGroupingUsed(false);
        formatter.setMinimumFractionDigits(decimals);
        formatter.setMaximumFractionDigits(decimals);
        // Formatting and parsing back shows whether pct rounds to zero at this precision. For
        // example, 0.004 with 2 decimals gives "0.00", which parses to 0.
        String tempPct = formatter.format(pct);
        Number number;
        try
        {
            number = formatter.parse(tempPct);
        }
        catch(ParseException e)
        {
            Log.d("FormatNumberUtils", "Error parsing double: " + tempPct);
            number = pct;
        }
        if (number.doubleValue() == 0) {
            // The marker text is the same for any decimals. An exact zero with limitPct between 0
            // and 1 falls through to normal formatting.
            if (pct > 0 || limitPct > 1)
                return showPercentSymbol ? "< 1%" : "< 1";
            if (pct < 0 || limitPct < 0)
                return showPercentSymbol ? "> -1%" : "> -1";
        }

        if (showPercentSymbol) {
            formatter.setPositiveSuffix("%");
            formatter.setNegativeSuffix("%");
        }

        if (posSign && (pct != 0)) {
            formatter.setPositivePrefix("+");
        } else {
            formatter.setPositivePrefix("");
        }
        return formatter.format(pct);
    }

}
