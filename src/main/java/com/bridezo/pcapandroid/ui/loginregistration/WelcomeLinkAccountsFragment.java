/*
 * Builds a welcome-screen diagram of five account icons joined by thin gray lines: three icons
 * down the left and two on the right. Each icon has a line running to the center, and a vertical
 * center line hangs below two top rules. createAnimationView makes every view and id, and
 * applyAnimationViewConstraint lays them out around the center guideline from the base class.
 * animation0 fades in the top label and every child of the animation view together.
 * displayInitialMiscViews and displayFinalMiscViews set those children to the start and end
 * opacity of that fade.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bridezo.pcapandroid.R;

import java.util.ArrayList;
import java.util.List;

import app.core.ViewUtils2;

import app.helpers.ColorPalette;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;

public class WelcomeLinkAccountsFragment extends WelcomeMarketingFragment {
    /**
     * Icon views, created in createAnimationView; the layout and fade methods need that to have
     * run first.
     */
    private WelcomeMarketingIconView savingsView;
    private WelcomeMarketingIconView investmentsView;
    private WelcomeMarketingIconView retirementView;
    private WelcomeMarketingIconView creditcardsView;
    private WelcomeMarketingIconView mortgageView;
    /**
     * Gray rules 1dp thick: leftLine and rightLine run across the top, centerLine down the middle,
     * and each other line joins one icon to the center.
     */
    private View leftLine;
    private View rightLine;
    private View centerLine;
    private View savingsLine;
    private View investmentsLine;
    private View retirementLine;
    private View creditcardsLine;
    private View mortgageLine;

    // -- animations --

    @Override
    public void animation0() {
        if (!isValid) return;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(this);

        // The capacity is only a hint; the list ends up holding the top label plus one animator
        // per child. The bottom label is not part of this fade.
        List<Animator> theAnimators = new ArrayList<Animator>(3);
        Animator anim;
        anim = ObjectAnimator.ofFloat(topLabel, "alpha", 1).setDuration(200);
        theAnimators.add(anim);
        // Every child of the animation view is faded, so a view added in createAnimationView is
        // included with no change here.
        for (int index = 0; index < animationView.getChildCount(); index++) {
            View childView = animationView.getChildAt(index);
            anim = ObjectAnimator.ofFloat(childView, "alpha", 1).setDuration(200);
            theAnimators.add(anim);
        }

        animatorSet.playTogether(theAnimators);
        animatorSet.start();
    }

    // -- overrides --

    @Override
    public void applyAnimationViewConstraint(Context context) {
        // super runs first because it creates the center guidelines that these constraints use.
        super.applyAnimationViewConstraint(context);

        // line spacing
        int lineSpacingWide = ViewUtils2.dpToPxInt(context, 10);
        int lineSpacingNarrow = ViewUtils2.dpToPxInt(context, 20);
        int lineThickness = ViewUtils2.dpToPxInt(context, 1);

        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(animationView);

        // Each top rule spans from a parent edge to the center guideline and stops lineSpacingWide
        // short of it, which leaves a gap of twice that at the center; width 0 lets the
        // constraints set the width.
        constraints.connect(leftLine.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, lineSpacingWide);
        constraints.connect(leftLine.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraints.connect(leftLine.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_center_x, ConstraintSet.LEFT, lineSpacingWide);
        constraints.constrainWidth(leftLine.getId(), 0);
        constraints.constrainHeight(leftLine.getId(), lineThickness);

        constraints.connect(rightLine.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, lineSpacingWide);
        constraints.connect(rightLine.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_center_x, ConstraintSet.RIGHT, lineSpacingWide);
        constraints.connect(rightLine.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraints.constrainWidth(rightLine.getId(), 0);
        constraints.constrainHeight(rightLine.getId(), lineThickness);

        // The left icons stack below the left rule, each indented lineSpacingWide from its left
        // end.
        constraints.connect(savingsView.getId(), ConstraintSet.TOP, leftLine.getId(), ConstraintSet.BOTTOM, lineSpacingNarrow);
        constraints.connect(savingsView.getId(), ConstraintSet.LEFT, leftLine.getId(), ConstraintSet.LEFT, lineSpacingWide);

        // The gap is one and a half narrow spacings, multiplied before the integer halving; with
        // the narrow spacing at 60 px this gives 90 px.
        constraints.connect(investmentsView.getId(), ConstraintSet.TOP, savingsView.getId(), ConstraintSet.BOTTOM, 3 * lineSpacingNarrow / 2);
        constraints.connect(investmentsView.getId(), ConstraintSet.LEFT, leftLine.getId(), ConstraintSet.LEFT, lineSpacingWide);

        constraints.connect(retirementView.getId(), ConstraintSet.TOP, investmentsView.getId(), ConstraintSet.BOTTOM, 3 * lineSpacingNarrow / 2);
        constraints.connect(retirementView.getId(), ConstraintSet.LEFT, leftLine.getId(), ConstraintSet.LEFT, lineSpacingWide);

        // Each left line is centered on its icon's height and stretches from lineSpacingWide past
        // the icon's right edge to the center guideline.
        constraints.centerVertically(savingsLine.getId(), savingsView.getId());
        constraints.connect(savingsLine.getId(), ConstraintSet.LEFT, savingsView.getId(), ConstraintSet.RIGHT, lineSpacingWide);
        constraints.connect(savingsLine.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_center_x, ConstraintSet.LEFT);
        constraints.constrainWidth(savingsLine.getId(), 0);
        constraints.constrainHeight(savingsLine.getId(), lineThickness);
        constraints.centerVertically(investmentsLine.getId(), investmentsView.getId());
        constraints.connect(investmentsLine.getId(), ConstraintSet.LEFT, investmentsView.getId(), ConstraintSet.RIGHT, lineSpacingWide);
        constraints.connect(investmentsLine.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_center_x, ConstraintSet.LEFT);
        constraints.constrainWidth(investmentsLine.getId(), 0);
        constraints.constrainHeight(investmentsLine.getId(), lineThickness);
        constraints.centerVertically(retirementLine.getId(), retirementView.getId());
        constraints.connect(retirementLine.getId(), ConstraintSet.LEFT, retirementView.getId(), ConstraintSet.RIGHT, lineSpacingWide);
        constraints.connect(retirementLine.getId(), ConstraintSet.RIGHT, R.id.login_registration_content_guide_center_x, ConstraintSet.LEFT);
        constraints.constrainWidth(retirementLine.getId(), 0);
        constraints.constrainHeight(retirementLine.getId(), lineThickness);

        // Each right icon fills the gap between two left lines, so credit cards sits between
        // savings and investments and mortgage between investments and retirement. Its right edge
        // is inset lineSpacingWide from the right rule's end.
        constraints.connect(creditcardsView.getId(), ConstraintSet.TOP, savingsLine.getId(), ConstraintSet.BOTTOM);
        constraints.connect(creditcardsView.getId(), ConstraintSet.BOTTOM, investmentsLine.getId(), ConstraintSet.TOP);
        constraints.connect(creditcardsView.getId(), ConstraintSet.RIGHT, rightLine.getId(), ConstraintSet.RIGHT, lineSpacingWide);

        constraints.connect(mortgageView.getId(), ConstraintSet.TOP, investmentsLine.getId(), ConstraintSet.BOTTOM);
        constraints.connect(mortgageView.getId(), ConstraintSet.BOTTOM, retirementLine.getId(), ConstraintSet.TOP);
        constraints.connect(mortgageView.getId(), ConstraintSet.RIGHT, rightLine.getId(), ConstraintSet.RIGHT, lineSpacingWide);

        // Right lines run from the center guideline to lineSpacingWide before their icon.
        constraints.centerVertically(creditcardsLine.getId(), creditcardsView.getId());
        constraints.connect(creditcardsLine.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_center_x, ConstraintSet.RIGHT);
        constraints.connect(creditcardsLine.getId(), ConstraintSet.RIGHT, creditcardsView.getId(), ConstraintSet.LEFT, lineSpacingWide);
        constraints.constrainWidth(creditcardsLine.getId(), 0);
        constraints.constrainHeight(creditcardsLine.getId(), lineThickness);
        constraints.centerVertically(mortgageLine.getId(), mortgageView.getId());
        constraints.connect(mortgageLine.getId(), ConstraintSet.LEFT, R.id.login_registration_content_guide_center_x, ConstraintSet.RIGHT);
        constraints.connect(mortgageLine.getId(), ConstraintSet.RIGHT, mortgageView.getId(), ConstraintSet.LEFT, lineSpacingWide);
        constraints.constrainWidth(mortgageLine.getId(), 0);
        constraints.constrainHeight(mortgageLine.getId(), lineThickness);

        // With height 0, the center line stretches from just under the left rule down to the
        // retirement line, which is its lowest branch.
        constraints.connect(centerLine.getId(), ConstraintSet.TOP, leftLine.getId(), ConstraintSet.BOTTOM);
        constraints.centerHorizontally(centerLine.getId(), ConstraintSet.PARENT_ID);
        constraints.connect(centerLine.getId(), ConstraintSet.BOTTOM, retirementLine.getId(), ConstraintSet.TOP);
        constraints.constrainWidth(centerLine.getId(), lineThickness);
        constraints.constrainHeight(centerLine.getId(), 0);

        constraints.applyTo(animationView);
    }

    @Override
    public void applyContentViewConstraint(Context context) {
        // super also applies the animation view's own constraints before these edits.
        super.applyContentViewConstraint(context);

        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(containerView);

        int bottomMargin = StartFragment.navigationHeight(getActivity());

        // The top label's horizontal anchors are replaced with the parent's edges (id 0) and no
        // margin.
        constraints.clear(topLabel.getId(), ConstraintSet.LEFT);
        constraints.clear(topLabel.getId(), ConstraintSet.RIGHT);
        constraints.connect(topLabel.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
        constraints.connect(topLabel.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);

        // The animation view's bottom is re-anchored one navigation height above the parent
        // bottom, half the base class margin, and its height is left to the constraints.
        constraints.clear(animationView.getId(), ConstraintSet.BOTTOM);
        constraints.connect(animationView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, bottomMargin);
        constraints.constrainHeight(animationView.getId(), 0);

        constraints.applyTo(containerView);
    }

    @Override
    public void createAnimationView(Context context) {
        super.createAnimationView(context);

        int resourceId;

        resourceId = R.drawable.ic_welcomelinkaccounts_savings;
        // Each icon gets a drawable through ResourceIds.identity, a resolved label, and an id that
        // the constraint code refers to; these ids must differ within animationView for
        // ConstraintSet to tell them apart.
        int localizedName = TextFormatter.resolveStringRes(R.string.login_registration_accounts_savings);
        savingsView = new WelcomeMarketingIconView(context, ResourceIds.identity(resourceId), localizedName);
        savingsView.setId(R.id.login_registration_accounts_savings);
        animationView.addView(savingsView);

        resourceId = R.drawable.ic_welcomelinkaccounts_investments;
        localizedName = TextFormatter.resolveStringRes(R.string.login_registration_accounts_investments);
        investmentsView = new WelcomeMarketingIconView(context, ResourceIds.identity(resourceId), localizedName);
        investmentsView.setId(R.id.login_registration_accounts_investments);
        animationView.addView(investmentsView);

        resourceId = R.drawable.ic_welcomelinkaccounts_retirement;
        localizedName = TextFormatter.resolveStringRes((R.string.login_registration_accounts_retirement));
        retirementView = new WelcomeMarketingIconView(context, ResourceIds.identity(resourceId), localizedName);
        retirementView.setId(R.id.login_registration_accounts_retirement);
        animationView.addView(retirementView);

        resourceId = R.drawable.ic_welcomelinkaccounts_creditcards;
        localizedName = TextFormatter.resolveStringRes((R.string.login_registration_accounts_creditcards));
        creditcardsView = new WelcomeMarketingIconView(context, ResourceIds.identity(resourceId), localizedName);
        creditcardsView.setId(R.id.login_registration_accounts_creditcards);
        animationView.addView(creditcardsView);

        resourceId = R.drawable.ic_welcomelinkaccounts_mortgage;
        localizedName = TextFormatter.resolveStringRes((R.string.login_registration_accounts_mortgage));
        mortgageView = new WelcomeMarketingIconView(context, ResourceIds.identity(resourceId), localizedName);
        mortgageView.setId(R.id.login_registration_accounts_mortgage);
        animationView.addView(mortgageView);

        // The lines are plain Views whose size comes only from applyAnimationViewConstraint.
        leftLine = new View(context);
        leftLine.setId(R.id.login_registration_accounts_left_line);
        leftLine.setBackgroundColor(ColorPalette.colorGrayPrimary);
        animationView.addView(leftLine);

        rightLine = new View(context);
        rightLine.setId(R.id.login_registration_accounts_right_line);
        rightLine.setBackgroundColor(ColorPalette.colorGrayPrimary);
        animationView.addView(rightLine);

        centerLine = new View(context);
        centerLine.setId(R.id.login_registration_accounts_center_line);
        centerLine.setBackgroundColor(ColorPalette.colorGrayPrimary);
        animationView.addView(centerLine);

        savingsLine = new View(context);
        savingsLine.setId(R.id.login_registration_accounts_savings_line);
        savingsLine.setBackgroundColor(ColorPalette.colorGrayPrimary);
        animationView.addView(savingsLine);

        investmentsLine = new View(context);
        investmentsLine.setId(R.id.login_registration_accounts_investments_line);
        investmentsLine.setBackgroundColor(ColorPalette.colorGrayPrimary);
        animationView.addView(investmentsLine);

        retirementLine = new View(context);
        retirementLine.setId(R.id.login_registration_accounts_retirement_line);
        retirementLine.setBackgroundColor(ColorPalette.colorGrayPrimary);
        animationView.addView(retirementLine);

        creditcardsLine = new View(context);
        creditcardsLine.setId(R.id.login_registration_accounts_creditcards_line);
        creditcardsLine.setBackgroundColor(ColorPalette.colorGrayPrimary);
        animationView.addView(creditcardsLine);

        mortgageLine = new View(context);
        mortgageLine.setId(R.id.login_registration_accounts_mortgage_line);
        mortgageLine.setBackgroundColor(ColorPalette.colorGrayPrimary);
        animationView.addView(mortgageLine);
    }

    @Override
    public void displayFinalMiscViews() {
        super.displayFinalMiscViews();

        // Shows every child at once, the end state of animation0.
        for (int index = 0; index < animationView.getChildCount(); index++) {
            View childView = animationView.getChildAt(index);
            childView.setAlpha(1);
        }
    }

    @Override
    public void displayInitialMiscViews() {
        super.displayInitialMiscViews();

        // Hides every child so that animation0 has something to fade in.
        for (int index = 0; index < animationView.getChildCount(); index++) {
            View childView = animationView.getChildAt(index);
            childView.setAlpha(0);
        }
    }

}
