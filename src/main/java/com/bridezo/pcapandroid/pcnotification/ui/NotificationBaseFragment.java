/*
 * Displays a single UserMessage and acts on its buttons. onCreateView reads the message from the
 * arguments, decides whether it is the post-login action message (isPLA), marks it viewed,
 * resolves component and title, then builds a type-specific message view with this fragment as its
 * delegate. Button taps come back through onUserMessageViewActionClick to
 * handleUserMessageActionClick. That method records analytics, marks the message, and then takes
 * one of three routes: the referral flow, the PCEmpowerNavigationDelegate, or a pending navigation
 * through AppNavigationManager. onResume logs the page view and may broadcast a referral context
 * prompt.
 */
package com.bridezo.pcapandroid.pcnotification.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.contextprompt.ContextPrompt;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.messages.ActionButton;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageDisclaimer;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageJsonContent;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.talrador.pwcore.manager.ActivityBinder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.core.AppContext;
import app.core.ShareIntents;

import notification.util.NotificationViewFactory;

import app.resources7.MainDrawerView;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;

import app.helpers.DeepLinkRouter;
import app.helpers.DialogHelper;
import app.helpers.AppLauncher;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;
import app.helpers.UrlOpener;

import prompts.ContextPromptFactory;

import app.network.factory.ServiceRegistry;
import app.referral.ReferralNavigator;
import app.resources7.NavigationListener;
import res.MenuIds;
import app.resources.ResourceIds;

public class NotificationBaseFragment extends BaseFragment implements UserMessageView.UserMessageViewDelegate, TimeoutToolbarActivity.ContextPromptDelegate {

    /**
     * Analytics label for where the message was opened. When the arguments lack one, it becomes
     * "User Message" or "User Message Post Login Action", and onResume maps it to a source string.
     */
    protected String component;
    /**
     * True when this message's id equals MessageManager's post-login action message id. It adds
     * "POST_LOGIN_ACTION" to message updates and swaps the date selector menu item for a
     * disclaimer item.
     */
    protected boolean isPLA;
    /**
     * Set by createMessageView. onDestroy checks whether it is a survey view to log the survey
     * outcome.
     */
    protected UserMessageView messageView;

    protected UserMessage userMessage;

    /**
     * Whichever prompt action is chosen, the dialog is only dismissed.
     */
    @Override
    public void contextPromptSelectedAction(ContextPromptDialogFragment contextPromptDialogFragment, ContextPrompt contextPrompt, int actionTag) {
        contextPromptDialogFragment.dismiss();
    }

    /**
     * The first matching type wins. For example, a message that is both a survey and a PCB message
     * gets a SurveyMessageView. userMessage and rootView must already be set, which onCreateView
     * ensures.
     */
    public void createMessageView() {

        if (userMessage.isInvestableCashInsight()) {
            messageView = new CashInsightMessageView(getActivity(), userMessage);
        }
        else if (userMessage.isShareReferralNative()) {
            messageView = new NativeReferralMessageView(getActivity(), userMessage);
        }
        else if (userMessage.isSurvey()) {
            messageView = new SurveyMessageView(getActivity(), userMessage);
        }
        else if (userMessage.isPCBMessage()) {
            UserMessageView userMessageView = NotificationViewFactory.createUserMessageView(getActivity(), userMessage);
            // The factory can return null, in which case the generic UserMessageView is used.
            messageView =  userMessageView != null ? userMessageView : new UserMessageView(getActivity(), userMessage);
        }
        else {
            messageView = new UserMessageView(getActivity(), userMessage);
        }

        // Being the delegate is what routes button taps back into onUserMessageViewActionClick.
        messageView.setDelegate(this);
        rootView.addView(messageView);
    }

    @Override
    public void onUserMessageViewActionClick(String component, ActionButton actionButton) {
        handleUserMessageActionClick(component, actionButton);
    }

    public void handleUserMessageActionClick(String component, ActionButton actionButton) {
        FragmentActivity activity = getActivity();

        // A negative index means the button has no message action. Then action stays null and the
        // tracked title falls back to the component argument; for example, index -1 with component
        // "Banner" tracks selection "Banner".
        int actionIndex = actionButton.getActionIndex();
        String buttonTitleFromMessage = null;
        NavigationAction action = null;
        if (actionIndex >= 0) {
            action = userMessage.getAction(actionIndex);
            buttonTitleFromMessage = action.label;
        }

        String actionTitle = TextUtils.isEmpty(buttonTitleFromMessage) ? component : buttonTitleFromMessage;

        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("messageTemplate", userMessage.template);
        eventMap.put("selection", actionTitle);
        EventTracker.getInstance().trackButtonSelectWithExtras(actionTitle, eventMap);
        EventTracker.getInstance().sendEvent("notification_button_select", eventMap);
        // Two components are passed here: this.component (where the message was opened) and the
        // clicked component argument.
        AnalyticsTracker.getInstance().trackUserMessageActionClick(activity, this.component, userMessage.userMessageId, userMessage.getTitle(), userMessage.template, actionIndex, component);
        List<String> observerSourceList = Arrays.asList("markViewed", "markClicked");

        // Native referral messages are marked only as clicked; every other message is marked
        // viewed and clicked.
        observerSourceList = userMessage.isShareReferralNative() ? Collections.singletonList("markClicked") : observerSourceList;
        MessageManager messageManager = MessageManager.getInstance(AppContext.getAppContext());
        messageManager.updateUserMessageId(userMessage.userMessageId, observerSourceList, isPLA ? "POST_LOGIN_ACTION" : null, null);

        // Surveys stop after tracking and marking and go back, with no navigation.
        if (userMessage.isSurvey()) {
            goBack();
            return;
        }

        ActionContext actionContext = DeepLinkRouter.buildActionContext(actionButton.getActionUri());
        // The back stack is cleared only when the host is a NotificationBaseActivity, including
        // its dialog subclass.
        actionContext.clearBackStack = (getActivity() instanceof NotificationBaseActivity);

        // The referral branch needs referral enabled on the profile, plus either a share-referral
        // navigation code or a native referral message.
        if ((actionContext.navigationCode == NavigationCode.AppNavigationScreenShareReferral ||
                userMessage.isShareReferralNative()) && BaseProfileManager.getInstance().isUserReferralEnabled()) {
            ActivityBinder activityBinder = ServiceRegistry.INSTANCE.findService(ActivityBinder.class);

            // Ask for the referral privacy permission before going on
            if(activityBinder != null && !activityBinder.isAttached()){
                // The positive button attaches the binder and the negative one does nothing.
                // Because of the return below, the action does not resume after attaching, so the
                // button has to be tapped again.
                Dialog dialog = DialogHelper.showNonCancelableDialog(requireContext(),
                        null,
                        TextFormatter.getString(ResourceIds.referral_privacy_permission_text),
                        TextFormatter.getString(ResourceIds.referral_privacy_permission_positive),
                        TextFormatter.getString(ResourceIds.referral_privacy_permission_negative),
                        (dialogI, i) -> activityBinder.attach(requireActivity()),
                        (dialogI, i) -> {
                        });
                dialog.show();
                return;
            }

            if (userMessage.isShareReferralNative()) {
                if (AppLauncher.isReferralShareEnabled()) {
                    // The share campaign opens only when the action URI produced query parameters;
                    // otherwise this tap does nothing further.
                    if (actionContext.queryParams != null) {
                        app.registry.ServiceRegistry
                                .getShared()
                                .findComponent(ReferralNavigator.class)
                                .displayReferralShareCampaign(getActivity());

                        // For example, template "invite" and component "Button" give the key
                        // "invite--Button".
                        String campaignKey = String.format(Locale.US, "%s--%s", userMessage.template, component);
                        AnalyticsTracker.getInstance().trackShareInviteLink(activity, campaignKey);
                    }
                }
                else {
                    // When action is null, the empty key makes the SHARE check false instead of
                    // dereferencing null.
                    String actionKey = action != null ? action.key : "";
                    if (actionKey.equalsIgnoreCase("SHARE")) {
                        UserMessageJsonContent referralContent = userMessage.getReferralContent();
                        // Shares the short referral text along with the email subject and body
                        // from the message's referral content.
                        ShareIntents.shareText(getActivity(), referralContent.referralMessageShort, referralContent.referralEmailSubject,
                                referralContent.referralEmailMessage, null, null);
                    }
                    else if (empowerNavigationDelegate != null) {
                        // With a delegate, the deep link is handed over and the host activity
                        // finishes, so the referral campaign screen is not opened here.
                        empowerNavigationDelegate.broadcastDeepLink(actionContext);
                        requireActivity().finish();
                    }
                    else if (getActivity() instanceof BaseToolbarActivity) {
                        // The standalone campaign opens only in a BaseToolbarActivity host; with
                        // any other host, nothing happens.
                        app.registry.ServiceRegistry
                                .getShared()
                                .findComponent(ReferralNavigator.class)
                                .displayReferralStandaloneCampaign((BaseToolbarActivity) getActivity(),
                                        userMessage.userMessageId, this.component, "notifications",false, true);
                    }
                }
    
            }
            else {
                if (empowerNavigationDelegate != null) {
                    empowerNavigationDelegate.broadcastDeepLink(actionContext);
                    requireActivity().finish();
                }
                else if (getActivity() instanceof BaseToolbarActivity) {
                    app.registry.ServiceRegistry
                            .getShared()
                            .findComponent(ReferralNavigator.class)
                            .displayReferralStandaloneCampaign((BaseToolbarActivity) getActivity(),
                                    userMessage.userMessageId, this.component, "notifications",false, true);
                }
            }
        }
        else {
            // For legacy appointment links, the message's own action URI is tracked as an external
            // website before the usual navigation below runs.
            if (actionContext.navigationCode == NavigationCode.APPOINTMENT_LEGACY) {
                // get the link from the message
                String externalWebsiteLink = userMessage.getActionUri().toString();
                AnalyticsTracker2.trackExternalWebsite(externalWebsiteLink, userMessage.template, "notifications");
            }
            if (empowerNavigationDelegate != null) {
                empowerNavigationDelegate.broadcastDeepLink(actionContext);
                requireActivity().finish();
            }
            else {
                // With no delegate, the button's raw URI becomes a pending navigation in
                // AppNavigationManager rather than being navigated to directly.
                AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), actionButton.getActionUri());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only post-login messages change the menu: the date selector is removed, and a disclaimer
        // item titled by the disclaimer is added when the message has one.
        if (isPLA) {
            menu.removeItem(MenuIds.menu_date_selector);
            if (userMessage != null) {
                UserMessageDisclaimer disclaimer = userMessage.getDisclaimer();
                if (disclaimer != null) {
                    MenuItem disclaimerMenuItem = menu.add(Menu.NONE, MenuIds.menu_disclaimer, Menu.CATEGORY_CONTAINER, disclaimer.title);
                    disclaimerMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    setMenuItemIcon(disclaimerMenuItem, AppLauncher.getInfoIconRes());
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned is rootView, which createMessageView fills, not the superclass's
        // return value.
        super.onCreateView(inflater, container, savedInstanceState);

        MessageManager messageManager = MessageManager.getInstance(AppContext.getAppContext());

        userMessage = (UserMessage)getArguments().getSerializable(UserMessage.class.getSimpleName());

        // Post-login status comes from id equality alone.
        isPLA = messageManager.getPostLoginActionMessageId() == userMessage.userMessageId;
        UserMessage menuMessage = messageManager.getUserMessageForAppNavigationScreen(NavigationCode.AppNavigationScreenMainMenu);
        // The message is marked viewed unless it is the current main-menu message; when no menu
        // message exists, it is always marked.
        if (menuMessage == null || userMessage.userMessageId != menuMessage.userMessageId) {
            messageManager.updateUserMessage(userMessage, Arrays.asList("markViewed"), isPLA ? "POST_LOGIN_ACTION" : null, null);
        }

        component = getArguments().getString("component");
        if (TextUtils.isEmpty(component)) {
            component = isPLA ? "User Message Post Login Action" : "User Message";
        }

        String title = getArguments().getString(Intent.EXTRA_TITLE);

        // An empty title falls back to the generic notification string. onStart sets that string
        // again for NavigationListener hosts, replacing any custom title.
        setTitle(TextUtils.isEmpty(title) ? TextFormatter.getString(ResourceIds.notification) : title);

        createMessageView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // For surveys, the outcome is logged as submitted or closed, with the form's questions,
        // before the superclass teardown.
        if (messageView instanceof SurveyMessageView) {
            SurveyMessageView surveyMessageView = (SurveyMessageView) messageView;

            String formState = surveyMessageView.isSurveySubmitted() ? "Submit Survey PLA" : "Close Survey PLA";

            AnalyticsTracker.getInstance().trackFormSubmit(getActivity(), formState, userMessage.template, surveyMessageView.getFormFieldQuestions());
        }

        // The drawer host's options menu is shown again when this fragment goes away.
        if (getActivity() instanceof MainDrawerView) {
            ((MainDrawerView)getActivity()).setHideOptionsMenu(false);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // HTML content takes precedence over a link. With neither, nothing opens, but the item
        // still counts as handled.
        if (item.getItemId() == MenuIds.menu_disclaimer) {
            UserMessageDisclaimer disclaimer = userMessage.getDisclaimer();
            if (disclaimer != null) {
                if (!TextUtils.isEmpty(disclaimer.htmlContent)) {
                    UrlOpener.openWebView(getActivity(), disclaimer.getHtmlContent(), disclaimer.title);
                }
                else if (!TextUtils.isEmpty(disclaimer.link)) {
                    AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), disclaimer.link);
                }
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each pause asks MessageManager to resend the interjection message to its observers.
        MessageManager.getInstance(AppContext.getAppContext()).resendInterjectionMessageForObservers();
    }

    @Override
    public void onResume() {
        super.onResume();

        String actionKey = null;
        String source = null;
        if (userMessage != null) {
            actionKey = userMessage.getActionKey();
            // The opening component maps to a source string; for example, "User Message Banner"
            // becomes "in-feature-banner", and any unlisted component becomes "notifications".
            switch (component) {
                case "Push_Notification":
                    source = "push";
                    break;
                case "User Message Post Login Action":
                    source = "post-login-action";
                    break;
                case "User Message Menu":
                    source = "menu";
                    break;
                case "User Message Banner":
                    source = "in-feature-banner";
                    break;
                default:
                    source = "notifications";
            }
        }

        // This comparison ignores case, unlike the exact-match switch above, so it picks the
        // post-login page name for any casing of that label.
        if (component.equalsIgnoreCase("User Message Post Login Action")) {
            EventTracker.getInstance().trackPage("Notification PLA: " + userMessage.template);
        }
        else {
            EventTracker.getInstance().trackPage("Notification Details: " + userMessage.template);
        }

        AnalyticsTracker.getInstance().trackUserMessageView(getActivity(), component, userMessage.userMessageId, userMessage.getTitle(), userMessage.template, actionKey, source);

        // The prompt is considered only when referral sharing is enabled, the message is a native
        // referral, and shouldShowReferralPrompt returns false.
        if (AppLauncher.isReferralShareEnabled() && userMessage.isShareReferralNative() && !LoginPrefs.shouldShowReferralPrompt()) {
            String contextPromptMessage = ContextPromptFactory.getPromptMessage(userMessage);
            if (!TextUtils.isEmpty(contextPromptMessage)) {
                ((TimeoutToolbarActivity) requireActivity()).setContextPromptDelegate(this);
                ContextPromptFactory contextPrompt = new ContextPromptFactory(contextPromptMessage);
                // The prompt is delivered by broadcast, stored under ContextPrompt's simple class
                // name, and marked as shown in LoginPrefs right after.
                Intent showPromptIntent = new Intent("CONTEXT_PROMPT_NOTIFICATION");
                showPromptIntent.putExtra(ContextPrompt.class.getSimpleName(), contextPrompt);
                BroadcastManager.broadcastIntent(showPromptIntent);
                LoginPrefs.setReferralPromptShown();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Hosts that track navigation are told the notifications screen is current, and the title
        // is reset to the generic notification string.
        if (getActivity() instanceof NavigationListener) {
            ((NavigationListener) getActivity()).setCurrentNavigationCode(NavigationCode.AppNavigationScreenNotifications);
            setTitle(TextFormatter.getString(ResourceIds.notification));
        }
    }
}
