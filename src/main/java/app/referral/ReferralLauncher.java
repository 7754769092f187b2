/*
 * Action router that opens share, standalone or documents flows for a referral id; the context
 * argument may be null.
 */
package app.referral;

import android.content.Context;

import androidx.annotation.Nullable;

public interface ReferralLauncher extends ActionRouter {
  public void launchShare(@Nullable Context context, long referralId);
  public void launchStandalone(@Nullable Context context, long referralId);
  public void launchDocuments(@Nullable Context context, long referralId);
}
