/*
 * Robolectric tests drive the signed-in app from Settings into the help centre's sections, an
 * article and the support request form, and from a category link into the help centre list. The
 * first test walks to an article, then goes back to the saved settings activity to fill the
 * request form. It picks the request kind, scrolls the question list row by row, types into each
 * visible EditText whose form field id has an expected answer, submits, and inspects the last
 * request recorded by the Support request provider. editors() collects the visible EditTexts that
 * this scrolling reveals.
 */
package com.bridezo.pcapandroid.ui.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner;
import com.bridezo.pcapandroid.core.ui.widget.PCSpinnerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zendesk.support.CreateRequest;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;

/** The help centre and the support request, from Settings (the help centre is the Zendesk stand-in's). */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
        // Clears the stored session as well as stopping the driver, so one test's sign-in does not
        // carry into the next.
        app.forgetSession();
    }

    // J126: Settings' support center lists the sections; a section lists its articles; an article shows its text.
    @Test
    public void helpCentreArticleThenSupportRequest() throws Exception {
        app.signIn();
        app.click("No");
        shadowOf(app.current).clickMenuItem(R.id.menu_settings);
        app.settle(2);
        // Saved because the article screens replace app.current; the support request is started
        // from this activity later.
        Activity settings = app.current;
        app.click("Visit support center");
        assertTrue(app.texts(), app.texts().contains("Getting started"));
        app.clickRow("Linking accounts");
        app.clickRow("Why an account is not updating");
        assertEquals(ViewArticleActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("An institution may ask you to sign in again"));

        // J127: the support request form (the help centre's ticket form): the kind of request brings its own questions;
        // the filled form goes to the help desk as a ticket from the user, and closes
        app.current = settings;
        app.click("Submit support request");
        Activity form = app.current;
        assertEquals(HelpCenterRequestFormActivity.class, form.getClass());
        PCSpinner kind = AppDriver.first(app.screen(), PCSpinner.class);
        // The index comes from the adapter's label list; it is -1 when the adapter is not a
        // PCSpinnerAdapter or the label is not in the list.
        kind.setSelection(kind.getAdapter() instanceof PCSpinnerAdapter
                ? ((PCSpinnerAdapter) kind.getAdapter()).getListData().indexOf("My accounts aren't updating") : -1);
        app.settle(1);
        // the user fills each question, scrolling down the form to the last
        Map<String, String> answers = new LinkedHashMap<>();
        answers.put("subject", "Savings balance is old");
        answers.put("institution", "Harbor Bank");
        answers.put("account_name", "Harbor Savings");
        answers.put("description", "It still shows last week's balance.");
        ListView questions = AppDriver.first(app.screen(), ListView.class);
        Set<String> filled = new HashSet<>();
        // Stops at the end of the list or as soon as all four answers are filled. For example, if
        // the last of the four fields is found at row 3, later rows are never visited.
        for (int row = 0; row < questions.getCount() && filled.size() < answers.size(); row++) {
            // Scrolls the row into view so its editor is laid out and shown; editors() skips views
            // that are not shown.
            questions.setSelection(row);
            app.settle(0.5);
            List<EditText> fields = new ArrayList<>();
            editors(app.screen(), fields);
            for (EditText field : fields) {
                // Maps the editor back to its list row and takes the id of the first part of that
                // row's FormField.
                String id = ((FormField) questions.getItemAtPosition(questions.getPositionForView(field))).parts.get(0).id;
                // filled.add returns false for an id that is already filled, so a field that stays
                // visible across several scroll steps is typed into only once.
                if (answers.containsKey(id) && filled.add(id)) {
                    // Focusing, setting the text and clearing focus follows the steps of a user
                    // editing the field and then leaving it.
                    field.requestFocus();
                    field.setText(answers.get(id));
                    field.clearFocus();
                }
            }
        }
        assertEquals(app.texts(), answers.keySet(), filled);
        shadowOf(form).clickMenuItem(R.id.menu_accept);
        app.settle(2);
        // A finishing form shows that accepting it closed the screen.
        assertTrue(app.texts(), form.isFinishing());
        List<CreateRequest> tickets = Support.INSTANCE.requestProvider().getRequests();
        // The newest request is the last one in the list; an empty list makes get(-1) throw
        // instead of failing an assertion.
        CreateRequest ticket = tickets.get(tickets.size() - 1);
        assertEquals("Savings balance is old", ticket.subject);
        assertEquals(AppDriver.EMAIL, ticket.requesterEmail);
        // The stored value is the chosen kind's label in lower case with the apostrophe and spaces
        // turned into underscores: "My accounts aren't updating" becomes
        // my_accounts_aren_t_updating.
        assertEquals("my_accounts_aren_t_updating", ticket.customFields.get(360034069853L));
        // The description starts with the description answer and also contains the institution
        // answer, so the form's other answers are added after the description.
        assertTrue(ticket.description, ticket.description.startsWith("It still shows last week's balance.")
                && ticket.description.contains("Harbor Bank"));
    }

    // J126: a help-centre link to a category opens the help centre (the stand-in has no categories: it lists the sections).
    @Test
    public void helpCentreCategoryLinkOpensTheHelpCentre() throws Exception {
        app.signIn();
        app.click("No");
        AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, "https://helpcenter.example/hc/en-us/categories/360000010001-using-the-app");
        app.settle(2);
        assertEquals(HelpCenterActivity.class, app.current.getClass());
        assertTrue(app.texts(), app.texts().contains("Getting started"));
    }

    /**
     * Depth-first walk. isShown is false for any view inside a hidden ancestor, so descending into
     * hidden groups adds nothing from them.
     */
    private static void editors(View view, List<EditText> out) {
        if (view instanceof EditText && view.isShown()) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editors(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
