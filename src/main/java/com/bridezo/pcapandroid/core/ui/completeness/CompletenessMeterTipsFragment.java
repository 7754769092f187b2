/*
 * Builds, in code, a card for one completeness-meter tip and fills it from the stored tip. The
 * card holds an icon and step title in a row, a summary of up to four lines, a centered column of
 * action buttons and an info button beside them. setMeterInfoTip only stores the tip and click
 * listener; updateUI, run on each onStart, copies them into the views created in onCreateView, so
 * the tip should be set before the fragment starts. Action clicks log analytics, broadcast a
 * pending navigation to the action's URL, then notify the listener. The info button opens either a
 * skip dialog or the reason a step is unavailable.
 */
package com.bridezo.pcapandroid.core.ui.completeness;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.CompletenessMeterManager;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.EllipseImageView;

import app.core.AppContext;
import app.core.ViewUtils2;

import app.resources2.DimenIds;
import app.resources7.IdRes2;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ButtonUtils;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;
import app.helpers.DialogHelper;

public class CompletenessMeterTipsFragment extends BaseFragment {

	/**
	 * Kept as a field rather than found by id; it starts hidden and updateUI shows it only for
	 * skippable or unavailable tips.
	 */
	private ImageButton fInfoButton;
	private DefaultTextView fStepTitle;
	private DefaultTextView fTipTitle;
	private LinearLayout fButtonLayout;
	private EllipseImageView fIconImageView;

	/**
	 * Null until setMeterInfoTip is called; updateUI does nothing while it is null.
	 */
	private CompletenessMeterInfo.CompletenessMeterStepTip mTips;
	/**
	 * Optional; called only after an action button's navigation broadcast.
	 */
	private CompletenessMeterFragment.OnHandleClickListener mListener;

	/**
	 * Returns null when no activity is attached, and onCreateView then returns null too. Tree:
	 * CardView > vertical LinearLayout > (row of icon and step title, summary text, RelativeLayout
	 * with the button column and the info button).
	 */
	private View setupUI() {
		if (getActivity() == null) {
			return null;
		}

		FragmentActivity activity = getActivity();

		final int halfUnitSize = Dimens.companion.getHalfUnit(activity);
		final int baseUnitSize = Dimens.companion.getBaseUnit(activity);

		final CardView root = new CardView(activity);
		root.setUseCompatPadding(true);
		root.setCardBackgroundColor(ThemeColors.getSubtleTint());
		root.setRadius(ViewUtils2.getDimensionPixels(activity, DimenIds.completeness_card_corner_radius));

		final LinearLayout vertContainer = new LinearLayout(activity);
		vertContainer.setOrientation(LinearLayout.VERTICAL);
		vertContainer.setPadding(baseUnitSize, ViewHelper.getPaddingSize(activity), baseUnitSize, 0);
		vertContainer.setGravity(Gravity.TOP);

		final LinearLayout horzContainer = new LinearLayout(activity);
		horzContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams horzContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		horzContainer.setLayoutParams(horzContainerParams);
		horzContainer.setPadding(halfUnitSize, 0, halfUnitSize, 0);
		horzContainer.setGravity(Gravity.CENTER_VERTICAL);
		vertContainer.addView(horzContainer);

		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int borderPx = ViewUtils2.dpToPxInt(activity, 1);
		imageViewParams.setMargins(0, 0, baseUnitSize, 0);
		fIconImageView = new EllipseImageView(activity);
		fIconImageView.setId(ViewHelper.generateId());
		fIconImageView.setLayoutParams(imageViewParams);
		fIconImageView.setImageViewMargins(borderPx);
		horzContainer.addView(fIconImageView);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		DefaultTextView stepTitle = new DefaultTextView(activity);
		TextStyles.styleTitleBoldSecondary(stepTitle);
		stepTitle.setLayoutParams(titleParams);
		// The ids set on these views are how onCreateView finds them again, so changing an id here
		// requires the matching lookup to change.
		stepTitle.setId(IdRes2.completeness_meter_tip_step_title);
		stepTitle.setPadding(0, 0, 0, 0);
		stepTitle.setGravity(Gravity.START);
		horzContainer.addView(stepTitle);

		DefaultTextView descTitle = new DefaultTextView(activity);
		TextStyles.styleSecondaryCaption(descTitle);
		descTitle.setLayoutParams(titleParams);
		descTitle.setId(IdRes2.completeness_meter_tip_title);
		descTitle.setPadding(halfUnitSize, ViewHelper.getPaddingSize(activity), halfUnitSize, ViewHelper.getSpacing(activity));
		descTitle.setGravity(Gravity.START);
		descTitle.setEllipsize();
		// Long summaries are cut at four lines so the card height stays bounded.
		descTitle.setMaxLines(4);
		vertContainer.addView(descTitle);

		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
				.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final RelativeLayout buttonLayout = new RelativeLayout(activity);
		buttonLayout.setLayoutParams(btnLayoutParams);

		// A fixed button width centered horizontally leaves room on the right for the info button
		// instead of letting the column fill the row.
		RelativeLayout.LayoutParams stepButtonsLayoutParams = new RelativeLayout.LayoutParams(ButtonUtils
				.getButtonWidthFor(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
		stepButtonsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		final LinearLayout stepButtonsLayout = new LinearLayout(activity);
		stepButtonsLayout.setLayoutParams(stepButtonsLayoutParams);
		stepButtonsLayout.setOrientation(LinearLayout.VERTICAL);
		stepButtonsLayout.setId(IdRes2.completeness_meter_tip_button_layout);
		buttonLayout.addView(stepButtonsLayout);

		RelativeLayout.LayoutParams infoBtnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// RIGHT_OF reads the id set on stepButtonsLayout above; if that id were set later, the
		// rule would capture no id and the info button would not sit beside the column.
		infoBtnLayoutParams.addRule(RelativeLayout.RIGHT_OF, stepButtonsLayout.getId());
		infoBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		fInfoButton = ButtonUtils.createDefaultIconButton(activity);
		fInfoButton.setLayoutParams(infoBtnLayoutParams);
		// Hidden until updateUI sees a skippable or unavailable tip.
		fInfoButton.setVisibility(View.GONE);
		buttonLayout.addView(fInfoButton);

		vertContainer.addView(buttonLayout);
		root.addView(vertContainer);

		return root;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = setupUI();
		if (root != null) {
			fStepTitle = root.findViewById(IdRes2.completeness_meter_tip_step_title);
			fTipTitle = root.findViewById(IdRes2.completeness_meter_tip_title);
			fButtonLayout = root.findViewById(IdRes2.completeness_meter_tip_button_layout);
		}
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshing on every start keeps the card in step with the last stored tip; a tip set
		// while the fragment is already started needs an explicit updateUI call.
		updateUI();
	}

	/**
	 * Stores only; views are not touched here.
	 */
	public void setMeterInfoTip(CompletenessMeterInfo.CompletenessMeterStepTip tips, CompletenessMeterFragment.OnHandleClickListener listener) {
		mTips = tips;
		mListener = listener;
	}

	/**
	 * Needs the views from onCreateView, since it writes to the view fields directly.
	 */
	public void updateUI() {
		if (mTips != null) {
			// The application context is used for dimensions and captured by the click listeners
			// for analytics calls.
			final Context context = AppContext.getAppContext();
			Dimens.Companion dimensions = Dimens.companion;
			int halfUnit = dimensions.getHalfUnit(context);
			int baseUnit = dimensions.getBaseUnit(context);
			// Case-insensitive match against the literal, so "unavailable" counts and a null
			// status gives false.
			boolean isUnavailable = "UNAVAILABLE".equalsIgnoreCase(mTips.status);

			CompletenessMeterInfo.setCompletenessMeterImageResource(fIconImageView, mTips.stepKey, mTips.key);
			fStepTitle.setText(mTips.stepTitle);
			fTipTitle.setText(mTips.summary);

			// Clearing first stops repeated updates, such as one per onStart, from stacking
			// duplicate buttons.
			fButtonLayout.removeAllViews();
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(baseUnit, halfUnit, baseUnit, 0);
			// One positive-style button per action, in list order; all buttons share the same
			// layout params and margins.
			for (final CompletenessMeterInfo.CompletenessMeterStepDetailAction action : mTips.actions) {
				View mActionButton = ButtonUtils.createButtonWithStyle(getActivity(), action.title, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
				mActionButton.setLayoutParams(buttonParams);
				mActionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Meter info is read at click time, so the reported score is the current
						// one, not the one at layout time.
						CompletenessMeterInfo meterInfo = CompletenessMeterManager.getInstance().getMeterInfo();
						CompletenessMeterInfo.CompletenessMeterStepDetailAction item = action;
						AnalyticsTracker.trackCompletenessNextStep(context, item.title, item.key, meterInfo.scorePercentage);
						AppNavigationManager.getInstance().broadcastPendingNavigation(getActivity(), item.getUrl());
						if (mListener != null) {
							// The listener runs after the navigation broadcast, so the host learns
							// of the click once navigation is already requested.
							mListener.OnHandleClick();
						}
					}
				});
				// Unavailable steps still list their actions, but the buttons are disabled.
				mActionButton.setEnabled(!isUnavailable);
				fButtonLayout.addView(mActionButton);
			}

			// The skip check comes first, so a tip that is both skippable and unavailable shows
			// the skip dialog, not the unavailable reason.
			if (mTips.isSkippable()) {
				fInfoButton.setVisibility(View.VISIBLE);
				fInfoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shows the tip's skipText with a skip label; only confirming through the
						// supplied listener records the skip.
						DialogHelper.showCancelDialog(getActivity(), mTips.skipText,
								TextFormatter.resolveStringRes(ResourceIds.completeness_meter_skip),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Analytics uses the first action's key, so this path
										// expects at least one action.
										CompletenessMeterInfo.CompletenessMeterStepDetailAction item = mTips.actions.get(0);
										AnalyticsTracker.trackCompletenessSkip(context, item.key);
										// The meter manager is told to skip this tip by its key
										// with the "SKIP_TIP" command.
										CompletenessMeterManager.getInstance().updateCompletenessMeter("SKIP_TIP", mTips.key);
									}
								});
					}
				});
			} else if (isUnavailable) {
				fInfoButton.setVisibility(View.VISIBLE);
				fInfoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reason dialog is shown and the tooltip event is tracked on the same
						// click, with the first action's title and key.
						DialogHelper.showOkDialog(getActivity(), mTips.unavailableReason, null);
						CompletenessMeterInfo.CompletenessMeterStepDetailAction action = mTips.actions.get(0);
						CompletenessMeterInfo meterInfo = CompletenessMeterManager.getInstance().getMeterInfo();
						AnalyticsTracker.trackCompletenessTooltip(context, action.title, action.key,
								meterInfo.scorePercentage, mTips.unavailableReason);
					}
				});
			} else {
				// Hiding it again means a tip that is neither skippable nor unavailable does not
				// keep an info button left visible by an earlier tip.
				fInfoButton.setVisibility(View.GONE);
			}
		}
	}
}
