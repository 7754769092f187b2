package com.bridezo.pcapandroid.pcnotification.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageDisclaimer;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageResource;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.HashMap;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;

import app.helpers.AppLauncher;
import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.UrlOpener;
import app.helpers.ViewHelper;

import app.resources2.DrawableIds;
import app.res.ResourceIds;
import app.res.StringIds;

/**
 * Referral message with a copy-link row under the actions and a disclaimer row under that. Actions
 * are enabled once the share campaign reports it has loaded.
 */
public class NativeReferralMessageView extends UserMessageView implements View.OnClickListener {
	LinearLayout disclaimerView;

	/**
	 * Removes itself on the first event, so enableActions(true) runs at most once per view.
	 */
	private BroadcastObserver<Intent> onShareCampaignLoaded = new BroadcastObserver<Intent>() {
		@Override
		public void onChanged(Intent intent) {
			BroadcastManager.removeObserver("SHARE_CAMPAIGN_LOADED", onShareCampaignLoaded);
			enableActions(true);
		}
	};

	public NativeReferralMessageView(Context context, UserMessage userMessage) {
		super(context, userMessage);
		// The observer is registered before the load broadcast, so a reply sent during the
		// broadcast is not missed.
		loadShareCampaign();
		// disclaimerView must already exist here; it is created in createDisclaimerView from
		// setupUI.
		setDisclaimerView();
	}

	private void createDisclaimerView() {
		Context context = getContext();

		int edgeSpacing = Dimens.Companion.getEdgeSpacing(context);

		disclaimerView = new LinearLayout(context);
		disclaimerView.setGravity(Gravity.CENTER);
		disclaimerView.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams disclaimerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Requires actionsLayout to have an id, or the BELOW rule cannot anchor.
		disclaimerParams.addRule(RelativeLayout.BELOW, actionsLayout.getId());

		scrollingContentLayout.setPadding(edgeSpacing, 0, edgeSpacing, ViewHelper.getSpacing(context));
		scrollingContentLayout.addView(disclaimerView, disclaimerParams);
	}

	/**
	 * Prefers the profile's referral URL and falls back to the message's own URL when that is null
	 * or empty.
	 */
	private String getReferralUrl() {
		String referralUrl = BaseProfileManager.getInstance().getFunnelAttributes().getTalkableReferralUrl();
		if (TextUtils.isEmpty(referralUrl)) {
			referralUrl = userMessage.getReferralContent().referralUrl;
		}
		return referralUrl;
	}

	private void loadShareCampaign() {
		BroadcastManager.observeForever("SHARE_CAMPAIGN_LOADED", onShareCampaignLoaded);
		BroadcastManager.broadcast("SHARE_CAMPAIGN_LOAD", null);
	}

	@Override
	public void addActionButtons() {
		String referralUrl = getReferralUrl();
		if (!TextUtils.isEmpty(referralUrl)) {
			setupExtraActionView();

			// Outside the main app every "CONTACTS" action is removed from the message in place,
			// matched case-insensitively. The index does not advance after a removal because the
			// next item shifts into slot i. [CONTACTS, CONTACTS, X] becomes [X].
			if (!AppLauncher.isMainApp()) {
				int i = 0;
				while (i < userMessage.action.size()) {
					if (userMessage.action.get(i).key.equalsIgnoreCase("CONTACTS")) {
						userMessage.action.remove(i);
						continue;
					}
					i++;
				}
			}
		}

		super.addActionButtons();
	}

	@Override
	public void onClick(View v) {
		// Only copy-link taps are tracked here; other views registered with this listener are
		// ignored.
		if (v instanceof CopyLinkView) {
			HashMap<String, Object> extras = new HashMap<>();
			extras.put("messageTemplate", userMessage.template);
			extras.put("selection", "Copy");
			EventTracker.getInstance().trackButtonSelectWithExtras("Copy", extras);
			EventTracker.getInstance().sendEvent("notification_button_select", extras);
			AnalyticsTracker.trackEventSimple(getContext(), "Click on Copy Referral Link", "Share Referral", null, null);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Also unregisters here in case the load event never came, so the observer does not
		// outlive the view.
		BroadcastManager.removeObserver("SHARE_CAMPAIGN_LOADED", onShareCampaignLoaded);
	}

	@Override
	public void setExplanation(CharSequence explanation) {
		// Don't add explanation
	}

	public void setDisclaimerView() {
		Context context = getContext();

		int edgeSpacing = Dimens.Companion.getEdgeSpacing(context);

		// A message disclaimer needs both a title and a link. Without one, only the main app shows
		// default terms, a powered-by label and the vendor logo; otherwise the row stays empty.
		UserMessageDisclaimer disclaimerStruct = userMessage.getDisclaimer();
		if (disclaimerStruct != null && !TextUtils.isEmpty(disclaimerStruct.title) && !TextUtils.isEmpty(disclaimerStruct.link)) {
			Button disclaimerDocumentUrlButton = ButtonUtils.createDefaultButton(context);
			disclaimerDocumentUrlButton.setText(disclaimerStruct.title);
			disclaimerDocumentUrlButton.setPadding(edgeSpacing, 0, edgeSpacing / 2, 0);
			disclaimerDocumentUrlButton.setGravity(Gravity.BOTTOM);
			disclaimerDocumentUrlButton.setOnClickListener(view -> {
				UrlOpener.openWebViewLocked(context, disclaimerStruct.link, disclaimerStruct.title, null, false);
			});
			disclaimerView.addView(disclaimerDocumentUrlButton);
		} else if (AppLauncher.isMainApp()) {
			Button disclaimerButton = ButtonUtils.createDefaultButton(context);
			disclaimerButton.setText(TextFormatter.getString(StringIds.terms_and_conditions));
			disclaimerButton.setPadding(edgeSpacing, 0, edgeSpacing / 2, 0);
			disclaimerButton.setGravity(Gravity.BOTTOM);
			disclaimerButton.setOnClickListener(view -> {
				UrlOpener.openWebViewByResource(context, TextFormatter.getString(StringIds.terms_of_use_referral_url), TextFormatter.resolveStringRes(StringIds.terms_and_conditions), null, false);
			});
			disclaimerView.addView(disclaimerButton);

			DefaultTextView poweredByTextView = new DefaultTextView(context);
			poweredByTextView.setText(TextFormatter.getString(StringIds.powered_by_vendor));
			poweredByTextView.setTextColor(ThemeColors.getStrokeColor());
			poweredByTextView.setSmallTextSize();
			int padding = edgeSpacing / 2;
			poweredByTextView.setPadding(padding, 0, padding, 0);
			poweredByTextView.setGravity(Gravity.BOTTOM);
			disclaimerView.addView(poweredByTextView);

			ImageView vendorLogoImageView = new ImageView(context);
			vendorLogoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			vendorLogoImageView.setAdjustViewBounds(true);
			vendorLogoImageView.setImageDrawable(getResources().getDrawable(ResourceIds.talkable_logo));
			disclaimerView.addView(vendorLogoImageView);
		}
	}

	@Override
	public void createTitleView() {
		createTitleTextView();
	}

	@Override
	public void setResourceContent(List<UserMessageResource> resources) {
		super.setResourceContent(resources);
		if (resourceView == null) {
			// Falls back to the share icon only when the base class set no resource view.
			setResource(getResources().getDrawable(DrawableIds.icon_share_referral));
		}
	}

	public void setupExtraActionView() {
		String referralUrl = getReferralUrl();
		CopyLinkView copyLinkView = new CopyLinkView(getContext(), referralUrl, this);
		LinearLayout.LayoutParams copyLinkViewParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int spacingSize = ViewHelper.getSpacing(getContext());
		copyLinkViewParams.topMargin = ViewHelper.getPaddingSize(getContext());
		copyLinkViewParams.bottomMargin = spacingSize;
		copyLinkView.setLayoutParams(copyLinkViewParams);
		// Add the copy link below all other actions
		actionsLayout.addView(copyLinkView);
		// Halve the horizontal padding of the actions container
		actionsLayout.setPadding(actionsLayout.getPaddingLeft() / 2, 0, actionsLayout.getPaddingRight() / 2, actionsLayout.getPaddingBottom());
	}

	@Override
	public void setupUI() {
		super.setupUI();
		createDisclaimerView();
	}
}
