package app.core

import app.helpers.AppLauncher
import app.helpers.DeepLinkRouter
import com.bridezo.pcapandroid.core.model.ActionContext
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import java.util.EnumSet

/**
 * The screens of the participant modules (profile, income and savings, retirement plan,
 * documents upload, account opening), which have no section of their own in the main screen:
 * each opens as the activity, or the fragment in a PCEmpowerActivity, that ScreenMap.json names
 * for its code. A code without a screen map entry is left to the next handler.
 */
object ModuleNavigationHandler {
    private val moduleCodes: EnumSet<NavigationCode> = EnumSet.of(
        NavigationCode.AppNavigationScreenProfilePrimaryUser,
        NavigationCode.AppNavigationScreenProfileSpouse,
        NavigationCode.AppNavigationScreenProfileNewSpouse,
        NavigationCode.AppNavigationScreenProfileHouseHold,
        NavigationCode.AppNavigationScreenProfileAddHouseholdMember,
        NavigationCode.AppNavigationScreenProfileEditHouseholdMember,
        NavigationCode.AppNavigationScreenProfileIncomeSources,
        NavigationCode.AppNavigationScreenProfileIncomeSourcesDetails,
        NavigationCode.AppNavigationScreenProfileWorkInfo,
        NavigationCode.AppNavigationScreenProfileWorkInfoDetails,
        NavigationCode.AppNavigationScreenProfileSavings,
        NavigationCode.AppNavigationScreenProfilePersonalContactInfo,
        NavigationCode.AppNavigationScreenInvestmentIncomeSources,
        NavigationCode.AppNavigationScreenInvestmentSpouse,
        NavigationCode.AppNavigationScreenInvestmentSavingsSpending,
        NavigationCode.AppNavigationScreenSPDataCollection,
        NavigationCode.AppNavigationScreenMTRMain,
        NavigationCode.AppNavigationScreenRPPEnrollment,
        NavigationCode.AppNavigationScreenRPPRebalancer,
        NavigationCode.AppNavigationScreenRPPGoalmaker,
        NavigationCode.AppNavigationScreenRPPInvestmentLineup,
        NavigationCode.AppNavigationScreenOpenAccountOptions,
        NavigationCode.AppNavigationScreenOts,
        NavigationCode.AppNavigationScreenEmpowerContactUs,
        NavigationCode.AppNavigationFinancialWellnessPreferences,
        NavigationCode.AppNavigationScreenUploadDocuments,
        NavigationCode.AppNavigationScreenUploadDocumentsTypeSelection,
        NavigationCode.AppNavigationScreenUploadDocumentsVerification,
        NavigationCode.AppNavigationScreenUploadDocumentsConfirmation
    )

    fun handleNavigation(activity: TimeoutToolbarActivity, actionContext: ActionContext): Boolean {
        val code = actionContext.navigationCode
        if (code !in moduleCodes || DeepLinkRouter.findScreenMapValue(code) == null) {
            return false
        }
        AppLauncher.navigateToAction(activity, actionContext, null)
        return true
    }
}
