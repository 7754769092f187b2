/*
 * Drives the appointment scheduling screen, which shows a calendar of open appointment slots. Its
 * inputs come from an activity-scoped controller view model and from a setup view model that
 * createViewModel builds out of it. Each onResume starts the chain by asking the setup model for
 * appointment types. The types observer builds the calendar once, and the availabilities observer
 * then fills it, grouped by day in the chosen time zone. The nested content view lays out the page
 * sections and hides them while the calendar's slot list is open, and the calendar, time zone
 * dialog and back-press callbacks write the chosen slot, zone and close state back to the two view
 * models.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.resources2.DrawableIds;
import app.resources7.IdRes2;
import resources.StringRes2;

import app.helpers.Dimens;
import app.helpers.DateUtils2;
import app.helpers.DialogHelper;
import app.helpers.LoginPrefs;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

import app.core.AppContext;
import app.core.DeviceUtils;

import app.analytics2.AnalyticsTracker;

import com.bridezo.pcapandroid.core.ui.component.data.AlertModel;

import appointments.AppointmentUtils;

import com.bridezo.pcapandroid.contextprompt.ContextPrompt;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.RemoteConfigManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.component.PWAlertView;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor;
import com.bridezo.pcapandroid.core.ui.widget.SelectionDialogFragment;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.model.AppointmentTimeZone;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView.AppointmentCalendarGridView;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView.AppointmentCalendarView;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import prompts.CloseAppointmentPrompt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AppointmentSetupFragment extends PCContentViewFragment implements
        PropertyChangeListener,
        FragmentNavigationInterceptor,
        ViewTreeObserver.OnGlobalLayoutListener,
        SelectionDialogFragment.SelectionDialogFragmentDataSource,
        SelectionDialogFragment.SelectionDialogFragmentDelegate,
        AppointmentCalendarView.AppointmentCalendarDelegate,
        TimeoutToolbarActivity.ContextPromptDelegate
{
    /**
     * Activity context captured in onCreate, which runs before onCreateView, and reused by every
     * callback that needs a context.
     */
    protected Context mContext;
    protected AppointmentSetupViewModel mViewModel;
    /**
     * Obtained from the activity's ViewModelProvider, so any fragment of the same activity that
     * asks for this class gets this same instance.
     */
    protected AppointmentControllerViewModel mControllerViewModel;
    protected AppointmentSetupContentView mMessageView = null;
    /**
     * Last root height handed to the calendar. It stays 0 until a global layout happens after the
     * calendar exists, and a new calendar is built with whatever value it holds at that moment.
     */
    protected int mParentHeight = 0;
    /**
     * Limits the onboarding vibration to once per fragment instance, even though onCreateView runs
     * again whenever the view is rebuilt.
     */
    private boolean hapticFeedbackShown = false;

    /**
     * Page body built on the message header view: an optional steps header, a header text for the
     * calendar, the calendar itself, and optional testimonials and alert sections that take the
     * place of the actions row.
     */
    public static class AppointmentSetupContentView extends AppointmentMessageHeaderView
    {
        public DefaultTextView headerTextView;
        /**
         * Assigned by the fragment in onAppointmentTypesLoaded and null until then, which is why
         * callers check it before use.
         */
        public AppointmentCalendarView appointmentCalendarView;
        public LinearLayout stepsHeaderView;
        public LinearLayout testimonialsView;
        /**
         * Cleared once testimonials or the alert replace the actions row, so hideContent never
         * brings that row back.
         */
        private boolean shouldShowActionsLayout = true;
        private PWAlertView igsSetView;

        /**
         * Without the message header, the steps header is pinned to the top and the title is moved
         * below it. With a summary, a header text view is placed below the actions row. The layout
         * transition animates the visibility changes that hideContent makes.
         */
        public AppointmentSetupContentView(Context context, String body, boolean showMessageHeader, boolean showAppointmentSummary, String source)
        {
            super(context, null, body, null, 0.6, source);

            if(!showMessageHeader)
            {
                createStepsHeader();

                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                titleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleLayoutParams.addRule(RelativeLayout.BELOW, stepsHeaderView.getId());
                titleLayoutParams.alignWithParent = false;
                titleView.setLayoutParams(titleLayoutParams);

                RelativeLayout.LayoutParams stepsHeaderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                stepsHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                stepsHeaderParams.alignWithParent = true;
                scrollingContentLayout.addView(stepsHeaderView, stepsHeaderParams);
            }

            if(showAppointmentSummary)
            {
                createHeaderTextView();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, actionsLayout.getId());
                scrollingContentLayout.addView(headerTextView, params);
            }
            scrollingContentLayout.setLayoutTransition(new LayoutTransition());
        }

        /**
         * Replaces the actions row's BELOW anchor, removing the old rule first so that only the
         * new anchor applies.
         */
        private void actionsLayoutBelow(int belowViewId)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionsLayout.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.BELOW, belowViewId);
            actionsLayout.setLayoutParams(params);
        }

        /**
         * Expects appointmentCalendarView to be assigned already. The calendar goes under the
         * header text when one was made, otherwise under the actions row.
         */
        public void addCalendarView()
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View viewToAttachTo = headerTextView == null ? actionsLayout : headerTextView;
            params.addRule(RelativeLayout.BELOW, viewToAttachTo.getId());
            scrollingContentLayout.addView(appointmentCalendarView, params);
        }
        /**
         * Runs only for non-client profiles that have a summary view. The test group is reported
         * on every such call, but the success alert is added only when the remote experiment flag
         * is on. When nothing is added, igsSetView stays null, so onStart retries this on every
         * start.
         */
        public void addIGsSetView(String title)
        {
            if (!BaseProfileManager.getInstance().isClient() && summaryView != null) {
                // Tracker analytics.
                String mIGsSetExperimentGroupId = RemoteConfigManager.getInstance().getWelcomeQQAppointmentIGsSetGroupId();
                AnalyticsTracker.getInstance().setTestGroup(AppContext.getAppContext(), mIGsSetExperimentGroupId);

                if (RemoteConfigManager.getInstance().isWelcomeQQAppointmentIGsSetExperiment()) {
                    actionsLayout.setVisibility(View.GONE);
                    shouldShowActionsLayout = false;

                    igsSetView = new PWAlertView(getContext());
                    igsSetView.setId(View.generateViewId());
                    igsSetView.bind(new AlertModel(AlertModel.AlertStyle.SUCCESS, title, "", null));

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Below the testimonials the alert gets no top margin; below the summary it
                    // gets the margin on all four sides.
                    final int margin = Dimens.Companion.getMargin(getContext());
                    if (testimonialsView != null) {
                        params.addRule(RelativeLayout.BELOW, testimonialsView.getId());
                        params.setMargins(margin, 0, margin, margin);
                    } else {
                        params.addRule(RelativeLayout.BELOW, summaryView.getId());
                        params.setMargins(margin, margin, margin, margin);
                    }
                    igsSetView.setLayoutParams(params);

                    // The generated id lets the actions row anchor beneath the alert.
                    actionsLayoutBelow(igsSetView.getId());

                    scrollingContentLayout.addView(igsSetView, params);
                }
            }
        }

        /**
         * Does nothing for a null or empty list. Otherwise it hides the actions row and builds a
         * vertical block under the summary: a bold header, then for each testimonial an italic
         * quoted line and a footer. The footer names the author, adds the user type when present,
         * and gives the month and year parsed from the ISO date. The actions row is then
         * re-anchored below the block.
         */
        public void addTestimonialsView(List<RemoteConfigManager.AppointmentTestimonial> testimonials)
        {
            int padding = Dimens.Companion.getSpacing(getContext());
            if(testimonials != null && testimonials.size() > 0)
            {
                actionsLayout.setVisibility(View.GONE);
                shouldShowActionsLayout = false;
                testimonialsView = new LinearLayout(getContext());
                testimonialsView.setId(View.generateViewId());
                testimonialsView.setOrientation(LinearLayout.VERTICAL);
                testimonialsView.setPadding(2*padding,2*padding,2*padding,2*padding);

                DefaultTextView testimonialsHeader = new DefaultTextView(getContext());
                testimonialsHeader.setText(TextFormatter.resolveStringRes(StringRes2.schedule_appointment_testimonials_header));
                TextStyles.applyBoldTypeface(testimonialsHeader);
                testimonialsHeader.setPadding(0, padding, 0, padding);
                testimonialsView.addView(testimonialsHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                for(RemoteConfigManager.AppointmentTestimonial testimonial:testimonials)
                {
                    DefaultTextView quoteTextView = new DefaultTextView(getContext());
                    quoteTextView.setText("\"" + testimonial.testimonial + "\"");
                    TextStyles.styleSecondaryCaption(quoteTextView);
                    quoteTextView.setFontStyleItalic(true);
                    quoteTextView.setPadding(0, padding, 0, 0);
                    testimonialsView.addView(quoteTextView);

                    DefaultTextView footerTextView = new DefaultTextView(getContext());
                    footerTextView.setPadding(0, 0, 0, padding);
                    TextStyles.styleBodyAccent(footerTextView);
                    Date date = DateUtils2.parseIsoDate(testimonial.date);
                    String strDate = DateUtils2.formatDateWithUtcFlag(date, "MMMM yyyy", false);
                    if(TextUtils.isEmpty(testimonial.userType))
                    {
                        footerTextView.setText(TextFormatter.getFormattedString(StringRes2.schedule_appointment_testimonials_footer, testimonial.author, strDate));
                    }
                    else
                    {
                        footerTextView.setText(TextFormatter.getFormattedString(StringRes2.schedule_appointment_testimonials_footer_user_type, testimonial.author, testimonial.userType, strDate));
                    }
                    testimonialsView.addView(footerTextView);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, summaryView.getId());
                scrollingContentLayout.addView(testimonialsView, params);
                actionsLayoutBelow(testimonialsView.getId());
            }
        }

        /**
         * Shows 30 as the duration until appointment types or availabilities report the real one.
         */
        public void createHeaderTextView()
        {
            int padding = Dimens.Companion.getSpacing(getContext());
            headerTextView = new DefaultTextView(getContext());
            headerTextView.setHeaderTitleSize();
            headerTextView.setBold(true);
            headerTextView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            headerTextView.setText(TextFormatter.getFormattedString(StringRes2.schedule_appointment_calendar_header, 30)); //Default value
            headerTextView.setPadding(2*padding,0,2*padding, ViewHelper.getPaddingSize(getContext()));
        }

        /**
         * Takes the steps layout from AppointmentUtils and pads it by one spacing unit on every
         * side.
         */
        public void createStepsHeader()
        {
            int padding = Dimens.Companion.getSpacing(getContext());
            stepsHeaderView = AppointmentUtils.createStepsLayout(getContext(),0);
            stepsHeaderView.setPadding(padding, padding, padding, padding);
        }

        /**
         * Toggles every page section except the calendar, so that an open slot list can take the
         * screen. The optional sections are null-checked because each is created only under its
         * own condition.
         */
        public void hideContent(boolean hide)
        {
            int visibility = hide ? View.GONE : View.VISIBLE;

            if(stepsHeaderView != null)
                stepsHeaderView.setVisibility(visibility);

            titleView.setVisibility(visibility);
            explanationView.setVisibility(visibility);
            resourceContentLayout.setVisibility(visibility);
            summaryView.setVisibility(visibility);
            // Keeps the actions row gone once it has been replaced, whatever visibility is
            // requested.
            actionsLayout.setVisibility(shouldShowActionsLayout ? visibility : View.GONE);

            if(headerTextView != null)
            {
                headerTextView.setVisibility(visibility);
            }

            if (testimonialsView != null)
            {
                testimonialsView.setVisibility(visibility);
            }
            if (igsSetView != null)
            {
                igsSetView.setVisibility(visibility);
            }

        }
    }

    /**
     * Relies on createViewModel having assigned both view model fields. The summary flag is true
     * only when the controller carries a non-empty summary.
     */
    @Override
    public void createContentView()
    {
        String body = mViewModel.getMessageResource();
        mMessageView = new AppointmentSetupContentView(requireActivity(), body, mControllerViewModel.isMessageHeader(), !TextUtils.isEmpty(mControllerViewModel.messageSummary), mControllerViewModel.mSource);
        contentView = mMessageView;
    }

    /**
     * Both models come from the activity's provider. The setup model is reinitialized from the
     * controller's current fields on every call before it is returned as the page model.
     */
    @Override
    @NonNull
    public PCContentViewModel createViewModel()
    {
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(AppointmentControllerViewModel.class);
        AppointmentSetupViewModel appointmentSetupViewModel = new ViewModelProvider(requireActivity()).get(AppointmentSetupViewModel.class);
        appointmentSetupViewModel.initializeModel(mControllerViewModel.mSource, mControllerViewModel.isMessageHeader(), mControllerViewModel.messageTitle, mControllerViewModel.messageResource, mControllerViewModel.messageSummary, mControllerViewModel.mIsUpdateAppointment, mControllerViewModel.isSalesAdvisor, mControllerViewModel.mScheduledAppointment);
        mViewModel = appointmentSetupViewModel;
        return mViewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = requireActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the time zone menu item, with this fragment as both the data source and the
        // delegate of the selection dialog it opens.
        SelectionDialogFragment.addPopoverSelectionDialogMenuItem(getActivity(), menu, IdRes2.menu_edit, ResourceIds.identity(DrawableIds.ic_time_zones), 1, 2, this, this, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The more-availabilities view is tracked only while the flow is not finished.
        if(!mControllerViewModel.isFlowFinished)
        {
            AnalyticsTracker.getInstance().trackMoreAvailabilitiesView(mContext, mControllerViewModel.mSource);
        }

        // The observers are tied to the view lifecycle, not the activity lifecycle.
        mViewModel.getAppointmentTypesLoadedLiveData().observe(getViewLifecycleOwner(), appointmentTypesLoaded -> onAppointmentTypesLoaded());
        // Because types are observed here, the calendar is built only after types arrive, and
        // availabilities then fill it.
        mViewModel.getAvailabilitiesLoadedLiveData().observe(getViewLifecycleOwner(), availabilitiesLoaded -> onAvailabilitiesLoaded(availabilitiesLoaded));

        // Vibrates only for the onboarding interjection source, and at most once per instance.
        if(AppointmentUtils.isInterjectionOnboard(mControllerViewModel.mSource) && !hapticFeedbackShown)
        {
            DeviceUtils.vibrate(mContext);
            hapticFeedbackShown = true;
        }
        return view;
    }

    /**
     * A true value feeds the availabilities, grouped by day in the current zone, into the calendar
     * if it exists, and refreshes the duration header, where a duration of 0 is shown as 30. A
     * false value shows the network error dialog, and only while the fragment is active.
     */
    private void onAvailabilitiesLoaded(Boolean availabilitiesLoaded)
    {
        if (availabilitiesLoaded)
        {
            if (mMessageView.appointmentCalendarView != null)
            {
                mMessageView.appointmentCalendarView.setAllAppointmentsByDate(AppointmentUtils.groupByDay(mViewModel.getAvailabilities(), mViewModel.getTimeZoneId()));
                if (mViewModel.getAppointmentDuration() != null && mMessageView.headerTextView != null)
                {
                    mMessageView.headerTextView.setText(TextFormatter.getFormattedString(StringRes2.schedule_appointment_calendar_header, mViewModel.getAppointmentDuration() == 0 ? 30 : mViewModel.getAppointmentDuration()));
                }
            }
        }
        else if (isActive)
        {
            DialogHelper.showSignOutDialog(mContext, TextFormatter.getString(StringRes2.dialog_message_network_request_error), false);
        }
    }

    /**
     * Refreshes the duration header and drops its bottom padding when types are shown, then builds
     * the calendar. Types are fetched again on each resume, so creation is skipped while a view
     * with the calendar id is already in the hierarchy.
     */
    private void onAppointmentTypesLoaded()
    {
        if (mMessageView.headerTextView != null)
        {
            mMessageView.headerTextView.setText(TextFormatter.getFormattedString(StringRes2.schedule_appointment_calendar_header, mViewModel.getAppointmentDuration() == 0 ? 30 : mViewModel.getAppointmentDuration()));
            if (mViewModel.shouldDisplayTypes())
            {
                int padding = Dimens.Companion.getSpacing(mContext);
                mMessageView.headerTextView.setPadding(2 * padding, 0, 2 * padding, 0);
            }
        }

        if (getView() != null && getView().findViewById(IdRes2.appointment_setup_calendar) == null)
        {
            // The calendar is given 28 days for clients and 14 otherwise.
            int days = BaseProfileManager.getInstance().isClient() ? 28 : 14;
            mMessageView.appointmentCalendarView = new AppointmentCalendarView(mContext, AppointmentSetupFragment.this, mParentHeight, days, mViewModel.getAllAppointmentsByDate(), mViewModel.getPromptIds(), mViewModel.getPromptValues(), mViewModel.getAppointmentType(), mViewModel.getTimeZoneId(), mViewModel.shouldDisplayTypes(), mControllerViewModel.isAppointmentFlowError);
            // The flow error flag is handed to the new calendar and then cleared, so it reaches
            // only one calendar.
            mControllerViewModel.isAppointmentFlowError = false;

            // One-shot listener: it removes itself first, then sizes the grid from the calendar's
            // measured width.
            mMessageView.appointmentCalendarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mMessageView.appointmentCalendarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    AppointmentCalendarGridView.AppointmentCalendarGridAdapter adapter = (AppointmentCalendarGridView.AppointmentCalendarGridAdapter) mMessageView.appointmentCalendarView.appointmentCalendarGridView.getAdapter();
                    if (adapter != null) {
                        int padding = Dimens.Companion.getSpacing(mContext);
                        // Seven columns span the width. For a width of 700 px each column is 100
                        // px; with a spacing of 16 the cell height is 84, or 76 on a tablet, where
                        // the spacing becomes 24.
                        int viewwidth = (mMessageView.appointmentCalendarView.getWidth() / 7);
                        mMessageView.appointmentCalendarView.appointmentCalendarGridView.setColumnWidth(viewwidth);
                        if (DeviceUtils.isTablet(mContext)) {
                            // Tablets subtract more spacing from the cell height
                            padding = (int) (padding * 1.5);
                        }
                        adapter.setViewHeight(viewwidth - padding);
                    }
                }
            });
            // Added after the listener is registered, so the calendar's first layout triggers that
            // listener.
            mMessageView.addCalendarView();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The default title is stored only when none is set, so a title already chosen on the
        // controller is kept.
        if (TextUtils.isEmpty(mControllerViewModel.appointmentScreenTitle))
            mControllerViewModel.appointmentScreenTitle = TextFormatter.getString(StringRes2.schedule_a_call);
        setTitle(mControllerViewModel.appointmentScreenTitle);
        // The null checks stop these sections from being added twice when onStart repeats.
        // Testimonials come first so that the alert can anchor below them.
        if (mMessageView.testimonialsView == null)
            mMessageView.addTestimonialsView(mViewModel.getTestimonials());
        if (mMessageView.igsSetView == null)
            mMessageView.addIGsSetView(TextFormatter.getString(StringRes2.schedule_appointment_qq_igs_set));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Undoes exactly what onResume registers, so these listeners are attached only while the
        // fragment is resumed.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        AppointmentManager.getInstance().removePropertyChangeListener(ServerTaskId.GET_APPOINTMENT_AVAILABILITIES, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-allows the message header that onSubmit turns off when a slot is picked.
        mControllerViewModel.isMessageHeaderAllowed = true;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        AppointmentManager.getInstance().addPropertyChangeListener(ServerTaskId.GET_APPOINTMENT_AVAILABILITIES, this);
        // Each resume refetches types, which in turn drives the types observer.
        mViewModel.fetchAppointmentTypes();
    }

    /**
     * Reads the loading state straight from the appointment manager rather than from the view
     * model.
     */
    public boolean isLoading()
    {
        return AppointmentManager.getInstance().isAppointmentAvailabilitiesLoading();
    }

    /**
     * Copies the calendar's grouped slots back into the view model so they outlive this view. It
     * stamps the chosen slot with the selected zone and stores it on the controller. The
     * controller's appointment type is replaced only when the view model has one.
     */
    public void onSubmit(Appointment tempAppointment)
    {
        if(mMessageView.appointmentCalendarView != null)
        {
            mViewModel.setAllAppointmentsByDate(mMessageView.appointmentCalendarView.allAppointmentsByDate);
        }
        tempAppointment.timezone = mViewModel.getTimeZoneId();
        mControllerViewModel.mTempAppointment = tempAppointment;
        mControllerViewModel.isMessageHeaderAllowed = false;

        if (mViewModel.getAppointmentType() != null)
        {
            mControllerViewModel.mAppointmentType = mViewModel.getAppointmentType();
        }

        // The controller is handed the resolved time string resource as the action for its screen
        // update.
        mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(StringRes2.time));
        AnalyticsTracker.getInstance().trackSelectAppointment(mContext, mControllerViewModel.mSource);
    }

    /**
     * Called for availability-request events from the appointment manager. The loader follows the
     * manager's current loading state, not the event's value.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        mMessageView.displayLoader(isLoading());
    }

    /**
     * A title already stored on the controller wins. The argument is stored only when none is set,
     * and the base class always receives the stored title.
     */
    @Override
    public void setTitle(String title)
    {
        if (TextUtils.isEmpty(mControllerViewModel.appointmentScreenTitle))
            mControllerViewModel.appointmentScreenTitle = title;
        super.setTitle(mControllerViewModel.appointmentScreenTitle);
    }

    /**
     * Reads the root height only once the calendar exists, and pushes it to the calendar only when
     * it changes, so repeated layouts at the same height do nothing.
     */
    @Override
    public void onGlobalLayout()
    {
        int tempParentHeight = mParentHeight;
        if(mMessageView.appointmentCalendarView != null)
        {
            tempParentHeight = rootView.getMeasuredHeight();
        }
        if(mParentHeight != tempParentHeight)
        {
            mParentHeight = tempParentHeight;
            mMessageView.appointmentCalendarView.setParentContainerHeight(mParentHeight);
        }
    }

    @Override
    public void bypassBackPress()
    {

    }

    /**
     * Two cases, matching shouldInterceptBackPress. An open slot list is closed first; otherwise
     * the pending close check is consumed and the reconsider prompt is shown. The check flag is
     * cleared first, so the following back press is not held for it again.
     */
    @Override
    public void interceptBackPress()
    {
        if(mMessageView.appointmentCalendarView.isUp)
        {
            mMessageView.appointmentCalendarView.hideAppointmentList(null);
            AnalyticsTracker.getInstance().trackCloseCalendarClick(mContext, mControllerViewModel.mSource);
        }
        else if( mViewModel.getShouldVerifyCloseAppointment() )
        {
            mViewModel.setShouldVerifyCloseAppointment(false);
            if(!AppointmentUtils.isInterjectionOnboard(mControllerViewModel.mSource))
            {
                // Stores the current time under a scoped key, except for the onboarding
                // interjection source.
                long now = DateUtils2.getCalendar(true).getTimeInMillis();
                LoginPrefs.putScopedValue(mContext, "APPOINTMENT_CLOSE_CONFIRM_DATE", now);
            }
            ((TimeoutToolbarActivity) requireActivity()).setContextPromptDelegate(this);
            CloseAppointmentPrompt reconsiderPrompt = new CloseAppointmentPrompt();
            // The prompt travels in a broadcast, keyed by the simple name of the ContextPrompt
            // class.
            Intent broadcastPromptIntent = new Intent("CONTEXT_PROMPT_NOTIFICATION");
            broadcastPromptIntent.putExtra(ContextPrompt.class.getSimpleName(), reconsiderPrompt);
            BroadcastManager.broadcastIntent(broadcastPromptIntent);
            AnalyticsTracker.getInstance().trackPermissionPrompt(AppContext.getAppContext(), reconsiderPrompt.getAnalyticsEventName(), "AppActionCloseAppointment", NavigationCode.AppNavigationScreenAppointment.name(), mControllerViewModel.mSource);
        }
    }

    /**
     * False until the calendar exists. After that it is true while the slot list is open or a
     * close check is pending.
     */
    @Override
    public boolean shouldInterceptBackPress()
    {
        if(mMessageView.appointmentCalendarView == null)
            return false;
        return mMessageView.appointmentCalendarView.isUp || mViewModel.getShouldVerifyCloseAppointment();
    }

    @Override
    public boolean willInterceptFollowingBackPress()
    {
        return false;
    }

    @Override
    public boolean shouldInterceptSetTitle()
    {
        return false;
    }

    @Override
    public boolean isRoot()
    {
        return false;
    }

    @Override
    public NavigationCode navigationCodeForScreen()
    {
        return NavigationCode.AppNavigationScreenAppointment;
    }

    /**
     * The dialog rows are the zone display names. onSelectionDialogFragmentSelect indexes
     * getTimeZones with the picked row, so it relies on both lists sharing one order.
     */
    @Override
    public List<String> getSelectionDialogFragmentData(SelectionDialogFragment fragment)
    {
        return AppointmentTimeZone.getTimeZoneDropdownValuesList();
    }

    /**
     * Finds the row whose text equals the display string of the current zone. It returns 0,
     * preselecting the first row, when the calendar is missing or nothing matches.
     */
    @Override
    public int getSelectionDialogFragmentSelection(SelectionDialogFragment fragment)
    {
        if(mMessageView.appointmentCalendarView != null)
        {
            AppointmentTimeZone timeZone = AppointmentTimeZone.getTimeZoneByID(mViewModel.getTimeZoneId());
            List<String> timeZoneNames = AppointmentTimeZone.getTimeZoneDropdownValuesList();

            for(int i = 0; i < timeZoneNames.size(); i++)
            {
                if(TextFormatter.getString(timeZone.getDisplayStrID()).equals(timeZoneNames.get(i)))
                {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The resource id and the resolved text both refer to the same select-time-zone string.
     */
    @Override
    public int getSelectionDialogFragmentTitleResourceId(SelectionDialogFragment fragment)
    {
        return TextFormatter.resolveStringRes(StringRes2.schedule_appointment_select_time_zone);
    }

    @Override
    public String getSelectionDialogFragmentTitle(SelectionDialogFragment fragment)
    {
        return TextFormatter.getString(StringRes2.schedule_appointment_select_time_zone);
    }

    @Override
    public int getSelectionDialogFragmentIconResourceId(SelectionDialogFragment fragment)
    {
        return ResourceIds.identity(DrawableIds.ic_time_zones);
    }

    /**
     * Ignored until the calendar exists. It saves the picked zone, closes any open slot list and
     * regroups the stored availabilities by day in the new zone, because grouping by day depends
     * on the zone.
     */
    @Override
    public void onSelectionDialogFragmentSelect(SelectionDialogFragment fragment, int selectionIndex)
    {
        if(mMessageView.appointmentCalendarView != null)
        {
            List<TimeZone> timeZones = AppointmentTimeZone.getTimeZones();
            mViewModel.setTimeZoneId(timeZones.get(selectionIndex).getID());
            mMessageView.appointmentCalendarView.setSelectedTimeZoneId(mViewModel.getTimeZoneId());
            mMessageView.appointmentCalendarView.hideAppointmentList(null);
            mMessageView.appointmentCalendarView.setAllAppointmentsByDate(AppointmentUtils.groupByDay(mViewModel.getAvailabilities(), mViewModel.getTimeZoneId()));
        }
    }

    /**
     * The calendar requests availabilities for a new type, and the result arrives through the
     * availabilities observer.
     */
    @Override
    public void onCalendarUpdateType(String updateType)
    {
        mViewModel.fetchAvailabilities(updateType);
    }

    /**
     * The day index and analytics are recorded only while the fragment is attached to an
     * AppointmentSchedulingActivity, with the date sent as yyyy-MM-dd. Page content is hidden
     * while the list is up and is refilled through populateContent when the list closes.
     */
    @Override
    public void onCalendarAppointmentDaySelected(int appointmentDayIndex, Date date, boolean isUp)
    {
        AppointmentSchedulingActivity parentActivity = (AppointmentSchedulingActivity) getActivity();
        if(parentActivity != null)
        {
            mMessageView.appointmentCalendarView.setSelectedAppointmentDayIndex(appointmentDayIndex);
            if (date != null)
                AnalyticsTracker.getInstance().trackDateDropdownSelect(mContext, mControllerViewModel.mSource, DateUtils2.formatDateWithUtcFlag(date, "yyyy-MM-dd", true));
        }

        if(mMessageView != null)
        {
            mMessageView.hideContent(isUp);
            if(!isUp)
            {
                populateContent();
            }
        }
    }

    /**
     * Submits first, so the controller holds the slot before the selection is tracked. Tracking is
     * skipped once the flow is finished.
     */
    @Override
    public void onCalendarAppointmentTimeSelected(Appointment appointment)
    {
        onSubmit(appointment);
        if(!mControllerViewModel.isFlowFinished)
        {
            AnalyticsTracker.getInstance().trackTimeDropdownSelect(mContext, mControllerViewModel.mSource, appointment.getTimeText(true, false));
        }
    }

    /**
     * Reports accept or skip, then dismisses the prompt. The activity is finished only when the
     * user declines; accepting records the reconsider choice in remote config and keeps the screen
     * open.
     */
    @Override
    public void contextPromptSelectedAction(ContextPromptDialogFragment contextPromptDialogFragment, ContextPrompt contextPrompt, int selection)
    {
        (contextPrompt).contextPromptActionSelect(selection);

        if((contextPrompt).didAccept)
        {
            RemoteConfigManager.getInstance().setWelcomeQQCloseAppointmentReconsider();
            AnalyticsTracker.trackPermissionAllowed(mContext, contextPrompt.getAnalyticsEventName(), mControllerViewModel.mSource);
        }
        else
        {
            AnalyticsTracker.trackPermissionSkipped(mContext, contextPrompt.getAnalyticsEventName(), mControllerViewModel.mSource);
        }

        contextPromptDialogFragment.dismiss();

        if(!(contextPrompt).didAccept)
        {
            requireActivity().finish();
        }
    }
}
