/*
 * Action router that exposes referral, campaign and source ids as longs.
 */
package app.referral;

public interface CampaignIdProvider extends ActionRouter {
  public long getReferralId();
  public long getCampaignId();
  public long getSourceId();
}
