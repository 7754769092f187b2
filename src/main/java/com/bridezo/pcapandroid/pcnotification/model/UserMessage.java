/*
 * Holds one user message whose public fields are filled elsewhere, and works out what to show from
 * them. It picks the short title or summary over the full one, the largest image among IMAGE
 * resources, and disclaimer, referral, survey or question content from the first fitting DATA
 * resource. It also builds action URIs that carry an added source parameter. getMappedUserMessages
 * splits one message into one copy per account: it deep-copies with clone, overlays each
 * accountMap entry through a Gson round trip and updateValues, then keeps only the
 * displayLocations for that account. compareTo puts messages already seen before new ones, with
 * the most recently updated first.
 */
package com.bridezo.pcapandroid.pcnotification.model;

import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.NavigationCode;

import datatypes.KeyValuePair;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.core.UriUtils;

import app.helpers.DeepLinkRouter;
import app.helpers.ReflectionUtils;

public class UserMessage implements Serializable, Comparable<UserMessage>, Cloneable {
    public static final String CHANNEL_EMAIL                = "EMAIL";
    public static final String CHANNEL_PUSH_NOTIFICATION    = "PUSH_NOTIFICATION";
    public static final String CHANNEL_POST_LOGIN_ACTION    = "POST_LOGIN_ACTION";
    public static final String CATEGORY_INTERJECTION        = "INTERJECTION";
    /**
     * Fixed so that serialized instances stay readable; changing it makes Java serialization
     * reject data written with the old value.
     */
    private static final long serialVersionUID = 1529885489111201947L;
    public static final String ACTION_KEY_CONTACTS = "CONTACTS";
    public static final String ACTION_KEY_SHARE = "SHARE";

    // region class fields
    public long userMessageId = -1;
    public String template = "";
    public String viewTemplate = "";
    public String title = "";
    public String shortTitle = "";
    public String explanation = "";
    public String summary = "";
    public String shortSummary = "";
    public String component = "";
    public String priority = "";
    public String category = "";
    public ArrayList<UserMessageResource> resources = null;
    /**
     * A value of -1 means the message has not been viewed; isNew relies on this exact value.
     */
    public long lastViewedTime = -1;
    public long createdTime = -1;
    public long updatedTime = -1;
    public boolean isStale = false;
    public boolean isValid = true;
    /**
     * The last entry is the default action used by getAction() and getActionUri().
     */
    public ArrayList<NavigationAction> action = null;
    public ArrayList<String> displayLocations = null;

    public static final String VIEW_TEMPLATE_CUSTOM_APPOINTMENT_SCHEDULER = "CUSTOM_APPOINTMENT_SCHEDULER";

    public static final String DISCLAIMER_TITLE = "disclaimer_title";
    public static final String DISCLAIMER_CONTENT = "disclaimer_content";
    public static final String DISCLAIMER_LINK = "disclaimer_url";
    // endregion

    public static UserMessage getPCBOpenAccountNetWorth() {
        // Only component is set, so isPCBMessage and isPCBOpenAccount return true and every other
        // field keeps its default.
        UserMessage userMessage = new UserMessage();
        userMessage.component = "PCB_OPEN_ACCOUNT";
        return userMessage;
    }

    // region public methods
    @Override
    public Object clone() {
        // Builds a new instance instead of calling super.clone. Each string is copied only when
        // non-null, so a null field in the source becomes the "" default in the copy.
        UserMessage userMessageNew = new UserMessage();

        userMessageNew.userMessageId = userMessageId;

        if (template != null) {
            userMessageNew.template = new String(template);
        }

        if (viewTemplate != null) {
            userMessageNew.viewTemplate = new String(viewTemplate);
        }

        if (title != null) {
            userMessageNew.title = new String(title);
        }

        if (shortTitle != null) {
            userMessageNew.shortTitle = new String(shortTitle);
        }

        if (explanation != null) {
            userMessageNew.explanation = new String(explanation);
        }

        if (summary != null) {
            userMessageNew.summary = new String(summary);
        }

        if (shortSummary != null) {
            userMessageNew.shortSummary = new String(shortSummary);
        }

        if (component != null) {
            userMessageNew.component = new String(component);
        }

        if (priority != null) {
            userMessageNew.priority = new String(priority);
        }

        if (category != null) {
            userMessageNew.category = new String(category);
        }

        // Resources are cloned one by one, so the copy's list and elements can change without
        // touching this message; a null list stays null.
        if (resources != null) {
            userMessageNew.resources = new ArrayList<>();
            for (UserMessageResource resource : resources) {
                userMessageNew.resources.add((UserMessageResource) resource.clone());
            }
        }

        userMessageNew.lastViewedTime = lastViewedTime;
        userMessageNew.createdTime = createdTime;
        userMessageNew.updatedTime = updatedTime;
        userMessageNew.isStale = isStale;
        userMessageNew.isValid = isValid;

        if (action != null) {
            userMessageNew.action = new ArrayList<>();
            for (NavigationAction resource : action) {
                userMessageNew.action.add(resource.clone());
            }
        }

        if (displayLocations != null) {
            userMessageNew.displayLocations = new ArrayList<>();
            for (String resource : displayLocations) {
                userMessageNew.displayLocations.add(new String(resource));
            }
        }

        return userMessageNew;
    }

    public NavigationAction getAction() {
        // A null list gives index -1, and an empty list gives size() - 1 = -1; both make
        // getAction(int) return null.
        return getAction(action == null ? -1 : action.size() - 1);
    }

    public String getActionKey() {
        // The URI comes from the default (last) action with the source parameter already added;
        // the "key" query parameter is returned, or "" when there is no URI or no key.
        Uri uri = getActionUri();
        if (uri != null) {
            ActionContext actionContext = DeepLinkRouter.buildActionContext(uri);
            if (actionContext.queryParams != null && actionContext.queryParams.containsKey("key")) {
                return actionContext.queryParams.get("key");
            }
        }
        return "";
    }

    public String getExplanation() {
        return explanation;
    }

    public Uri getActionUri() {
        // Returns null when there are no actions; otherwise resolves the last action through
        // getActionUri(int), which adds the source parameter.
        if (action == null || action.size() == 0) {
            return null;
        }

        return getActionUri(action.size() -1);
    }

    public UserMessageDisclaimer getDisclaimer() {
        if (resources == null) {
            return null;
        }

        // The first DATA resource whose disclaimer passes isValid wins; any later disclaimers are
        // ignored, and null means none qualified.
        for (UserMessageResource resource : resources) {
            if (!TextUtils.isEmpty(resource.type) && resource.type.equals("DATA")) {
                if (resource.jsonContent != null
                        && resource.jsonContent.disclaimer != null
                        && resource.jsonContent.disclaimer.isValid()) {
                    return resource.jsonContent.disclaimer;
                }
            }
        }

        return null;
    }

    @Nullable
    public String getFooterDisclaimer() {
        if (resources == null) {
            return null;
        }

        for (UserMessageResource resource : resources) {
            // TextUtils.equals treats a null type as no match without throwing.
            if (TextUtils.equals(resource.type, "DATA")) {
                if (resource.jsonContent != null && !TextUtils.isEmpty(resource.jsonContent.footerDisclaimer)) {
                    return resource.jsonContent.footerDisclaimer;
                }
            }
        }

        return null;
    }

    @Nullable
    public List<FormField> getFormFieldQuestions() {
        // Non-survey messages never expose questions, even if a DATA resource holds some.
        if (!isSurvey() || resources == null) {
            return null;
        }

        // Only the first data resource with content provides the questions.
        for (UserMessageResource resource : resources) {
            if (TextUtils.equals(resource.type, "DATA") && resource.jsonContent != null) {
                return resource.jsonContent.getFormFieldQuestions();
            }
        }

        return null;
    }

    public UserMessageJsonContent getReferralContent() {
        if (resources == null) {
            return null;
        }

        for (UserMessageResource resource : resources) {
            if (!TextUtils.isEmpty(resource.type) && resource.type.equals("DATA")) {
                if (resource.jsonContent != null && !TextUtils.isEmpty(resource.jsonContent.referralUrl)) {
                    return resource.jsonContent;
                }
            }
        }

        return null;
    }

    public boolean isPCBMessage() {
        // True for either of the two PCB components; getPCBOpenAccountNetWorth produces the first.
        return component != null && (component.equals("PCB_OPEN_ACCOUNT") || component.equals("PCB_TRANSFER_FUNDS"));
    }

    public boolean isPCBOpenAccount() {
        return component != null && component.equals("PCB_OPEN_ACCOUNT");
    }

    @Nullable
    public UserMessageJsonContent.PCUserMessageQuestionGroup getQuestionGroup() {
        if (resources == null) {
            return null;
        }

        for (UserMessageResource resource : resources) {
            if (TextUtils.equals(resource.type, "DATA") && resource.jsonContent != null) {
                if (resource.jsonContent.questionGroup != null) {
                    // Returns a clone, so callers can edit the group without changing the stored
                    // content.
                    return (UserMessageJsonContent.PCUserMessageQuestionGroup) resource.jsonContent.questionGroup.clone();
                }
            }
        }

        return null;
    }

    /**
     * Get a string summary.
     */
    public String getStringSummary() {
        // Falls back to summary even when that is empty or null.
        if (!TextUtils.isEmpty(shortSummary)) {
            return shortSummary;
        }
        return summary;
    }

    public Spanned getSummary() {
        if (!TextUtils.isEmpty(shortSummary)) {
            // The same preference as getStringSummary, but the chosen text is parsed as HTML into
            // a Spanned for display.
            return Html.fromHtml(shortSummary);
        }
        return Html.fromHtml(summary);
    }

    public String getTitle() {
        if (!TextUtils.isEmpty(shortTitle)) {
            return shortTitle;
        }
        return title;
    }

    public String getImageUrl() {
        // Prepare objects in order to find proper URL, or none if no image should be rendered.
        if (resources == null) {
            return "";
        }
        // imageUrlOther starts as "", so when image resources exist but every URL slot stays empty
        // the result is "" rather than null.
        String imageUrlLarge = null, imageUrlMedium = null, imageUrlSmall = null, imageUrlOther = "";
        boolean hasImage = false;
        for (UserMessageResource resource: resources) {
            if (TextUtils.isEmpty(resource.type) || !resource.type.equals("IMAGE")) {
                // This is not an image.
                continue;
            }
            // We have found at least one image resource.
            hasImage = true;
            if (TextUtils.isEmpty(resource.size)) {
                // For all other images types (like "original"), put them here.
                imageUrlOther = resource.url;
                continue;
            }
            // A later resource of the same size overwrites an earlier one, so the last URL per
            // size wins. Example: MEDIUM "m" plus an unsized "o" returns "m".
            if (resource.size.equals("LARGE")) {
                imageUrlLarge = resource.url;
            }
            else if (resource.size.equals("MEDIUM")) {
                imageUrlMedium = resource.url;
            }
            else if (resource.size.equals("SMALL")) {
                imageUrlSmall = resource.url;
            }
            else {
                imageUrlOther = resource.url;
            }
        }
        if (!hasImage) {
            // Nothing else to do, nothing found.
            return "";
        }
        // Return the largest image found.
        if (!TextUtils.isEmpty(imageUrlLarge)) {
            return imageUrlLarge;
        }
        if (!TextUtils.isEmpty(imageUrlMedium)) {
            return imageUrlMedium;
        }
        if (!TextUtils.isEmpty(imageUrlSmall)) {
            return imageUrlSmall;
        }
        return imageUrlOther;
    }

    public boolean isNew() {
        // A message is new only when it is not stale and lastViewedTime is still -1; viewing it or
        // marking it stale both end this.
        return !isStale && lastViewedTime == -1;
    }

    public boolean isBanner() {
        return component != null && component.equals("BANNER");
    }

    public boolean isRedirect() {
        return viewTemplate != null && viewTemplate.equals("REDIRECT");
    }

    public boolean isInsight() {
        return component != null && component.equals("INSIGHTS");
    }

    public boolean isInvestableCashInsight() {
        return viewTemplate != null && viewTemplate.equals("INVESTIBLE_CASH_INSIGHT");
    }

    public boolean isShareReferralNative() {
        return component != null && component.equals("SHARE");
    }

    public boolean isModalReferral() {

        if (isShareReferralNative()) {
            return true;
        }

        // An IN_APP_MODAL_URL message counts as a referral only when displayLocations holds one of
        // three exact share strings. List.contains matches whole strings, so a location with extra
        // text after it does not count.
        boolean isInAppModal = viewTemplate != null && viewTemplate.equals("IN_APP_MODAL_URL");
        if (isInAppModal) {
            isInAppModal = false;
            if (displayLocations != null && !displayLocations.isEmpty()) {
                isInAppModal = displayLocations.contains("#share");
                if (!isInAppModal) {
                    isInAppModal = displayLocations.contains("#/share");
                    if (!isInAppModal) {
                        isInAppModal = displayLocations.contains("#/share/");
                    }
                }
            }
        }

        return isInAppModal;
    }

    public boolean isLinkedToReferrals() {
        if (action != null) {
            for (NavigationAction action : action) {
                // Returns true on the first action that resolves to the share-referral screen.
                boolean shareReferrals = action.getNavigationCode(false) == NavigationCode.AppNavigationScreenShareReferral;
                if (shareReferrals) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isInterjection() {
        return category != null && category.equals("INTERJECTION");
    }

    public boolean isCustomAppointmentScheduler() {
        // Unlike the other template checks, this one ignores case.
        return viewTemplate != null && viewTemplate.equalsIgnoreCase(VIEW_TEMPLATE_CUSTOM_APPOINTMENT_SCHEDULER);
    }

    public boolean isSurvey() {
        // Needs a non-null component but compares viewTemplate.
        return component != null && TextUtils.equals(viewTemplate, "SURVEY");
    }

    public boolean isHYSADemandTest() {
        return template != null && template.equals("HYSA_DEMAND_TEST");
    }

    public boolean isTeslaPromo() {
        return template != null && template.equals("TESLA_PROMO_CONSENT_2022");
    }

    /**
     * Returns a list of UserMessages - a copy of this with different summary, title, and
     * displayLocations.
     */
    public List<UserMessage> getMappedUserMessages() {
        List<UserMessage> userMessages = new ArrayList<>();
        // Always returns a list; it is empty when there is no account map.
        if (!hasMappedMessages()) {
            return userMessages;
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the UserMessage type that Gson needs for
        // fromJson.
        Type type = new TypeToken<UserMessage>() {}.getType();
        // Only the first resource's accountMap is read. Each key yields one copy and is matched
        // against the "ua" query parameter below.
        for (String key : this.resources.get(0).jsonContent.accountMap.keySet()) {
            KeyValuePair<String, Object> json = this.resources.get(0).jsonContent.accountMap.get(key);
            if (json == null) {
                continue;
            }
            UserMessage newUserMessage = (UserMessage) this.clone();
            // The entry is turned into a JSON tree and parsed as a UserMessage. updateValues
            // copies only non-empty strings and non-null lists, so fields the entry leaves out
            // keep this message's values.
            newUserMessage.updateValues((UserMessage) gson.fromJson(gson.toJsonTree(json).getAsJsonObject(), type));
            // Cleared after the overlay, so a mapped copy never keeps an explanation, even one
            // supplied by the entry.
            newUserMessage.explanation = "";

            // Update displayLocations.
            if (this.displayLocations != null && !this.displayLocations.isEmpty()) {
                ArrayList<String> filteredLocations = new ArrayList<>();
                for (String location : this.displayLocations) {
                    // Example for key "A": an account-details location with ua "A" is kept, one
                    // with ua "B" is dropped, and any other location is kept. A location that
                    // yields no context is kept as well.
                    ActionContext context = DeepLinkRouter.buildActionContext(UriUtils.parseUriOrNull(location));
                    // If url contains the account id, add to the list.
                    if (context != null && context.navigationCode == NavigationCode.AppNavigationScreenAccountDetails) {
                        if (context.queryParams != null) {
                            String ua = context.queryParams.get("ua");
                            if (!TextUtils.isEmpty(ua) && ua.equals(key)) {
                                filteredLocations.add(location);
                            }
                        }
                    } else {
                        filteredLocations.add(location);
                    }
                }
                // When this message has no displayLocations, the copy keeps the cloned value
                // instead.
                newUserMessage.displayLocations = filteredLocations;
            }
            userMessages.add(newUserMessage);
        }
        return userMessages;
    }

    // region Java Object overrides
    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality is delegated to a reflection-based helper instead of comparing fields here.
        return ReflectionUtils.areEqual(this, obj);
    }
    // endregion

    // region Comparable interface implementation
    @Override
    public int compareTo(UserMessage other) {
        // Example: if this is new and the other has been viewed, the result is 1, so new messages
        // sort last. When both are equally new, a larger updatedTime sorts first. On a tie the
        // larger createdTime comes first: created 5 against 9 gives Long.compare(9, 5) = 1.
        boolean isThisNew = isNew();
        boolean isOtherNew = other.isNew();

        if (isThisNew && !isOtherNew) {
            return 1; // Everything is fine if you are new. Just be later in the list.
        } else if (!isThisNew && isOtherNew) {
            return -1; // If you are old and other is new, be before in the list.
        }

        if (updatedTime < other.updatedTime) {
            return 1; // This is old, other is new.
        } else if (updatedTime > other.updatedTime) {
            return -1; // This is new, other is old.
        }

        // Equal createdTime gives 0.
        return Long.compare(other.createdTime, createdTime);
    }

    public NavigationAction getAction(int index) {
        // An out-of-range or negative index returns null instead of throwing.
        if (action == null || index < 0 || index >= action.size()) {
            return null;
        }

        NavigationAction navigationAction = action.get(index);
        return navigationAction;
    }

    public Uri getActionUri(int index) {
        NavigationAction navigationAction = getAction(index);
        return getActionUri(navigationAction);
    }

    public Uri getActionUri(NavigationAction navigationAction) {
        if (navigationAction == null) {
            return null;
        }

        Uri actionUri = navigationAction.getUri();
        // The source parameter is added only when the URI, template and key are all non-empty.
        // Example: template "welcome" and key "cta" append source=WELCOME--CTA.
        if (actionUri != null && !TextUtils.isEmpty(template) && !TextUtils.isEmpty(navigationAction.key)) {
            // Add source param.
            String sourceValue = template.toUpperCase() + "--" + navigationAction.key.toUpperCase();
            Uri.Builder builder = actionUri.buildUpon();
            builder.appendQueryParameter("source", sourceValue);
            actionUri = builder.build();
        }
        return actionUri;
    }
    // endregion

    public boolean hasMappedMessages() {
        // Only the first resource is checked; an account map on any later resource is ignored.
        return this.resources != null && !this.resources.isEmpty() && this.resources.get(0).jsonContent != null && this.resources.get(0).jsonContent.accountMap != null && this.resources.get(0).jsonContent.accountMap.keySet().size() > 0;
    }

    public void updateValues(UserMessage userMessage) {
        // Overlay rule: non-empty strings and non-null lists replace the current values. An empty
        // list still replaces, because only null is checked. The id, the times, the flags and
        // template are never changed.
        if (!TextUtils.isEmpty(userMessage.viewTemplate)) {
            viewTemplate = userMessage.viewTemplate;
        }

        if (!TextUtils.isEmpty(userMessage.title)) {
            title = userMessage.title;
        }

        if (!TextUtils.isEmpty(userMessage.shortTitle)) {
            shortTitle = userMessage.shortTitle;
        }

        if (!TextUtils.isEmpty(userMessage.explanation)) {
            explanation = userMessage.explanation;
        }

        if (!TextUtils.isEmpty(userMessage.summary)) {
            summary = userMessage.summary;
        }

        if (!TextUtils.isEmpty(userMessage.shortSummary)) {
            shortSummary = userMessage.shortSummary;
        }

        if (!TextUtils.isEmpty(userMessage.component)) {
            component = userMessage.component;
        }

        if (!TextUtils.isEmpty(userMessage.priority)) {
            priority = userMessage.priority;
        }

        if (!TextUtils.isEmpty(userMessage.category)) {
            category = userMessage.category;
        }

        if (userMessage.resources != null) {
            // The new list holds the same element objects as the source, so they are shared and
            // not cloned.
            resources = new ArrayList<>(userMessage.resources);
        }

        if (userMessage.action != null) {
            action = new ArrayList<>(userMessage.action);
        }

        if (userMessage.displayLocations != null) {
            displayLocations = new ArrayList<>(userMessage.displayLocations);
        }
    }

}
