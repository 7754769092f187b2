/*
 * Runs the appointment review step, where the user checks the pending appointment and edits first
 * name, phone and email before it is sent. The activity-scoped AppointmentControllerViewModel
 * carries the temp appointment, source and message settings between steps. This fragment reads
 * them to build the view, and on success it writes the finished appointment and the confirm stage
 * back. AppointmentReviewViewModel does validation and the server request and reports back only
 * through its state LiveData, which onStateChanged maps to dialogs, analytics and flowFinished.
 * createViewModel has to run before createContentView and onCreateView because both read the two
 * view-model fields it sets. While resumed, the fragment listens to AppointmentManager's create
 * and update tasks to toggle the loader.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.resources.ResourceIds;

import appointments.AppointmentUtils;

import app.analytics2.AnalyticsTracker;

import app.core.ViewUtils2;

import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;

import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCMultiInputListItem;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class AppointmentReviewFragment extends PCContentViewFragment implements PropertyChangeListener {

    /**
     * Shared with the other steps of the flow; its fields are both the input to this screen and
     * the place the result is written.
     */
    private AppointmentControllerViewModel mControllerViewModel;
    /**
     * Same object as the base class's contentView; kept with its concrete type so onClick can
     * reach the three form items.
     */
    private AppointmentReviewContentView mMessageView;
    private AppointmentReviewViewModel mViewModel;

    /**
     * Called once a create or update has succeeded. getCreatedAppointment is set before CREATED or
     * UPDATED is posted, so it is non-null here. mStage is assigned before updateScreenForAction
     * so the controller handles the continue action already in the confirm stage.
     */
    private void flowFinished() {
        mControllerViewModel.isFlowFinished = true;
        mControllerViewModel.isAppointmentScheduled = true;
        mControllerViewModel.isCreatingNewAppointment = false;
        mControllerViewModel.advisorName = mViewModel.getCreatedAppointment().advisorName;
        mControllerViewModel.mScheduledAppointment = mViewModel.getCreatedAppointment();

        //Go back to confirmation view
        mControllerViewModel.mStage = ScheduledAppointmentViewModel.ScheduledAppointmentStage.SCHEDULED_APPOINTMENT_STAGE_CONFIRM;
        mControllerViewModel.updateScreenForAction(TextFormatter.resolveStringRes(ResourceIds.btn_continue));
    }

    @Override
    public void createContentView() {
        // The temp appointment is rendered twice, differing only in the last flag. The view shows
        // the first text and switches to the second if the first wraps past one line.
        contentView = mMessageView = new AppointmentReviewContentView(requireActivity(),
                mControllerViewModel.messageResource, mControllerViewModel.isMessageHeader(),
                mControllerViewModel.mTempAppointment.appointmentText(false, true, false),
                mControllerViewModel.mTempAppointment.appointmentText(false, true, true),
                mViewModel.getFirstNamePrompt(), mViewModel.getPhonePrompt(), mViewModel.getEmailPrompt(),
                mControllerViewModel.mSource);
    }

    @NonNull
    @Override
    public PCContentViewModel createViewModel() {
        // Both models come from the activity's provider, so they outlive this fragment and the
        // controller is the one other steps use. initializeModel is re-run on every creation,
        // which rebuilds the prompts from the controller's current data.
        mControllerViewModel = new ViewModelProvider(requireActivity()).get(AppointmentControllerViewModel.class);
        mViewModel = new ViewModelProvider(requireActivity()).get(AppointmentReviewViewModel.class);

        mViewModel.initializeModel(mControllerViewModel.mTempAppointment, mControllerViewModel.isMessageHeader(),
                mControllerViewModel.messageTitle, mControllerViewModel.mIsUpdateAppointment,
                mControllerViewModel.mSource, mControllerViewModel.isSalesAdvisor, mControllerViewModel.mScheduledAppointment);

        // Observed with the fragment as lifecycle owner, so states are delivered only while it is
        // at least started. A new observer also receives the latest value already held.
        mViewModel.getStateLiveData().observe(AppointmentReviewFragment.this, new Observer<AppointmentReviewViewModel.AppointmentReviewState>() {
            @Override
            public void onChanged(AppointmentReviewViewModel.AppointmentReviewState appointmentReviewState) {
                onStateChanged(appointmentReviewState);
            }
        });

        return mViewModel;
    }

    @Override
    public void onClick(View view) {
        // Only a button, the single continue action, makes each item push its edited text back
        // into its form field before super.onClick. This way the submit that follows validates
        // what the user last typed.
        if (view instanceof Button) {
            mMessageView.firstNameListItem.updateFormFields();
            mMessageView.phoneListItem.updateFormFields();
            mMessageView.emailListItem.updateFormFields();
        }

        super.onClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View retView = super.onCreateView(inflater, container, savedInstanceState);
        // Tracked after super.onCreateView. It relies on mControllerViewModel, which
        // createViewModel has set by this point.
        AnalyticsTracker.getInstance().trackAppointmentReviewView(requireActivity(), mControllerViewModel.mSource,
                mControllerViewModel.mAppointmentType);
        return retView;
    }

    /**
     * Reports a new appointment, then broadcasts the add-appointment intent with the user GUID and
     * source, then ends the flow.
     */
    public void onCreated() {
        AnalyticsTracker.getInstance().trackAppointmentAdded(requireActivity(), mControllerViewModel.mSource,
                mControllerViewModel.mAppointmentType);
        //Apsalar tracking
        Intent intent = new Intent("APSALAR_ADD_APPOINTMENT");
        intent.putExtra("user_guid", BaseLoginManager.getInstance().getUserGUID());
        intent.putExtra("source", mControllerViewModel.mSource);
        BroadcastManager.broadcastIntent(intent);

        if (AppointmentUtils.isInterjectionOnboard(mControllerViewModel.mSource)) {
            // Reuses the same Intent with only the action changed, so the second broadcast carries
            // the same user_guid and source extras.
            intent.setAction("APSALAR_ADD_QQ_APPOINTMENT");
            BroadcastManager.broadcastIntent(intent);
        }
        flowFinished();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so loader updates arrive only while this screen
        // is in the foreground.
        AppointmentManager.getInstance().removePropertyChangeListener(ServerTaskId.CREATE_APPOINTMENT, this);
        AppointmentManager.getInstance().removePropertyChangeListener(ServerTaskId.UPDATE_APPOINTMENT, this);
    }

    public void onRequestError() {
        // Flags the failure on the shared controller for the rest of the flow. Dismissing the
        // dialog calls clearError, which resets the error state to null.
        mControllerViewModel.isAppointmentFlowError = true;
        String errorMessage = mViewModel.getErrorMessage();
        DialogHelper.showMessageDialog(requireActivity(), null, errorMessage, (dialog, which) -> mViewModel.clearError());
        AnalyticsTracker.getInstance().trackAppointmentFailed(requireActivity(), errorMessage, mControllerViewModel.mSource);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppointmentManager.getInstance().addPropertyChangeListener(ServerTaskId.CREATE_APPOINTMENT, this);
        AppointmentManager.getInstance().addPropertyChangeListener(ServerTaskId.UPDATE_APPOINTMENT, this);
    }

    /**
     * A null state is what clearError posts after an error is dismissed, so it is ignored rather
     * than treated as a state.
     */
    public void onStateChanged(AppointmentReviewViewModel.AppointmentReviewState state) {
        if (state == null) {
            return;
        }
        switch (state) {
            case REQUEST_ERROR: {
                onRequestError();
                break;
            }
            case FORM_ERROR: {
                onFormError();
                break;
            }
            case CREATED: {
                onCreated();
                break;
            }
            case UPDATED: {
                onUpdated();
                break;
            }
            case CONFIRM: {
                onConfirm();
                break;
            }
            // Any unlisted state falls through into NONE and does nothing.
            default:
            case NONE: {
                break;
            }
        }
    }

    public void onUpdated() {
        AnalyticsTracker.getInstance().trackAppointmentUpdated(requireActivity(), mControllerViewModel.mSource);
        flowFinished();
    }

    /**
     * The loader stays up while either a create or an update request is in progress.
     */
    public boolean isLoading() {
        return AppointmentManager.getInstance().isCreateAppointmentLoading() || AppointmentManager.getInstance().isUpdateAppointmentLoading();
    }

    /**
     * CONFIRM is posted by onSubmit just before the request goes out, so this only records the
     * confirm event and takes no navigation step.
     */
    public void onConfirm() {
        AnalyticsTracker.getInstance().trackConfirmAppointment(requireActivity(), mControllerViewModel.mSource);
    }

    /**
     * Validation failures show the view model's message. Dismissing the dialog resets the state
     * the same way as for request errors.
     */
    public void onFormError() {
        DialogHelper.showMessageDialog(requireActivity(), null, mViewModel.getErrorMessage(), (dialog, which) -> mViewModel.clearError());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The event's content is not read; the loader state is recomputed from both manager flags
        // on every change.
        displayLoader(isLoading());
    }

    /**
     * Lays out the review screen in the base class's RelativeLayout. Each view is placed with a
     * BELOW rule on the one before: steps header when there is no message header, title, summary,
     * appointment text, first name, phone, email, and finally the action buttons.
     */
    public static class AppointmentReviewContentView extends AppointmentMessageHeaderView {

        public DefaultTextView appointmentTextView;
        public LinearLayout stepsHeaderView;
        public PCMultiInputListItem firstNameListItem;
        public PCMultiInputListItem phoneListItem;
        public PCMultiInputListItem emailListItem;

        public AppointmentReviewContentView(Context context, String associatedMessage, boolean showHeader,
                                            String text, String textMultiLine, FormField firstNamePrompt,
                                            FormField phonePrompt, FormField emailPrompt, String source) {
            // The message is passed to the base view only when showHeader is true. Otherwise null
            // goes in and a steps header is added in its place.
            super(context, null, showHeader ? associatedMessage : null, null, 0.6, source);

            ViewUtils2.makeRootFocusable(this.scrollingContentLayout);

            // With no message header, the steps header takes the top slot. The title is unpinned
            // from the parent top and re-anchored below it.
            if (!showHeader) {
                createStepsHeader();
                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
                titleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleLayoutParams.addRule(RelativeLayout.BELOW, this.stepsHeaderView.getId());
                titleLayoutParams.alignWithParent = false;
                titleView.setLayoutParams(titleLayoutParams);

                RelativeLayout.LayoutParams stepsHeaderLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                stepsHeaderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                stepsHeaderLayoutParams.alignWithParent = true;
                this.scrollingContentLayout.addView(this.stepsHeaderView, stepsHeaderLayoutParams);
            }

            createAppointmentTextView();
            RelativeLayout.LayoutParams appointmentTextParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            appointmentTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Anchored under summaryView, which createSummaryView builds as a centered text
            // summary.
            appointmentTextParams.addRule(RelativeLayout.BELOW, summaryView.getId());
            appointmentTextView.setText(text);
            // Runs once, after the first layout, when the line count is known. Removing the
            // listener first keeps the later setText, which triggers another layout, from running
            // it again. For example, if the single-line text wraps to 2 lines, 2 > 1 and the
            // multi-line variant replaces it.
            appointmentTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appointmentTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (appointmentTextView.getLineCount() > 1) {
                        appointmentTextView.setText(textMultiLine);
                    }
                }
            });
            this.scrollingContentLayout.addView(appointmentTextView, appointmentTextParams);

            firstNameListItem = new PCMultiInputListItem(context, firstNamePrompt, "", true);
            firstNameListItem.setPadding(getHorizontalScreenMargin()/2,0,getHorizontalScreenMargin()/2,0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, appointmentTextView.getId());
            scrollingContentLayout.addView(firstNameListItem, layoutParams);
            // On an editor action, focus moves to the phone item's part with id "Phone", which
            // must match the part id set in AppointmentReviewViewModel. phoneListItem is read when
            // the lambda runs, after the constructor has assigned it, not when it is created.
            firstNameListItem.delegate = editorLabel -> phoneListItem.requestFocusOnPart("Phone");

            phoneListItem = new PCMultiInputListItem(context, phonePrompt, "", true);
            phoneListItem.setPadding(getHorizontalScreenMargin()/2,0,getHorizontalScreenMargin()/2,0);
            RelativeLayout.LayoutParams phoneLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            phoneLayoutParams.addRule(RelativeLayout.BELOW, firstNameListItem.getId());
            scrollingContentLayout.addView(phoneListItem, phoneLayoutParams);
            // Focus moves on to the email item's part with id "Email", the id the view model gives
            // that part.
            phoneListItem.delegate = editorLabel -> emailListItem.requestFocusOnPart("Email");

            emailListItem = new PCMultiInputListItem(context, emailPrompt, "", true);
            emailListItem.setPadding(getHorizontalScreenMargin()/2,0,getHorizontalScreenMargin()/2,0);
            RelativeLayout.LayoutParams emailLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            emailLayoutParams.addRule(RelativeLayout.BELOW, phoneListItem.getId());
            scrollingContentLayout.addView(emailListItem, emailLayoutParams);
            // Email is the last field, so its editor action moves focus nowhere and returns false.
            emailListItem.delegate = editorLabel -> false;

            // The base layout's actions are re-anchored under the email item so the continue
            // button follows the form.
            RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams)actionsLayout.getLayoutParams();
            buttonLayoutParams.removeRule(RelativeLayout.BELOW);
            buttonLayoutParams.addRule(RelativeLayout.BELOW, emailListItem.getId());
            actionsLayout.setLayoutParams(buttonLayoutParams);
        }

        public void createAppointmentTextView() {
            // Built before being added to the layout, so the constructor can set its text and
            // layout rules on it.
            appointmentTextView = new DefaultTextView(getContext());
            appointmentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            appointmentTextView.setListLabelTextSize();
            appointmentTextView.setBrandColor();
            appointmentTextView.setBold(true);
            appointmentTextView.setPadding(getHorizontalScreenMargin(), getVerticalPadding(), getHorizontalScreenMargin(), getVerticalPadding());
        }

        public void createStepsHeader() {
            // Builds the steps indicator for step 1, padded on all sides by the double spacing
            // unit.
            int margin = Dimens.companion.getDoubleUnit(getContext());
            this.stepsHeaderView = AppointmentUtils.createStepsLayout(getContext(), 1);
            this.stepsHeaderView.setPadding(margin, margin, margin, margin);
        }

        @Override
        public void createSummaryView() {
            // Overrides the base summary so it is a centered text view; the appointment text is
            // anchored beneath it.
            super.createSummaryTextView();
            summaryView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
    }
}
