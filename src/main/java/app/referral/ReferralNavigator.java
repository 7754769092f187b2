/*
 * Action router for moving between screens: the main activity, finish setup, fund account and
 * enrollment flows, and referral campaigns and documents, each started from a Context or activity
 * that the caller passes in.
 */
package app.referral;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;

import java.util.Hashtable;

public interface ReferralNavigator extends ActionRouter {
  public void goToMainActivity(Context context);
  /**
   * Returns an Intent for the start activity instead of launching it, leaving the caller to start
   * it.
   */
  public Intent getStartActivityIntent(Context context);
  public void goToPCBFinishSetup(Account account);
  public void displayReferralShareCampaign(FragmentActivity fragmentActivity);
  public void goToDocuments(FragmentActivity fragmentActivity);
  public void displayReferralStandaloneCampaign(BaseToolbarActivity baseToolbarActivity, long campaignId, String campaignName, String sourceName, boolean showAsModal, boolean trackView);
  public void goToPCBFundAccount(BaseToolbarActivity baseToolbarActivity, long accountId, String source);
  public void goToPCBFundAccount(BaseToolbarActivity baseToolbarActivity, Account account, String source);
  public void goToPCBEnrollment(BaseToolbarActivity baseToolbarActivity, Hashtable<String, String> hashtable, long accountId);
}
