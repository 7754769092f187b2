/*
 * Builds a vertical card for either the sales or the service advisor, showing photo, name, hours,
 * phone, bio, and email and schedule-a-call buttons, all read once from the advisor and
 * appointment singletons. The constructor creates every child view. It then starts an async image
 * load that replaces the placeholder with the fetched bitmap. Finally it hands off to one of two
 * builders: a two-column wide layout, or a collapsible layout toggled by "more" and "less" links
 * in onClick. The download task and its URL are shared with onDetachedFromWindow, which cancels
 * the task and clears the cache's download flag when the view leaves the window.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.core.ViewUtils2;

import app.helpers.BitmapCache;
import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.ImageLoader;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

import app.resources2.DimenIds;
import app.resources2.DrawableIds;
import app.resources.ResourceIds;

import app.analytics2.EventTracker;

import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.ui.EmpowerAdvisorView;

public class EmpowerAdvisorProfileView extends LinearLayout implements View.OnClickListener {

	/**
	 * True when this card is for sales and no service advisor exists; the collapsible layout then
	 * puts the schedule button above the email button.
	 */
	private final Boolean onlySalesAdvisor;
	private final Boolean isSalesAdvisor;
	/**
	 * Exclusive-or of the two advisor flags: sales only gives true, and both present gives false.
	 * The wide layout uses it to choose where the bio goes and whether buttons are added.
	 */
	private final Boolean hasOnlyOneAdvisor;

	private final AdvisorProfileImageView advisorImageView;
	/**
	 * Kept so onDetachedFromWindow can reset the cache flag for the same URL that was requested.
	 */
	protected String imageUrl;
	/**
	 * Set to null on detach, after which it is never restarted.
	 */
	protected WebServiceTask downloadTask;
	private final DefaultTextView nameTextView;
	private final DefaultTextView phoneNumberTextView;
	private final DefaultTextView hoursTextView;
	private final DefaultTextView bioTextView;
	private final Button scheduleACallButton;
	private final Button emailButton;

	private final DefaultTextView lessTextView;
	private final DefaultTextView moreTextView;

	private final LinearLayout bioLayout;

	/**
	 * Sales card, collapsible layout, no callbacks, so clicking email does nothing here.
	 */
	public EmpowerAdvisorProfileView(Context context) {
		this(context, true, false, false, null, null);
	}

	/**
	 * isSalesAdvisor selects every sales-or-service field pair below. scheduleACallCallback is
	 * attached to the button as is. onEmailClick receives the isSalesAdvisor flag when email is
	 * tapped.
	 */
	public EmpowerAdvisorProfileView(Context context, final boolean isSalesAdvisor, final boolean isDefaultExpanded, final boolean hasTwoCollumnLayout, View.OnClickListener scheduleACallCallback, final EmpowerAdvisorView.AdvisorEmailClickListener onEmailClick) {
		super(context);

		int sidePadding = Dimens.companion.getDoubleUnit(context);
		setPadding(sidePadding, 0, sidePadding, 0);
		setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ThemeColors.getSubtleTint());

		// Read once here; later changes to the advisor data are not picked up by an existing card.
		AdvisorInfo advisor = AdvisorManager.getInstance().getAdvisorInfo();
		this.isSalesAdvisor = isSalesAdvisor;
		onlySalesAdvisor = isSalesAdvisor && !advisor.hasServiceAdvisor();
		hasOnlyOneAdvisor = advisor.hasSalesAdvisor() != advisor.hasServiceAdvisor();

		AppointmentManager appointmentManager = AppointmentManager.getInstance();
		// Looks up by advisor.id for sales or advisor.serviceId for service; a non-null
		// appointment changes the schedule button label below.
		Appointment appointment = appointmentManager.getAppointmentsByAdvisorId(isSalesAdvisor ? advisor.id : advisor.serviceId);


		this.advisorImageView = new AdvisorProfileImageView(context);
		this.advisorImageView.setBackgroundColor(ThemeColors.getPlainSurface());

		// Shows the placeholder immediately so the image slot is filled while the download runs.
		setAdvisorImage(DrawableIds.ic_empower_advisor_placeholder);

		AdvisorInfo.IMAGE_SIZE size = AdvisorInfo.IMAGE_SIZE.DEFAULT;
		this.imageUrl = AdvisorInfo.getAdvisorImageUrl(context, isSalesAdvisor ? advisor.id : advisor.serviceId, size);
		downloadTask = ImageLoader.loadImage(imageUrl, new ImageLoader.ImageLoadListener() {
			@Override
			public void OnImageDownloadFinish(Bitmap bitmap) {
				// A failed load returns null and leaves the placeholder in place.
				if (bitmap != null) {
					setAdvisorImage(bitmap);
				}
			}
		});

		this.nameTextView = new DefaultTextView(context, true);
		nameTextView.setHeaderTitleSize();
		nameTextView.setGravity(Gravity.LEFT);
		nameTextView.setPadding(0, 0, 0, 0);
		nameTextView.setText(advisor.getAdvisorName(isSalesAdvisor));

		this.phoneNumberTextView = new DefaultTextView(context, true);
		phoneNumberTextView.setGravity(Gravity.LEFT);
		phoneNumberTextView.setSubtitleTextColor();
		phoneNumberTextView.setText(isSalesAdvisor ? advisor.phone : advisor.servicePhone);

		this.hoursTextView = new DefaultTextView(context, true);
        hoursTextView.setGravity(Gravity.LEFT);
        hoursTextView.setSubtitleTextColor();
		hoursTextView.setText(isSalesAdvisor ? advisor.hours : advisor.serviceHours);

		this.bioTextView = new DefaultTextView(context, true);
		bioTextView.setTextSize(16);
		bioTextView.setGravity(Gravity.LEFT);
		bioTextView.setText(isSalesAdvisor ? advisor.about : advisor.serviceAbout);

		// The sales card gets the positive button style, the service card the default style.
		ButtonUtils.ButtonStyleType styleType = isSalesAdvisor ? ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE : ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT;
		this.scheduleACallButton = ButtonUtils.createStyledButton(context, TextFormatter.getString(ResourceIds.schedule_a_call), styleType, true);
		this.scheduleACallButton.setOnClickListener(scheduleACallCallback);

		// Replaces the label given at creation with either the appointment's own text or the same
		// default string.
		if (appointment != null) {
			this.scheduleACallButton.setText(appointment.getScheduleACallText());
		} else {
			this.scheduleACallButton.setText(TextFormatter.getString(ResourceIds.schedule_a_call));
		}

		// Label is the localized prefix, a space, then the advisor's first name.
		this.emailButton = ButtonUtils.createStyledButton(context, TextFormatter.getString(ResourceIds.advisor_profile_email) + " " + advisor.getAdvisorFirstName(isSalesAdvisor), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
		this.emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEmailClick != null) {
					// Passes the sales flag so one listener shared by a sales card and a service
					// card can tell which advisor was chosen.
					onEmailClick.onClick(EmpowerAdvisorProfileView.this.isSalesAdvisor);
				}
			}
		});

		this.lessTextView = new DefaultTextView(context, true);
		this.lessTextView.setGravity(Gravity.LEFT);
		this.lessTextView.setLinkColor();
		this.lessTextView.setText(TextFormatter.getString(ResourceIds.advisor_profile_less));
		// Both links route to this view's onClick, which tells them apart by identity.
		this.lessTextView.setOnClickListener(this);

		this.moreTextView = new DefaultTextView(context, true);
		this.moreTextView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		this.moreTextView.setLinkColor();
		this.moreTextView.setText(TextFormatter.getString(ResourceIds.advisor_profile_more));
		this.moreTextView.setOnClickListener(this);

		// Shared by both layout builders; the collapsible layout places the buttons and the "less"
		// link inside it, so collapsing hides them too.
		bioLayout = new LinearLayout(getContext());
		bioLayout.setOrientation(LinearLayout.VERTICAL);

		if (hasTwoCollumnLayout) {
			setupWideLayout();
		} else {
			setupCollapsableLayout(isDefaultExpanded);
		}
	}

	/**
	 * Adds, in order: a header row holding the image and a name, hours and phone column, then the
	 * "more" link, then bioLayout holding the bio, buttons and "less" link. Because "more" is
	 * added to this view before bioLayout, it sits between the header and the bio.
	 */
	private void setupCollapsableLayout(final boolean isDefaultExpanded) {

		final int spacing = Dimens.companion.getSpacing(getContext());
        final LinearLayout advisorInfoNameLayout = new LinearLayout(getContext());
        advisorInfoNameLayout.setOrientation(LinearLayout.HORIZONTAL);
        advisorInfoNameLayout.setPadding(0, spacing, 0, spacing);
        addView(advisorInfoNameLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int imageSize = ViewUtils2.getDimensionPixels(getContext(), DimenIds.advisor_image_size);
		advisorInfoNameLayout.addView(advisorImageView, imageSize, imageSize);

        final LinearLayout advisorNumbers = new LinearLayout(getContext());
        advisorNumbers.setOrientation(LinearLayout.VERTICAL);
		advisorNumbers.addView(nameTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Half the spacing; for example, 16px spacing gives 8px indents and button margins.
        int textIndent = spacing / 2;

		phoneNumberTextView.setPadding(0, textIndent, 0, 0);

		// Wrapping hours in a FrameLayout keeps the text view at its content width inside the
		// full-width column.
		FrameLayout hoursLayout = new FrameLayout(getContext());

        hoursTextView.setPadding(0, textIndent, 0, 0);
		hoursLayout.addView(hoursTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        moreTextView.setPadding(0, 0, 0, spacing);
		// Hours is added before the phone number, so hours appears above it in this layout.
		advisorNumbers.addView(hoursLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		advisorNumbers.addView(phoneNumberTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(moreTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        advisorNumbers.setPadding(textIndent, 0, 0, 0);
        advisorInfoNameLayout.addView(advisorNumbers, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		addView(bioLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		bioTextView.setPadding(0, 0, 0, spacing);
		bioLayout.addView(bioTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


		LinearLayout actionButtonsLayout = new LinearLayout(getContext());
		actionButtonsLayout.setOrientation(LinearLayout.VERTICAL);
		actionButtonsLayout.setPadding(0, 0, 0, textIndent);


		bioLayout.addView(actionButtonsLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout buttonsContainerLayout = new LinearLayout(getContext());
		buttonsContainerLayout.setOrientation(LinearLayout.VERTICAL);
		buttonsContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParam.setMargins(0, textIndent, 0, textIndent);

		// Only-sales card: schedule, then email. Otherwise email comes first, and schedule is
		// added only on the service card. A sales card with a service advisor present therefore
		// shows email alone.
		if (onlySalesAdvisor) {
			buttonsContainerLayout.addView(scheduleACallButton, buttonLayoutParam);
			buttonsContainerLayout.addView(emailButton, buttonLayoutParam);
		} else {
			buttonsContainerLayout.addView(emailButton, buttonLayoutParam);

			if (!isSalesAdvisor) {
				buttonsContainerLayout.addView(scheduleACallButton, buttonLayoutParam);
			}
		}

		// Weight 1 in the vertical action column lets the "less" link take any leftover height.
		LinearLayout.LayoutParams actionLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);


		actionButtonsLayout.addView(buttonsContainerLayout);
		actionButtonsLayout.addView(lessTextView, actionLayoutParam);


		// The flag is passed as the collapsed state. True hides the bio and shows "more". False
		// shows the bio and hides "more", and the next lines also hide "less".
		collapseAdvisorView(isDefaultExpanded);

		if (!isDefaultExpanded) {
			lessTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		if (getContext() != null) {
			if (downloadTask != null) {
				if (!downloadTask.isCancelled()) {
					BitmapCache.setDownloadFlag(imageUrl, false);
					downloadTask.cancel(true);
				}
				downloadTask = null;
			}
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The bio section and the "more" link always take opposite visibilities.
	 */
	private void collapseAdvisorView(final boolean isCollapsed) {
		if (isCollapsed) {
			bioLayout.setVisibility(View.GONE);
			moreTextView.setVisibility(View.VISIBLE);
		} else {
			bioLayout.setVisibility(View.VISIBLE);
			moreTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == lessTextView) {
			EventTracker.getInstance().trackButtonSelect("financial_advisor_profile_less", null);

			if (v.getVisibility() == View.VISIBLE) {
				collapseAdvisorView(true);
			}
		} else if (v == moreTextView) {
			EventTracker.getInstance().trackButtonSelect("financial_advisor_profile_more", null);

			if (v.getVisibility() == View.VISIBLE) {
				collapseAdvisorView(false);
			}
		}
	}

	/**
	 * Both overloads force the image visible.
	 */
	public void setAdvisorImage(int resId) {
		advisorImageView.setImageResource(resId);
		advisorImageView.setVisibility(View.VISIBLE);
	}

	public void setAdvisorImage(Bitmap advisorImage) {
		advisorImageView.setImageBitmap(advisorImage);
		advisorImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Header padding here is on all four sides, and hours uses 16sp and comes above the phone
	 * number. The builder adds views that already exist to new parents, so it can run only once
	 * per card; a second call would add children that already have a parent, which Android
	 * rejects.
	 */
	public void setupWideLayout() {

		final int spacing = Dimens.companion.getSpacing(getContext());
        final LinearLayout advisorInfoNameLayout = new LinearLayout(getContext());
        advisorInfoNameLayout.setOrientation(LinearLayout.HORIZONTAL);
        advisorInfoNameLayout.setPadding(spacing, spacing, spacing, spacing);
        addView(advisorInfoNameLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int imageSize = ViewUtils2.getDimensionPixels(getContext(), DimenIds.advisor_image_size);
		advisorInfoNameLayout.addView(advisorImageView, imageSize, imageSize);

        final LinearLayout advisorNumbers = new LinearLayout(getContext());
        advisorNumbers.setOrientation(LinearLayout.VERTICAL);
		advisorNumbers.addView(nameTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        int internalPadding = spacing / 2;

        this.hoursTextView.setPadding(0, internalPadding, 0, 0);
		this.hoursTextView.setTextSize(16);
		advisorNumbers.addView(hoursTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        phoneNumberTextView.setPadding(0, internalPadding, 0, 0);
		advisorNumbers.addView(phoneNumberTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        advisorNumbers.setPadding(internalPadding, 0, 0, 0);
        advisorInfoNameLayout.addView(advisorNumbers, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		bioTextView.setPadding(spacing, 0, spacing, spacing);
		bioLayout.addView(bioTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bioLayout.setGravity(Gravity.LEFT);

		// With a single advisor, the bio sits to the right of the header in the same row and no
		// buttons are added. With both advisors, the bio goes below the header and is followed by
		// a centred button column.
		if (hasOnlyOneAdvisor) {
			advisorInfoNameLayout.addView(bioLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			addView(bioLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		if (!hasOnlyOneAdvisor) {
			LinearLayout actionButtonsLayout = new LinearLayout(getContext());
			actionButtonsLayout.setPadding(0, 0, 0, spacing);
			actionButtonsLayout.setOrientation(LinearLayout.VERTICAL);
			actionButtonsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			// Buttons use a fixed width from ButtonUtils instead of the full width used in the
			// collapsible layout.
			LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(ButtonUtils.getButtonWidthFor(getContext()), LayoutParams.WRAP_CONTENT);
			buttonLayoutParam.setMargins(0, internalPadding, 0, internalPadding);

			actionButtonsLayout.addView(emailButton, buttonLayoutParam);
			// As in the collapsible layout, only the service card offers scheduling here.
			if (!isSalesAdvisor) {
				actionButtonsLayout.addView(scheduleACallButton, buttonLayoutParam);
			}

			addView(actionButtonsLayout);
		}
	}

}
