/*
 * Welcome marketing page showing a center image and label with five icon-and-caption views around
 * them inside animationView. createAnimationView adds these seven views after any children the
 * superclass creates. applyAnimationViewConstraint places them around the center guidelines with
 * dp offsets, and applyContentViewConstraint stretches animationView from the top of the parent
 * down to the navigation height. displayInitialMiscViews sets every child of animationView to
 * alpha 0, animation0 fades them in one by one in child order, and displayFinalMiscViews sets them
 * all to alpha 1.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import java.util.ArrayList;

import app.core.ViewUtils2;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class WelcomeAdvisorFragment extends WelcomeMarketingFragment {
    /**
     * These views get fixed resource ids so the constraint code can address them through getId().
     */
    private ImageView centerImageView;
    private DefaultTextView centerLabel;
    private WelcomeMarketingIconView adviceView;
    private WelcomeMarketingIconView yourInterestView;
    private WelcomeMarketingIconView financialPlanningView;
    private WelcomeMarketingIconView taxOptimizationView;
    private WelcomeMarketingIconView dataDriveView;

    @Override
    public void animation0() {
        // Skips the fade-in when the fragment is not in a valid state.
        if (!isValid) {
            return;
        }

        AnimatorSet animatorSet;
        ArrayList<Animator> animators;

        // Fade in every child one after another
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(this);
        // The capacity is only a starting size; the list grows to hold one fade per child.
        animators = new ArrayList<>(3);
        for (int i = 0; i < animationView.getChildCount(); i++) {
            animators.add(ObjectAnimator.ofFloat(animationView.getChildAt(i), "alpha", 1f).setDuration(200));
        }
        // Sequential play makes the fades run back to back: the seven views added here take 7 ×
        // 200 = 1400 ms, longer if the superclass adds children.
        animatorSet.playSequentially(animators);
        animatorSet.start();
    }

    @Override
    public void applyAnimationViewConstraint(Context context) {
        super.applyAnimationViewConstraint(context);
        ConstraintSet constraint = new ConstraintSet();
        // Cloning keeps the superclass's constraints on animationView and adds these placements to
        // them.
        constraint.clone(animationView);

        // Center image
        constraint.centerHorizontally(centerImageView.getId(), ConstraintSet.PARENT_ID);
        // The image and the label are both centered in the parent, so the label sits on top of the
        // image.
        constraint.centerVertically(centerImageView.getId(), ConstraintSet.PARENT_ID);

        // Center label
        constraint.centerHorizontally(centerLabel.getId(), ConstraintSet.PARENT_ID);
        constraint.centerVertically(centerLabel.getId(), ConstraintSet.PARENT_ID);

        // Advice
        constraint.centerHorizontally(adviceView.getId(), ConstraintSet.PARENT_ID);
        constraint.connect(adviceView.getId(), ConstraintSet.BOTTOM, R.id.login_registration_content_guide_center_y, ConstraintSet.TOP);
        // Advice sits at the top: its bottom touches the center-y guide and it is then moved up
        // another 130 dp.
        constraint.setTranslationY(adviceView.getId(), -ViewUtils2.dpToPxInt(context, 130));

        // Your interest
        constraint.connect(yourInterestView.getId(), ConstraintSet.BOTTOM, R.id.login_registration_content_guide_center_y, ConstraintSet.TOP);
        constraint.connect(yourInterestView.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_center_x, ConstraintSet.RIGHT);
        // Your interest sits upper right: its bottom is on the center-y guide, its left edge on
        // the center-x guide, then it is moved 90 dp right and 20 dp up.
        constraint.setTranslation(yourInterestView.getId(), ViewUtils2.dpToPxInt(context, 90), -ViewUtils2.dpToPxInt(context, 20));

        // Financial planning
        constraint.connect(financialPlanningView.getId(), ConstraintSet.BOTTOM, R.id.login_registration_content_guide_center_y, ConstraintSet.TOP);
        constraint.connect(financialPlanningView.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_center_x, ConstraintSet.RIGHT);
        // Financial planning uses the same anchors but moves 85 dp right and 160 dp down, so it
        // ends up lower right.
        constraint.setTranslation(financialPlanningView.getId(), ViewUtils2.dpToPxInt(context, 85), ViewUtils2.dpToPxInt(context, 160));

        // Tax optimization
        constraint.centerHorizontally(taxOptimizationView.getId(), ConstraintSet.PARENT_ID);
        constraint.connect(taxOptimizationView.getId(), ConstraintSet.TOP, R.id.login_registration_content_guide_center_y, ConstraintSet.BOTTOM);
        // Tax optimization is centered horizontally below the center-y guide, moved 90 dp further
        // down.
        constraint.setTranslationY(taxOptimizationView.getId(), ViewUtils2.dpToPxInt(context, 90));

        // Data driven
        constraint.centerVertically(dataDriveView.getId(), ConstraintSet.PARENT_ID);
        constraint.connect(dataDriveView.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_center_x, ConstraintSet.LEFT);
        // Data driven is centered vertically with its right edge on the center-x guide, then moved
        // 50 dp left and 30 dp down. Translations move views only after layout, so they do not
        // affect other constraints.
        constraint.setTranslation(dataDriveView.getId(), -ViewUtils2.dpToPxInt(context, 50), ViewUtils2.dpToPxInt(context, 30));

        // Apply
        constraint.applyTo(animationView);
    }

    @Override
    public void applyContentViewConstraint(Context context) {
        // Setup default
        super.applyContentViewConstraint(context);

        ConstraintSet constraint = new ConstraintSet();
        constraint.clone(containerView);

        // Used as the bottom margin, so the animation area ends that far above the bottom of the
        // container.
        int bottom = StartFragment.navigationHeight(getActivity());
        // Clearing before each connect replaces the superclass's top and bottom anchors instead of
        // adding to them.
        constraint.clear(animationView.getId(), ConstraintSet.TOP);
        constraint.connect(animationView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraint.clear(animationView.getId(), ConstraintSet.BOTTOM);
        constraint.connect(animationView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, bottom);
        // The spread height fills the space between the parent top and the bottom margin.
        constraint.constrainHeight(animationView.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);

        // Apply constraint
        constraint.applyTo(containerView);
    }

    @Override
    public void createAnimationView(Context context) {
        super.createAnimationView(context);

        // Image
        centerImageView = new ImageView(context);
        centerImageView.setId(R.id.login_registration_advisor_image_center);
        centerImageView.setImageResource(R.drawable.ic_welcomeadvisor_center);
        animationView.addView(centerImageView);

        // Center label
        centerLabel = new DefaultTextView(context);
        centerLabel.setId(R.id.login_registration_advisor_center_label);
        centerLabel.setBackgroundColor(Color.TRANSPARENT);
        centerLabel.setGravity(Gravity.CENTER);
        centerLabel.setTextColor(ThemeColors.getDimGray());
        centerLabel.setBold(true);
        // The 14-point size goes through scaleFont before it is applied.
        centerLabel.setTextSize(ViewUtils2.scaleFont(context, 14f));
        centerLabel.setText(TextFormatter.resolveStringRes(R.string.login_registration_advisor_center));
        animationView.addView(centerLabel);

        // Personalized advice
        adviceView = new WelcomeMarketingIconView(context, ResourceIds.identity(R.drawable.ic_welcomeadvisor_advice), TextFormatter.resolveStringRes(R.string.login_registration_advisor_advice));
        adviceView.setId(R.id.login_registration_advisor_advice);
        animationView.addView(adviceView);

        // Your interest
        yourInterestView = new WelcomeMarketingIconView(context, ResourceIds.identity(R.drawable.ic_welcomeadvisor_yourinterest), TextFormatter.resolveStringRes(R.string.login_registration_advisor_yourinterest));
        yourInterestView.setId(R.id.login_registration_advisor_yourinterest);
        animationView.addView(yourInterestView);

        // Financial planning
        financialPlanningView = new WelcomeMarketingIconView(context, ResourceIds.identity(R.drawable.ic_welcomeadvisor_financialplanning), TextFormatter.resolveStringRes(R.string.login_registration_advisor_financialplanning));
        financialPlanningView.setId(R.id.login_registration_advisor_financialplanning);
        animationView.addView(financialPlanningView);

        // Tax optimization
        taxOptimizationView = new WelcomeMarketingIconView(context, ResourceIds.identity(R.drawable.ic_welcomeadvisor_taxoptimization), TextFormatter.resolveStringRes(R.string.login_registration_advisor_taxoptimization));
        taxOptimizationView.setId(R.id.login_registration_advisor_taxoptimization);
        animationView.addView(taxOptimizationView);

        // Data driven
        dataDriveView = new WelcomeMarketingIconView(context, ResourceIds.identity(R.drawable.ic_welcomeadvisor_datadriven), TextFormatter.resolveStringRes(R.string.login_registration_advisor_datadriven));
        dataDriveView.setId(R.id.login_registration_advisor_datadriven);
        animationView.addView(dataDriveView);
    }

    @Override
    public void displayFinalMiscViews() {
        super.displayFinalMiscViews();
        // Every child of animationView, including any added by the superclass, ends fully visible
        // whether or not the fade ran.
        for (int i = 0; i < animationView.getChildCount(); i++) {
            View view = animationView.getChildAt(i);
            view.setAlpha(1f);
        }
    }

    @Override
    public void displayInitialMiscViews() {
        super.displayInitialMiscViews();
        // All children start at alpha 0 so animation0 can fade each one in from nothing.
        for (int i = 0; i < animationView.getChildCount(); i++) {
            View view = animationView.getChildAt(i);
            view.setAlpha(0f);
        }
    }
}
