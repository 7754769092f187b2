package app.referral;

/**
 * A component that ServiceRegistry holds and hands out by type (PersonFormRenderer,
 * ReferralNavigator, ReferralLauncher, BannerNavigator, CampaignIdProvider).
 */
public interface ActionRouter {
}
