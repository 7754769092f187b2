/*
 * Runs the post-welcome flow as a stack of screens (welcome, status, experience), shared through
 * the activity by its fragments. initializeModel pushes WELCOME; a tap on the content button
 * pushes STATUS, and the status form's success pushes EXPERIENCE. The title and summary are read
 * from the screen on top and from the main person's investable assets.
 */
package com.bridezo.pcapandroid.ui.forms.postig.postigwelcome;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;

import java.util.Collections;
import java.util.List;

import app.helpers.TextFormatter;

public class PostIGViewModel extends PCContentViewModel {
    /**
     * Screens are stored by ordinal, so the order of constants must match the values passed to
     * pushScreen and read by getPostIGScreen.
     */
    public enum PostIGScreen {
        WELCOME,
        STATUS,
        EXPERIENCE,
    }

    @Nullable
    @Override
    public List<Integer> getContentButtonTitles() {
        return Collections.singletonList(TextFormatter.resolveStringRes(R.string.post_ig_button));
    }

    @Nullable
    @Override
    public CharSequence getContentTitle() {
        return TextFormatter.getString(R.string.post_ig_title);
    }

    @Nullable
    @Override
    public CharSequence getContentSummary() {
        Person currentPerson = PersonManager.getInstance().getMainPerson();
        // Below 1e6 in investable assets the standard summary is shown; 1e6 or more shows the
        // other summary.
        if (currentPerson.investableAssets.getValue().doubleValue() < 1e6) {
            return TextFormatter.getString(R.string.post_ig_summary);
        }
        else {
            return TextFormatter.getString(R.string.post_ig_summary_pcg);
        }
    }

    @Override
    public void updateScreenForAction(Integer titleId) {
        // Compares resolved string ids: the welcome button's title pushes STATUS, and the status
        // form's title, sent by PostIGStatusFragment.onSubmitSuccess, pushes EXPERIENCE; any other
        // id changes nothing.
        if (titleId == TextFormatter.resolveStringRes(R.string.post_ig_button)) {
            pushScreen(PostIGScreen.STATUS.ordinal(), false);
        }
        else if (titleId == TextFormatter.resolveStringRes(R.string.form_title_post_ig0)) {
            pushScreen(PostIGScreen.EXPERIENCE.ordinal(), false);

        }
    }

    @Override
    public void initializeModel() {
        pushScreen(PostIGScreen.WELCOME.ordinal(), true);
    }

    @NonNull
    @Override
    public String getTitle() {
        switch(getPostIGScreen(getScreen())) {
            case STATUS:
                return TextFormatter.getString(R.string.form_title_post_ig0);
            case EXPERIENCE:
                return TextFormatter.getString(R.string.form_title_post_ig1);
            // Any screen other than STATUS or EXPERIENCE falls through to the welcome title.
            default:
            case WELCOME:
                return TextFormatter.getString(R.string.post_ig_nav_title_welcome);
        }
    }

    public static PostIGScreen getPostIGScreen(Integer screen) {
        // screen must be a valid ordinal (0 to 2) or the array lookup throws.
        return PostIGScreen.values()[screen];
    }
}
