package xc;

import app.core.NumberFormatUtils;

/**
 * The amount and percent formats of {@link NumberFormatUtils} under the name and the forms that
 * its callers use.
 */
public final class CurrencyFormatter extends NumberFormatUtils {

    public static String format(double amount, boolean showCurrencySymbol, boolean posSign, int decimals) {
        return formatCurrency(amount, showCurrencySymbol, posSign, decimals);
    }

    public static String format(double amount, boolean showCurrencySymbol, boolean posSign, boolean showSeparator, int decimals) {
        return formatCurrency(amount, showCurrencySymbol, posSign, showSeparator, decimals);
    }

    public static String currency(double amount, boolean showCurrencySymbol, boolean posSign, boolean showSeparator, int decimals) {
        return formatCurrency(amount, showCurrencySymbol, posSign, showSeparator, decimals);
    }

    public static String formatAmount(double amount, boolean showCurrencySymbol, boolean posSign, boolean showSeparator, int decimals) {
        return formatCurrency(amount, showCurrencySymbol, posSign, showSeparator, decimals);
    }

    public static String formatCurrencyWithOptions(double amount, boolean showCurrencySymbol, boolean posSign, boolean showSeparator, int decimals) {
        return formatCurrency(amount, showCurrencySymbol, posSign, showSeparator, decimals);
    }

    public static String formatEditable(double amount, boolean showCurrencySymbol, boolean posSign, boolean showSeparator, int decimals) {
        return formatCurrency(amount, showCurrencySymbol, posSign, showSeparator, decimals);
    }

    // A percent change, read against the change in value when the percent rounds to zero.
    public static String formatChange(double pct, double valueChange, boolean showPercentSymbol, boolean posSign, int decimals) {
        return formatPercent(pct, valueChange, showPercentSymbol, posSign, decimals);
    }

    public static String formatNumber(double amount, boolean showCurrencySymbol) {
        return formatShortCurrency(amount, showCurrencySymbol);
    }

    public static String formatPhone(String number) {
        return formatPhoneNumber(number);
    }
}
