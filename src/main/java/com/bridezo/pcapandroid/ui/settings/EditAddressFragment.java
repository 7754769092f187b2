/*
 * Settings screen that edits the person's address through the enrollment form adapter and saves
 * through the inherited person-editing flow. Its prompts are bound to a clone of the current
 * person, and the done menu item triggers onSubmit. During submission, parts whose id starts with
 * "mailingAddress." are disabled while super.onSubmit runs. Afterwards they are re-enabled if the
 * mailingAddress part is not "1".
 */
package com.bridezo.pcapandroid.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.EditPersonCardStyleFragment;
import com.bridezo.pcapandroid.pwcash.ui.enrollment.PCBEnrollmentListAdapter;

import java.util.List;
import java.util.regex.Pattern;

import app.analytics2.AnalyticsTracker;

import app.helpers.TextFormatter;

import app.pcb.forms.PcbFormBuilder;

public class EditAddressFragment extends EditPersonCardStyleFragment {
    @Override
    public int navigationItemTitleId() {
        return TextFormatter.resolveStringRes(R.string.address);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags updates made from this screen with the SETTINGS source.
        updateSource = Person.PersonUpdateSource.SETTINGS;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance();
        AnalyticsTracker.trackEventWithSource(getActivity(), TextFormatter.resolveString(R.string.address), "Settings", null);
    }

    @Override
    public void initializePrompts() {
        ((PCBEnrollmentListAdapter) promptsListAdapter).setPerson(promptPerson);
        List<FormField> prompts = promptPerson.getContactInfoAddressPrompts(true);
        refreshPrompts(prompts);
    }

    @Override
    public void initializePromptPerson() {
        promptPerson = (Person) PersonManager.getInstance().getCurrentPerson().clone();
    }

    @Override
    public void createPromptsListAdapter() {
        PCBEnrollmentListAdapter pcbEnrollmentListAdapter = new PCBEnrollmentListAdapter(getActivity());
        pcbEnrollmentListAdapter.setCurrentStep(PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepContactInfoAddress);
        pcbEnrollmentListAdapter.setDelegate(this);
        promptsListAdapter = pcbEnrollmentListAdapter;
        promptsView.setAdapter(pcbEnrollmentListAdapter);
    }

    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        MenuItem navigationItem = menu.add(Menu.NONE, R.id.menu_next, Menu.CATEGORY_CONTAINER, "");
        setMenuItemIcon(navigationItem, R.drawable.ic_action_done);
        navigationItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return navigationItem;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The done icon is registered under R.id.menu_next in initializeNavigationItem, so this is
        // the save action.
        if (item.getItemId() == R.id.menu_next) {
            onSubmit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSubmitSuccess()
    {
        // UI is re-enabled before leaving, since onSubmit turned it off.
        enableUI(true);
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onSubmit(boolean usePropertyPaths) {
        // Disabled for the submission; onSubmitSuccess turns it back on.
        enableUI(false);
        List<? extends Object> prompts = promptsListAdapter.getListData();
        boolean hasMailingAddressField = false;
        boolean isDifferentMailingAddress = false;
        // First determine if we have different mailing addresses
        for (int promptIndex = 0; promptIndex < prompts.size() && (!hasMailingAddressField || !isDifferentMailingAddress); ++promptIndex) {
            FormField prompt = (FormField) prompts.get(promptIndex);
            for (int fieldIndex = 0; fieldIndex < prompt.parts.size() && (!hasMailingAddressField || !isDifferentMailingAddress); ++fieldIndex) {
                FormFieldPart fieldPart = prompt.parts.get(fieldIndex);
                if (!TextUtils.isEmpty(fieldPart.id) && fieldPart.id.equals("mailingAddress")) {
                    isDifferentMailingAddress = !TextUtils.isEmpty(fieldPart.value) && fieldPart.value.equals("1");
                    hasMailingAddressField = true;
                }
                else if (!TextUtils.isEmpty(fieldPart.id) && fieldPart.id.contains("mailingAddress")) {
                    // Pattern.quote is needed because split takes a regular expression, in which a
                    // bare dot would match any character.
                    String[] idComponents = fieldPart.id.split(Pattern.quote("."));
                    if (idComponents.length > 1 && idComponents[0].equals("mailingAddress")) {
                        fieldPart.isEnabled = false;
                    }
                }
            }
        }
        super.onSubmit(usePropertyPaths);

        // Without a separate mailing address, the subfields disabled above are switched back on,
        // restoring their state after the send.
        if (!isDifferentMailingAddress) {
            for (int promptIndex = 0; promptIndex < prompts.size(); ++promptIndex) {
                FormField prompt = (FormField) prompts.get(promptIndex);
                for (int fieldIndex = 0; fieldIndex < prompt.parts.size(); ++fieldIndex) {
                    FormFieldPart fieldPart = prompt.parts.get(fieldIndex);
                    if (!TextUtils.isEmpty(fieldPart.id) && fieldPart.id.contains("mailingAddress")) {
                        String[] idComponents = fieldPart.id.split(Pattern.quote("."));
                        if (idComponents.length > 1 && idComponents[0].equals("mailingAddress")) {
                            fieldPart.isEnabled = true;
                        }
                    }
                }
            }
        }
    }
}
