/*
 * Shows the user's notification messages as a list grouped into dated sections, with a loading
 * spinner and a disclaimer menu item. onCreateView reads the context and spacing sizes, then
 * setupUI builds the views in code: a progress frame holds a horizontal container with the list,
 * and a spinner sits on top. While the fragment is resumed it observes MessageManager's loading
 * state. Each change starts or stops the spinner, and once loading ends updateUI asks the adapter
 * to rebuild its sections from the manager's current messages. The inner adapter sorts messages
 * newest first and buckets them by relative day label, or shows a single placeholder row when
 * there are none. A tapped message records analytics and is then sent to a referral campaign, a
 * pending-navigation broadcast, account enrollment or the generic message launcher, depending on
 * its type.
 */
package com.bridezo.pcapandroid.pcnotification.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TextViewFragment;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.list.SectionedAdapter;
import com.bridezo.pcapandroid.core.ui.list.SectionedStickyHeaderAdapter;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressFrameLayout;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.core.AppContext;

import app.helpers.AppLauncher;
import app.helpers.ColorPalette;
import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.analytics2.EventTracker;

import app.referral.ReferralNavigator;

import app.registry.ServiceRegistry;

import app.resources.ResourceIds;
import resources.ViewIds;

import notification.util.UserMessageLauncher;

public class NotificationCenterFragment extends BaseFragment implements PropertyChangeListener {

    /**
     * Assigned in onCreateView, so createListView, setupUI, handleMessageClick and the observer
     * calls in onResume and onPause all need onCreateView to have run first.
     */
    protected Context mContext;
    protected LinearLayout fContainerView;
    protected ListView fListView;
    protected PCProgressBar loadingView;

    /**
     * These pixel sizes stay 0 until onCreateView reads them from Dimens. Rows use the base unit
     * for both the dot diameter and the padding, and use the half unit to push the dot down.
     */
    private int mHalfPadding = 0;
    protected int mPadding = 0;
    private int mDotSize = 0;

    /**
     * The two resource ids go into a fresh Bundle under EXTRA_TITLE and EXTRA_TEXT. That Bundle
     * becomes the TextViewFragment's arguments and is also passed to addFragment. The method is
     * static, so it needs only the activity and no fragment instance.
     */
    public static void viewTextDetails(BaseToolbarActivity activity, int titleId, int textId) {
        Fragment f = new TextViewFragment();
        Bundle args = new Bundle();
        args.putInt(Intent.EXTRA_TITLE, titleId);
        args.putInt(Intent.EXTRA_TEXT, textId);
        f.setArguments(args);
        activity.addFragment(f, args);
    }

    /**
     * With width 0 and a weight from getListWeight, the list's width is its weight share of the
     * horizontal container. It fills the container while the list is the only child there. The
     * adapter starts with no sections and stays empty until updateUI calls updateData.
     */
    public ListView createListView() {
        ListView lv = new ListView(mContext);
        lv.setId(ViewIds.notifications_recycler_view);
        lv.setLayoutParams(new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, getListWeight()));
        lv.setBackgroundColor(ThemeColors.getSubtleTint());
        SectionedAdviceMessageAdapter messageAdapter = new SectionedAdviceMessageAdapter();

        // The position is the list's flat position, which the adapter maps to a section and an
        // item. The placeholder row of an empty list has a null item, so the check makes taps on
        // it do nothing.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            UserMessage message = (UserMessage) messageAdapter.getItem(position);
            if (message != null) {
                handleMessageClick(message);
            }
        });

        lv.setAdapter(messageAdapter);
        return lv;
    }

    /**
     * Both analytics events fire before any branch, including branches that then do nothing. The
     * checks run in order, so a message that matches more than one type takes the first match. A
     * modal referral does nothing more when referrals are disabled for the user. The branches cast
     * getActivity to BaseToolbarActivity.
     */
    public void handleMessageClick(UserMessage message) {
        AnalyticsTracker.getInstance().trackNotificationClick(mContext, "Notifications", message.userMessageId, message.title, message.template);
        EventTracker.getInstance().trackButtonSelect("notifications_select_message", message.title);
        if (message.isModalReferral()) {
            if (BaseProfileManager.getInstance().isUserReferralEnabled()) {
                ServiceRegistry.getShared().findComponent(ReferralNavigator.class).displayReferralStandaloneCampaign((BaseToolbarActivity) getActivity(),
                    message.userMessageId, "Notifications", "notifications", true, true);
            }
        } else if (message.isCustomAppointmentScheduler()) {
            // Nothing opens directly here. A URI tagged with the "Notifications" component is
            // broadcast as a pending navigation for AppNavigationManager to act on.
            Uri uri = UserMessageLauncher.buildUri(message, "Notifications");
            AppNavigationManager.getInstance().broadcastPendingNavigation(mContext, uri);
        } else if (message.isPCBOpenAccount()) {
            // Hashtable refuses null keys and values, and both values here are literals.
            Hashtable<String, String> params = new Hashtable<>();
            params.put("component", "Notifications");
            ServiceRegistry.getShared().findComponent(ReferralNavigator.class).goToPCBEnrollment((BaseToolbarActivity) getActivity(), params, message.userMessageId);
        } else {
            // Every message type not handled above goes through the generic launcher with no
            // delegate.
            UserMessageLauncher.launchWithoutDelegate((BaseToolbarActivity) getActivity(), message, null, null, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is tracked in onCreate, so it is recorded once per fragment creation, not on
        // each return to the screen.
        EventTracker.getInstance().trackPage("notifications");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item's id is built in code and matched in onOptionsItemSelected.
        // SHOW_AS_ACTION_IF_ROOM puts it in the toolbar when there is space and in the overflow
        // menu otherwise.
        MenuItem item = menu.add(0, ViewIds.menu_notifications_disclaimer, Menu.CATEGORY_CONTAINER, TextFormatter.resolveStringRes(ResourceIds.disclaimer));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        setMenuItemIcon(item, AppLauncher.getInfoIconRes());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // setupUI reads mContext, so this must run before it. The dot size and padding both come
        // from the base unit, and the half unit is the dot's top offset.
        mContext = requireContext();
        mHalfPadding = Dimens.Companion.getHalfUnit(mContext);
        mDotSize = Dimens.Companion.getBaseUnit(mContext);
        mPadding = Dimens.Companion.getBaseUnit(mContext);
        return setupUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The disclaimer item is consumed by returning true even when the host is not a
        // BaseToolbarActivity and nothing opens. Other items go to the superclass.
        int id = item.getItemId();
        if (id == ViewIds.menu_notifications_disclaimer) {
            EventTracker.getInstance().trackContextMenuSelect("notifications_disclaimer_info");
            if (getActivity() instanceof BaseToolbarActivity) {
                NotificationCenterFragment.viewTextDetails((BaseToolbarActivity) getActivity(), TextFormatter.resolveStringRes(ResourceIds.disclaimer), TextFormatter.resolveStringRes(ResourceIds.disclaimer_advice));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This removal pairs with the add in onResume, so loading changes only reach the fragment
        // while it is resumed.
        MessageManager.getInstance(mContext).removeLoadingObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart has already run updateUI once before this registration, so loading that finishes
        // while the fragment is paused is caught by that refresh.
        MessageManager.getInstance(mContext).addLoadingObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateUI();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's own values are ignored. The current state is read from the manager, here
        // obtained with the application context, unlike the other calls, which pass mContext.
        MessageManager manager = MessageManager.getInstance(AppContext.getAppContext());

        boolean isLoading = manager.isLoading();

        // Start and stop loading animation
        loadingView.animate(isLoading);

        // The list is rebuilt only when loading has finished, so a change to loading shows just
        // the spinner.
        if (!isLoading) {
            updateUI();
        }
    }

    @Override
    public void sendMixpanelEvent() {
        super.sendMixpanelEvent();
        AnalyticsTracker2.trackNotificationsScreen();
    }

    /**
     * The frame asks MessageManager through the callback whether the page is loading. The spinner
     * is 150 by 150 raw pixels, centred, and added after the container, so the frame draws it over
     * the list. The spinner starts stopped.
     */
    public View setupUI() {
        setTitle(TextFormatter.getString(ResourceIds.notifications_title));
        PCProgressFrameLayout mainView = new PCProgressFrameLayout(mContext, new PCProgressFrameLayout.PageLoadingInterface() {
            @Override
            public boolean isPageLoading() {
                return MessageManager.getInstance(mContext).isLoading();
            }
        });
        mainView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainView.setBackgroundColor(ThemeColors.getSubtleTint());
        fContainerView = new LinearLayout(mContext);
        fContainerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        fContainerView.setOrientation(LinearLayout.HORIZONTAL);

        fListView = createListView();
        fContainerView.addView(fListView);
        mainView.addView(fContainerView);

        loadingView = new PCProgressBar(mContext);
        loadingView.animate(false);
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(150, 150, Gravity.CENTER));
        mainView.addView(loadingView);
        return mainView;
    }

    public void updateUI() {
        // While loading, this returns without touching the list. propertyChange calls it again
        // once isLoading turns false, and the list is rebuilt then.
        if (MessageManager.getInstance(mContext).isLoading()) return;

        loadingView.animate(false);

        // Populate list adapter
        SectionedAdviceMessageAdapter adapter = (SectionedAdviceMessageAdapter) fListView.getAdapter();
        adapter.updateData();
    }

    public float getListWeight() {
        // With only the list in the container, a weight of 1 gives it the whole width. The method
        // is public and not final, so another class can return a different share.
        return 1.0f;
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenNotifications;
    }

    /**
     * Every section it holds is a MessageSection, which is why each lookup below casts
     * getSection's result.
     */
    public class SectionedAdviceMessageAdapter extends SectionedStickyHeaderAdapter {
        /**
         * It orders by descending updatedTime. For message1 at 100 and message2 at 200,
         * Double.compare(200, 100) returns 1, so message1 sorts after the newer message2.
         */
        public Comparator<UserMessage> SORT_MESSAGES = new Comparator<UserMessage>() {
            // Newest first
            public int compare(UserMessage message1, UserMessage message2) {
                return Double.compare(message2.updatedTime, message1.updatedTime);
            }
        };

        @Override
        public View getHeaderView(int position, View view, ViewGroup parent) {
            // A new header view is built on every call and the recycled view is ignored. The
            // placeholder section is created without a header.
            MessageSection section = (MessageSection) getSection(position);
            PCSectionHeaderListItem header = new PCSectionHeaderListItem(NotificationCenterFragment.this.getContext());
            header.setData(section.getTitle(), "");
            header.setTextSize(DefaultTextView.getSmallTextSize());
            return header;
        }

        @Override
        public Object getItem(int sectionIndex, int itemIndex) {
            MessageSection section = (MessageSection) getSection(sectionIndex);
            // The placeholder section has no UserMessage, so getItem gives null and getItemId
            // gives 0. Otherwise itemIndex indexes the section's sorted items.
            return section.isEmptyMessage ? null : section.getItems().get(itemIndex);
        }

        @Override
        public long getItemId(int sectionIndex, int itemIndex) {
            MessageSection section = (MessageSection) getSection(sectionIndex);
            return section.isEmptyMessage ? 0 : section.getItems().get(itemIndex).userMessageId;
        }

        @Override
        public View getView(int sectionIndex, int itemIndex, View v, ViewGroup parent) {
            MessageSection section = (MessageSection) getSection(sectionIndex);
            // The placeholder row's left padding of 3 times mPadding equals the width of the dot
            // column in message rows, so its text lines up with message titles.
            if (section.isEmptyMessage) {
                DefaultTextView tv = new DefaultTextView(mContext);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setAdjustedFontSize(TextStyles.baseFontSize);
                tv.setPadding(mPadding * 3, mPadding, mPadding, mPadding);
                tv.setText(TextFormatter.resolveStringRes(ResourceIds.no_notifications));
                return tv;
            }
            // Each row is built fresh and the recycled view v is ignored. The row is a dot column
            // 3 times mPadding wide followed by the title text.
            UserMessage message = section.items.get(itemIndex);
            LinearLayout lv = new LinearLayout(NotificationCenterFragment.this.getContext());
            LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            elp.topMargin = mPadding;
            lv.setLayoutParams(elp);
            lv.setPadding(0, mPadding, 0, mPadding);
            lv.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout dotContainer = new LinearLayout(NotificationCenterFragment.this.getContext());
            dotContainer.setLayoutParams(new LinearLayout.LayoutParams(mPadding * 3, LinearLayout.LayoutParams.MATCH_PARENT));
            dotContainer.setOrientation(LinearLayout.VERTICAL);
            dotContainer.setPadding(0, mHalfPadding, 0, 0);
            dotContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(ColorPalette.colorBlueBright);
            View dotView = new View(NotificationCenterFragment.this.getContext());
            dotView.setLayoutParams(new LinearLayout.LayoutParams(mDotSize, mDotSize));
            dotView.setBackground(circle);
            dotView.setId(ViewIds.advice_message_unread_dot);
            // A read message gets INVISIBLE rather than GONE, so the dot column keeps its space
            // and titles stay aligned whether or not the dot shows.
            dotView.setVisibility(message.isNew() ? View.VISIBLE : View.INVISIBLE);
            dotContainer.addView(dotView);
            DefaultTextView adviceMessage = new DefaultTextView(NotificationCenterFragment.this.getContext());
            adviceMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            adviceMessage.setId(ViewIds.advice_message_content);
            TextStyles.styleBodyDefault(adviceMessage);
            adviceMessage.setAdjustedFontSize(TextStyles.baseFontSize);
            // The title may contain HTML. fromHtml parses it, toString drops the styling so only
            // plain text is shown, and trim removes surrounding whitespace.
            adviceMessage.setText(Html.fromHtml(message.getTitle()).toString().trim());
            adviceMessage.setPadding(0, 0, mPadding, 0);
            lv.addView(dotContainer);
            lv.addView(adviceMessage);
            return lv;
        }

        public void updateData() {
            // The list returned by the manager is sorted in place. The meaning of the true
            // argument is not shown here.
            List<UserMessage> messages = MessageManager.getInstance(NotificationCenterFragment.this.getActivity()).getNotificationCenterMessages(true);
            Collections.sort(messages, SORT_MESSAGES);

            // Old sections are dropped first, so each call rebuilds the whole list from the
            // current messages.
            clearSections();

            if (messages.isEmpty()) {
                // The single placeholder section has no header or footer and a count of 1, which
                // gives the one "no notifications" row.
                addSection(new MessageSection("", false, false, true));
            } else {
                // The map is only for lookup by label. Display order comes from the order of
                // addSection calls, which follows the newest-first sort. For times 10 and 8
                // labelled A and time 5 labelled B, section A holds [10, 8] and comes before
                // section B with [5].
                Map<String, MessageSection> messageSections = new HashMap<>();
                MessageSection section;

                // Separate messages into sections by date label
                for (UserMessage message : messages) {
                    String relativeDate = DateUtils2.getRelativeDayLabel(NotificationCenterFragment.this.getResources(), message.updatedTime);

                    if (messageSections.containsKey(relativeDate)) {
                        section = messageSections.get(relativeDate);
                        section.items.add(message);
                    } else {
                        section = new MessageSection(relativeDate, true, false, false);
                        section.items.add(message);
                        messageSections.put(relativeDate, section);

                        // A section is added only when its label first appears, so each label has
                        // exactly one section and one header.
                        addSection(section);
                    }
                }
            }

            // Make sure headers show up
            invalidate();
            // Tells the list its data changed so it re-reads counts and views from the new
            // sections.
            notifyDataSetChanged();
        }

        /**
         * A section of messages that share one day label, or the single placeholder section when
         * isEmptyMessage is set.
         */
        public class MessageSection extends SectionedAdapter.Section {
            List<UserMessage> items;
            String title;
            boolean isEmptyMessage;

            public MessageSection(String title, boolean hasHeader, boolean hasFooter, boolean isEmptyMessage) {
                super(hasHeader, hasFooter);
                this.title = title;
                this.isEmptyMessage = isEmptyMessage;
                this.items = new ArrayList<UserMessage>();
            }

            @Override
            public int getCount() {
                // The placeholder always counts one row whatever its items hold. A normal section
                // has one row per message.
                return this.isEmptyMessage ? 1 : this.items.size();
            }

            public List<UserMessage> getItems() {
                return items;
            }

            public String getTitle() {
                return title;
            }

            public void setItems(List<UserMessage> items) {
                // This stores the given list itself, not a copy, so later changes to that list
                // show in the section.
                this.items = items;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    @Override
    public void onStop() {
        // This adds nothing to the superclass. Observer removal happens in onPause.
        super.onStop();
    }
}
