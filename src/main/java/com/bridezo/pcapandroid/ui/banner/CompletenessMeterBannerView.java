/*
 * Shows a completeness meter banner: a title and a score label with a close button, above a
 * progress bar drawn over a faint full-width background bar. setMeterInfo fills in the labels and
 * the bar bounds. When CompletenessMeterManager says the completion animation is due, setMeterInfo
 * starts a chain built in the constructor. In that chain the labels fade out, the title switches
 * to the completion message while a trophy slides and fades in, and the trophy's frame animation
 * plays. Five seconds later the meter is marked as clicked-complete and a
 * "COMPLETENESS_METER_REFRESH" broadcast is sent.
 */
package com.bridezo.pcapandroid.ui.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.CompletenessMeterManager;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo;
import com.bridezo.pcapandroid.core.ui.banner.BannerViewCloseButton;
import com.bridezo.pcapandroid.core.ui.banner.BaseBannerView;
import com.bridezo.pcapandroid.core.ui.chart.networth.Bar;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.ui.drawables.AnimationDrawableWithListener;
import com.bridezo.pcapandroid.ui.drawables.TrophyAnimation;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import app.core.ViewUtils2;

import app.helpers.ColorPalette;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class CompletenessMeterBannerView extends BaseBannerView {
    /**
     * Last info passed to setMeterInfo; it is null until then.
     */
    protected CompletenessMeterInfo mCompletenessMeterInfo;
    /**
     * Set to true once the completion animation starts, and never reset in this class.
     */
    protected boolean mIsAnimationStarted;
    protected DefaultTextView scoretitleLabel;
    protected BannerViewCloseButton closeButton;
    protected Bar barBackground;
    protected Bar bar;
    protected ImageView trophyImageView;
    /**
     * First stage of the completion animation. It is built once in the constructor and started
     * from setMeterInfo.
     */
    protected AnimatorSet mFadeOutAnimatorSet;

    public CompletenessMeterBannerView(Context context) {
        super(context);

        setId(R.id.completeness_meter_banner_view_id);

        RelativeLayout.LayoutParams barFrameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is half a gutter. mGutter comes from the base banner view.
        barFrameLayoutParams.topMargin = (int)(mGutter * 0.5);
        barFrameLayoutParams.alignWithParent = true;

        // Add frame for bar
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(ViewHelper.generateId());
        relativeLayout.setPadding(mGutter, 0, 0, 0);
        addView(relativeLayout, barFrameLayoutParams);

        // Bar Label
        RelativeLayout.LayoutParams titleLabelLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLabelLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLabelLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLabelLP.alignWithParent = true;
        titleLabel.setPadding(0, 0, 0, 0);
        titleLabel.setMediumTextSize();
        relativeLayout.addView(titleLabel, titleLabelLP);

        // score title label
        RelativeLayout.LayoutParams scoretitleLabelLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the score label just right of the title, on the same row.
        scoretitleLabelLP.addRule(RelativeLayout.RIGHT_OF, titleLabel.getId());
        scoretitleLabelLP.addRule(RelativeLayout.CENTER_VERTICAL);
        scoretitleLabelLP.alignWithParent = true;
        scoretitleLabel = new DefaultTextView(context);
        scoretitleLabel.setId(ViewHelper.generateId());
        scoretitleLabel.setMediumTextSize();
        scoretitleLabel.setTextColor(ThemeColors.getDimGray());

        scoretitleLabel.setPaintFlags(scoretitleLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        scoretitleLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        scoretitleLabel.setPadding(mGutter, 0, 0, 0);
        scoretitleLabel.setBold(true);
        relativeLayout.addView(scoretitleLabel, scoretitleLabelLP);

        // The square size adds a gutter on each side of the icon dimension, matching the gutter
        // padding set below, so the icon keeps its size and only the touch area grows. For
        // example, a 24-pixel icon with an 8-pixel gutter gives 24 + 2*8 = 40.
        int closeButtonSize = ViewUtils2.getDimensionPixels(context, R.dimen.banner_close_button_size) + (mGutter * 2);
        RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
        closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLP.alignWithParent = true;

        closeButton = new BannerViewCloseButton(context);
        closeButton.setId(ViewHelper.generateId());
        closeButton.setPadding(mGutter, mGutter, mGutter, mGutter);
        closeButton.setOnClickListener(this);
        relativeLayout.addView(closeButton, closeLP);

        // The background bar is set to 100 so it fills its full width as the track behind the
        // progress bar.
        barBackground = new Bar(context);
        barBackground.setColor(ColorPalette.withAlpha(ThemeColors.getDimGray(), .1f));
        RelativeLayout.LayoutParams barLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils2.getDimensionPixels(context, R.dimen.ui_bar_height_double));
        barLP.addRule(RelativeLayout.BELOW, relativeLayout.getId());
        barLP.setMargins(mGutter, 0, mGutter, mGutter);
        addView(barBackground, barLP);
        barBackground.setCurrentValue(100);

        bar = new Bar(context);
        bar.setColor(ColorPalette.getPositiveAltColor());
        // The progress bar reuses barLP, so it occupies the same spot below the title row. It is
        // drawn over the background because it is added later.
        addView(bar, barLP);

        trophyImageView = new ImageView(context);
        RelativeLayout.LayoutParams trophyLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        trophyLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        trophyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        trophyImageView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_trophy_animation_1));
        addView(trophyImageView, trophyLayoutParams);
        // The trophy stays hidden until the fade-out stage ends.
        trophyImageView.setVisibility(View.GONE);

        // The frame animation replaces the static trophy drawable set just above, and it is kept
        // invisible until the fade-in finishes.
        TrophyAnimation trophyAnimation = new TrophyAnimation();
        final AnimationDrawableWithListener frameAnimation = new AnimationDrawableWithListener(trophyAnimation);
        trophyImageView.setBackground(frameAnimation);
        frameAnimation.setVisible(false, true);

        // These fade-in and slide-up animators are only combined into a set once the fade-out
        // ends. The trophy rises 100 pixels into its laid-out position.
        final ObjectAnimator fadeInObjectAnimator = ObjectAnimator.ofFloat(titleLabel, "alpha", 0.0f, 1.0f);
        final ObjectAnimator moveInObjectAnimator = ObjectAnimator.ofFloat(trophyImageView, "translationY", 100, 0);
        final ObjectAnimator moveFadeInObjectAnimator = ObjectAnimator.ofFloat(trophyImageView, "alpha", 0.0f, 1.0f);
        final String message = TextFormatter.getString(R.string.completeness_meter_complete_msg);

        // Animation
        final ObjectAnimator fadeOutObjectAnimatorTitle = ObjectAnimator.ofFloat(titleLabel, "alpha", 1.0f, 0.0f);
        ObjectAnimator fadeOutObjectAnimatorScoreTitle = ObjectAnimator.ofFloat(scoretitleLabel, "alpha", 1.0f, 0.0f);

        // The close button becomes invisible as soon as the fade-out begins, so it cannot be
        // tapped during the sequence, yet it keeps its layout space.
        fadeOutObjectAnimatorScoreTitle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                closeButton.setVisibility(INVISIBLE);
            }
        });

        mFadeOutAnimatorSet = new AnimatorSet();
        // Both labels fade from opaque to transparent together over one second.
        mFadeOutAnimatorSet.play(fadeOutObjectAnimatorScoreTitle).with(fadeOutObjectAnimatorTitle);
        mFadeOutAnimatorSet.setDuration(1000);

        mFadeOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The title text is swapped only once it is fully transparent, and it then fades
                // back in with the completion message.
                titleLabel.setText(message);
                trophyImageView.setVisibility(View.VISIBLE);
                final AnimatorSet fadeInAnimatorSet = new AnimatorSet();
                fadeInAnimatorSet.play(fadeInObjectAnimator).with(moveFadeInObjectAnimator).with(moveInObjectAnimator);
                fadeInAnimatorSet.setDuration(1000);
                fadeInAnimatorSet.start();
                // This listener is added right after start() and still fires, because the set ends
                // one second later.
                fadeInAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        frameAnimation.setVisible(true, true);
                        frameAnimation.start();

                        // The Handler is bound to the thread running this callback. The trophy
                        // animation gets five seconds before the meter is marked complete and the
                        // refresh broadcast goes out.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                CompletenessMeterManager.getInstance().setClickedCompletedMeter(true);
                                BroadcastManager.broadcastIntent(new Intent("COMPLETENESS_METER_REFRESH"));
                            }
                        }, 5000);
                    }
                });
            }
        });

    }

    /**
     * The info must be non-null. The bar's bounds come from scorePercentage against a maximum of
     * 100, while the drawn fill is set separately through setCurrentProgress.
     */
    public void setMeterInfo(CompletenessMeterInfo completenessMeterInfo) {
        mCompletenessMeterInfo = completenessMeterInfo;
        titleLabel.setText(mCompletenessMeterInfo.meterTitle);
        scoretitleLabel.setText(mCompletenessMeterInfo.scoreTitle);
        bar.updateBounds(mCompletenessMeterInfo.scorePercentage, 100);

        // The manager decides from the score whether the completion animation runs. Each call for
        // which it returns true starts the fade-out set.
        if (CompletenessMeterManager.getInstance().needStartAnimation(completenessMeterInfo.scorePercentage)) {
            mFadeOutAnimatorSet.start();
            mIsAnimationStarted = true;
        }
    }

    public CompletenessMeterInfo getCompletenessMeterInfo() {
        return mCompletenessMeterInfo;
    }

    public boolean isAnimationStarted() {
        return mIsAnimationStarted;
    }

    /**
     * Sets the drawn value of the progress bar, separately from the bounds set in setMeterInfo.
     */
    public void setCurrentProgress(double currentProgress) {
        bar.setCurrentValue(currentProgress);
    }
}
