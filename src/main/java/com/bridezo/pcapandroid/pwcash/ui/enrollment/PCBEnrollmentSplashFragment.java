/*
 * Shows an account-opening splash screen built from a user message and a source flag, both read
 * from the fragment arguments. Marketing numbers are fetched once, when the view is first built
 * without them. When they arrive, they are passed to the message view, and the options menu may be
 * rebuilt. A tap on the action button shows a loader and fetches enrollments. The result then
 * feeds startEnrollmentFlow, which either joins the waitlist or records analytics and may open the
 * account screen. The source flag is set in onCreate and read later by the menu, the listeners,
 * the view setup and the navigation source, so onCreate must run before any of them.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCBMarketingNumbers;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.messages.ActionButton;
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageDisclaimer;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;

import java.util.Arrays;
import java.util.HashMap;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;
import app.analytics2.LocaleResources;

import app.pcb.forms.PcbCashManager;

import app.resource.drawable.IdIds;
import app.resource.drawable.StringResources;

import app.core.AppContext;

import app.helpers.AppLauncher;
import app.helpers.DeepLinkRouter;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.UrlOpener;

import navigation.EmpowerNavigator;

public class PCBEnrollmentSplashFragment extends BaseFragment {
    /**
     * Null when the arguments carry no message; every use below checks for null first.
     */
    private UserMessage userMessage = null;
    private PCBEnrollment mPCBEnrollment;
    private PCBMarketingNumbers pcbMarketingNumbers;
    private OpenPCBUserMessageView messageView;
    private String screenTitle;
    private String component;
    private PCLoaderView mLoaderView;

    /**
     * True only when the "source" argument equals "empowercash". It switches the menu to account
     * actions, wires the disclaimer listener into the view, hides the up arrow and fixes the
     * navigation source.
     */
    private boolean isMarketingFunnelled = false;

    /**
     * The waitlist check comes first: when the waitlist is on, no message analytics are sent and
     * no navigation happens, whatever the button's URI.
     */
    private void startEnrollmentFlow(Context context, ActionButton button, String btnTitle) {
        if (PcbCashManager.getInstance().isWaitlistEnabled()) {
            messageView.signupWaitList();
            PcbCashManager.getInstance().sendWaitlistBeacon();
        } else {
            if (userMessage != null) {
                // A negative index means the button has no matching message action, so the label
                // falls back to the button text. For example, index -1 gives a null action, and
                // the visible title such as "Open account" is tracked instead.
                int actionIndex = button.getActionIndex();
                String action;
                if (actionIndex >= 0) {
                    action = userMessage.getAction(actionIndex).label;
                } else {
                    action = null;
                }
                if (TextUtils.isEmpty(action)) {
                    action = btnTitle;
                }

                // Track analytics
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("messageTemplate", userMessage.template);
                attributes.put("selection", action);
                EventTracker.getInstance().trackButtonSelectWithExtras(action, attributes);
                EventTracker.getInstance().sendEvent("notification_button_select", attributes);
                // Call updateUserMessageId
                MessageManager.getInstance(context).updateUserMessageId(userMessage.userMessageId, Arrays.asList("markViewed", "markClicked"), "POST_LOGIN_ACTION", null);
                AnalyticsTracker.getInstance().trackUserMessageActionClick(context, component, userMessage.userMessageId,
                        userMessage.getTitle(), userMessage.template, button.getActionIndex(), btnTitle);
            }
            // Navigation happens only when the button's URI resolves to the open-account screen and
            // the screen is still attached. Any other URI only records analytics.
            if (isAdded() && DeepLinkRouter.buildActionContext(button.getActionUri()).navigationCode == NavigationCode.AppNavigationScreenPCBOpenAccount) {
                // The marketing funnel wins over the template. When neither applies, the source
                // stays an empty string rather than null.
                String source = "";
                if (isMarketingFunnelled) {
                    source = "empowercash";
                } else {
                    if (userMessage != null && !TextUtils.isEmpty(userMessage.template)) {
                        source = userMessage.template;
                    }
                }
                // The cast requires the host activity to be a BaseToolbarActivity.
                EmpowerNavigator.navigate((BaseToolbarActivity) getActivity(), null, -1L, source, component, empowerNavigationDelegate);
            }
        }
    }

    /**
     * Click handler for the message's action button. It records the click, then runs the
     * enrollment flow once the enrollment lookup finishes.
     */
    public View.OnClickListener mOnActionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This one application context is captured here and passed on to startEnrollmentFlow
            // from either callback.
            final Context context = AppContext.getAppContext();
            // The cast requires this listener to be attached only to ActionButton views.
            final ActionButton button = (ActionButton) v;
            final String btnTitle = button.getText().toString();
            // Track analytics
            AnalyticsTracker.trackActionButtonClick(context, btnTitle);
            // Both callbacks below hide this loader before doing anything else, so it never stays
            // up after a reply. It relies on mLoaderView, which is created in onCreateView.
            displayLoader(true);
            PcbCashManager.getInstance().getEnrollments(new PcbCashManager.EnrollmentsListener() {
                @Override
                public void onGetEnrollmentComplete(boolean success, PCBEnrollment enrollment) {
                    displayLoader(false);
                    // A completed fetch with success false shows the requirements error (while the screen is
                    // still attached) and stops.
                    // A request error still goes on to the enrollment flow.
                    if (success) {
                        startEnrollmentFlow(context, button, btnTitle);
                    } else if (isAdded()) {
                        DialogHelper.showTitledMessageDialogRes(requireActivity(), TextFormatter.resolveStringRes(StringResources.pcb_open_cash_account_requirements_error_title),
                                TextFormatter.resolveStringRes(StringResources.pcb_open_cash_account_requirements_error_message), null);
                    }
                }

                @Override
                public void onGetEnrollmentError(String error) {
                    displayLoader(false);
                    startEnrollmentFlow(context, button, btnTitle);
                }
            });
        }
    };

    /**
     * The event name joins the FAQ resource key and the screen title with "_", so it depends on
     * the title set in onCreate.
     */
    public View.OnClickListener mOnFAQClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsTracker.getInstance().trackFaqClick(getActivity());
            EventTracker.getInstance().trackButtonSelect(LocaleResources.getResourceKey(StringResources.btn_faq) + "_" + screenTitle, null);
            UrlOpener.openWebViewLocked(getActivity(), "https://www.savings-app.example/faq", TextFormatter.getString(StringResources.btn_faq), null, false);
        }
    };

    /**
     * The message disclaimer is handled first, with HTML content preferred over a link. The
     * disclosures page then opens on its own check, so one tap can open both.
     */
    public View.OnClickListener mOnDisclaimerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (userMessage != null) {
                UserMessageDisclaimer disclaimer = userMessage.getDisclaimer();
                if (disclaimer != null) {
                    if (!TextUtils.isEmpty(disclaimer.htmlContent)) {
                        UrlOpener.openWebView(getActivity(), disclaimer.getHtmlContent(), disclaimer.title);
                    } else if (!TextUtils.isEmpty(disclaimer.link)) {
                        AppNavigationManager.getInstance()
                                .broadcastPendingNavigation(getActivity(), disclaimer.link);
                    }
                }
            }
            // Null marketing numbers, meaning the fetch has not finished, count as no disclosures.
            String disclosures = pcbMarketingNumbers != null ? pcbMarketingNumbers.getDisclosures() : null;
            if (!TextUtils.isEmpty(disclosures)) {
                UrlOpener.openWebView(getActivity(), disclosures, TextFormatter.getString(StringResources.disclosures));
            }
        }
    };

    /**
     * Reads the arguments, marks the message as viewed and settles the title. Serializable
     * arguments are keyed by the simple class name of their type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userMessage = (UserMessage) args.getSerializable(UserMessage.class.getSimpleName());
            component = args.getString("component");
            screenTitle = args.getString(Intent.EXTRA_TITLE);
            mPCBEnrollment = (PCBEnrollment) args.getSerializable(PCBEnrollment.class.getSimpleName());
            if (args.getString("source") != null) {
                // Any other non-null source, and a missing one, leaves the flag false.
                isMarketingFunnelled = args.getString("source").equals("empowercash");
            }
        }

        if (userMessage != null) {
            // Runs on every creation of this fragment, so a recreated fragment reports the view
            // again.
            MessageManager.getInstance(AppContext.getAppContext()).updateUserMessage(userMessage, Arrays.asList("markViewed"), "POST_LOGIN_ACTION", null);
        }

        // A null or empty title argument falls back to the default splash title.
        if (TextUtils.isEmpty(screenTitle)) {
            screenTitle = TextFormatter.getString(StringResources.pcb_splash_screen_title);
        }
    }

    /**
     * In funnel mode, three overflow items are added: support, lock and sign out. Otherwise at
     * most one disclaimer item is added. It takes the disclosures title first, and the message
     * disclaimer's title then overrides it even when that title is null. For example, a disclaimer
     * with no title plus disclosures present gives no item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isMarketingFunnelled) {
            menu.add(Menu.NONE, IdIds.menu_support_center, Menu.CATEGORY_SYSTEM, TextFormatter.resolveStringRes(StringResources.support_center)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(Menu.NONE, IdIds.menu_lock, Menu.CATEGORY_SYSTEM, TextFormatter.resolveStringRes(StringResources.lock)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(Menu.NONE, IdIds.menu_sign_out, Menu.CATEGORY_SYSTEM, TextFormatter.resolveStringRes(StringResources.sign_out)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        } else {
            String disclaimerTitle = null;
            if (pcbMarketingNumbers != null && !TextUtils.isEmpty(pcbMarketingNumbers.getDisclosures())) {
                disclaimerTitle = TextFormatter.getString(StringResources.disclosures);
            }
            UserMessage message = userMessage;

            if (message != null) {
                UserMessageDisclaimer disclaimer = message.getDisclaimer();

                if (disclaimer != null) {
                    disclaimerTitle = disclaimer.title;
                }
            }

            if (!TextUtils.isEmpty(disclaimerTitle)) {
                MenuItem item = menu.add(
                        Menu.NONE,
                        IdIds.menu_disclaimer,
                        Menu.CATEGORY_CONTAINER,
                        disclaimerTitle);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                setMenuItemIcon(item, AppLauncher.getInfoIconRes());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the disclaimer item, the order is HTML content, then link, then disclosures, and the
        // first one found is handled. Sign out and support center fall through and return the
        // superclass result.
        int id = item.getItemId();
        if (id == IdIds.menu_disclaimer) {
            UserMessage message = userMessage;
            if (message != null) {
                UserMessageDisclaimer disclaimer = message.getDisclaimer();

                if (disclaimer != null) {
                    if (!TextUtils.isEmpty(disclaimer.htmlContent)) {
                        UrlOpener.openWebView(getActivity(), disclaimer.getHtmlContent(), disclaimer.title);
                        return true;
                    }
                    if (!TextUtils.isEmpty(disclaimer.link)) {
                        AppNavigationManager.getInstance()
                                .broadcastPendingNavigation(getActivity(), disclaimer.link);
                        return true;
                    }
                }
            }
            //Open Disclosures
            String disclosures = pcbMarketingNumbers.getDisclosures();
            if (!TextUtils.isEmpty(disclosures)) {
                UrlOpener.openWebView(getActivity(), disclosures,
                            TextFormatter.getString(StringResources.disclosures));
                return true;
            }
        } else if (id == IdIds.menu_lock) {
            AnalyticsTracker.getInstance().trackLockClick(getActivity());
            // Lock and sign out share one handler; false here and true for the sign-out item set
            // them apart.
            BaseAppRouterManager.getInstance().handleSignOut(false);
            return true;
        } else if (id == IdIds.menu_sign_out) {
            BaseAppRouterManager.getInstance().handleSignOut(true);
        } else if (id == IdIds.menu_support_center) {
            BaseAppRouterManager.getInstance().navigateToSupportCenter(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity fragmentActivity = this.getActivity();

        this.rootView = new RelativeLayout(fragmentActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.rootView.setLayoutParams(layoutParams);
        if (isMarketingFunnelled) {
            messageView = new OpenPCBUserMessageView(fragmentActivity, userMessage, mOnActionButtonClickListener, mOnFAQClickListener, mOnDisclaimerClickListener);
        } else {
            messageView = new OpenPCBUserMessageView(fragmentActivity, userMessage, mOnActionButtonClickListener, mOnFAQClickListener, null);
        }

        this.rootView.addView(messageView);
        // The numbers live in a field, so a view rebuilt for the same fragment reuses them instead
        // of fetching again.
        if (pcbMarketingNumbers == null) {
            messageView.displayLoader(true);
            BaseProfileManager.getInstance().getMarketingNumbers(new PCBMarketingNumbers.OnGetMarketingNumbersListener() {
                @Override
                public void onGetMarketingNumbersComplete(PCBMarketingNumbers marketingNumbers) {
                    messageView.displayLoader(false);
                    pcbMarketingNumbers = marketingNumbers;
                    messageView.setMarketingNumbers(pcbMarketingNumbers);
                    // The menu is rebuilt only when the message has no disclaimer, because only
                    // then do the disclosures decide whether the disclaimer item exists. It also
                    // waits for the inherited isActive flag.
                    if ((userMessage == null || userMessage.getDisclaimer() == null) && isActive) {
                        getActivity().invalidateOptionsMenu();
                    }
                }
            });
        } else {
            messageView.setMarketingNumbers(pcbMarketingNumbers);
        }

        // Created here, so displayLoader works only after the view is built.
        mLoaderView = new PCLoaderView(requireActivity(), false);
        this.rootView.addView(mLoaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the title is set again after returning to this screen.
        setTitle(screenTitle);

        // mSource is inherited from BaseFragment.
        AnalyticsTracker.getInstance().trackEventWithSource(getActivity(), "Splash", "Open Cash Account", mSource);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Funnel mode hides the up arrow. This requires the host to be an AppCompatActivity with a
        // support action bar.
        if (isMarketingFunnelled) {
            ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Delegates to the full-screen loader added in onCreateView.
     */
    private void displayLoader(boolean show) {
        mLoaderView.displayLoader(show);
    }
}
