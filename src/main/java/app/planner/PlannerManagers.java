/*
 * Central lookup for the planner's managers and data, where each getter returns a public static
 * override field when it is non-null and otherwise falls back to a manager singleton.
 * refreshPlannerData uses these getters to start fetches for a page index. It fetches only when
 * the resolved manager is the concrete SavingsPlannerManager or ForecastManager, so a replacement
 * of another type makes the refresh a no-op. All state is static and shared across the process,
 * and assigning null to an override restores the singleton-backed value.
 */
package app.planner;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.core.AppContext;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BasePersonManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.BaseTransactionManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.BaseForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.BaseSavingsPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendations;
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.RetirementCashFlow;

import java.util.List;

public class PlannerManagers {
    public static MyLife myLifeData;
    /**
     * Boolean rather than boolean so that null can mean no override, letting the matching getter
     * fall through to its manager.
     */
    public static Boolean firstTimeForecastOverride;
    public static RetirementCashFlow retirementCashFlowData;

    public static MyLifeRecommendations myLifeRecommendations;
    public static Boolean clientOverride;

    public static Boolean retiredOverride;
    public static Boolean cashAccountOverride;
    public static Boolean debtAccountOverride;

    public static BaseForecastManager forecastManager;
    public static BasePersonManager personManager;
    public static BaseTransactionManager transactionManager;
    public static BaseSavingsPlannerManager savingsPlannerManager;

    /**
     * Dispatches on the page index; only 2, 4, 5 and 6 trigger work, and any other index does
     * nothing. Each fetch is started without waiting for its result.
     */
    public static void refreshPlannerData(int indexPage) {
        switch (indexPage){
            // Index 2 refreshes the cash-flow planner and MyLife. Recommendations are requested
            // only after MyLife arrives, and only for a non-client whose MyLife is non-null and
            // asks for recommendations. The error callback does nothing, so a failed MyLife fetch
            // requests no recommendations.
            case 2:
                if(getSavingsPlannerManager() instanceof SavingsPlannerManager) {
                    ((SavingsPlannerManager)getSavingsPlannerManager()).fetchCashFlowPlanner();
                }
                if (getForecastManager() instanceof ForecastManager) {
                    ((ForecastManager)getForecastManager()).getMyLife(new ForecastManager.GetMyLifeListener() {
                        @Override
                        public void onGetMyLifeComplete(MyLife myLife) {
                            if(!isClient() && myLife != null && myLife.shouldDisplayRecommendations()) {
                                ((ForecastManager)getForecastManager()).getMyLifeRecommendations(null);
                            }
                        }

                        @Override
                        public void onGetMyLifeError(int errorCode, String errorMessage, List<PCError> errors) {
                        }
                    });
                }
                break;
            // Index 4 refreshes the cash-flow planner and the retirement cash flow, passing no
            // listener.
            case 4:
                if(getSavingsPlannerManager() instanceof SavingsPlannerManager) {
                    ((SavingsPlannerManager)getSavingsPlannerManager()).fetchCashFlowPlanner();
                }
                if (getForecastManager() instanceof ForecastManager) {
                    ((ForecastManager)getForecastManager()).queryRetirementCashFlow(null);
                }
                break;
            // Indexes 5 and 6 fetch only when hasCashAccount or hasDebtAccount reports the
            // matching account, so those overrides can force or suppress these fetches.
            case 5:
                if(hasCashAccount() && getSavingsPlannerManager() instanceof SavingsPlannerManager) {
                    ((SavingsPlannerManager)getSavingsPlannerManager()).fetchEmergencySavings();
                }
                break;
            case 6:
                if(hasDebtAccount() && getSavingsPlannerManager() instanceof SavingsPlannerManager) {
                    ((SavingsPlannerManager)getSavingsPlannerManager()).fetchDebtPaymentHistories();
                }
                break;
            default:
                break;
        }
    }

    public static Boolean isClient() {
        return clientOverride != null ? clientOverride : BaseProfileManager.getInstance().isClient();
    }

    /**
     * Resolution order: override, then the main person's isRetired flag from the concrete
     * PersonManager; any other BasePersonManager implementation yields false.
     */
    public static Boolean isMainPersonRetired() {
        if(retiredOverride != null) {
            return retiredOverride;
        } else if(getPersonManager() instanceof PersonManager) {
            return ((PersonManager) getPersonManager()).getMainPerson().isRetired;
        }

        return false;
    }

    @Nullable
    public static String getCashFlowSummary() {
        BaseSavingsPlannerManager savingsPlannerManager = getSavingsPlannerManager();

        // The null checks walk the planner, result, headline and summaries chain, so a partially
        // loaded planner returns null instead of throwing. Access is checked first, and a client
        // passes it without consulting the savings planner manager.
        if(!hasSavingsPlannerAccess() ||
                savingsPlannerManager.getCashFlowPlanner() == null ||
                savingsPlannerManager.getCashFlowPlanner().result == null ||
                savingsPlannerManager.getCashFlowPlanner().result.headline == null ||
                savingsPlannerManager.getCashFlowPlanner().result.headline.summaries == null) {
            return null;
        }

        // Each summary is followed by a newline, and an empty one contributes only the newline;
        // trim then strips the ends. Example: ["A", "", "B"] builds "A\n\nB\n" and returns
        // "A\n\nB". An empty list returns "" rather than null.
        StringBuilder stringBuilder = new StringBuilder();
        for (String summary : savingsPlannerManager.getCashFlowPlanner().result.headline.summaries) {
            if(!TextUtils.isEmpty(summary)) {
                stringBuilder.append(summary);
            }
            stringBuilder.append("\n");
        }

        return stringBuilder.toString().trim();
    }

    public static Boolean hasSavingsPlannerAccess() { return isClient() || getSavingsPlannerManager().isSavingsPlannerAccessEnabled(); }
    public static Boolean isFirstTimeForecastExperience() {
        // Nested conditional: override first, then the concrete ForecastManager's
        // displayFirstTimeForecastExperience, and FALSE for any other manager type.
        return firstTimeForecastOverride != null ? firstTimeForecastOverride : getForecastManager() instanceof ForecastManager? ((ForecastManager) getForecastManager()).displayFirstTimeForecastExperience() : Boolean.FALSE;
    }

    public static BaseForecastManager getForecastManager() {
        return forecastManager != null ? forecastManager : ForecastManager.getInstance();
    }

    /**
     * Reads the ForecastManager singleton directly rather than through getForecastManager, so only
     * myLifeData, not the forecastManager field, replaces this value; the recommendations and
     * retirement cash flow getters resolve the same way.
     */
    public static MyLife getMyLife() { return myLifeData != null ? myLifeData : ForecastManager.getInstance().getMyLifeData(); }

    public static MyLifeRecommendations getMyLifeRecommendations(){
        return myLifeRecommendations != null ? myLifeRecommendations : ForecastManager.getInstance().getMyLifeRecommendations();
    }

    public static BasePersonManager getPersonManager() {
        return personManager != null ? personManager : PersonManager.getInstance();
    }

    public static RetirementCashFlow getRetirementCashFlow() { return retirementCashFlowData != null ? retirementCashFlowData : ForecastManager.getInstance().getRetirementCashFlowData(); }
    public static BaseSavingsPlannerManager getSavingsPlannerManager() { return savingsPlannerManager != null ? savingsPlannerManager : SavingsPlannerManager.getInstance(); }
    public static BaseTransactionManager getTransactionManager() { return transactionManager != null ? transactionManager : TransactionManager.getInstance(AppContext.getAppContext()); }

    /**
     * The Boolean override is unboxed to the primitive return type; without one, the
     * AccountManager's hasCashAccount field is read.
     */
    public static boolean hasCashAccount() { return cashAccountOverride != null ? cashAccountOverride : AccountManager.getInstance(AppContext.getAppContext()).hasCashAccount; }
    public static boolean hasDebtAccount() { return debtAccountOverride != null ? debtAccountOverride : AccountManager.getInstance(AppContext.getAppContext()).hasDebtAccount; }
    public static boolean isMtrEnrolled() { return BaseProfileManager.getInstance().getFunnelAttributes().isMTREnrolled(); }
}
