/*
 * Resolves the forecast manager to use: a non-null value assigned to the public static field takes
 * precedence, otherwise the ForecastManager singleton is returned.
 */
package app.planner;

import com.bridezo.pcapandroid.pcfinancialplanning.manager.BaseForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;

public class ForecastManagerHolder {
    public static BaseForecastManager forecastManager;

    public static BaseForecastManager getForecastManager() {
        BaseForecastManager baseForecastManager = forecastManager;
        return baseForecastManager != null ? baseForecastManager : ForecastManager.getInstance();
    }
}
