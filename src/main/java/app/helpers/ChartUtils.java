/*
 * Picks chart colors and sizes. Sector and spending-series colors come from ThemeColors passed
 * through ColorPalette.identityColor, holding colors come from ColorPalette.getValueColor, and
 * chart sizes come from the default display's pixel height. getChartWidth is built on
 * getChartHeight, so the two change together.
 */
package app.helpers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.model.SpendingFilterType;

import app.core.ViewUtils2;
import app.resources7.StringResources;

// Colors and sizes for charts
public class ChartUtils {

	/**
	 * The sector is matched against localized strings, so it must be the display label in the
	 * current locale. An unmatched label falls through to light gray, and a null sector throws at
	 * the first equals call. Several sectors share one color.
	 */
	public static int getSectorColorIndex(String sector) {
		if (sector.equals(TextFormatter.getString(StringResources.classification_sector_basic_materials))) {
			return ColorPalette.identityColor(ThemeColors.getRedOrange());
		} else if (sector.equals(TextFormatter.getString(StringResources.classification_sector_communication_services))) {
			return ColorPalette.identityColor(ThemeColors.getInverseTertiaryText());
		} else if (sector.equals(TextFormatter.getString(StringResources.classification_sector_consumer_cyclical))) {
			return ColorPalette.identityColor(ThemeColors.getMutedGray());
		} else if (sector.equals(TextFormatter.getString(StringResources.classification_sector_consumer_defensive))) {
			return ColorPalette.identityColor(ThemeColors.getAmberTint());
		} else if (sector.equals(TextFormatter.getString(StringResources.classification_sector_energy))) {
			return ColorPalette.identityColor(ThemeColors.getRedOrange());
		} else if (sector.equals(TextFormatter.getString(StringResources.classification_sector_financial_services))) {
			return ColorPalette.identityColor(ThemeColors.getRed());
		} else if (sector.equals(TextFormatter.getString(StringResources.classification_sector_healthcare))) {
			return ColorPalette.identityColor(ThemeColors.getPink());
		} else if (sector.equals(TextFormatter.getString(StringResources.classification_sector_industrials))) {
			return ColorPalette.identityColor(ThemeColors.getBlack());
		} else if (sector.equals(TextFormatter.getString(StringResources.classification_sector_technology))) {
			return ColorPalette.identityColor(ThemeColors.getPink());
		} else if (sector.equals(TextFormatter.getString(StringResources.classification_sector_utilities))) {
			return ColorPalette.identityColor(ThemeColors.getSlate());
		} else {
			return ColorPalette.identityColor(ThemeColors.getLightGray());
		}
	}

	public static int getChartHeight(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);

		int minHeight = 200;

		// Integer division runs first, so the height is truncated to a twentieth before
		// multiplying: 1920 px gives 96 * 9 = 864, while 400 px gives 180 and the 200 minimum
		// applies.
		int desiredHeight = metrics.heightPixels / 20 * 9;

		return Math.max(minHeight, desiredHeight);
	}

	public static int getSpendingSeriesColor(SpendingFilterType filterType) {
		int color = ThemeColors.getWarmBorder();
		// Switching on a null filter type throws. Any filter type other than the two cases keeps
		// the initial color, taken straight from getWarmBorder.
		switch (filterType) {
			case CURRENT_SPENDING_DATA_SERIES:
				color = ColorPalette.identityColor(ThemeColors.getWarmBorder());
				break;
			case COMPARISON_SPENDING_DATA_SERIES:
				color = ColorPalette.identityColor(ThemeColors.getHighlightGreen());
				break;
		}

		return color;
	}

	public static float getChartTextSize(Context context) {
		// Ten dp is rounded to whole pixels first and then returned as a float.
		return ViewUtils2.dpToPxInt(context, 10);
	}

	public static int getHoldingColor(Holding holding) {
		return ColorPalette.getValueColor(holding.quantity, holding.oneDayPercentChange, holding.oneDayValueChange);
	}

	public static int getChartWidth(Context context) {
		// Width is a quarter of the chart height, with a 200 px floor. A 1920 px display gives 864
		// / 4 = 216. A 1280 px display gives 576 / 4 = 144, so 200 is returned.
		int chartHeight = getChartHeight(context);
		int minWidth = 200;
		int desiredWidth = chartHeight / 4;

		return Math.max(minWidth, desiredWidth);
	}

}
