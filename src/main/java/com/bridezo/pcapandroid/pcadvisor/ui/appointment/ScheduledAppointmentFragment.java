/*
 * Builds the screen that shows one scheduled appointment and its actions, in one of four stages,
 * on top of the shared content-view base fragment. The stage and appointment come from an
 * activity-scoped AppointmentControllerViewModel and are copied into the screen's own view model,
 * which supplies the title, text and button list. Button taps are matched back to those titles and
 * routed to the controller: open setup, switch to the change stage, cancel, or finish the
 * activity. Cancelling goes through a two-button dialog for clients and through a broadcast
 * context prompt otherwise. The cancel result arrives through the controller's loading LiveData,
 * which drives a spinner, an analytics event or an error dialog.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.resources.ResourceIds;

import com.bridezo.pcapandroid.contextprompt.ContextPrompt;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.helpers.Dimens;
import app.helpers.ColorPalette;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

import prompts.CloseAppointmentPrompt;

import java.util.List;

public class ScheduledAppointmentFragment extends PCContentViewFragment implements TimeoutToolbarActivity.ContextPromptDelegate {
    /**
     * Set from getActivity() in onCreateView, so it is null before the view is created; the
     * dialogs and analytics calls below rely on it.
     */
    protected Context mContext;
    protected ScheduledAppointmentViewModel mViewModel;
    protected AppointmentControllerViewModel mControllerViewModel;
    protected PCProgressBar loadingView;

    /**
     * Adds a divider and a dark-blue notice under the action buttons, only when the view model
     * asks for a footer (confirm stage, non-client user).
     */
    private void addFooterContent() {
        if (mViewModel.needDisplayFooter()) {
            ViewHelper.addThickDivider(contentView.actionsLayout);

            DefaultTextView footerTextView = new DefaultTextView(getContext(), false);
            footerTextView.setPadding(0, ViewHelper.getPaddingSize(getContext()), 0, ViewHelper.getPaddingSize(getContext()));
            footerTextView.setTextColor(ColorPalette.colorBlueDark);

            LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentView.actionsLayout.addView(footerTextView, footerParams);
            footerTextView.setText(TextFormatter.resolveStringRes(ResourceIds.appointment_confirm_footer));
        }
    }

    /**
     * Clients get a dialog offering reschedule or cancel. Everyone else gets a
     * CloseAppointmentPrompt broadcast, whose answer comes back through
     * contextPromptSelectedAction because this fragment is registered as the activity's prompt
     * delegate first.
     */
    private void clickOnCancelAppointment() {
        final AppointmentSchedulingActivity activity = (AppointmentSchedulingActivity)getActivity();
        if (BaseProfileManager.getInstance().isClient()) {
            DialogHelper.showTwoButtonMessageRes(mContext, TextFormatter.resolveStringRes(ResourceIds.cancel_appointment_message),
                    TextFormatter.resolveStringRes(ResourceIds.reschedule_appointment),
                    TextFormatter.resolveStringRes(ResourceIds.cancel_appointment),
                    // Reschedule appointment clicked: simply go to the scheduling screen
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Passing true opens setup in rescheduling mode, the same call the
                            // Reschedule button makes in onClick.
                            mControllerViewModel.openAppointmentSetup(true);
                            // Analytics: reschedule appointment clicked
                            AnalyticsTracker.getInstance().trackRescheduleClick(mContext, mControllerViewModel.mSource);
                        }
                    }

                    // Cancel appointment clicked
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            cancelAppointment();
                        }
                    });
        } else {
            // Must be registered before the broadcast goes out, or the prompt's answer would not
            // reach this fragment.
            activity.setContextPromptDelegate(this);
            CloseAppointmentPrompt contextPrompt = new CloseAppointmentPrompt();
            Intent intent = new Intent("CONTEXT_PROMPT_NOTIFICATION");
            intent.putExtra(ContextPrompt.class.getSimpleName(), contextPrompt);
            BroadcastManager.broadcastIntent(intent);
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackPermissionPrompt(AppContext.getAppContext(), contextPrompt.getAnalyticsEventName(), "AppActionCloseAppointment", NavigationCode.AppNavigationScreenAppointment.name(), mControllerViewModel.mSource);
        }
    }

    /**
     * CONFIRM and DETAIL share the confirmation-view event. The other two stages each have their
     * own event, and any other value sends nothing.
     */
    private void sendViewAnalytics() {
        switch (mViewModel.stage) {
            case SCHEDULED_APPOINTMENT_STAGE_CONFIRM:
            case SCHEDULED_APPOINTMENT_STAGE_DETAIL:
                AnalyticsTracker.getInstance().trackAppointmentConfirmationView(mContext, mControllerViewModel.mSource);
                break;
            case SCHEDULED_APPOINTMENT_STAGE_CHANGE:
                AnalyticsTracker.getInstance().trackChangeAppointmentView(mContext, mControllerViewModel.mSource);
                break;
            case SCHEDULED_APPOINTMENT_STAGE_CANCEL:
                AnalyticsTracker.getInstance().trackCancelAppointmentView(mContext, mControllerViewModel.mSource);
                break;
            default:
                break;
        }
    }

    @Override
    public void contextPromptSelectedAction(ContextPromptDialogFragment contextPromptDialogFragment, ContextPrompt contextPrompt, int action) {
        contextPrompt.contextPromptActionSelect(action);

        if (contextPrompt.didAccept) {
            AnalyticsTracker.trackPermissionAllowed(mContext, contextPrompt.getAnalyticsEventName(), mControllerViewModel.mSource);
        } else {
            AnalyticsTracker.trackPermissionSkipped(mContext, contextPrompt.getAnalyticsEventName(), mControllerViewModel.mSource);
        }

        contextPromptDialogFragment.dismiss();

        if (contextPrompt.didAccept) {} else {
            cancelAppointment();
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof Button) {
            String buttonTitle = ((Button) view).getText().toString();
            List<Integer> buttonTitles = viewModel.getContentButtonTitles();
            for (int i = 0; i < buttonTitles.size(); i++) {
                int title = buttonTitles.get(i);
                if (buttonTitle.equals(TextFormatter.getString(title))) {
                    if (title == TextFormatter.resolveStringRes(ResourceIds.schedule_appointment)) {
                        AnalyticsTracker.getInstance().trackChangeAppointmentLinkClick(mContext, mControllerViewModel.mSource);
                        // Clears the finished flag before opening setup without rescheduling; this
                        // is the path from the cancel stage back to booking.
                        mControllerViewModel.isFlowFinished = false;
                        mControllerViewModel.openAppointmentSetup(false);
                    } else if (title == TextFormatter.resolveStringRes(ResourceIds.change_appointment)) {
                        // Analytics: change appointment link clicked
                        AnalyticsTracker.getInstance().trackChangeAppointmentLinkClick(mContext, mControllerViewModel.mSource);
                        // Only the stage is changed here, and updateScreenForAction then refreshes
                        // the screen so it shows the change-stage buttons (Reschedule and Cancel).
                        mControllerViewModel.mStage = ScheduledAppointmentViewModel.ScheduledAppointmentStage.SCHEDULED_APPOINTMENT_STAGE_CHANGE;
                        mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.change_appointment));
                    } else if (title == TextFormatter.resolveStringRes(ResourceIds.reschedule_appointment)) {
                        // Analytics: reschedule appointment clicked
                        AnalyticsTracker.getInstance().trackRescheduleClick(mContext, mControllerViewModel.mSource);
                        // Simply go to the scheduling screen
                        mControllerViewModel.mStage = ScheduledAppointmentViewModel.ScheduledAppointmentStage.SCHEDULED_APPOINTMENT_STAGE_CHANGE;
                        mControllerViewModel.openAppointmentSetup(true);
                    } else if (title == TextFormatter.resolveStringRes(ResourceIds.cancel_appointment)) {
                        // Analytics: cancel appointment button clicked
                        AnalyticsTracker.getInstance().trackCancelAppointmentButtonClick(mContext, mControllerViewModel.mSource);
                        clickOnCancelAppointment();
                    } else if (title == TextFormatter.resolveStringRes(ResourceIds.btn_done)) {
                        // Finishing the activity
                        ((AppointmentSchedulingActivity)getActivity()).finish();
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public PCContentViewModel createViewModel() {
        // Both view models come from the activity, so they are shared with the other fragments of
        // AppointmentSchedulingActivity. The appointment and stage are copied from the controller
        // each time the model is created.
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(AppointmentControllerViewModel.class);
        mViewModel = new ViewModelProvider(requireActivity()).get(ScheduledAppointmentViewModel.class);
        mViewModel.mScheduledAppointment = mControllerViewModel.mScheduledAppointment;
        mViewModel.stage = mControllerViewModel.mStage;
        return mViewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call must run first: contentView and rootView are used right after it, and
        // mViewModel must already be set when getImageUrl is read.
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // Set image URL
        contentView.setResource(mViewModel.getImageUrl());
        // Add footer text
        addFooterContent();

        loadingView = new PCProgressBar(mContext);
        // The spinner starts hidden and is shown or hidden only by the loading observer below.
        loadingView.animate(false);

        // Runs on every emission, whether loading starts or stops. Once loading stops, an empty
        // error message tracks a cancellation; otherwise the error dialog is shown.
        mControllerViewModel.mIsCancelAppointmentLoading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                loadingView.animate(status);

                // Both true and null return here after updating the spinner, so the outcome
                // handling runs only on an explicit false.
                if (!Boolean.FALSE.equals(status)) {
                    return;
                }
                if (TextUtils.isEmpty(mControllerViewModel.mErrorMessage)) {
                    AnalyticsTracker.getInstance().trackAppointmentCanceled(mContext, mControllerViewModel.mSource);
                } else {
                    DialogHelper.showSignOutDialog(getActivity(), mControllerViewModel.mErrorMessage, false);
                }
            }
        });

        // The spinner is a fixed 150 by 150 pixels, centred over the whole root view.
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(150, 150);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(loadingView, loadingLayoutParams);

        // Sent once for each view creation, based on the stage at that moment.
        sendViewAnalytics();

        return rootView;
    }

    // Advisor
    @Override
    public void setResource() {
        // Adjusting bounds keeps the image's aspect ratio inside the fixed-height box that the
        // overload sets.
        ImageView advisorImage = new ImageView(getContext());
        advisorImage.setAdjustViewBounds(true);
        setResource(advisorImage);
    }

    /**
     * The view passed in must be an ImageView, because it is cast for the wrapper. The image is as
     * tall as the content resource, and the wrapper is 15% taller; a resource height of 200 gives
     * an image 200 high in a 230-high wrapper.
     */
    public void setResource(final View myImage) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, contentView.getResourceHeight());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        myImage.setLayoutParams(params);

        final ScheduledAppointmentFragment.AdvisorImageView wrapper = new AdvisorImageView(getContext(), (ImageView)myImage);

        RelativeLayout.LayoutParams advisorParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(contentView.getResourceHeight()*1.15f));
        advisorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentView.setImageViewResource(wrapper, myImage, advisorParams);
    }

    /**
     * Relies on mScheduledAppointment being set; the outcome is reported through
     * mIsCancelAppointmentLoading.
     */
    private void cancelAppointment() {
        mControllerViewModel.cancelAppointment(mViewModel.mScheduledAppointment.appointmentId);
    }

    // Wrapper class to support white background and circular mask for image
    public class AdvisorImageView extends RelativeLayout {
        private ImageView imageView;
        private Paint paint;

        /**
         * The image's layout params must already be RelativeLayout.LayoutParams, which setResource
         * sets before building this wrapper, or the cast fails.
         */
        public AdvisorImageView(@NonNull Context context, @NonNull ImageView imageView) {
            super(context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            // Align bottom of image
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(imageView);
            this.imageView = imageView;
            paint = new Paint();
            // Stroke width is set once here and only affects the STROKE pass in dispatchDraw.
            paint.setStrokeWidth(Dimens.Companion.getStrokeWidth(context));
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            // A new path is built on every draw, so the circle follows the current sizes of the
            // image and the wrapper.
            Path path = new Path();
            // Integer division happens before the subtraction: an image 300 wide and 200 high
            // gives 200/2 - 2 = 98.
            float maxRadius = Math.min(imageView.getWidth(), imageView.getHeight())/2 - 2; // -2 to accommodate circular border
            // For a wrapper 300 by 230 around an image 300 by 200, the centre is x = 0 + 150 = 150
            // and y = 15 + 115 = 130.
            path.addCircle((getWidth() - imageView.getWidth())/2 + getWidth()/2, (getHeight() - imageView.getHeight())/2 +  getHeight()/2, maxRadius, Path.Direction.CW);
            canvas.clipPath(path);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ThemeColors.getPureWhite());
            canvas.drawPath(path, paint);
            // The children are drawn after the clip and the white fill, so the image appears only
            // inside the circle, over a white background.
            super.dispatchDraw(canvas);

            // The border is stroked after the children so it sits on top of the image edge, still
            // inside the clip.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ColorPalette.getSecondaryColor());
            canvas.drawPath(path, paint);
        }
    }
}
