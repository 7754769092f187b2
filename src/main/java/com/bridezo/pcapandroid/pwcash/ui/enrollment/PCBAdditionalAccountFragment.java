/*
 * Runs the screen that adds a second owner to a cash account enrollment, in one of two modes
 * chosen by userAccountId: above zero, an ownership-type question is shown first for an existing
 * account; zero or below, the screen is opening a new account and ownership is forced to JOINT.
 * readArguments loads the enrollment, a clone of the prompt person and the joint person id, and
 * initializePrompts builds the form from them. onSubmit copies the answers into fields and checks
 * them before the parent submission runs. onSubmitSuccess then finds the joint person and creates
 * or updates the enrollment through PcbCashManager, whose callbacks come back here and go on to
 * the optional listener or end in goBack().
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.EditPersonFragment;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.helpers.DialogHelper;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.pcb.forms.PcbCashManager;
import app.pcb.forms.PcbFormBuilder;
import app.resource.drawable.DrawableIds;
import app.resource.drawable.IdIds;
import app.resource.drawable.StringResources;

/**
 * Registers itself with PcbCashManager as the enrollment listener, so requests from
 * onSubmitSuccess report back through onGetEnrollmentComplete and onGetEnrollmentError.
 */
public class PCBAdditionalAccountFragment extends EditPersonFragment implements PcbCashManager.EnrollmentListener {

    protected PCBEnrollment enrollment;

    /**
     * -1 until readArguments reads the "userAccountId" argument, and any value of zero or below is
     * treated as opening a new account.
     */
    protected long userAccountId = -1;
    /**
     * Starts as INDIVIDUAL, is replaced by the enrollment's type, is forced to JOINT for new
     * accounts, and is read again from the OWNERSHIP_TYPE answer in onSubmit.
     */
    protected PCBEnrollment.OwnershipType ownershipType = PCBEnrollment.OwnershipType.INDIVIDUAL;
    /**
     * Boxed because readArguments copies enrollment.getPrimaryPersonId() into it and checks that
     * value for null, and onSubmitSuccess falls back to promptPerson.id when it is null.
     */
    protected Long primaryPersonId = -1L;
    /**
     * Zero or below means no second owner is known yet. It is set from the enrollment's secondary
     * id, from any prompt with a positive personId in onSubmit, or from the person matched in
     * onSubmitSuccess.
     */
    protected long jointPersonId = -1L;

    /**
     * Answers captured in onSubmit and used by onSubmitSuccess to find the joint person by
     * matching. All four start empty.
     */
    protected String firstName = "";
    protected String email = "";
    protected String phone = "";
    protected String relationship = "";

    /**
     * Optional; when it is null, each completion path calls goBack() instead.
     */
    private PcbCashManager.EnrollmentListener mOnRequestFinishListener;

    public PCBAdditionalAccountFragment() {
        // Tags person updates made through the parent form with the PCB source.
        updateSource = Person.PersonUpdateSource.PCB;
    }

    public void setOnRequestFinishListener(PcbCashManager.EnrollmentListener listener) {
        mOnRequestFinishListener = listener;
    }

    /**
     * Left empty so the parent does not pick a prompt person; readArguments sets promptPerson
     * instead.
     */
    @Override
    public void initializePromptPerson() {
    }

    private View getHeaderView() {
        View view = ViewHelper.createPaddedText(getActivity(), TextFormatter.getString(StringResources.form_header_ownership_type_joint));
        return view;
    }

    @Override
    public void createHeaderView() {
        // Only a delegate opening a new account, where ownership is always JOINT, gets the joint
        // header up front. In existing-account mode the header is switched by the adapter's
        // callback instead.
        if (userAccountId <= 0 && PersonManager.getInstance().isDelegate()) {
            headerView = getHeaderView();
        }
    }

    @Override
    public void createPromptsListAdapter() {
        if (promptsListAdapter == null) {
            final PCBAdditionalAccountListAdapter listAdapter = new PCBAdditionalAccountListAdapter(getActivity());
            // The ownership-change callback is wired only for delegates on an existing account. It
            // swaps the header and rebuilds the prompts from the adapter's current data, so the
            // answers typed so far are kept.
            if (userAccountId > 0 && PersonManager.getInstance().isDelegate()) {
                listAdapter.setOnHeaderChangeListener(new PCBAdditionalAccountListAdapter.OnHeaderChangeListener() {
                    @Override
                    public void OnHeaderChange(boolean isJointOwnership) {
                        headerView = isJointOwnership ? getHeaderView() : null;
                        refreshPrompts((List) listAdapter.getListData());
                    }
                });
            }
            // Created once and reused on later calls, while setAdapter still runs each time.
            promptsListAdapter = listAdapter;
        }
        promptsView.setAdapter(promptsListAdapter);
    }

    @Override
    public void readArguments(@NonNull Bundle arguments) {
        // The enrollment comes serialized under the class's simple name. Without it, only the
        // fallback to the current person below applies.
        if (arguments.get(PCBEnrollment.class.getSimpleName()) != null) {
            enrollment = (PCBEnrollment) arguments.getSerializable(PCBEnrollment.class.getSimpleName());
            primaryPersonId = enrollment.getPrimaryPersonId();
            if (primaryPersonId != null) {
                Person person = PersonManager.getInstance().getPeoplePersonWithId(primaryPersonId);
                if (person != null) {
                    // Works on a clone rather than on the instance returned by PersonManager.
                    promptPerson = (Person) person.clone();
                }
            }
            Long secondaryId = enrollment.getSecondaryPersonId();
            if (secondaryId != null) {
                jointPersonId = secondaryId;
            }
            ownershipType = enrollment.getOwnershipType();
        }

        // Covers three cases: no enrollment argument, a null primary id, or a primary id that
        // PersonManager does not find.
        if (promptPerson == null) {
            promptPerson = (Person) PersonManager.getInstance().getCurrentPerson().clone();
        }

        userAccountId = arguments.getLong("userAccountId", -1);
        // Overrides whatever type the enrollment carried, so a new account is always JOINT.
        if (userAccountId <= 0) {
            ownershipType = PCBEnrollment.OwnershipType.JOINT;
        }
    }

    @Override
    public List<Person> getUpdatePeopleList() {
        List<Person> list = new ArrayList<>(1);
        // Returns one blank Person only when no joint person is known and the screen is either
        // opening a new account or set to JOINT. For example, userAccountId 42 with INDIVIDUAL and
        // jointPersonId -1 returns an empty list.
        if (jointPersonId <= 0 && (userAccountId <= 0 || ownershipType == PCBEnrollment.OwnershipType.JOINT)) {
            list.add(new Person());
        }
        return list;
    }

    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        // The Next action; tapping it is handled in onOptionsItemSelected.
        MenuItem item = menu.add(Menu.NONE, IdIds.menu_next, 65536, "");
        setMenuItemIcon(item, ResourceIds.identity(DrawableIds.ic_chevron_right));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    @Override
    public void initializePrompts() {
        // Delegates get the fields built for the main person's id; everyone else gets them for
        // jointPersonId.
        List<FormField> prompts = PcbFormBuilder.personFormFields(PersonManager.getInstance().isDelegate() ? PersonManager.getInstance().getMainPersonId().longValue() : jointPersonId);
        // On an existing account all person fields start optional, and the ownership question is
        // inserted at index 0. The adapter marks fields required again when JOINT is picked.
        if (userAccountId > 0) {
            for (int i = 0; i < prompts.size(); i++) {
                prompts.get(i).isRequired = false;
            }
            FormField ownershipTypePrompt = PcbFormBuilder.ownershipTypeField(ownershipType);
            // The ownership question can be edited only when the current person is the
            // enrollment's primary person.
            if (userAccountId > 0 && primaryPersonId.longValue() != PersonManager.getInstance().getCurrentPerson().id) {
                ownershipTypePrompt.parts.get(0).isEnabled = false;
            } else {
                ownershipTypePrompt.parts.get(0).isEnabled = true;
            }
            prompts.add(0, ownershipTypePrompt);
        }
        refreshPrompts(prompts);
    }

    @Override
    public int navigationItemTitleId() {
        if (userAccountId > 0) {
            return TextFormatter.resolveStringRes(StringResources.form_question_ownership_type);
        } else {
            return TextFormatter.resolveStringRes(StringResources.form_question_additional_account_owner);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The parent menu, including Next, is created only for a new account or for the primary
        // person; other users of an existing account see no menu from here.
        if (userAccountId <= 0 || primaryPersonId.longValue() == PersonManager.getInstance().getCurrentPerson().id) {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance();
        // The source label tells the two modes apart: "Account Details" for an existing account,
        // "Open Cash Account" otherwise.
        AnalyticsTracker.trackEventWithSource(getActivity(), "Ownership Type", userAccountId > 0 ? "Account Details" : "Open Cash Account", mSource);
    }

    @Override
    public void onGetEnrollmentComplete(PCBEnrollment enrollment) {
        // A callback that arrives after the fragment is no longer active is dropped without
        // touching the UI.
        if (!isActive) {
            return;
        }
        displayLoader(false);
        // Keeps the returned enrollment before forwarding it, so later steps use the server's
        // copy.
        this.enrollment = enrollment;
        if (mOnRequestFinishListener != null) {
            mOnRequestFinishListener.onGetEnrollmentComplete(enrollment);
        } else {
            goBack();
        }
    }

    @Override
    public void onGetEnrollmentError(String errorText) {
        if (!isActive) {
            return;
        }
        displayLoader(false);
        // The loader is hidden before the error dialog appears, and the screen stays open.
        DialogHelper.showSignOutDialog(getActivity(), errorText, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        // Next starts submission; any other item falls through to the parent.
        if (item.getItemId() == IdIds.menu_next) {
            onSubmit();
            isHandled = true;
        }
        if (!isHandled) {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void onSubmit(boolean forceSubmit) {
        // First pass: collects answers by part id, ignoring case. Any prompt with a positive
        // personId overwrites jointPersonId, so the last such prompt wins.
        List<? extends Object> prompts = promptsListAdapter.getListData();
        for (int i = 0; i < prompts.size(); i++) {
            FormField prompt = (FormField) prompts.get(i);
            long promptPersonId = prompt.personId;
            if (promptPersonId > 0) {
                jointPersonId = promptPersonId;
            }
            for (int j = 0; j < prompt.parts.size(); j++) {
                FormFieldPart part = prompt.parts.get(j);
                if (part.id.equalsIgnoreCase("OWNERSHIP_TYPE")) {
                    ownershipType = PCBEnrollment.OwnershipType.getOwnershipType(part.value);
                } else if (part.id.equalsIgnoreCase("name.firstName")) {
                    firstName = part.value;
                } else if (part.id.equalsIgnoreCase("emailAddress")) {
                    email = part.value;
                } else if (part.id.equalsIgnoreCase("phone")) {
                    // Normalised with toTenDigitPhone before it is stored, because onSubmitSuccess
                    // compares it with each person's phone.
                    phone = TextFormatter.toTenDigitPhone(part.value);
                } else if (part.id.equalsIgnoreCase("relationship")) {
                    relationship = part.value;
                }
            }
        }

        // An existing account left or set to INDIVIDUAL has nothing to save. The current
        // enrollment is reported, or the screen goes back, without calling super.
        if (userAccountId > 0 && ownershipType == PCBEnrollment.OwnershipType.INDIVIDUAL) {
            if (mOnRequestFinishListener != null) {
                mOnRequestFinishListener.onGetEnrollmentComplete(enrollment);
            } else {
                goBack();
            }
            return;
        }

        // Second pass: an empty personId answer, or a consent value other than "1", shows an error
        // and stops before the parent submission. For example, a consent value of "0" gives the
        // consent error.
        for (int i = 0; i < prompts.size(); i++) {
            FormField prompt = (FormField) prompts.get(i);
            for (int j = 0; j < prompt.parts.size(); j++) {
                FormFieldPart part = prompt.parts.get(j);
                if (part.id.equalsIgnoreCase("personId")) {
                    if (TextUtils.isEmpty(part.value)) {
                        DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(StringResources.form_error_joint_account_person), false);
                        return;
                    }
                } else if (part.id.equalsIgnoreCase("isJointOwnershipConsented")
                        && (TextUtils.isEmpty(part.value) || !part.value.equals("1"))) {
                    DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(StringResources.form_error_joint_ownership_consent), false);
                    return;
                }
            }
        }
        super.onSubmit(forceSubmit);
    }

    @Override
    public void onSubmitSuccess() {
        enableUI(true);

        Person jointPerson;
        // With no chosen person, the joint person is looked for among people with the entered
        // relationship. The first one whose first name, email, phone and relationship all match,
        // ignoring case, is used.
        if (jointPersonId <= 0) {
            jointPerson = null;
            List<String> list = new ArrayList<>(Arrays.asList(relationship));
            List<Person> people = PersonManager.getInstance().getPeopleWithRelationship(list);
            for (Person p : people) {
                if (firstName.equalsIgnoreCase(p.name.firstName)
                        && email.equalsIgnoreCase(p.emailAddress)
                        && phone.equalsIgnoreCase(p.phone)
                        && relationship.equalsIgnoreCase(p.relationship)) {
                    jointPersonId = p.id;
                    jointPerson = p;
                    break;
                }
            }
        } else {
            jointPerson = PersonManager.getInstance().getPeoplePersonWithId(jointPersonId);
        }

        // If no person matches or the lookup by id fails, the flow finishes without any enrollment
        // request.
        if (jointPerson == null) {
            if (mOnRequestFinishListener != null) {
                mOnRequestFinishListener.onGetEnrollmentComplete(enrollment);
            } else {
                goBack();
            }
            return;
        }

        // Writes the resolved person into the form's personId answer before the request starts.
        updateAdditionalAccountUserPrompt(jointPerson);

        displayLoader(true);
        // An existing account creates an enrollment linking both people to userAccountId. A new
        // account creates one with -1 when no enrollment exists yet.
        if (userAccountId > 0) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackEventSimple(getActivity(), "Add Account Owner", "Account Details", null, mSource);
            PcbCashManager.getInstance().createEnrollment(promptPerson.id, jointPersonId, userAccountId, mSource, this);
        } else {
            if (enrollment == null) {
                PcbCashManager.getInstance().createEnrollment(promptPerson.id, jointPersonId, -1, mSource, this);

            } else {
                // Otherwise the enrollment's roles are replaced by exactly two entries, PRIMARY
                // and SECONDARY, keyed by person id as text, and then the enrollment is updated.
                HashMap<String, String> personRoles = new HashMap<>();
                // Reset roles
                personRoles.put(Long.toString(primaryPersonId != null ? primaryPersonId : promptPerson.id), "PRIMARY");
                personRoles.put(Long.toString(jointPersonId), "SECONDARY");
                enrollment.setPersonRoles(personRoles);
                PcbCashManager.getInstance().updateEnrollment(enrollment, mSource, this);
            }
        }
    }

    /**
     * Finds the first personId part in any prompt, refreshes its options and sets it to the
     * person's id. The labeled break leaves both loops, and nothing changes if no such part
     * exists.
     */
    private void updateAdditionalAccountUserPrompt(Person person) {
        List<FormField> formFields = (List<FormField>) promptsListAdapter.getListData();
        outerloop:
        for (FormField prompt : formFields) {
            for (FormFieldPart part : prompt.parts) {
                if (!TextUtils.isEmpty(part.id) && part.id.equals("personId")) {
                    PcbFormBuilder.setPersonOptions(part);
                    part.value = String.valueOf(person.id);
                    break outerloop;
                }
            }
        }
    }
}
