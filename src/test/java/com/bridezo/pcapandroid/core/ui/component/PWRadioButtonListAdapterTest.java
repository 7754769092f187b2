/*
 * Two Robolectric tests of the radio-button option list. One binds an adapter to a two-option
 * model with the first option selected, selects the second, and checks the check flags, the
 * model's selection and the change count. The other sets state sets on the radio button's
 * state-list drawable and checks that each state swaps the current drawable.
 */
package com.bridezo.pcapandroid.core.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.R.attr;
import android.graphics.drawable.Drawable;

import com.bridezo.pcapandroid.core.ui.component.data.OptionItem;
import com.bridezo.pcapandroid.core.ui.component.data.OptionsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bridezo.pcapandroid.ui.drawables.PCRadioButtonStateListDrawable;

import java.util.Arrays;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PWRadioButtonListAdapterTest {

    /**
     * Starts checked, and is the model's initial selection.
     */
    private final OptionItem first = new OptionItem(OptionItem.RadioButtonType.NORMAL, "First", true);
    private final OptionItem second = new OptionItem(OptionItem.RadioButtonType.NORMAL, "Second", false);
    private final OptionsModel model = new OptionsModel(Arrays.asList(first, second), first);

    /**
     * changes is a one-element array so the listener lambda can increment it: lambdas may capture
     * only effectively final locals.
     */
    private PWRadioButtonListAdapter bound(int[] changes) {
        PWRadioButtonListAdapter adapter = new PWRadioButtonListAdapter();
        adapter.bind(model, option -> 0, viewType -> null);
        adapter.setSelectedOptionChangedListener(a -> {
            changes[0]++;
            return Unit.INSTANCE;
        });
        return adapter;
    }

    @Test
    public void selectingAnOptionUnchecksEveryOtherAndNotifies() {
        int[] changes = {0};
        PWRadioButtonListAdapter adapter = bound(changes);
        assertEquals(2, adapter.getItemCount());

        adapter.setSelectedOption(second);

        assertSame(second, model.getSelectedOption());
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());
        // Exactly one notification for one selection.
        assertEquals(1, changes[0]);
    }

    @Test
    public void radioButtonDrawsEachOfItsStates() {
        PCRadioButtonStateListDrawable radio = new PCRadioButtonStateListDrawable(
                RuntimeEnvironment.getApplication().getResources(), 1, 2, 3, 4);

        // assertNotSame compares identity, so each state must switch the state list to a different
        // drawable instance. Arguments are evaluated left to right, and each getCurrent result is
        // taken before the next setState.
        assertNotSame("pressed", drawn(radio, attr.state_enabled), drawn(radio, attr.state_enabled, attr.state_pressed));
        assertNotSame("focused", drawn(radio, attr.state_enabled), drawn(radio, attr.state_enabled, attr.state_focused));
        assertNotSame("checked and pressed", drawn(radio, attr.state_enabled, attr.state_checked),
                drawn(radio, attr.state_enabled, attr.state_checked, attr.state_pressed));
        // An empty state set is the disabled, unchecked case.
        assertNotSame("checked and disabled", drawn(radio), drawn(radio, attr.state_checked));
    }

    private static Drawable drawn(PCRadioButtonStateListDrawable radio, int... state) {
        radio.setState(state);
        return radio.getCurrent();
    }
}
