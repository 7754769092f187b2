/*
 * Runs a multi-step tutorial as a series of TutorialView popups, taking step count, string key and
 * analytics component from a data source. Each displayTutorial call builds a fresh popup for
 * currentStep. Next, Back and the close button change currentStep and dismiss it. onDismiss then
 * tells the delegate, which can show the next step. While a step is showing, main-menu broadcasts
 * pause it: opening the menu dismisses the popup without notifying the delegate, and closing the
 * menu notifies it so the step can be shown again.
 */
package com.bridezo.pcapandroid.core.ui.tooltip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ButtonUtils;

/**
 * The data source must be set before any step is shown, because every step check calls into it.
 */
public class Tutorial implements PopupWindow.OnDismissListener, View.OnClickListener {
    public interface TutorialDataSource{
        int getTutorialNumSteps(Tutorial tutorial);
        String getTutorialKey(Tutorial tutorial);
        String getTutorialComponent(Tutorial tutorial);
    }

    public interface TutorialDelegate{
        void tutorialDidUpdateStep(Tutorial tutorial);
    }

    /**
     * Adds Back and Next buttons under the body text; each button only moves currentStep and
     * dismisses, leaving the outer Tutorial's onDismiss to react.
     */
    public class TutorialView extends ModalToolTip implements View.OnClickListener {
        private Button nextButton;
        private Button backButton;

        public TutorialView(Context context){
            super(context);
            // Replaces the WRAP_CONTENT width from the superclass with a fixed pixel width, which
            // getHeight needs in order to measure wrapped text.
            setWidth(context.getResources().getDimensionPixelSize(DimenIds.tutorial_tooltip_width));
            // setTouchModal exists only from API 29, so older versions keep the default.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setTouchModal(false);
            }
            setOutsideTouchable(false);
            setTouchable(true);
            setFocusable(true);
        }

        @Override
        public void createContentView(Context context) {
            super.createContentView(context);
            Dimens.Companion dimens = Dimens.companion;
            int baseUnit = dimens.getBaseUnit(context);

            nextButton = ButtonUtils.createButton(context, TextFormatter.resolveStringRes(ResourceIds.btn_next), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE);
            nextButton.setOnClickListener(this);
            RelativeLayout.LayoutParams nextButtonParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            nextButtonParams.setMargins(0, baseUnit * 2, 0, 0);
            nextButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            nextButtonParams.addRule(RelativeLayout.BELOW, bodyTextView.getId());
            contentView.addView(nextButton, nextButtonParams);

            backButton = ButtonUtils.createButton(context, TextFormatter.resolveStringRes(ResourceIds.btn_back), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT);
            backButton.setOnClickListener(this);

            RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            backButtonParams.setMargins(0, baseUnit * 2, 0, 0);
            backButtonParams.addRule(RelativeLayout.BELOW, bodyTextView.getId());
            // Back sits to the left of Next on the same row, separated by the double unit as a
            // right margin.
            backButtonParams.addRule(RelativeLayout.LEFT_OF, nextButton.getId());
            backButtonParams.rightMargin = dimens.getDoubleUnit(context);
            contentView.addView(backButton, backButtonParams);
        }

        @Override
        public int getHeight() {
            int height = super.getHeight();

            Rect textRect = TextFormatter.measureTextBounds(nextButton.getText().toString(), nextButton.getTypeface(), nextButton.getTextSize());
            height += textRect.height() + nextButton.getPaddingTop() + nextButton.getPaddingBottom();
            RelativeLayout.LayoutParams nextButtonParams = (RelativeLayout.LayoutParams)nextButton.getLayoutParams();
            height += nextButtonParams.topMargin + nextButtonParams.bottomMargin;
            height += Dimens.companion.getDoubleUnit(getContext());

            return height;
        }

        public void onBackSelected() {
            currentStep--;
            this.dismiss();
        }

        public void onNextSelected() {
            currentStep++;
            this.dismiss();
        }

        public Button getNextButton() {
            return nextButton;
        }

        public Button getBackButton() {
            return backButton;
        }

        @Override
        public void onClick(View clickedView) {
            if (clickedView == this.getBackButton()) {
                onBackSelected();
            } else if (clickedView == this.getNextButton()) {
                onNextSelected();
            }
        }
    }

    private TutorialDelegate delegate;
    private int currentStep = 0;
    protected TutorialView tutorialView;
    protected boolean showDone = true;
    protected boolean isDisplayed = false;
    protected TutorialDataSource dataSource;
    private boolean isPaused = false;

    /**
     * This is a one-shot observer: it unregisters itself before acting, then arms the close
     * observer, so each display handles at most one open/close pair.
     */
    protected BroadcastObserver<Intent> onMenuOpen = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            BroadcastManager.removeObserver("MAIN_MENU_OPEN", this);

            onMenuOpen();

            BroadcastManager.observeForever("MAIN_MENU_CLOSE", onMenuClose);
        }
    };


    private BroadcastObserver<Intent> onMenuClose = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            BroadcastManager.removeObserver("MAIN_MENU_CLOSE", this);

            onMenuClose();
        }
    };

    public Tutorial(TutorialDataSource tutorialDataSource) {
        setDataSource(tutorialDataSource);
    }

    /**
     * The delegate is notified only if the open observer actually paused a showing step.
     */
    private void onMenuClose() {
        if (isPaused) {
            isPaused = false;
            if (delegate != null) {
                delegate.tutorialDidUpdateStep(Tutorial.this);
            }
        }
    }

    private void onMenuOpen() {
        if (isDisplayed) {
            // Set before dismiss so that onDismiss returns early and does not notify the delegate.
            isPaused = true;
            tutorialView.dismiss();
        }
    }

    /**
     * Listeners are cleared before dismissing, so onDismiss does not run and the delegate is not
     * notified on this path.
     */
    public void dismiss(Context context) {
        BroadcastManager.removeObserver("MAIN_MENU_OPEN", onMenuOpen);
        BroadcastManager.removeObserver("MAIN_MENU_CLOSE", onMenuClose);

        if (tutorialView != null) {
            tutorialView.setOnDismissListener(null);
            tutorialView.setOnCloseClickedListener(null);
            tutorialView.dismiss();
        }
    }
    
    /**
     * Nothing is shown or registered when the step has no text. The last argument is passed to
     * display as anchorGravity, so true places the popup beside the anchor.
     */
    public void displayTutorial(Context context, View anchorView, int positionGravity, boolean shouldAnimate) {
        String tutorialText = getTutorialText();
        if (!TextUtils.isEmpty(tutorialText)) {
            isDisplayed = true;
            
            tutorialView = new TutorialView(context);
            tutorialView.setOnDismissListener(this);
            tutorialView.setOnCloseClickedListener(this);

            tutorialView.setBodyString(tutorialText);
            tutorialView.setTitleString(getTutorialTitle());

            final View backButton = tutorialView.getBackButton();
            // With 3 steps, step 0 hides Back, step 1 shows it, and step 2 hides it again and, if
            // showDone is set, relabels Next as Done.
            backButton.setVisibility(currentStep == 0 || currentStep == getNumSteps() - 1 ? View.GONE : View.VISIBLE);

            if (showDone && currentStep == getNumSteps() - 1) {
                final String done = TextFormatter.getString(ResourceIds.btn_done);
                tutorialView.getNextButton().setText(done);
            }
            
            tutorialView.display(anchorView, positionGravity, shouldAnimate);
            // Analytics receives the step 1-based, so step 0 of 3 is reported as 1 of 3.
            AnalyticsTracker.trackTutorialStep(context, dataSource.getTutorialComponent(Tutorial.this), currentStep + 1, getNumSteps());

            BroadcastManager.observeForever("MAIN_MENU_OPEN", onMenuOpen);
        }
    }
    
    /**
     * The range check allows currentStep up to getNumSteps() inclusive. The key and the step
     * number as a string go to the app string lookup. Null means no text, and displayTutorial then
     * shows nothing.
     */
    public String getTutorialText() {
        if (currentStep >= 0 && currentStep <= getNumSteps() &&
            !TextUtils.isEmpty(dataSource.getTutorialKey(Tutorial.this))) {

            return TextFormatter.getAppStringByName(dataSource.getTutorialKey(Tutorial.this), String.valueOf(currentStep));
        }
        
        return null;
    }

    public String getTutorialTitle() {
        if (currentStep >= 0 && currentStep <= getNumSteps() &&
                !TextUtils.isEmpty(dataSource.getTutorialKey(Tutorial.this))) {

            // The title uses the same lookup with "title" appended to the key.
            return TextFormatter.getAppStringByName(dataSource.getTutorialKey(Tutorial.this) + "title", String.valueOf(currentStep));
        }

        return null;
    }

    @Override
    public void onClick(View view) {
        currentStep = getNumSteps() + 1;
        isDisplayed = true;
        dismiss(view.getContext());
    }

    @Override
    public void onDismiss() {
        BroadcastManager.removeObserver("MAIN_MENU_OPEN", onMenuOpen);
        // True only once currentStep is beyond getNumSteps(). After Next on the last of 3 steps,
        // currentStep is 3 and this is false.
        isDisplayed = currentStep > getNumSteps();

        if (isPaused) {
            return;
        }

        if (delegate != null) {
            delegate.tutorialDidUpdateStep(Tutorial.this);
        }
    }

    public int getCurrentStep() {
        return currentStep;
    }
    
    public int getNumSteps() {
        return dataSource.getTutorialNumSteps(Tutorial.this);
    }
    
    public boolean isDisplayed() {
        return isDisplayed;
    }
    
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public void setDataSource(TutorialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public TutorialDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(TutorialDelegate delegate) {
        this.delegate = delegate;
    }

    public void setShowDone(boolean showDone) {
        this.showDone = showDone;
    }
}
