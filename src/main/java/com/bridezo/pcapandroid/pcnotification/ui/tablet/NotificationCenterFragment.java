/*
 * Tablet notification center that splits the row into the inherited message list and a detail
 * pane, with a 1dp vertical rule between them. setupUI must run first: it lets the superclass
 * build fContainerView, then appends the rule, the pane and a hidden placeholder text.
 * handleMessageClick either navigates to enrollment or shows a NotificationBaseFragment for the
 * message in the pane, and remembers that message's id. updateUI reads the remembered id to decide
 * whether to keep the pane or reset it to the placeholder.
 */
package com.bridezo.pcapandroid.pcnotification.ui.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.ui.NotificationBaseFragment;

import java.util.Hashtable;
import java.util.List;

import app.core.AppContext;
import app.core.ViewUtils2;

import resources.ViewIds;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

import app.registry.ServiceRegistry;
import app.referral.ReferralNavigator;

public class NotificationCenterFragment extends com.bridezo.pcapandroid.pcnotification.ui.NotificationCenterFragment {
    /**
     * Detail pane that hosts the child message fragment; it is created in setupUI, so every other
     * method here needs setupUI to have run.
     */
    private FrameLayout fFrameLayout;
    private DefaultTextView fNoMessageText;
    /**
     * Id of the message last opened in the pane; written by handleMessageClick and read by
     * updateUI.
     */
    private long mCurrentMessageId;

    @Override
    public float getListWeight() {
        // Share of the row's width given to the list. createContentView gives the pane the rest,
        // so 0.5 splits the row evenly.
        return 0.5f;
    }

    private FrameLayout createContentView() {
        FrameLayout layout = new FrameLayout(mContext);
        // A width of 0 with weight 1.0 - getListWeight() lets LinearLayout size the pane from
        // weights. With a list weight of 0.5, the pane's weight is 0.5.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, 1.0f - getListWeight());
        layout.setLayoutParams(contentLayoutParams);
        // The pane needs a fixed id because handleMessageClick replaces content by container id.
        layout.setId(ViewIds.notification_center_tablet_frame_layout_id);

        return layout;
    }

    private DefaultTextView createNoMessageTextView() {
        DefaultTextView textView = new DefaultTextView(mContext);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textLayoutParams);
        textView.setLargeTextSize();
        textView.setPadding(mPadding, mPadding, mPadding, mPadding);
        textView.setText(TextFormatter.getString(ResourceIds.notification_not_selected));

        return textView;
    }

    /**
     * Empties the pane and puts back the placeholder, hidden. Callers decide whether to show it.
     */
    private void resetMessageView() {
        fFrameLayout.removeAllViews();
        fNoMessageText.setVisibility(View.GONE);
        fFrameLayout.addView(fNoMessageText);
    }

    @Override
    public void handleMessageClick(UserMessage userMessage) {
        AnalyticsTracker.getInstance().trackNotificationClick(mContext, "Notifications", userMessage.userMessageId, userMessage.title, userMessage.template);
        // Messages of this kind open enrollment instead of the pane. mCurrentMessageId is not
        // changed in this branch.
        if (userMessage.isPCBOpenAccount()) {
            Hashtable<String, String> analyticsMap = new Hashtable<>();
            analyticsMap.put("component", "Notifications");
            ReferralNavigator referralNavigator = ServiceRegistry.getShared().findComponent(ReferralNavigator.class);
            // The cast requires the host activity to be a BaseToolbarActivity.
            referralNavigator.goToPCBEnrollment((BaseToolbarActivity) getActivity(), analyticsMap, userMessage.userMessageId);
        } else {
            mCurrentMessageId = userMessage.userMessageId;
            fNoMessageText.setVisibility(View.GONE);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Fragment fragmentFragment = new NotificationBaseFragment();
            Bundle bundle = new Bundle();
            // The arguments hold a clone of the message, not the list's instance, keyed by
            // UserMessage's simple class name. The title extra is explicitly null.
            UserMessage messageClone = (UserMessage)userMessage.clone();
            bundle.putSerializable(UserMessage.class.getSimpleName(), messageClone);
            bundle.putString(Intent.EXTRA_TITLE, null);
            fragmentFragment.setArguments(bundle);
            transaction.replace(fFrameLayout.getId(), fragmentFragment, NotificationBaseFragment.class.getSimpleName());
            // Each click replaces the pane's fragment and adds an entry to the child fragment
            // manager's back stack.
            transaction.addToBackStack(NotificationBaseFragment.class.getSimpleName());
            transaction.commit();
        }

        // Runs after either branch. The cast requires the list's adapter to be a
        // SectionedAdviceMessageAdapter.
        SectionedAdviceMessageAdapter adapter = (SectionedAdviceMessageAdapter) fListView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View setupUI() {
        // The superclass must build fContainerView first, because the rule and the pane are
        // appended after the list.
        View rootView = super.setupUI();
        fFrameLayout = createContentView();
        View vertLine = new View(mContext);
        // The rule is 1dp, converted to pixels for the screen density.
        int designWidth = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 1);
        LinearLayout.LayoutParams verticalRuleLayoutParam = new LinearLayout.LayoutParams(designWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        vertLine.setLayoutParams(verticalRuleLayoutParam);
        vertLine.setBackgroundColor(ThemeColors.getBorderTintByMode());

        fContainerView.addView(vertLine);
        fContainerView.addView(fFrameLayout);
        fNoMessageText = createNoMessageTextView();
        // The placeholder starts hidden; updateUI decides whether it shows.
        resetMessageView();

        return rootView;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // If the remembered message is still found, the pane keeps its content. Otherwise the pane
        // is reset.
        UserMessage userMessage = MessageManager.getInstance(getActivity()).getUserMessage(mCurrentMessageId);
        if (userMessage != null) {
            fNoMessageText.setVisibility(View.GONE);
        } else {
            List<UserMessage> messageList = MessageManager.getInstance(getActivity()).getNotificationCenterMessages(true);
            resetMessageView();
            // The placeholder shows only when there are messages to choose from. With a null or
            // empty list the pane stays blank.
            if (messageList != null && !messageList.isEmpty()) {
                fNoMessageText.setVisibility(View.VISIBLE);
            }
        }
    }
}
