/*
 * Runs the post-IG flow of up to three screens driven by PostIGViewModel. The view model is
 * obtained from this activity's scope, the same scope PostIGExperienceFragment uses, so both see
 * one instance. After the content view is created, the activity registers as the model's
 * screen-change listener and initializes the model. Each reported screen is then shown: WELCOME as
 * the root fragment, STATUS and EXPERIENCE added on top, all with the Intent's extras. Back
 * presses log the analytics event for the current screen, notify the model and then run the
 * default back handling.
 */
package com.bridezo.pcapandroid.ui.forms.postig;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;
import com.bridezo.pcapandroid.ui.forms.postig.postigexperience.PostIGExperienceFragment;
import com.bridezo.pcapandroid.ui.forms.postig.postigstatus.PostIGStatusFragment;
import com.bridezo.pcapandroid.ui.forms.postig.postigwelcome.PostIGViewModel;
import com.bridezo.pcapandroid.ui.forms.postig.postigwelcome.PostIGWelcomeFragment;

import app.analytics2.AnalyticsTracker;

public class PostIGActivity extends TimeoutToolbarActivity implements PCViewModel.ScreenChangeListener {


    PostIGViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before initialize() so the model exists for startFeature() and for fragments.
        mViewModel = new ViewModelProvider(this).get(PostIGViewModel.class);
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);

        startFeature();

    }

    private void startFeature() {
        // The listener is set before initializeModel() so any screen the model reports at start
        // reaches screenChanged().
        mViewModel.setScreenChangeListener(this);
        mViewModel.initializeModel();
    }

    @Override
    public void screenChanged(final Integer screen) {
        PostIGViewModel.PostIGScreen postIGScreen = PostIGViewModel.getPostIGScreen(screen);
        // getExtras() returns null when the Intent has no extras.
        Bundle bundle = getIntent().getExtras();
        if (postIGScreen == PostIGViewModel.PostIGScreen.WELCOME) {
            addRootFragment(new PostIGWelcomeFragment(), bundle);
        } else if (postIGScreen == PostIGViewModel.PostIGScreen.STATUS) {
            // Only the STATUS screen logs a start event here.
            AnalyticsTracker.trackPostApptPromptStart(this);
            addFragment(new PostIGStatusFragment(),bundle);
        } else if (postIGScreen == PostIGViewModel.PostIGScreen.EXPERIENCE) {
            addFragment(new PostIGExperienceFragment(), bundle);
        }
    }


    @Override
    public void onBackPressed() {

        PostIGViewModel.PostIGScreen postIGScreen = PostIGViewModel.getPostIGScreen(mViewModel.getScreen());
        if (postIGScreen == PostIGViewModel.PostIGScreen.WELCOME) {
            AnalyticsTracker.trackPostApptPromptDismiss(this);
        }else if( postIGScreen == PostIGViewModel.PostIGScreen.STATUS) {
            AnalyticsTracker.trackFinancialStatusBack(this);
        }else if( postIGScreen == PostIGViewModel.PostIGScreen.EXPERIENCE) {
            AnalyticsTracker.trackInvestmentExperienceBack(this);
        }
        // The model is told before the default back handling pops or finishes.
        mViewModel.onBackPressed();
        super.onBackPressed();
    }
}
