/*
 * Shows the current user's TOTP code in the middle of a ring that fills as the code's period runs
 * out. onStart loads the stored TotpAuthUri for the logged-in user and starts its timer. After
 * that, each TOTPAuthURLTimerNotification broadcast makes TOTPCodeView generate the code again and
 * restart the ring from the seconds remaining. onStop stops the timer and any running ring
 * animation. If no URI is stored, an OK dialog is shown and the fragment goes back.
 */
package com.bridezo.pcapandroid.ui.otp;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import otpauth.TotpAuthUri;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.analytics2.AnalyticsTracker;

import app.core.AppContext;
import app.core.ViewUtils2;

import app.totp.TotpManager;

import app.helpers.BrandingHelper;
import app.helpers.DialogHelper;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;

public class TOTPCodeFragment extends TOTPContentViewFragment {
    /**
     * Created in setResource; onStart, onStop and the broadcast observer all use it.
     */
    private TOTPCodeView mCodeView;
    /**
     * Null when no URI is stored for the user, so onStop checks for null before stopping the
     * timer.
     */
    private TotpAuthUri mAuthUrl;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Register observer to listen for totp code change
        BroadcastManager.observe(this, "TOTPAuthURLTimerNotification", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent value) {
                mCodeView.setTotpAuthUrl(mAuthUrl);
            }
        });

        return v;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Get the stored token for the current user so we can generate the code
        mAuthUrl = TotpManager.getStoredTotpUri(LoginManager.getInstance().getUserGUID());
        // Without a stored URI there is no code to generate, so the user is told the device is not
        // enrolled and is sent back after pressing OK.
        if (mAuthUrl == null) {

            DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(R.string.totp_unenrolled_device_message), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goBack();
                }
            });
        } else {

            // The view is filled at once instead of waiting for the first timer broadcast.
            mAuthUrl.startTimer();
            mCodeView.setTotpAuthUrl(mAuthUrl);
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        if (mAuthUrl != null) {
            // Pairs with startTimer in onStart, so each start gets a matching stop.
            mAuthUrl.stopTimer();
        }

        // Stop in-flight animations when fragment is no longer in view
        mCodeView.stopAnimating();
    }

    @Override
    public void setResource() {
        mCodeView = new TOTPCodeView(requireContext());
        contentView.setResource(mCodeView);

        // The CodeView size is determined by the smaller available screen dimension
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The side is the smallest of the content width, the root height and 200 dp: width
                // 1080 px, root height 1800 px and 200 dp = 600 px at density 3 give 600. Only the
                // height is set here.
                int dimension = Math.min(v.getWidth(), Math.min(rootView.getHeight(), ViewUtils2.dpToPxInt(requireContext(), 200)));
                mCodeView.getLayoutParams().height = dimension;
                // requestLayout on the parent makes the new height take effect.
                mCodeView.getParent().requestLayout();
            }
        });
    }

    @Override
    public void sendMixpanelEvent() {

        AnalyticsTracker.trackLoginEvent(AppContext.getAppContext(), "TOTP Code", "TOTP");
    }

    /**
     * Draws a background ring plus an accent arc starting at 12 o'clock whose sweep, mAngle, the
     * animator moves up to 360 degrees.
     */
    public static class TOTPCodeViewBackgroundDrawable extends ShapeDrawable {
        private Paint mRingBackgroundPaint;
        private Paint mRingFillPaint;
        private Path mRingFillPath;
        /**
         * Sweep of the fill arc in degrees, from 0 to 360; the animator writes it and draw reads
         * it.
         */
        private int mAngle;
        private float mStrokeWidth;
        private ValueAnimator mAnimator;

        public TOTPCodeViewBackgroundDrawable(Context context) {
            super(new RectShape());

            mStrokeWidth = Dimens.Companion.getStrokeWidth(context);

            // Setup ring background paint object
            mRingBackgroundPaint = new Paint();
            mRingBackgroundPaint.setStyle(Paint.Style.STROKE);
            mRingBackgroundPaint.setStrokeWidth(mStrokeWidth);
            mRingBackgroundPaint.setColor(ThemeColors.getPlainSurface());

            // Setup ring fill paint object
            mRingFillPaint = new Paint();
            mRingFillPaint.setStyle(Paint.Style.STROKE);
            mRingFillPaint.setStrokeWidth(mStrokeWidth);
            mRingFillPaint.setColor(BrandingHelper.getAccentColorRes()); // accent color

            // Initialize private fields needed by animator (path, angle, value animator)
            mRingFillPath = new Path();
            mAngle = 0;
            mAnimator = new ValueAnimator();
        }

        // Overrides to support drawn background and methods to expose animation functionality
        @SuppressLint("DrawAllocation")
        @Override
        public void draw(Canvas canvas) {
            // Obtain current drawing context boundaries (dimensions)
            Rect rect = getBounds();

            // draw background ring
            float radius = (rect.height() / 2F) - (mStrokeWidth / 2F);
            // The radius is half the height minus half the stroke, so the stroke, centred on the
            // path, stays inside the bounds: height 600 and stroke 12 give radius 294.
            canvas.drawCircle(rect.width() / 2F, rect.height() / 2F, radius, mRingBackgroundPaint);

            // draw fill ring
            RectF oval = new RectF(
                    rect.centerX() - radius,
                    rect.top + (mStrokeWidth / 2F),
                    rect.centerX() + radius,
                    rect.bottom - (mStrokeWidth / 2F));

            // The path is reset on each draw, or arcs from earlier frames would be appended to it.
            // The oval is the circle's square bounds, so the arc lies on top of the background
            // ring.
            mRingFillPath.reset();
            // Starts at -90 degrees, the top, and sweeps mAngle degrees clockwise; 0 draws nothing
            // and 360 draws the full ring.
            mRingFillPath.arcTo(oval, -90, mAngle);
            canvas.drawPath(mRingFillPath, mRingFillPaint);
        }

        public void startAnimating(int numberOfSeconds, int initialNumberOfSeconds) {
            // Set animator start and end values
            int startRingFillAngle = 360;
            // The arc starts at the share of the period already gone: a period of 30 with 10 s
            // left gives 360 - 120 = 240, animated to 360 over 10 s, so the ring closes as the
            // code expires.
            int endRingFillAngle = startRingFillAngle - (int) (((float) numberOfSeconds / (float) initialNumberOfSeconds) * 360);
            mAnimator.setIntValues(endRingFillAngle, startRingFillAngle);
            mAnimator.setDuration(numberOfSeconds * 1000L);

            // Setup listener needed for per frame update callback
            mAnimator.removeAllUpdateListeners();
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAngle = (int) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });

            // Linear timing keeps the degrees per second constant, in step with the clock.
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.start();
        }

        public void stopAnimating() {
            if (mAnimator.isRunning()) {
                // end() jumps to the final value, so the update listener, which stays attached,
                // sets the ring to 360.
                mAnimator.removeAllListeners();
                mAnimator.end();
            }
        }
    }

    public static class TOTPCodeView extends RelativeLayout {
        private TOTPCodeViewBackgroundDrawable mBackground;
        private DefaultTextView mLabel;

        public TOTPCodeView(Context context) {
            super(context);

            mBackground = new TOTPCodeViewBackgroundDrawable(context);
            setBackground(mBackground);

            mLabel = new DefaultTextView(context);
            TextStyles.styleTitleBoldSecondary(mLabel);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLabel.setLayoutParams(params);

            addView(mLabel);
        }

        // Custom methods that affect the animation aspects and update UI label of the view
        public void setTotpAuthUrl(TotpAuthUri authUrl) {
            // Called from onStart and from each broadcast: the label gets a newly generated code
            // and the ring restarts from secondsRemaining out of period.
            mLabel.setText(authUrl.generateCode());
            // Stopping first keeps a ring left running by the previous call from carrying on.
            mBackground.stopAnimating();
            mBackground.startAnimating(authUrl.secondsRemaining, authUrl.period);
        }

        public void stopAnimating() {
            mBackground.stopAnimating();
        }
    }
}
