/*
 * Checks validatePrompts of the form list view model, which returns the message of the first
 * failing prompt, or null when every checked prompt passes. listOf turns off modified-only
 * validation so that all prompts are checked. The two tests that build the view model directly
 * keep the default, where only edited prompts count. The file also checks that the list adapter
 * leaves out an empty optional prompt in a sub-list, and that FormFieldPart equality holds when
 * only isEnabled differs.
 */
package com.bridezo.pcapandroid.core.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.Validator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The rules a form list applies before it submits (PCFormFieldListViewModel.validatePrompts).
 */
@RunWith(RobolectricTestRunner.class)
public class FormFieldValidationTest {

    /**
     * Each field has exactly one part, reached in the tests as parts.get(0), and the part's id
     * repeats the label.
     */
    private static FormField field(String label, String value) {
        FormField field = new FormField();
        field.label = label;
        FormFieldPart part = new FormFieldPart();
        part.id = label;
        part.value = value;
        field.parts.add(part);
        return field;
    }

    private static PCFormFieldListViewModel listOf(FormField... fields) {
        PCFormFieldListViewModel viewModel = new PCFormFieldListViewModel();
        // Without this call only modified prompts are validated, and untouched empty prompts pass,
        // as the ordering test shows.
        viewModel.setValidateModifiedOnly(false);
        viewModel.setPrompts(Arrays.asList(fields));
        return viewModel;
    }

    @Test
    public void requiredEmptyFieldFailsUnlessOptionalOrDisabled() {
        FormField name = field("Name", "");
        assertEquals("Name is required.", listOf(name).validatePrompts());

        // Flipping isOptional on the same field and validating a newly built list shows that the
        // rule reads the part's flag at validation time.
        name.parts.get(0).isOptional = true;
        assertNull(listOf(name).validatePrompts());

        FormField city = field("City", "");
        city.parts.get(0).isEnabled = false;
        assertNull(listOf(city).validatePrompts());
    }

    @Test
    public void lengthRulesNameTheExactOrTheRangeLimit() {
        FormField zip = field("Zip", "1234");
        // When the minimum equals the maximum, the message uses the "must be N characters"
        // wording; here 4 characters against 5 fails.
        zip.parts.get(0).minLength = 5;
        zip.parts.get(0).maxLength = 5;
        assertEquals("Zip must be 5 characters.", listOf(zip).validatePrompts());

        FormField nick = field("Nick", "abcdefg");
        nick.parts.get(0).minLength = 2;
        nick.parts.get(0).maxLength = 6;
        // "abcdefg" has 7 characters, over the maximum of 6; unequal bounds use the range wording.
        assertEquals("Nick must be between 2 characters and 6 characters.", listOf(nick).validatePrompts());

        nick.parts.get(0).value = "abc";
        assertNull(listOf(nick).validatePrompts());
    }

    @Test
    public void patternMustMatchWholeValueOrTheMaskPattern() {
        FormField ssn = field("SSN", "123-45-678");
        Validator validator = new Validator();
        validator.pattern = "\\d{3}-\\d{2}-\\d{4}";
        ssn.parts.get(0).validator = validator;
        // "123-45-678" ends in three digits where the pattern wants four, so the whole-value match
        // fails.
        assertEquals("SSN is not valid.", listOf(ssn).validatePrompts());

        ssn.parts.get(0).value = "123-45-6789";
        assertNull(listOf(ssn).validatePrompts());

        // With a mask pattern set, the masked value "xxx-xx-6789" passes against the mask,
        // although it would fail the plain pattern.
        validator.maskPattern = "x{3}-x{2}-\\d{4}";
        ssn.parts.get(0).value = "xxx-xx-6789";
        assertNull(listOf(ssn).validatePrompts());
    }

    @Test
    public void onlyEditedFieldsAreCheckedAndTheFirstFailureInOrderWins() {
        PCFormFieldListViewModel viewModel = new PCFormFieldListViewModel();
        // With the default view model, validation covers only modified prompts, so both empty
        // fields pass at first.
        viewModel.setPrompts(Arrays.asList(field("First", ""), field("Last", "")));
        // Untouched prompts pass while only modified ones are validated.
        assertNull(viewModel.validatePrompts());

        // After its label changes, the second prompt is treated as modified and fails under its
        // new label.
        viewModel.getPrompts().get(1).label = "Surname";
        assertEquals("Surname is required.", viewModel.validatePrompts());

        viewModel.setValidateModifiedOnly(false);
        // Once every prompt is checked, the first one in list order fails first, so "First" wins
        // over "Surname".
        assertEquals("First is required.", viewModel.validatePrompts());
    }

    @Test
    public void aDependentFieldShownAgainIsValidatedWhenEdited() {
        FormField owner = field("Owner", "yes");
        FormField detail = field("Detail", "Ann");
        detail.depends = "Owner=\"yes\"";
        PCFormFieldListViewModel viewModel = new PCFormFieldListViewModel();
        viewModel.setPrompts(Arrays.asList(owner, detail));
        // Owner goes away from "yes" and back with a notification each time, taking the depends
        // condition false and then true again.
        viewModel.getPrompts().get(0).parts.get(0).value = "no";
        viewModel.notifyFormFieldChanged();
        viewModel.getPrompts().get(0).parts.get(0).value = "yes";
        viewModel.notifyFormFieldChanged();

        viewModel.getPrompts().get(1).parts.get(0).value = "";
        viewModel.notifyFormFieldChanged();
        // Detail is empty and was edited, so it fails even though modified-only validation is
        // still on.
        assertEquals("Detail is required.", viewModel.validatePrompts());
    }

    @Test
    public void anAmountMustLieWithinItsBoundsShownAsMoneyUnlessItIsMasked() {
        // The form keeps a typed amount as its plain number (FormEditPromptView).
        FormField amount = field("Amount", "50");
        // A NUMERIC part with a symbol and a precision of 2 shows its bounds as money: 100 becomes
        // $100.00 and 5000 becomes $5,000.00.
        FormFieldPart part = amount.parts.get(0);
        part.characterSet = "NUMERIC";
        part.formatSymbol = "$";
        part.formatPrecision = 2;
        part.minValue = 100;
        part.maxValue = 5000;
        assertEquals("Amount must be between $100.00 and $5,000.00.", listOf(amount).validatePrompts());

        part.value = "6000";
        assertEquals("Amount must be between $100.00 and $5,000.00.", listOf(amount).validatePrompts());

        // 1500.25 lies between 100 and 5000, so it passes.
        part.value = "1500.25";
        assertNull(listOf(amount).validatePrompts());

        // A masked value such as "xxxx" is not checked against the bounds.
        part.value = "xxxx";
        assertNull(listOf(amount).validatePrompts());

        // No upper bound when the maximum is zero.
        part.maxValue = 0;
        part.value = "6000";
        assertNull(listOf(amount).validatePrompts());
    }

    @Test
    public void aListNotBeingEditedShowsEachRowWithItsOwnPrompt() {
        // An empty optional prompt is hidden while the list is not being edited.
        FormField nickname = field("Nickname", "");
        nickname.isRequired = false;
        // In a sub-list the adapter leaves out the empty optional Nickname, so the count is 1 and
        // position 0 is Name.
        PCFormFieldListViewModel list = listOf(nickname, field("Name", "Ann"));
        list.setIsSubList(true);
        PCFormFieldListAdapter adapter = new PCFormFieldListAdapter();
        adapter.setViewModel(list);
        assertEquals(1, adapter.getItemCount());

        // Binding row 0 must show Name's prompt and not Nickname's, which shows that positions map
        // to the visible prompts only.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("Name", ((PCFormFieldListAdapter.FormFieldViewHolder) row).promptView.prompt.label);
    }

    @Test
    public void equalPartsCountOnceInASet() {
        FormFieldPart part = field("Name", "Ann").parts.get(0);
        // The clone differs only in isEnabled, yet it equals the original and collapses with it in
        // a HashSet.
        FormFieldPart copy = (FormFieldPart) part.clone();
        copy.isEnabled = false;
        assertEquals(part, copy);
        assertEquals(1, new HashSet<>(Arrays.asList(part, copy)).size());
    }
}
