/*
 * Builds the opening page of the login and registration flow in code: a ConstraintLayout holding a
 * logo and two centered labels whose content comes from StartPageProperties. createView builds the
 * views, applyContentViewConstraint places them, and onCreateView and onResume consume the
 * SetupState flags to show the initial look (labels at alpha 0), the final look (alpha 1) or a
 * fade chain. The chain runs public methods named animation0, animation1 and so on by reflection
 * and reports each step and the end to a StartFragmentDelegate. Once the Firestore config is
 * fetched and the app version check passes, a pending reset-password deep link is handled through
 * LoginManager. Auth outcomes go back to the delegate as page-change requests.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.FirestoreConfigManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.model.loginregistration.StartPageProperties;
import com.bridezo.pcapandroid.ui.PCEnvironmentPickerDialog;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.core.DeviceUtils;
import app.core.ShareIntents;
import app.core.ViewUtils2;

import android.os.AsyncTask;

import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.FileDownloadTask;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.UrlOpener;

public class StartFragment extends BaseFragment implements Animator.AnimatorListener, PCEnvironmentPickerDialog.ChangeEnvironmentDelegate,
                                                           TextStyles.SpanClickListener {

    /**
     * Given in dp and turned into pixels in applyContentViewConstraint; it caps label width on
     * tablets only.
     */
    protected static final int CONTENT_WIDTH_TABLET = 500;
    protected static final long TRANSLATE_DURATION = 750;
    /**
     * Milliseconds for each label fade in animation0.
     */
    protected static final long FADE_DURATION = 200;
    protected ConstraintLayout containerView;
    protected ImageView logoImageView;
    protected DefaultTextView topLabel;
    protected DefaultTextView bottomLabel;
    protected FileDownloadTask downloader;
    /**
     * Read only by getChallengeReason, which maps it to a challenge reason string.
     */
    protected SignInJoinStatus signInJoinStatus = SignInJoinStatus.UNSPECIFIED;
    protected StartFragmentDelegate delegate;
    protected StartPageProperties startPageProperties = new StartPageProperties();
    /**
     * Page index sent to the delegate when the verification or inactive-user flows ask for a page
     * change.
     */
    protected int pageIndexToRestart = 0;
    /**
     * When false, animate, animation0, animationComplete and startAnimations all return at once,
     * which stops the step chain wherever it is.
     */
    protected boolean isValid = true;
    protected boolean isTablet=false;
    protected boolean isLandscape = false;
    /**
     * Index of the next animationN method that animate looks up; animationComplete raises it after
     * each finished step.
     */
    protected int animationIndex = 0;
    /**
     * Flags read once each: INITIAL and FINAL in onCreateView, ANIMATE in onResume; each flag is
     * removed as it is used, so the same look is not applied twice.
     */
    protected EnumSet<SetupState> setupState = EnumSet.of(SetupState.INITIAL);
    protected boolean enableTopTextTranslation = false;
    /**
     * One-shot listener for the config-refresh broadcast: on the first change it unregisters
     * itself and then runs the app-version check, whose success callback handles pending
     * navigation.
     */
    private final BroadcastObserver<Intent> mFirestoreConfigFetched = new BroadcastObserver<Intent>() {

        @Override
        public void onChanged(Intent value) {
            BroadcastManager.removeObserver("FIRESTORE_DB_REFRESH", this);
            FirestoreConfigManager.getInstance().verifyCurrentAppVersionWithFirebase(requireActivity(), StartFragment.this::handleAppVerificationPassed);
        }
    };
    /**
     * Runs signOut whichever dialog button was pressed, since the which argument is ignored.
     */
    protected DialogInterface.OnClickListener signOutDialogCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            signOut();
        }
    };
    /**
     * Runs inactiveUser whichever dialog button was pressed.
     */
    protected DialogInterface.OnClickListener inactiveUserCallback  = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            inactiveUser();
        }
    };

    /**
     * Used by onResume when the Firestore config is not fetched yet; onPause removes this
     * observer, so the wait lasts only while the fragment is resumed.
     */
    private void waitForFirestoreUpdateConfigToFetch() {
        BroadcastManager.observeForever("FIRESTORE_DB_REFRESH", mFirestoreConfigFetched);
    }

    // region Animate

    public void animate() {
        // Steps are found by name through reflection, so a subclass adds a step by declaring a
        // public no-arg animationN method. For example, with only animation0 present, index 0 runs
        // it, and index 1 finds nothing and reports onStartFragmentCompleteAnimations.
        if(!isValid) {
            return;
        }
        // getMethod finds only public methods, inherited ones included, so a non-public animationN
        // would end the chain as if no step existed.
        String methodName = "animation" + animationIndex;

        Method method = null;
        try {
            method = getClass().getMethod(methodName);
        } catch(NoSuchMethodException ignored) {
        }

        // When invoke throws, the exception is ignored and neither animationComplete nor the
        // delegate is called from here.
        if(method != null) {
            try {
                method.invoke(this);
            } catch(IllegalAccessException | InvocationTargetException ignored) {
            }
        } else {
            if(delegate != null) {
                delegate.onStartFragmentCompleteAnimations(this, isValid);
            }
        }
    }

    /**
     * Fades in each label that has text, both over FADE_DURATION together. This fragment listens
     * for the end, and onAnimationEnd advances the chain. With no text at all it completes the
     * step at once and synchronously, so the next step runs inside this call.
     */
    public void animation0() {
        if(!isValid) {
            return;
        }
        boolean hasTopText = hasTopText();
        boolean hasBottomText = hasBottomText();

        if(!hasTopText && !hasBottomText) {
            animationComplete();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(this);

            // Holds at most two fade animators, one per label with text.
            List<Animator> animators = new ArrayList<>(3);

            if(hasTopText) {
                animators.add(ObjectAnimator.ofFloat(topLabel, "alpha", 1).setDuration(FADE_DURATION));
            }
            if(hasBottomText) {
                animators.add(ObjectAnimator.ofFloat(bottomLabel, "alpha", 1).setDuration(FADE_DURATION));
            }

            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    /**
     * Reports the finished step with its old index before raising it, so the delegate sees 0 for
     * animation0. It then looks up the next step right away.
     */
    public void animationComplete() {
        if(!isValid) {
            return;
        }
        if(delegate != null) {
            delegate.onStartFragmentCompleteAnimation(this, animationIndex, isValid);
        }
        animationIndex += 1;
        animate();
    }

    /**
     * AnimatorSet also calls onAnimationEnd after a cancel, so a cancelled fade still moves the
     * chain to the next step.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        animationComplete();
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * Needs createView to have run first, since it clones the container's current children by id.
     * It then rewrites guidelines and label anchors from the current properties and device type.
     * onConfigurationChanged calls it again to redo the layout.
     */
    public void applyContentViewConstraint(Context context) {
        ConstraintSet constraints = new ConstraintSet();
        // Cloning keeps the views' existing constraints, so only the connections set below change.
        constraints.clone(containerView);

        constraints.connect(logoImageView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraints.connect(logoImageView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);

        int verticalContentSpacing = verticalContentSpacing();
        int maxContentWidth = ViewUtils2.dpToPxInt(context, CONTENT_WIDTH_TABLET);
        int horizontalMargin = horizontalMargin();

        // center guidelines
        constraints.create(R.id.login_registration_content_guide_center_x, ConstraintSet.VERTICAL_GUIDELINE);
        // The center guidelines sit at half the width and height; the content top guide sits at
        // 15% of the height.
        constraints.setGuidelinePercent(R.id.login_registration_content_guide_center_x, .5f);

        constraints.create(R.id.login_registration_content_guide_center_y, ConstraintSet.HORIZONTAL_GUIDELINE);
        constraints.setGuidelinePercent(R.id.login_registration_content_guide_center_y, .5f);

        constraints.create(R.id.login_registration_content_guide_top, ConstraintSet.HORIZONTAL_GUIDELINE);
        constraints.setGuidelinePercent(R.id.login_registration_content_guide_top, .15f);

        constraints.create(R.id.login_registration_content_guide_left, ConstraintSet.VERTICAL_GUIDELINE);
        // Left and right content guides are inset by horizontalMargin pixels from each edge, and
        // both labels stretch between them.
        constraints.setGuidelineBegin(R.id.login_registration_content_guide_left, horizontalMargin);

        constraints.create(R.id.login_registration_content_guide_right, ConstraintSet.VERTICAL_GUIDELINE);
        constraints.setGuidelineEnd(R.id.login_registration_content_guide_right, horizontalMargin);

        constraints.create(R.id.login_registration_button_guide_left, ConstraintSet.VERTICAL_GUIDELINE);
        // Button guides sit at one third (2/3 × 0.5) and two thirds of the width.
        constraints.setGuidelinePercent(R.id.login_registration_button_guide_left, (2f / 3f) * .5f);

        constraints.create(R.id.login_registration_button_guide_right, ConstraintSet.VERTICAL_GUIDELINE);
        constraints.setGuidelinePercent(R.id.login_registration_button_guide_right, 2f / 3f);

        // app logo  image view
        constraints.connect(logoImageView.getId(), ConstraintSet.TOP, R.id.login_registration_content_guide_top, ConstraintSet.BOTTOM, 0);

        // top text
        constraints.connect(topLabel.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraints.connect(topLabel.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        constraints.constrainWidth(topLabel.getId(), ConstraintSet.MATCH_CONSTRAINT);
        // On tablets the labels still fill the guides but stop at 500dp, converted to pixels.
        if(isTablet) {
            constraints.constrainMaxWidth(topLabel.getId(), maxContentWidth);
        }
        // The top label goes under the logo with spacing when a logo is shown, else straight onto
        // the top guide with no gap.
        if(hasAppLogo()) {
            constraints.connect(topLabel.getId(), ConstraintSet.TOP, logoImageView.getId(), ConstraintSet.BOTTOM, verticalContentSpacing);
        } else {
            constraints.connect(topLabel.getId(), ConstraintSet.TOP, R.id.login_registration_content_guide_top, ConstraintSet.BOTTOM, 0);
        }
        // bottom text
        constraints.connect(bottomLabel.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_left, ConstraintSet.RIGHT, 0);
        constraints.connect(bottomLabel.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_right, ConstraintSet.LEFT, 0);
        constraints.constrainWidth(bottomLabel.getId(), ConstraintSet.MATCH_CONSTRAINT);
        if(isTablet) {
            constraints.constrainMaxWidth(bottomLabel.getId(), maxContentWidth);
        }
        // The bottom label stacks under the nearest element above it: the top label, else the
        // logo, else the top guide.
        if(hasTopText()) {
            constraints.connect(bottomLabel.getId(), ConstraintSet.TOP, topLabel.getId(), ConstraintSet.BOTTOM, verticalContentSpacing);
        } else if(hasAppLogo()) {
            constraints.connect(bottomLabel.getId(), ConstraintSet.TOP, logoImageView.getId(), ConstraintSet.BOTTOM, verticalContentSpacing);
        } else {
            constraints.connect(bottomLabel.getId(), ConstraintSet.TOP, R.id.login_registration_content_guide_top, ConstraintSet.BOTTOM, 0);
        }
        constraints.applyTo(containerView);
    }

    // endregion

    // region Logic

    public void authenticateResetTokenUserIdentified(@NonNull String token) {
        // UI stays disabled while the token is checked and is enabled again on both outcomes. On
        // success the delegate is asked for the forgot-password page with the animation restarted;
        // on error a sign-out dialog shows the message.
        setUIElementsEnabled(false);
        LoginManager.getInstance().authenticateResetPasswordToken(token, new LoginManager.ChallengeListener() {
            @Override
            public void onChallengeComplete() {
                setUIElementsEnabled(true);
                if (delegate != null) {
                    delegate.onStartFragmentRequestPageChange(StartFragment.this, startPageProperties.pageIndexToForgotPassword, true, SignInJoinStatus.FORGOT_PASSWORD);
                }
            }

            @Override
            public void onChallengeError(String errorMessage) {
                setUIElementsEnabled(true);
                DialogHelper.showSignOutDialog(requireActivity(), errorMessage, false);
            }
        });
    }

    /**
     * Merges only when new properties, current properties and create == false all hold. Otherwise
     * non-null properties replace the current ones with a clone, and null with create == true
     * resets to defaults. Null with create == false leaves everything as it was.
     */
    public void configureProperties(StartPageProperties properties, boolean create) {
        if(properties != null && startPageProperties != null && !create) {
            // Add/Update to current properties
            startPageProperties.update(properties);
        } else {
            // Fresh load of new properties
            if(properties != null) {
                startPageProperties = (StartPageProperties)properties.clone();
            } else {
                if(create) {
                    startPageProperties = new StartPageProperties();
                }
            }
        }
    }

    public ImageView createLogoImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.login_registration_logo_image);
        imageView.setImageResource(ResourceIds.identity(R.drawable.ic_welcome_logo));
        imageView.setId(R.id.login_logo_id);
        return imageView;
    }

    /**
     * Builds the views but does not lay them out or fill in text; applyContentViewConstraint and
     * displayInitialView do that.
     */
    public void createView(Context context) {
        containerView = new ConstraintLayout(context);
        logoImageView = createLogoImageView(context);
        // The environment picker is reachable by long-pressing the logo only when neither
        // ShareIntents check returns true.
        if(!ShareIntents.isFeatureEnabled() && !ShareIntents.isFeatureDisabled()) {
            logoImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    PCEnvironmentPickerDialog pcEnvironmentPickerDialog = new PCEnvironmentPickerDialog();
                    pcEnvironmentPickerDialog.show(getFragmentManager(), null);
                    pcEnvironmentPickerDialog.setCancelable(true);
                    pcEnvironmentPickerDialog.setChangeEnvironmentDelegate(StartFragment.this);
                    return true;
                }
            });
        }
        containerView.addView(logoImageView);
            
        topLabel = new DefaultTextView(context);
        topLabel.setId(R.id.login_registration_top_label);
        topLabel.setGravity(Gravity.CENTER);
        topLabel.setLoginTextColor();
        topLabel.setTextSize(contentTitleFont());
        containerView.addView(topLabel);
            
        bottomLabel = new DefaultTextView(context);
        bottomLabel.setId(R.id.login_registration_bottom_label);
        bottomLabel.setGravity(Gravity.CENTER);
        bottomLabel.setLoginTextColor();
        bottomLabel.setTextSize(contentSubtitleFont());
        containerView.addView(bottomLabel);
    }

    /**
     * Jumps to the end state of the fade by setting alpha 1 on labels with text, then runs the
     * misc hook.
     */
    public void displayFinalView() {
        if(hasTopText()) {
            displayFinalTopTextView();
        }

        if(hasBottomText()) {
            displayFinalBottomTextView();
        }

        displayFinalMiscViews();
    }

    /**
     * Shows or hides the logo, loads both label texts and leaves any text label at alpha 0, ready
     * for animation0 to fade it in.
     */
    public void displayInitialView() {
        logoImageView.setVisibility(hasAppLogo() ? View.VISIBLE : View.GONE);

        setTopText();
        setBottomText();

        displayInitialMiscViews();
    }

    /**
     * Three statuses have their own string; every other status, UNSPECIFIED included, yields the
     * reset-password reason.
     */
    public String getChallengeReason() {
        if(signInJoinStatus == SignInJoinStatus.DEVICE_AUTH) {
            return "DEVICE_AUTH";
        }
        if(signInJoinStatus == SignInJoinStatus.VERIFICATION_REQUIRED) {
            return "REQUIRES_VERIFICATION";
        }
        if(signInJoinStatus == SignInJoinStatus.SIGN_IN_MFA_REQUIRED) {
            return "ALWAYS_MFA";
        }
        return "PWD_RESET";
    }

    /**
     * Pending navigation is handled before Firestore monitoring stops.
     */
    public void handleAppVerificationPassed() {
        onPendingNavigation();
        FirestoreConfigManager.getInstance().stopMonitoring();
    }

    /**
     * Checks the password credential before the phone credential, and falls back to the plain JOIN
     * status when neither is ACTIVE. Nothing happens without a delegate.
     */
    public void handleRequiresVerification() {
        if(delegate != null) {
            if(LoginManager.getInstance().getPasswordStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
                delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.VERIFICATION_REQUIRED);
            } else if(LoginManager.getInstance().getPhoneStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
                delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.JOIN_PHONE_CREATED);
            } else {
                delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.JOIN);
            }
        }
    }

    /**
     * A null properties object or a null Boolean counts as no logo.
     */
    public boolean hasAppLogo() {
        return ((startPageProperties != null) && (startPageProperties.hasAppLogo != null) && (startPageProperties.hasAppLogo));
    }

    /**
     * Null and empty strings both count as no text; hasTopText uses the same rule for the top
     * label.
     */
    public boolean hasBottomText() {
        return ((startPageProperties != null) && (startPageProperties.bottomText != null) && (!startPageProperties.bottomText.isEmpty()));
    }

    public boolean hasTopText() {
        return ((startPageProperties != null) && (startPageProperties.topText != null) && (!startPageProperties.topText.isEmpty()));
    }

    /**
     * Checks the phone credential before the password credential, the reverse of
     * handleRequiresVerification, and falls back to JOIN.
     */
    public void inactiveUser() {
        if(delegate != null) {
            if(LoginManager.getInstance().getPhoneStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
                delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.JOIN_PHONE_CREATED);
            } else if(LoginManager.getInstance().getPasswordStatus() == UserCredential.UserCredentialStatus.ACTIVE) {
                delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.JOIN_PASSWORD_CREATED);
            } else {
                delegate.onStartFragmentRequestPageChange(this, pageIndexToRestart, true, SignInJoinStatus.JOIN);
            }
        }
    }

    @Override
    public void onChangeEnvironment() {
    }

    /**
     * Reapplies layout constraints with the hosting activity as context.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyContentViewConstraint(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        postViewAnalytics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isTablet is set here before createView and applyContentViewConstraint, which read it for
        // widths and spacing.
        FragmentActivity context = getActivity();
        isTablet = DeviceUtils.isTablet(context);

        createView(context);
        applyContentViewConstraint(context);

        // INITIAL is applied before FINAL, so when both flags are set the labels end fully
        // visible.
        if(setupState.contains(SetupState.INITIAL)) {
            setupState.remove(SetupState.INITIAL);
            displayInitialView();
        }
        if(setupState.contains(SetupState.FINAL)) {
            setupState.remove(SetupState.FINAL);
            displayFinalView();
        }
        return containerView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the config listener so a broadcast while paused does not start the version check.
        BroadcastManager.removeObserver("FIRESTORE_DB_REFRESH", mFirestoreConfigFetched);
    }

    /**
     * Only a reset-password destination is handled; any other pending destination stays queued. A
     * reset-password entry is cleared even when its token is missing or empty, and then nothing
     * else happens.
     */
    public void onPendingNavigation() {
        AppNavigationManager mAppNavManager = AppNavigationManager.getInstance();
        if(!mAppNavManager.hasPendingNavigation())
            return;

        ActionContext actionContext = mAppNavManager.getPendingNavigation();

        if(actionContext.navigationCode == NavigationCode.AppNavigationScreenResetPassword) {
            mAppNavManager.clearPendingNavigation();
            String resetToken = actionContext.queryParams.get("token");
            if(!TextUtils.isEmpty(resetToken)) {
                authenticateResetTokenUserIdentified(resetToken);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the whole set means the fade chain starts on the first resume only, not on
        // later resumes.
        if(setupState.contains(SetupState.ANIMATE)) {
            setupState.clear();
            startAnimations();
        }
        // Runs the version check now if the config is already fetched, else waits for the refresh
        // broadcast to run it.
        if(FirestoreConfigManager.getInstance().isConfigFetched()) {
            FirestoreConfigManager.getInstance().verifyCurrentAppVersionWithFirebase(requireActivity(), this::handleAppVerificationPassed);
        } else {
            waitForFirestoreUpdateConfigToFetch();
        }
    }

    @Override
    public void onSpanClicked(String key, String target) {
        // Only one download task is kept: a click is ignored while the previous task has not
        // finished.
        if(downloader == null || downloader.getStatus() == AsyncTask.Status.FINISHED) {
            downloader = UrlOpener.openWebViewLocked(getContext(), target, key, null, true);
        }
    }

    public void passwordReset() {
        LoginManager loginManager = LoginManager.getInstance();
        // A locked reset status shows a sign-out dialog and returns before the UI is disabled. The
        // message text depends on whether the user is a client.
        if(loginManager.getPasswordResetStatus() == UserCredential.UserCredentialStatus.LOCKED) {
            int messageId = UserStage.userIsClient(getContext()) ? R.string.reset_password_locked_msg_client : R.string.reset_password_locked_msg;
            DialogHelper.showSignOutDialogRes(requireActivity(), TextFormatter.resolveStringRes(messageId), false);
            return;
        }
        // UI is enabled again on both outcomes: success shows an email-sent dialog, and an error
        // shows a sign-out dialog.
        setUIElementsEnabled(false);
        loginManager.challengeResetPassword(new LoginManager.ChallengeListener() {
            @Override
            public void onChallengeComplete() {
                setUIElementsEnabled(true);
                DialogHelper.showOkDialogRes(requireActivity(), TextFormatter.resolveStringRes(R.string.reset_password_email_msg),null);
            }

            @Override
            public void onChallengeError(String errorMessage) {
                setUIElementsEnabled(true);
                DialogHelper.showSignOutDialog(requireActivity(), errorMessage, false);
            }
        });
    }

    public void postViewAnalytics() {
    }

    @Override
    public void sendEventTracking() {
    }

    /**
     * bottomText is treated as the name of a string resource in the app package. getIdentifier
     * returns 0 when no such resource exists, and then the label is shown blank. A found text is
     * made visible but set to alpha 0 for the fade.
     */
    public void setBottomText() {
        if(hasBottomText()) {
            bottomLabel.setTextSize(contentSubtitleFont());
            Resources resources = getResources();
            int bottomTextIdentifier = ResourceIds.identity(resources.getIdentifier(startPageProperties.bottomText, "string", getActivity().getPackageName()));
            if(bottomTextIdentifier > 0) {
                bottomLabel.setText(bottomTextIdentifier);
            } else {
                bottomLabel.setText("");
            }
            bottomLabel.setVisibility(View.VISIBLE);
            displayInitialBottomTextView();
        } else {
            bottomLabel.setVisibility(View.GONE);
        }
    }

    public void setDelegate(StartFragmentDelegate startFragmentDelegate) {
        delegate = startFragmentDelegate;
    }

    public void setEnableTopTextTranslation(boolean enableTopTextTranslation) {
        this.enableTopTextTranslation = enableTopTextTranslation;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public void setPageIndexToRestart(int pageIndex) {
        pageIndexToRestart = pageIndex;
    }

    /**
     * Keeps the given set itself, not a copy, and onCreateView and onResume remove flags from it.
     */
    public void setSetupState(EnumSet<SetupState> setupState) {
        this.setupState = setupState;
    }

    public void setSignInJoinStatus(SignInJoinStatus status) {
        signInJoinStatus = status;
    }

    /**
     * Works like setBottomText, for the top label and topText.
     */
    public void setTopText() {
        if(hasTopText()) {
            topLabel.setTextSize(contentTitleFont());
            Resources resources = getResources();
            int topTextIdentifier = ResourceIds.identity(resources.getIdentifier(startPageProperties.topText, "string", getActivity().getPackageName()));
            if(topTextIdentifier > 0) {
                topLabel.setText(topTextIdentifier);
            } else {
                topLabel.setText("");
            }
            topLabel.setVisibility(View.VISIBLE);
            displayInitialTopTextView();
        } else {
            topLabel.setVisibility(View.GONE);
        }
    }

    public void signOut() {
        if(delegate != null) {
            delegate.onStartFragmentSignOut(this);
        }
    }

    public void startAnimations() {
        if(!isValid) {
            return;
        }
        animate();
    }

    /**
     * Tablets use the smaller of six spacing units and a tenth of the screen height in dp, for
     * example unit 8 and height 400 give min(48, 40) = 40. Phones use three units, so 24.
     */
    public int verticalContentSpacing() {
        int spacingUnit = Dimens.Companion.getSpacing(requireContext());
        if(isTablet) {
            return Math.min(spacingUnit * 6, getResources().getConfiguration().screenHeightDp / 10);
        }
        return spacingUnit * 3;
    }

    // endregion

    // region Utility

    public static int navigationHeight(Context context) {
        // Returns 60dp in pixels for the given context.
        return ViewUtils2.dpToPxInt(context, 60);
    }

    /**
     * Subtitle text uses 16 scaled by ViewUtils2.scaleFont; the title uses 18.
     */
    public float contentSubtitleFont() {
        return ViewUtils2.scaleFont(getActivity(), 16);
    }

    public float contentTitleFont() {
        return ViewUtils2.scaleFont(getActivity(), 18);
    }

    public void displayFinalBottomTextView() {
        bottomLabel.setAlpha(1);
    }

    /**
     * Empty here, like displayInitialMiscViews; a subclass can override either one to set up extra
     * views.
     */
    public void displayFinalMiscViews() {
    }

    public void displayFinalTopTextView() {
        topLabel.setAlpha(1);
    }

    public void displayInitialBottomTextView() {
        bottomLabel.setAlpha(0);
    }

    public void displayInitialMiscViews() {
    }

    public void displayInitialTopTextView() {
        topLabel.setAlpha(0);
    }

    public int horizontalMargin() {
        return ViewUtils2.dpToPxInt(getActivity(), 20);
    }

    // Animation enums
    public enum SetupState {
        /**
         * Order values are distinct powers of two, 1, 2 and 4; the EnumSet checks in this class do
         * not read them.
         */
        INITIAL(1),
        FINAL(2),
        ANIMATE(4);

        private final int order;

        SetupState(int order) {
            this.order = order;
        }

        public int getOrder() {
            return order;
        }

    }

    // endregion

    // region Delegate

    public interface StartFragmentDelegate {

        void onStartFragmentChangedEnvironment();

        /**
         * Called after each finished step, with the index of the step that just ran.
         */
        void onStartFragmentCompleteAnimation(StartFragment startFragment, int index, boolean isValid);

        /**
         * Called once no animationN method exists for the current index.
         */
        void onStartFragmentCompleteAnimations(StartFragment startFragment, boolean isValid);

        /**
         * Used by the reset-token, verification and inactive-user flows, always with
         * restartAnimation true.
         */
        void onStartFragmentRequestPageChange(StartFragment startFragment, int pageIndex, boolean restartAnimation, SignInJoinStatus status);

        void onStartFragmentSessionAuthenticated(StartFragment startFragment);

        /**
         * Called from signOut, which the sign-out dialog callback triggers.
         */
        void onStartFragmentSignOut(StartFragment startFragment);

    }

    // endregion

}
