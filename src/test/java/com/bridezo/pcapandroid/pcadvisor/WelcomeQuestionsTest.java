package com.bridezo.pcapandroid.pcadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.ui.forms.welcomeigform.WelcomeIGActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeQuestionsTest extends SignedInLink {
    /** J120: the first-use questions come filled from the household's person; continuing saves them and asks the next ones. */
    @Test
    public void welcomeQuestionsShowThePersonsAnswers() throws Exception {
        follow("#/firstuse");
        assertEquals(WelcomeIGActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Alex") && app.texts().contains("41"));
        app.click("Continue");
        assertTrue(app.texts(), app.texts().contains("Form question retirementage"));
    }
}
