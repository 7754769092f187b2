/*
 * Builds a content screen describing a cash-account enrollment problem: in review, failed, failed
 * KBA, blocked, or opened with no accounts to fund it. createErrorView picks the type from an
 * enrollment's status, checking in review first, then failed KBA, then failed, then blocked, and
 * returns null if none of them apply. The constructor works out whether the current person is a
 * secondary owner, either directly from the enrollment or from an account-info request, and then
 * calls setupErrorView. That method fills in the title, image, summary and action buttons and
 * posts a screen-view event. The overrides change how the base content view builds its title,
 * image, summary and action area.
 */
package com.bridezo.pcapandroid.pwcash.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.AccountInfo;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.messages.BaseContentView;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;
import app.analytics2.LocaleResources;

import app.resource.drawable.DrawableIds;
import app.resource.drawable.IdIds;
import app.resource.drawable.StringResources;

import app.pcb.forms.PcbCashManager;

import app.helpers.ButtonUtils;
import app.helpers.IntentHelper;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;

import app.helpers.IntentHelper;

public class PCBErrorView extends BaseContentView {

    /**
     * Starts as the in-review title and is replaced in setupErrorView; PCBErrorFragment reads it
     * in onResume.
     */
    public String screenTitle;
    /**
     * Assigned only inside setupErrorView, where it falls back to a fixed event name when none is
     * passed in; postViewAnalytics reads it.
     */
    public String analyticsEvent;
    public String source;
    public PCBErrorViewDelegate delegate;

    /**
     * Must be set before setupErrorView runs, because the blocked and no-fundable branches choose
     * their strings from it and postViewAnalytics reports it.
     */
    private boolean isSecondaryEnrollment = false;

    /**
     * Each constant selects one branch of setupErrorView.
     */
    public enum PCBErrorViewType {
        PCBErrorInReviewView,
        PCBErrorFailedView,
        PCBErrorBlockedView,
        PCBErrorNoFundableAccounts,
        PCBErrorFailedKBAView,
    }

    public interface PCBErrorViewDelegate {
        void linkAccountButtonTapped();
    }

    /**
     * Content is built along one of two paths: right away when an enrollment is given, or after an
     * account-info request when only fundableAccountId is given. If the enrollment is null and
     * fundableAccountId is -1, only the default title is set and no content is added.
     */
    public PCBErrorView(Context context, PCBErrorViewType pcbErrorViewType, PCBEnrollment enrollment, String source, String analyticsEvent, long fundableAccountId) {
        super(context);

        // The default title stays in place until a setupErrorView branch replaces it.
        screenTitle = TextFormatter.getString(StringResources.enrollment_screen_title_pcb_in_review);

        this.source = source;
        // With an enrollment, the person counts as secondary when the enrollment is not primary
        // for the current person's id.
        if (enrollment != null) {
            isSecondaryEnrollment = !enrollment.isPrimaryEnrollment(PersonManager.getInstance().getCurrentPerson().id);
            setupErrorView(context, pcbErrorViewType, analyticsEvent);
        } else if (fundableAccountId != -1) {
            // Without an enrollment, setup waits for this request; the view is empty until
            // onAccountInfoRequestSuccess runs, and the error callback does nothing.
            PcbCashManager.getInstance().getAccountInfo(fundableAccountId, source, new AccountInfo.OnAccountInfoRequestListener() {
                @Override
                public void onAccountInfoRequestSuccess(AccountInfo accountInfo) {
                    // If the account has no PRIMARY owner the flag stays false; for example, with
                    // current person id 7 and primary owner personId 9 it becomes true.
                    if (accountInfo.getOwner("PRIMARY") != null) {
                        isSecondaryEnrollment = PersonManager.getInstance().getCurrentPerson().id != accountInfo.getOwner("PRIMARY").personId;
                    }
                    setupErrorView(context, pcbErrorViewType, analyticsEvent);
                }

                @Override
                public void onAccountInfoRequestError(String errorMessage) {
                }
            });
        }
    }

    /**
     * The order of the checks sets precedence: an enrollment that is both in review and blocked
     * gets the in-review view. A null enrollment, or one matching none of the four states, returns
     * null.
     */
    public static PCBErrorView createErrorView(Context context, PCBEnrollment enrollment, String source) {
        PCBErrorView errorView = null;
        if (enrollment != null) {
            // The analytics event is passed as null, so setupErrorView falls back to the default
            // event name for each type.
            if (enrollment.isInReview()) {
                errorView = new PCBErrorView(context, PCBErrorViewType.PCBErrorInReviewView, enrollment, source, null, -1);
            } else if (enrollment.isFailedKBA()) {
                errorView = new PCBErrorView(context, PCBErrorViewType.PCBErrorFailedKBAView, enrollment, source, null, -1);
            } else if (enrollment.isFailed()) {
                errorView = new PCBErrorView(context, PCBErrorViewType.PCBErrorFailedView, enrollment, source, null, -1);
            } else if (enrollment.isBlocked()) {
                errorView = new PCBErrorView(context, PCBErrorViewType.PCBErrorBlockedView, enrollment, source, null, -1);
            }
        }
        return errorView;
    }

    /**
     * Sends nothing when analyticsEvent is null or empty; otherwise it records a screen view
     * tagged with the secondary-enrollment flag.
     */
    private void postViewAnalytics() {
        if (!TextUtils.isEmpty(analyticsEvent)) {
            Map<String, Object> params = new HashMap<>();
            params.put("is_secondary_enrollment", isSecondaryEnrollment);
            AnalyticsTracker.trackScreenView(getContext(), analyticsEvent, "Open Cash Account", source, params);
        }
    }

    /**
     * Each branch tracks a page, chooses the title, image, summary and buttons, and where it
     * applies picks a default analytics event. The shared calls after the switch clear the
     * explanation label and post the screen view.
     */
    private void setupErrorView(Context context, PCBErrorViewType pcbErrorViewType, String analyticsEvent) {
        switch (pcbErrorViewType) {
            case PCBErrorInReviewView: {
                    EventTracker.getInstance().trackPage(LocaleResources.getResourceKey(StringResources.enrollment_screen_title_pcb_in_review));
                    // The analyticsEvent parameter shadows the field, so the field is written
                    // through this. and replaced by the fixed default when the parameter is null
                    // or empty.
                    this.analyticsEvent = analyticsEvent;
                    if (TextUtils.isEmpty(analyticsEvent)) {
                        this.analyticsEvent = "Under CIP Manual Review";
                    }
                    screenTitle = TextFormatter.getString(StringResources.enrollment_screen_title_pcb_in_review);
                    // The in-review case passes a null title label, unlike the other cases, which
                    // set a content title.
                    setTitleLabelString(null);
                    createResourceImageView(ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.pcb_openaccount_inmanualreview)));
                    ((DefaultTextView) summaryView).setText(TextFormatter.getString(StringResources.enrollment_content_summary_pcb_in_review));
                    summaryView.setVisibility(VISIBLE);
                }
                break;
            case PCBErrorFailedView: {
                    EventTracker.getInstance().trackPage(LocaleResources.getResourceKey(StringResources.enrollment_content_title_pcb_failed));
                    this.analyticsEvent = analyticsEvent;
                    if (TextUtils.isEmpty(analyticsEvent)) {
                        this.analyticsEvent = "Unexpected Enrollment Failure";
                    }
                    screenTitle = TextFormatter.getString(StringResources.enrollment_screen_title_pcb_failed);
                    setTitleLabelString(TextFormatter.getString(StringResources.enrollment_content_title_pcb_failed));
                    createResourceImageView(ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.pcb_openaccount_blocked)));
                    ((DefaultTextView) summaryView).setText(TextFormatter.getFormattedString(StringResources.enrollment_content_summary_pcb_failed, IntentHelper.getSupportEmail()));
                    summaryView.setVisibility(VISIBLE);
                    createEmailSupportButton(context);
                }
                break;
            case PCBErrorBlockedView: {
                    EventTracker.getInstance().trackPage(LocaleResources.getResourceKey(StringResources.enrollment_content_title_pcb_blocked));
                    this.analyticsEvent = analyticsEvent;
                    if (TextUtils.isEmpty(analyticsEvent)) {
                        this.analyticsEvent = "Enrollment Blocked";
                    }
                    screenTitle = TextFormatter.getString(StringResources.enrollment_screen_title_pcb_blocked);
                    setTitleLabelString(TextFormatter.getString(StringResources.enrollment_content_title_pcb_blocked));
                    createResourceImageView(ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.pcb_openaccount_blocked)));
                    ((DefaultTextView) summaryView).setText(TextFormatter.getFormattedString(isSecondaryEnrollment ? StringResources.enrollment_content_summary_pcb_blocked_secondary : StringResources.enrollment_content_summary_pcb_blocked, IntentHelper.getSupportEmail()));
                    summaryView.setVisibility(VISIBLE);
                    createEmailSupportButton(context);
                }
                break;
            // This case never assigns this.analyticsEvent, so a screen view is posted only if the
            // field already holds a value.
            case PCBErrorNoFundableAccounts: {
                    // The tracked page and the visible title both switch on isSecondaryEnrollment,
                    // so the same key is used for both.
                    EventTracker.getInstance().trackPage(LocaleResources.getResourceKey(isSecondaryEnrollment ? StringResources.content_title_pcb_opened_secondary : StringResources.content_title_pcb_opened));
                    screenTitle = TextFormatter.getString(StringResources.screen_title_pcb_opened);
                    setTitleLabelString(TextFormatter.getString(isSecondaryEnrollment ? StringResources.content_title_pcb_opened_secondary : StringResources.content_title_pcb_opened));
                    createResourceImageView(ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.pcb_openaccount_complete)));
                    ((DefaultTextView) summaryView).setText(TextFormatter.getString(StringResources.content_summary_pcb_opened_no_accounts));
                    summaryView.setVisibility(VISIBLE);
                    createLinkAccountBtn(context);
                }
                break;
            // Uses the same title and default event as the failed case but a KBA-specific summary,
            // and unlike the other cases it creates no resource image.
            case PCBErrorFailedKBAView: {
                    EventTracker.getInstance().trackPage(LocaleResources.getResourceKey(StringResources.enrollment_content_title_pcb_failed));
                    this.analyticsEvent = analyticsEvent;
                    if (TextUtils.isEmpty(analyticsEvent)) {
                        this.analyticsEvent = "Unexpected Enrollment Failure";
                    }
                    screenTitle = TextFormatter.getString(StringResources.enrollment_screen_title_pcb_failed);
                    setTitleLabelString(TextFormatter.getString(StringResources.enrollment_content_title_pcb_failed));
                    ((DefaultTextView) summaryView).setText(TextFormatter.getFormattedString(StringResources.enrollment_content_summary_pcb_failed_kba, IntentHelper.getSupportEmail()));
                    summaryView.setVisibility(VISIBLE);
                    createEmailSupportButton(context);
                }
                break;
        }
        // Runs for every type, after the branch, so the explanation label is always cleared.
        setExplanationLabelText(null);
        // Posted last so the event carries the analyticsEvent and isSecondaryEnrollment values
        // settled above.
        postViewAnalytics();
    }

    @Override
    public void createActionButtonsView() {
        super.createActionButtonsView();
        // Only the left and right padding are cleared; the top and bottom padding from the base
        // layout are kept.
        actionsLayout.setPadding(0, actionsLayout.getPaddingTop(), 0, actionsLayout.getPaddingBottom());
    }

    /**
     * Calls the base implementation first, so resourceView already exists (when the base creates
     * one) before it is repositioned below.
     */
    @Override
    public void createResourceImageView() {
        super.createResourceImageView();
        this.layout = PCContentViewLayout.PCContentViewLayoutImageDefault;

        // The splash title image is added only when the title view is hidden, so it takes the
        // title's place at the top.
        if (titleView.getVisibility() == GONE) {
            Context context = getContext();

            ImageView image = new ImageView(context);
            image.setId(IdIds.message_view_resource_view);
            image.setAdjustViewBounds(true);
            image.setImageDrawable(ContextCompat.getDrawable(context, ResourceIds.identity(DrawableIds.ic_pcb_splash_title)));
            LayoutParams imageParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            image.setLayoutParams(imageParams);
            // The bottom padding on the image gives the standard vertical gap before the resource
            // view.
            image.setPadding(0, 0, 0, getVerticalPadding());
            resourceContentLayout.addView(image);

            // Place the resource view below the splash title image.
            if (resourceView != null) {
                // The BELOW rule points at the fixed message_view_resource_view id given to the
                // splash image above.
                LayoutParams layoutParams = (LayoutParams) resourceView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, image.getId());
                resourceView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void createSummaryView() {
        // Does not call the base method; it builds its own centered, caption-styled text view.
        DefaultTextView summary = new DefaultTextView(getContext());
        summary.setId(IdIds.message_view_summary_view);
        // The top padding separates the summary from the content above it, and the bottom is left
        // at 0.
        summary.setPadding(getHorizontalScreenMargin(), getVerticalPadding(), getHorizontalScreenMargin(), 0);
        summary.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        TextStyles.styleSecondaryCaption(summary);
        // The casts to DefaultTextView in setupErrorView rely on summaryView being the view
        // created here.
        summaryView = summary;
    }

    @Override
    public void createTitleView() {
        super.createTitleView();
        titleView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
    }

    /**
     * Added to the failed, failed KBA and blocked screens; the click is tracked first and then an
     * email is composed to the support address.
     */
    private void createEmailSupportButton(Context context) {
        addAction(TextFormatter.getString(StringResources.email_support), null,
            1, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEventSimple(context, "Click Email Support", "Open Cash Account", null, null);
                IntentHelper.composeEmail(context, IntentHelper.getSupportEmail(), "");
            }
        });
    }

    /**
     * Added only to the no-fundable-accounts screen, with the positive button style.
     */
    private void createLinkAccountBtn(Context context) {
        addAction(TextFormatter.getString(StringResources.link_account), null,
            0, ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a delegate, a tap does nothing and is not tracked.
                if (delegate != null) {
                    EventTracker.getInstance().trackButtonSelect("link_account", null);
                    delegate.linkAccountButtonTapped();
                }
            }
        });
    }
}
