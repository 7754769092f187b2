/*
 * Base for welcome screens with an animation area. createView adds a ConstraintLayout behind the
 * other content, and applyContentViewConstraint fits it between the content guides, from below the
 * lowest text or logo down to above the navigation area. It then calls
 * applyAnimationViewConstraint, which places guidelines at the middle of the animation view.
 * Subclasses override that method and call it first.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;

import app.core.ViewUtils2;

import app.helpers.Dimens;
import app.helpers.ThemeColors;

public class WelcomeMarketingFragment extends StartFragment {

    /**
     * Created by createAnimationView and null until createView has run.
     */
    protected ConstraintLayout animationView;

    public WelcomeMarketingFragment() {
        super();
    }

    // -- overrides --

    public void applyAnimationViewConstraint(Context context) {

        ConstraintSet constraints = new ConstraintSet();

        constraints.clone(animationView);

        // Center guidelines at 50% of the animation view's width and height.
        constraints.create(R.id.login_registration_content_guide_center_x, ConstraintSet.VERTICAL);
        constraints.setGuidelinePercent(R.id.login_registration_content_guide_center_x, 0.5F);

        constraints.create(R.id.login_registration_content_guide_center_y, ConstraintSet.HORIZONTAL);
        constraints.setGuidelinePercent(R.id.login_registration_content_guide_center_y, 0.5F);

        constraints.applyTo(animationView);
    }

    @Override
    public void applyContentViewConstraint(Context context) {
        super.applyContentViewConstraint(context);

        int leftContentGuideId = R.id.login_registration_content_guide_left;
        int rightContentGuideId = R.id.login_registration_content_guide_right;

        ConstraintSet constraints = new ConstraintSet();

        constraints.clone(containerView);

        int topMargin = verticalContentSpacing();
        constraints.setGuidelineBegin(R.id.login_registration_content_guide_top, topMargin);

        // Width 0 between the two content guides makes the view span them.
        constraints.connect(animationView.getId(), ConstraintSet.LEFT, leftContentGuideId, ConstraintSet.RIGHT, 0);
        constraints.connect(animationView.getId(), ConstraintSet.RIGHT, rightContentGuideId, ConstraintSet.LEFT, 0);
        constraints.constrainWidth(animationView.getId(), 0);

        // tablet width
        if (isTablet) {
            // On tablets the width stops growing at 500dp.
            int maxWidth = ViewUtils2.dpToPxInt(context, 500);
            constraints.constrainMaxWidth(animationView.getId(), maxWidth);
        }

        // top
        if (hasBottomText()) {
            constraints.connect(animationView.getId(), ConstraintSet.TOP, bottomLabel.getId(), ConstraintSet.BOTTOM, topMargin);
        } else if (hasTopText()) {
            constraints.connect(animationView.getId(), ConstraintSet.TOP, topLabel.getId(), ConstraintSet.BOTTOM, topMargin);
        } else if (hasAppLogo()) {
            constraints.connect(animationView.getId(), ConstraintSet.TOP, logoImageView.getId(), ConstraintSet.BOTTOM, topMargin);
        } else {
            constraints.connect(animationView.getId(), ConstraintSet.TOP, R.id.login_registration_content_guide_top, ConstraintSet.BOTTOM, 0);
        }

        // bottom
        int navigationHeight = StartFragment.navigationHeight(getActivity());
        // Twice the navigation height stays free below the view; subclasses may re-anchor it.
        int bottomMargin = navigationHeight * 2;
        constraints.connect(animationView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, bottomMargin);
        constraints.constrainHeight(animationView.getId(), 0);

        constraints.applyTo(containerView);

        // Runs after the container constraints, through the subclass override where one exists.
        applyAnimationViewConstraint(context);
    }

    public void createAnimationView(Context context) {
        animationView = new ConstraintLayout(context);
        animationView.setId(R.id.login_registration_animation_view);
        // Index 0 puts it first among the container's children, so later children draw over it.
        containerView.addView(animationView, 0);
    }

    @Override
    public void createView(Context context) {
        super.createView(context);

        createAnimationView(context);
    }

    @Override
    public void setBottomText() {
        super.setBottomText();

        bottomLabel.setTextColor(ThemeColors.getDimGray());
    }

    @Override
    public void setTopText() {
        super.setTopText();

        topLabel.setTextColor(ThemeColors.getDimGray());
        topLabel.setBold(true);
    }

    @Override
    public int verticalContentSpacing() {
        return Dimens.Companion.getBaseUnit(requireContext());
    }
}
