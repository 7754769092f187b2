/*
 * Supplies the app's concrete routing for shared core screens. Each navigation request goes either
 * to MainActivity, when the given activity is one, or to static helpers such as ScreenRouter,
 * NavigationDispatcher, ReferralManager and SupportCenterHelper. getInstance prefers whatever
 * router the base class already holds. Several methods cast the activity to MainActivity without a
 * check, so they require one; the guarded ones do nothing for other activities.
 */
package com.bridezo.pcapandroid.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment;
import com.bridezo.pcapandroid.core.ui.document.DocumentsFragment;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.ui.addaccount.PCTeslaPromoFragment;
import com.bridezo.pcapandroid.ui.forms.profile.HouseholdIncomeSourcesFragment;
import com.bridezo.pcapandroid.ui.forms.profile.ProfileObjectivesFragment;
import com.bridezo.pcapandroid.ui.forms.profile.ProfileSavingsFragment;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.bridezo.pcapandroid.ui.settings.EditAddressFragment;

import app.referral2.ReferralManager;

import app.core.AppContext;
import app.core.NavigationDispatcher;
import app.core.ScreenRouter;
import app.core.SupportCenterHelper;
import app.core.ZendeskConfig;

import java.util.Hashtable;

import app.referral.ReferralNavigator;

public class AppRouterManager extends BaseAppRouterManager implements ReferralNavigator {
    public static AppRouterManager instance;

    /**
     * Reuses and caches the base singleton when it is an AppRouterManager; otherwise every call
     * builds a fresh instance and overwrites the static field.
     */
    public static AppRouterManager getInstance() {
        final BaseAppRouterManager manager = BaseAppRouterManager.getInstance();
        if (manager instanceof AppRouterManager) {
            instance = (AppRouterManager) manager;
        } else {
            instance = new AppRouterManager();
        }
        return instance;
    }

    @Override
    @Nullable
    public PCContentViewFragment getTeslaPromotionFragment(BaseToolbarActivity activity) {
        // Returns a promotion fragment only while MessageManager holds the matching user message,
        // and null otherwise, so callers must handle having no promotion.
        PCContentViewFragment result = null;
        if (MessageManager.getInstance(activity).getTeslaPromoUserMessage() != null) {
            result = new PCTeslaPromoFragment();
        }
        return result;
    }

    /**
     * Casts without a check, so the activity must be a MainActivity; transferAccountEnabled is
     * always passed as false here.
     */
    @Override
    public void goToAccountDetails(@NonNull BaseToolbarActivity activity, long accountId, boolean isRefd, boolean isFirstView) {
        ((MainActivity) activity).onAccountDetailsSelected(accountId, false, isRefd, isFirstView);
    }

    @Override
    public void goToAddAccount(@Nullable BaseToolbarActivity activity, Class addAccountActivity)
    {
        // A null activity is ignored. MainActivity handles adding accounts itself, and any other
        // activity launches the given class.
        if (activity == null) return;
        
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).startAddAccount();
        } else {
            activity.startActivity(new Intent(activity, addAccountActivity));
        }
    }

    @Override
    public void goToAdvisor(@Nullable BaseToolbarActivity activity) {
        if (activity instanceof MainActivity) ((MainActivity) activity).viewAdvisor();
    }

    @Override
    public void goToMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task and
        // finishes the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void goToPCBFundAccount(@NonNull BaseToolbarActivity activity, Account account, @NonNull String type) {
        // The account must be non-null; only its userAccountId is used.
        goToPCBFundAccount(activity, account.userAccountId, type);
    }

    @Override
    public void goToPCBFundAccount(@NonNull BaseToolbarActivity activity, long accountId, @NonNull String type) {
        // The given type is the page name and the account id fills the last id slot, with -1L in
        // the other slot, matching the target-page calls in goToTransferFunds.
        ScreenRouter.openPage(activity, type, -1L, accountId);
    }

    @Override
    public void goToSpendingCategoryDetails(@NonNull BaseToolbarActivity activity, long categoryId) {
        ((MainActivity) activity).displaySpendingCategoryDetails(categoryId);
    }

    @Override
    public void goToTransferFunds(@NonNull BaseToolbarActivity activity, @Nullable Account account, long accountId) {
        // With no account, both id slots are -1L. An on-us account opens the target page with
        // accountId in the last slot, and any other account opens the source page with accountId
        // in the third slot; the id always comes from the parameter, not from the account.
        if (account == null) {
            ScreenRouter.openPage(activity, "ACCOUNT_DETAILS_TARGET_PAGE", -1L, -1L);
        } else if (account.isOnUs) {
            ScreenRouter.openPage(activity, "ACCOUNT_DETAILS_TARGET_PAGE", -1L, accountId);
        } else {
            ScreenRouter.openPage(activity, "ACCOUNT_DETAILS_SOURCE_PAGE", accountId, -1L);
        }
    }

    @Override
    public void onAccountDetailsSelected(@Nullable BaseToolbarActivity activity, long accountId, boolean transferAccountEnabled, boolean refdAccount, boolean isFirstView)
    {
        // Null and non-MainActivity activities are ignored here, unlike goToAccountDetails, which
        // casts without a check.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onAccountDetailsSelected(accountId, transferAccountEnabled, refdAccount, isFirstView);
        }
    }

    @Override
    public void startAddAccount(@Nullable Activity activity) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).startAddAccount();
        }
    }

    @Override
    public void displayReferralShareCampaign(FragmentActivity activity) {
        ReferralManager.getInstance().shareCampaign(activity);
    }

    @Override
    public void displayReferralStandaloneCampaign(@NonNull BaseToolbarActivity activity, long msgId, String publicMsgId, String inviteToken, boolean isStandalone, boolean isFromAdBlock) {
        ReferralManager.shareUserMessage(activity, msgId, publicMsgId, inviteToken, isStandalone, isFromAdBlock);
    }

    @Override
    public void getAverageSpendingCalculatedArticleId(@NonNull final BaseToolbarActivity activity) {
        // Nothing is returned; this shows a support article using the request form id from the
        // support configuration singleton.
        SupportCenterHelper.showArticle(activity, ZendeskConfig.INSTANCE.getRequestFormId());
    }

    @Nullable
    @Override
    public Class<? extends Fragment> getEditAddressFragment() {
        // This getter and the three below supply the app's fragment classes and never return null,
        // despite the @Nullable annotation.
        return EditAddressFragment.class;
    }

    @Nullable
    @Override
    public Class<? extends Fragment> getHouseholdIncomeSourcesFragment() {
        return HouseholdIncomeSourcesFragment.class;
    }

    @Nullable
    @Override
    public Class<? extends Fragment> getProfileObjectivesFragment() {
        return ProfileObjectivesFragment.class;
    }

    @Nullable
    @Override
    public Class<? extends Fragment> getProfileSavingsFragment() {
        return ProfileSavingsFragment.class;
    }

    @Override
    public Intent getStartActivityIntent(Context context) {
        return new Intent(context, StartActivity.class);
    }

    @Override
    public void goToDocuments(@NonNull FragmentActivity activity) {
        TimeoutToolbarActivity.displayFragment(activity, DocumentsFragment.class, TimeoutToolbarActivity.softInputMode(false), null);
    }

    @Override
    public void goToPCBEnrollment(@NonNull BaseToolbarActivity activity, Hashtable<String, String> pcbEnrollmentData, long accountId) {
        NavigationDispatcher.openPcbEnrollment(activity, pcbEnrollmentData, accountId);
    }

    @Override
    public void goToPCBFinishSetup(Account account) {
        NavigationDispatcher.openPcbAccount(account);
    }

    @Override
    public void goToRiskAssessment(BaseToolbarActivity activity) {
        ScreenRouter.startRiskAssessment(activity);
    }

    @Override
    public void handleSignOut(boolean isLogout) {
        // Uses the application context rather than the calling screen, so sign-out does not depend
        // on any activity being alive.
        ProfileManager.getInstance(AppContext.getAppContext()).signOut(isLogout);
    }

    @Override
    public void navigateToSupportCenter(Context context) {
        SupportCenterHelper.showSupportCenter(context);
    }

    @Override
    public void viewInvestmentProfile(@NonNull BaseToolbarActivity activity, @NonNull Person.PersonUpdateSource updateSource) {
        ScreenRouter.startInvestmentProfile(activity, updateSource);
    }

    @Override
    public boolean navigateToSecondaryActionContext(@NonNull TimeoutToolbarActivity activity, @NonNull ActionContext item) {
        // ScreenRouter's result is returned unchanged.
        return ScreenRouter.routeNavigation(activity, item);
    }
}
