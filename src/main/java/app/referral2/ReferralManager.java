/*
 * Manages a referral campaign through the Talkable SDK and shares it. The singleton's constructor
 * initializes the SDK and subscribes to broadcasts. A SHARE_CAMPAIGN_LOAD broadcast runs
 * loadCampaign, which either re-announces a campaign that is already loaded or calls createOrigin
 * to register the user with the API. SHARE_CAMPAIGN_LOADED is broadcast when that call returns,
 * and a session-end broadcast clears the loaded state. shareCampaign proceeds only once the
 * campaign is loaded, and static helpers read referral settings from the profile funnel
 * attributes.
 */
package app.referral2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.core.ShareIntents;
import app.network.factory.ServiceRegistry;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.referral.ReferralBroadcastReceiver;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.talrador.pwcore.manager.ActivityBinder;
import com.talkable.sdk.Talkable;
import com.talkable.sdk.TalkableApi;
import com.talkable.sdk.api.ApiError;
import com.talkable.sdk.interfaces.Callback2;
import com.talkable.sdk.models.AffiliateMember;
import com.talkable.sdk.models.Customer;
import com.talkable.sdk.models.Offer;
import com.talkable.sdk.models.Origin;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import notification.util.UserMessageLauncher;
import app.helpers.TextFormatter;

public class ReferralManager {
    public static ReferralManager instance;
    public Offer offer;
    /**
     * Set only by a successful createOrigin and cleared on session end; shareCampaign checks it
     * through isCampaignLoaded.
     */
    public boolean campaignLoaded;
    public static String environmentName;

    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls through
     * this method construct it, and initialize the SDK, once.
     */
    public static synchronized ReferralManager getInstance() {
        if(instance == null) {
            instance = new ReferralManager();
        }

        return instance;
    }

    public ReferralManager() {
        Context applicationContext = AppContext.getAppContext();
        Talkable.initialize(applicationContext, getEnvironmentName(applicationContext));
        this.campaignLoaded = false;
        this.offer = null;

        // The observers are registered forever on each construction, and this class does not
        // remove them.
        BroadcastManager.observeForever("SHARE_CAMPAIGN_LOAD", loadListener);
        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);
    }

    public BroadcastObserver<Intent> loadListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            loadCampaign();
        }
    };

    /**
     * Resets both fields, so after a session ends the next load request goes to the API again
     * rather than reusing the previous offer.
     */
    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            campaignLoaded = false;
            offer = null;
        }
    };

    public static boolean isUserReferralEnabled() {
        return ProfileManager.getInstance(AppContext.getAppContext()).isUserReferralEnabled();
    }

    public static String getCampaignTag() {
        return ProfileManager.getInstance(AppContext.getAppContext()).getFunnelAttributes().referralCampaign;
    }

    public static String getReferralUrl() {
        return ProfileManager.getInstance(AppContext.getAppContext()).getFunnelAttributes().getTalkableReferralUrl();
    }

    /**
     * Picks one of two site identifiers from the production check and caches it in the static
     * field, so later calls return the first result even if the environment changes.
     */
    public static String getEnvironmentName(Context context) {
        if (environmentName == null) {
            environmentName = PCServerEnvironmentUtils.isProduction(context) ? "YOUR_TALKABLE_SITE_ID" : "YOUR_TALKABLE_TEST_SITE_ID";
        }

        return environmentName;
    }

    public void loadCampaign() {
        // When the campaign is already loaded, the LOADED broadcast is repeated so a new listener
        // is released without another API call.
        if(campaignLoaded) {
            BroadcastManager.broadcastIntent(new Intent("SHARE_CAMPAIGN_LOADED"));
            return;
        }

        createOrigin();
    }

    public final void createOrigin() {
        BaseLoginManager loginManager = LoginManager.getInstance();
        String email = loginManager.getUsername();
        String uuid = loginManager.getUserGUID();
        String firstName = PersonManager.getInstance().getMainPerson().name.firstName;
        String lastName = PersonManager.getInstance().getMainPerson().name.lastName;
        // The Customer constructor declares UnsupportedEncodingException; if it is thrown,
        // customer stays null and the method returns without broadcasting SHARE_CAMPAIGN_LOADED.
        Customer customer = null;

        try {
            customer = new Customer(uuid, firstName, lastName, email);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (customer == null) {
            return;
        }

        // The user is sent as an affiliate member built from the login username, the user GUID and
        // the main person's first and last name.
        Origin origin = new AffiliateMember(customer);
        String campaignTag = getCampaignTag();

        // campaign tag comes from the user's profile funnel attributes
        if (!TextUtils.isEmpty(campaignTag)) {
            origin.setCampaignTag(campaignTag);
        }

        TalkableApi.createOrigin(origin, new Callback2<Origin, Offer>() {
            @Override
            public void onSuccess(Origin origin, Offer offer) {
                // The flag is set and the offer stored before the broadcast, so receivers reacting
                // to LOADED see isCampaignLoaded() as true.
                campaignLoaded = true;
                ReferralManager.this.offer = offer;
                BroadcastManager.broadcastIntent(new Intent("SHARE_CAMPAIGN_LOADED"));
            }

            @Override
            public void onError(ApiError apiError) {
                String errorMessage = "displayNativeTalkableSocialShare: " + apiError.getMessage();
                // Waiting receivers are released; isCampaignLoaded() stays false.
                BroadcastManager.broadcastIntent(new Intent("SHARE_CAMPAIGN_LOADED"));
            }
        });
    }

    /**
     * Returns silently when the campaign is not loaded or the campaign tag is empty.
     */
    public void shareCampaign(FragmentActivity activity) {
        if(!isCampaignLoaded()) {
            return;
        }

        String campaignTag = getCampaignTag();
        if(TextUtils.isEmpty(campaignTag)){
            return;
        }

        Person mainPerson = PersonManager.getInstance().getMainPerson();
        String firstAndLastName;
        // Sender name for the subject: "First Last" when the full name is valid, otherwise just
        // the first name if that is valid, otherwise the email address.
        if (mainPerson.name.isValid()) {
            firstAndLastName = mainPerson.name.firstName + " " + mainPerson.name.lastName;
        } else if (mainPerson.name.isValidFirstName()) {
            firstAndLastName = mainPerson.name.firstName;
        } else {
            firstAndLastName = mainPerson.emailAddress;
        }

        String shareUrl = getReferralUrl();
        String shareMessage = TextFormatter.getString(R.string.referral_share_message);
        String shareEmailBody = TextFormatter.getString(R.string.referral_share_email_body);

        // The campaign tag travels as the "campaign_tags" parameter passed to ShareIntents along
        // with ReferralBroadcastReceiver.
        HashMap<String, String> params = new HashMap<>();
        params.put("campaign_tags", campaignTag);

        // The referral URL is formatted into the message and the email body, and the sender name
        // into the subject, all with Locale.US formatting.
        ShareIntents.shareText(
                activity,
                String.format(Locale.US, shareMessage, shareUrl),
                String.format(Locale.US, TextFormatter.getString(R.string.referral_share_subject), firstAndLastName),
                String.format(Locale.US, shareEmailBody, shareUrl),
                ReferralBroadcastReceiver.class,
                params);
    }

    public void trackAppOpen(FragmentActivity activity) {
        ActivityBinder activityBinder = ServiceRegistry.INSTANCE.findService(ActivityBinder.class);
        // Tracks the open when no ActivityBinder is registered or the registered one reports
        // ready; a registered binder that is not ready skips tracking.
        if (activityBinder == null || activityBinder.isReady()) {
            Talkable.trackAppOpen(activity);
        }
    }

    public static String getShareTitle(Context context) {
        return TextFormatter.getString(R.string.share_referral_title);
    }

    public boolean isCampaignLoaded() { return campaignLoaded; }

    public static void shareUserMessage(BaseToolbarActivity baseToolbarActivity, long userMessageId, String shareAction, String userMessageRedirectAction, boolean markViewed, boolean hasShowShareUi) {
        Context context = AppContext.getAppContext();
        String shareTitle = ReferralManager.getShareTitle(baseToolbarActivity);
        MessageManager messageManager = MessageManager.getInstance(context);
        UserMessage userMessage = messageManager.getUserMessage(userMessageId);

        // Native share messages are handed to UserMessageLauncher; all others are tracked as a
        // view and, when markViewed is set, marked viewed.
        if (userMessage.isShareReferralNative()) {
            UserMessageLauncher.launchWithoutDelegate(baseToolbarActivity, userMessage, shareTitle, shareAction, hasShowShareUi);
        } else {
            AnalyticsTracker.getInstance().trackUserMessageView(context, shareAction, userMessage.userMessageId, userMessage.title, userMessage.template, userMessage.getActionKey(), userMessageRedirectAction);
            if (markViewed) {
                // The source tag is "POST_LOGIN_ACTION" only when the redirect action equals
                // "post-login-action", otherwise null.
                messageManager.updateUserMessage(userMessage, Arrays.asList("markViewed"), "post-login-action".equals(userMessageRedirectAction) ? "POST_LOGIN_ACTION" : null, null);
            }
        }
    }
}
