/*
 * Formats a double as text with a chosen number of decimals, optional grouping, an optional dollar
 * sign and an optional plus sign, built on a DecimalFormat pattern.
 */
package app.util2;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number utilities.
 */
public class NumberFormatter {

    public static String formatNumber(double number,
                                      int decimalPlaces,
                                      boolean isCurrency,
                                      boolean useGrouping,
                                      boolean addPlusSymbolToPositiveNumber) {

        // With grouping and 2 decimal places, the pattern becomes "#,###.##".
        StringBuilder format = new StringBuilder(useGrouping ? "#,###" : "####");
        if (decimalPlaces > 0) {
            format.append(".");
            for (int i = 0; i < decimalPlaces; ++i) {
                format.append("#");
            }
        }

        DecimalFormat formatter = new DecimalFormat(format.toString());
        formatter.setDecimalSeparatorAlwaysShown(false);
        formatter.setGroupingUsed(useGrouping);
        // DOWN truncates toward zero instead of rounding, so 1.239 with 2 places gives 1.23.
        formatter.setRoundingMode(RoundingMode.DOWN);

        if (isCurrency) {
            formatter.setNegativePrefix("-$");
            // The number != 0 check keeps zero from getting a plus sign.
            if (addPlusSymbolToPositiveNumber && number != 0) {
                formatter.setPositivePrefix("+$");
            } else {
                formatter.setPositivePrefix("$");
            }
        } else {
            formatter.setNegativePrefix("-");
            if (addPlusSymbolToPositiveNumber && number != 0) {
                formatter.setPositivePrefix("+");
            } else {
                formatter.setPositivePrefix("");
            }
        }
        // This overrides the optional '#' fraction digits so trailing zeros show: with 2 places,
        // 1.5 becomes 1.50.
        formatter.setMinimumFractionDigits(decimalPlaces);

        return formatter.format(number);
    }
}
