/*
 * Fixes the text that NumberFormatUtils and NumberUtils produce for money, percentages and typed
 * numeric input, and the text Holding gives for market value and shares. Every test runs with the
 * default locale set to US, so the grouping comma, decimal point and dollar sign in the expected
 * strings hold.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.bridezo.pcapandroid.core.model.Holding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The money and percentage text that balances, holdings, planner and transfer screens show, and
 * the amounts typed into their forms.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberFormattingTest {

    /**
     * Locale.setDefault changes the JVM-wide default and nothing here restores it, so later tests
     * in the same JVM also see US.
     */
    @Before
    public void usLocale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * 1234.567 to 2 places rounds to 1,234.57, and -1.231 to -$1.23. The sign argument puts + on 5
     * but not on 0, which stays $0.00. The five-argument form with every flag false and 0 digits
     * gives 1234.9 as plain 1235, with no symbol or grouping.
     */
    @Test
    public void currencyRoundsHalfUpToTheCentAndSignsOnlyNonZeroAmounts() {
        assertEquals("$1,234.57", NumberFormatUtils.formatCurrency(1234.567, true, false, 2));
        assertEquals("-$1.23", NumberFormatUtils.formatCurrency(-1.231, true, false, 2));
        assertEquals("+$5.00", NumberFormatUtils.formatCurrency(5, true, true, 2));
        assertEquals("$0.00", NumberFormatUtils.formatCurrency(0, true, true, 2));
        assertEquals("1235", NumberFormatUtils.formatCurrency(1234.9, false, false, false, 0));
    }

    /**
     * At 2 digits, 0.004 would show as zero, so the text becomes the marker "< 1%", and -0.004
     * becomes "> -1%". NaN shows a single dash, and 12.36 at 1 digit with the sign flag gives
     * +12.4%.
     */
    @Test
    public void percentThatRoundsToZeroShowsAMarkerAndNaNADash() {
        assertEquals("< 1%", NumberFormatUtils.formatPercent(0.004, true, false, 2));
        assertEquals("> -1%", NumberFormatUtils.formatPercent(-0.004, true, false, 2));
        assertEquals("-", NumberFormatUtils.formatPercent(Double.NaN, true, false, 2));
        assertEquals("+12.4%", NumberFormatUtils.formatPercent(12.36, true, true, 1));
    }

    /**
     * The $ and comma are stripped and the digits are cut, not rounded, to the precision: 1234.567
     * gives 1234.56 and -2.789 gives -2.78. Input of the form xxxx1234 comes back unchanged, and
     * letters alone give an empty string.
     */
    @Test
    public void typedAmountIsStrippedAndCutToItsPrecisionUnlessMasked() {
        assertEquals("1234.56", NumberUtils.formatNumberString("$1,234.567", 2));
        assertEquals("-2.78", NumberUtils.formatNumberString("-2.789", 2));
        assertEquals("xxxx1234", NumberUtils.formatNumberString("xxxx1234", 2));
        assertEquals("", NumberUtils.formatNumberString("abc", 2));
    }

    /**
     * Leading zeros are dropped, the decimals are cut to 2 and the symbol is put back, so
     * "$0012.345" gives "$12.34". ".5%" gains a leading 0. With precision 0, "12.34" keeps all its
     * digits as 1234. A symbol alone gives "" and letters with no symbol give null.
     */
    @Test
    public void quantityTypedIntoAFormKeepsItsSymbolAndPrecision() {
        assertEquals("$12.34", NumberUtils.cleanNumericInput("$0012.345", 2, "$"));
        assertEquals("0.5%", NumberUtils.cleanNumericInput(".5%", 2, "%"));
        assertEquals("1234", NumberUtils.cleanNumericInput("12.34", 0, null));
        assertEquals("", NumberUtils.cleanNumericInput("$", 2, "$"));
        assertEquals(null, NumberUtils.cleanNumericInput("abc", 2, null));
    }

    /**
     * With only price and quantity set (0.0001 × 3 = 0.0003), and again with value 0.004, the text
     * is "< $0.01". Value 1234.5 shows in full even though price × quantity is still tiny, so a
     * set value wins over price × quantity. Zero shares also read as "< 0.01".
     */
    @Test
    public void aHoldingWorthLessThanACentReadsAsLessThanACent() {
        Holding holding = new Holding();
        holding.price = 0.0001;
        holding.quantity = 3;
        assertEquals("< $0.01", holding.getFormattedMarketValue(true, 2, true));
        holding.value = 0.004;
        assertEquals("< $0.01", holding.getFormattedMarketValue(true, 2, true));
        holding.value = 1234.5;
        assertEquals("$1,234.50", holding.getFormattedMarketValue(true, 2, true));
        holding.quantity = 0;
        assertEquals("< 0.01", holding.getFormattedShares(true, 2, true));
    }
}
