package com.bridezo.pcapandroid.core.ui.transactiondetails;

import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J45, J46, J49, J59: a transaction's categories and tags, picked and managed from its details; the date range; the budget target. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TransactionOptionsTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Touches the text field that shows that text, as a finger does (the option fields answer touches, not clicks). */
    private void touch(String text) throws Exception {
        android.view.View field = field(app.screen(), text);
        long now = android.os.SystemClock.uptimeMillis();
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        app.settle(2);
    }

    private static android.view.View field(android.view.View view, String text) {
        if (view instanceof android.widget.EditText && (text.contentEquals(((android.widget.EditText) view).getText()) || text.equals(String.valueOf(((android.widget.EditText) view).getHint())))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = field(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void assertShows(String... texts) {
        String screen = app.texts();
        for (String text : texts) {
            assertTrue(text + " missing in\n" + screen, screen.contains(text));
        }
    }

    /** Saves the edit screen with the name typed in, as its Save button in the action bar does. */
    private void saveName(String name) throws Exception {
        ((android.widget.EditText) field(app.screen(), "")).setText(name);
        app.settle(1);
        org.robolectric.Shadows.shadowOf(app.current).clickMenuItem(app.id("menu_accept"));
        app.settle(3);
    }

    /**
     * J45, J46: from a transaction's details, its category field opens the categories, whose manage mode creates one
     * that the transaction then shows; its tags field opens the tags, whose manage mode creates one that the list then
     * holds; J59 the transactions' range button picks a date range; J49 the budget's monthly target.
     */
    @Test
    public void transactionCreatesACategoryAndATag() throws Exception {
        app.signIn();
        app.click("No");
        app.current.onNavigateUp();
        app.settle(1);
        android.app.Activity main = app.current;
        app.clickRow("All transactions");
        app.clickRow("Luna Noodle House");

        touch("Restaurants");
        assertShows("Automotive", "Kids Activities", "Uncategorized");
        app.click("Manage categories");
        app.click("Create category");
        assertShows("Create category", "Name", "Type", "Expense");
        saveName("Pet Care");
        assertShows("Transaction details", "Luna Noodle House", "Pet Care");

        touch("Select tags");
        assertShows("Business", "Vacation");
        app.click("Manage tags");
        app.click("Create tag");
        saveName("Road Trip");
        assertShows("Business", "Road Trip", "Vacation");

        // J59: the transactions' range button opens the range prompt; a row picks that range (open screens also get it)
        app.current = main;
        find(main.getWindow().getDecorView(), com.bridezo.pcapandroid.core.ui.daterangeselector.PWDateRangeButton.class).performClick();
        app.settle(2);
        assertShows("Select date range", "This month", "Last year", "Custom");
        app.click("Last month");
        String transactions = app.texts(main.getWindow().getDecorView());
        assertTrue(transactions, transactions.contains("[PWDateRangeButton]   Last month"));

        // J49: the budget ring's edit button sets the monthly target (typed, then Enter commits it), which the budget shows
        app.clickRow("Budget spending");
        ((com.bridezo.pcapandroid.core.ui.chart.spending.SpendingRingChart) find(main.getWindow().getDecorView(),
                com.bridezo.pcapandroid.core.ui.chart.spending.SpendingRingChart.class)).getEditButton().performClick();
        app.settle(2);
        android.widget.EditText target = (android.widget.EditText) find(app.current.getWindow().getDecorView(), android.widget.EditText.class);
        target.requestFocus();
        target.setText("4000");
        target.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        app.settle(1);
        org.robolectric.Shadows.shadowOf(app.current).clickMenuItem(app.id("menu_accept"));
        app.settle(3);
        app.current = main;
        app.settle(1);
        String budget = app.texts(main.getWindow().getDecorView());
        assertTrue(budget, budget.contains("of $4,000"));
    }

    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
