/*
 * First stage of navigation dispatch. routeNavigation launches the screen for the codes it knows
 * (web pages, support center, appointments, contact, forms, documents and planning wizards). It
 * passes any other code to NavigationDispatcher.handleNavigation, which continues down to
 * ActionRouter, and a true result means the navigation was consumed. The other static methods
 * build the zero-data fragment and start the investment profile, risk assessment and account
 * pages, using the tablet Dialog activity when DeviceUtils.isTablet says so.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SPWizardType;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.SPMissingInfoFragment;
import com.bridezo.pcapandroid.core.ui.document.DocumentsFragment;
import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivity;
import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivityDialog;
import com.bridezo.pcapandroid.core.ui.zerostate.ZeroDataFragment;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.StrategyReviewWizardActivity;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.StrategyReviewWizardActivityDialog;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentActivity;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentActivityDialog;
import com.bridezo.pcapandroid.ui.forecast.RecommendationActivity;
import com.bridezo.pcapandroid.ui.forms.investmentprofileform.InvestmentProfileActivity;
import com.bridezo.pcapandroid.ui.forms.investmentprofileform.InvestmentProfileActivityDialog;
import com.bridezo.pcapandroid.ui.forms.welcomeigform.WelcomeIGActivity;
import com.bridezo.pcapandroid.ui.forms.welcomeigform.WelcomeIGActivityDialog;
import com.bridezo.pcapandroid.ui.zenvoNor.InformationGatheringActivity;

import app.helpers.IntentHelper;
import app.helpers.TextFormatter;
import app.helpers.UrlOpener;
import app.referral.ReferralLauncher;
import app.registry.ServiceRegistry;

public class ScreenRouter {
    /**
     * Stores the code as its ordinal under NAVIGATION_CODE_ORDINAL, so the stored number follows
     * NavigationCode's declaration order; reordering the enum changes what a stored number means.
     */
    public static Fragment createZeroDataFragment(NavigationCode code) {
        ZeroDataFragment fragment = new ZeroDataFragment();
        Bundle extras = new Bundle();
        extras.putInt("NAVIGATION_CODE_ORDINAL", code.ordinal());
        fragment.setArguments(extras);
        return fragment;
    }

    public static boolean routeNavigation(TimeoutToolbarActivity activity, ActionContext context) {
        if (context.navigationCode == NavigationCode.AppNavigationScreenNone)
            return true; // absorbed but no-op
        if (context.navigationCode == NavigationCode.WEB) {
            // Web codes open the full URI string in UrlOpener's web view.
            UrlOpener.openWebViewByResource(activity, context.uri.toString(), -1, null, false);
            return true;
        } else if (context.navigationCode == NavigationCode.AppNavigationScreenSupportCenter) {

            // With no query params, the support center home opens. Otherwise the first non-empty
            // key in the order categories, sections, articles wins. For example, an empty
            // categories with sections=12 opens section 12, and when no key has a value the home
            // page opens.
            if (context.queryParams == null)
                SupportCenterHelper.openSupportCenter(activity);
            else {
                String categoryId = context.queryParams.get("categories");
                if (categoryId != null && !categoryId.isEmpty()) {
                    SupportCenterHelper.openCategory(activity, Long.parseLong(categoryId));
                } else {
                    String sectionId = context.queryParams.get("sections");
                    if (sectionId != null && !sectionId.isEmpty()) {
                        SupportCenterHelper.openSection(activity, Long.parseLong(sectionId));
                    } else {
                        String articleId = context.queryParams.get("articles");
                        if (articleId != null && !articleId.isEmpty()) {
                            SupportCenterHelper.openArticle(activity, Long.parseLong(articleId));
                        } else
                            SupportCenterHelper.openSupportCenter(activity);
                    }
                }
            }
            return true;
        } else if (context.navigationCode == NavigationCode.AppNavigationScreenInformationGathering) {
            Intent intent = new Intent(activity, InformationGatheringActivity.class);
            // Copies the context URI into an android Uri through its string form, so the gathering
            // screen gets the whole link as intent data.
            intent.setData(Uri.parse(context.uri.toString()));
            activity.startActivity(intent);
            return true;
        } else if (context.navigationCode == NavigationCode.AppNavigationScreenAppointment) {
            // The appointment manager gets the full URL together with its query params.
            AppointmentManager.getInstance().openAppointmentWithAppointmentUrl(activity, context.uri.toString(), context.queryParams);
            return true;
        } else if (context.navigationCode == NavigationCode.APPOINTMENT_LEGACY) {
            // Legacy appointment links do not open in the app; the user sees the leave-app dialog
            // for the URL instead.
            UrlOpener.showLeaveAppDialog(activity, context.uri.toString());
            return true;
        } else if (context.navigationCode == NavigationCode.AppNavigationScreenContactUs) {
            String destination = null;
            if(context.queryParams != null){
                destination = context.queryParams.get("destination");
            }
            Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? ContactFormActivityDialog.class : ContactFormActivity.class);
            // The recipient extra is set only for a non-empty destination param; without one the
            // form opens with no preset recipient.
            if (destination != null && !destination.isEmpty()) {
                intent.putExtra("extra_recipient", destination);
            }
            activity.startActivity(intent);
            return true;
        } else if (context.navigationCode == NavigationCode.AppNavigationScreenCallUs) {
            String destination = null;
            if(context.queryParams != null){
                destination = context.queryParams.get("destination");
            }
            AdvisorInfo advisorInfo = AdvisorManager.getInstance().getAdvisorInfo();
            // Dialing needs both cached advisor info and a destination. The phone found for that
            // destination is converted to ten digits and dialed only if it is still non-empty. If
            // any piece is missing, the action is handled and nothing is shown.
            if (advisorInfo != null && !TextUtils.isEmpty(destination)) {
                String phone = advisorInfo.getPhoneNumber(destination);
                if (!TextUtils.isEmpty(phone)){
                    phone = TextFormatter.toTenDigitPhone(phone);
                }
                if (!TextUtils.isEmpty(phone)){
                    IntentHelper.dialNumber(activity, phone);
                }
            }
            return true;
        } else if (context.navigationCode == NavigationCode.AppNavigationScreenFirstUse) {
            Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? WelcomeIGActivityDialog.class : WelcomeIGActivity.class);
            // Started for a result with the FIRST_USE ordinal as request code, so the outcome
            // comes back to the calling activity's onActivityResult.
            activity.startActivityForResult(intent, ActivityRequestCode.FIRST_USE.ordinal());
            return true;
        } else if (context.navigationCode == NavigationCode.AppNavigationScreenRecommendation) {
            Intent intent = new Intent(activity, RecommendationActivity.class);
            activity.startActivity(intent);
            return true;
        } else if (context.navigationCode == NavigationCode.AppNavigationScreenDocuments) {
            int softInputMode = TimeoutToolbarActivity.softInputMode(false);
            // Shows the documents list as a fragment in the current activity, with no arguments.
            TimeoutToolbarActivity.displayFragment(activity, DocumentsFragment.class, softInputMode, null);
            return true;
        } else if(context.navigationCode == NavigationCode.AppNavigationScreenMarketCommentary){
            // Articles need at least three remaining path components. A shorter path returns false
            // at once, so NavigationDispatcher is never asked about this code.
            if (context.remainingPathComponentStack.size() < 3) {
                return false;
            }
            RssArticleHelper.openArticleFromUri(activity, context.uri);
            return true;
        } else if (context.navigationCode == NavigationCode.AppNavigationScreenFPEmergencyFundWizard
                || context.navigationCode == NavigationCode.AppNavigationScreenFPDebtPaydownWizard) {
            // The savings planner's wizards: the emergency fund one is the personal savings strategy.
            Bundle args = new Bundle();
            // The wizard type travels as its name string under the key SPWizardType; any code here
            // other than debt paydown gets the savings strategy type.
            args.putString(SPWizardType.class.getSimpleName(), context.navigationCode == NavigationCode.AppNavigationScreenFPDebtPaydownWizard
                    ? SPWizardType.DEBT_MANAGEMENT_REVIEW.toString() : SPWizardType.PERSONAL_SAVINGS_STRATEGY.toString());
            TimeoutToolbarActivity.displayFragment(activity, SPMissingInfoFragment.class, TimeoutToolbarActivity.softInputMode(false), args);
            return true;
        } else if(context.navigationCode == NavigationCode.AppNavigationScreenStrategyReviewWizard){
            Intent intent = new Intent(activity, DeviceUtils.isTablet(activity) ? StrategyReviewWizardActivityDialog.class : StrategyReviewWizardActivity.class);
            activity.startActivity(intent);
            return true;
        }
        // Codes not handled above fall through to the rest of the chain, and its result is
        // returned unchanged.
        return NavigationDispatcher.handleNavigation(activity, context);
    }

    public static void startInvestmentProfile(BaseToolbarActivity baseToolbarActivity, Person.PersonUpdateSource source) {
        Class activitClass = DeviceUtils.isTablet(baseToolbarActivity) ? InvestmentProfileActivityDialog.class : InvestmentProfileActivity.class;
        Intent intent = new Intent(baseToolbarActivity, activitClass);
        // The source is stored as an ordinal under the key PersonUpdateSource, so the stored value
        // follows the enum's declaration order.
        intent.putExtra(Person.PersonUpdateSource.class.getSimpleName(), source.ordinal());
        baseToolbarActivity.startActivity(intent);
    }

    public static void startRiskAssessment(BaseToolbarActivity baseToolbarActivity) {
        // Tablets get the Dialog variant; no extras are passed.
        Class activityClass = DeviceUtils.isTablet(baseToolbarActivity) ? RiskAssessmentActivityDialog.class : RiskAssessmentActivity.class;
        Intent intent = new Intent(baseToolbarActivity, activityClass);
        baseToolbarActivity.startActivity(intent);
    }

    public static void openPage(BaseToolbarActivity baseToolbarActivity, String pageType, long userAccountId, long resourceId) {
        // Goes through NavigationDispatcher.showPage, which forwards to
        // TransferNavigation.navigateToAccount.
        NavigationDispatcher.showPage(baseToolbarActivity, pageType, userAccountId, resourceId);
    }
}
