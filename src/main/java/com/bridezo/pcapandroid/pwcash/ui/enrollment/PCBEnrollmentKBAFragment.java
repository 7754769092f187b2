/*
 * Drives the identity-verification question step of a cash account enrollment, where the questions
 * come from the identity verification state passed in the fragment arguments. The toolbar next
 * button submits the answers. Submission first checks that every part of each required prompt is
 * filled, then sends the state to PcbCashManager.verifyIdentity. The response decides what happens
 * next: a null or VERIFIED result goes back to personal info, INDIVIDUAL_NOT_FOUND restarts the
 * open-account flow, FAILED or a request error shows an in-review error screen, and any other
 * status loads the returned prompts as new questions. Multi-option prompts open a child options
 * fragment that reports back through this fragment as its delegate. readArguments must run before
 * initializePrompts, because the prompts are read from identityVerificationState.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptOptionsFragment;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;
import com.bridezo.pcapandroid.pwcash.model.PCBIdentityVerificationState;
import com.bridezo.pcapandroid.pwcash.ui.PCBErrorFragment;
import com.bridezo.pcapandroid.pwcash.ui.PCBErrorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.helpers.DialogHelper;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.pcb.forms.PcbCashManager;
import app.resource.drawable.DrawableIds;
import app.resource.drawable.IdIds;
import app.resource.drawable.StringResources;

/**
 * A fragment which follows the User's enrollment journey through the KBA stages
 */
public class PCBEnrollmentKBAFragment extends EditPromptStepsFragment implements EditPromptOptionsFragment.EditPromptOptionsDelegate {

    /**
     * Read from the arguments under the PCBEnrollment simple class name, and passed on to the
     * personal info and error screens.
     */
    protected PCBEnrollment enrollment;
    /**
     * Holds the current set of questions, and is replaced by each response except a VERIFIED or
     * null one.
     */
    protected PCBIdentityVerificationState identityVerificationState;
    /**
     * A clone of the current person taken on the first readArguments call, and reloaded by id in
     * onSubmitSuccess.
     */
    protected Person promptPerson;

    /**
     * Records a screen view on every onResume. The is_secondary_enrollment dimension is "False"
     * when the current person's id is the enrollment's primary, and "True" otherwise.
     */
    private void postViewAnalytics() {
        Map<String, Object> dimensions = new HashMap<>();
        dimensions.put("is_secondary_enrollment", enrollment.isPrimaryEnrollment(PersonManager.getInstance().getCurrentPerson().id) ? "False" : "True");
        AnalyticsTracker.getInstance();
        AnalyticsTracker.trackScreenView(AppContext.getAppContext(),
                TextFormatter.getString(StringResources.identity_verification), "Open Cash Account", mSource,
                dimensions);
    }

    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        // The item has an empty title and shows the chevron icon at all times.
        // onOptionsItemSelected recognizes it by the menu_next id.
        MenuItem menuItem = menu.add(0, IdIds.menu_next, Menu.CATEGORY_CONTAINER, "");
        setMenuItemIcon(menuItem, ResourceIds.identity(DrawableIds.ic_chevron_right));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return menuItem;
    }

    @Override
    public void onEditPromptListDidClickMultiOption(EditPromptListAdapter adapter, FormEditPromptView formEditPromptView, String id) {
        // The chosen prompt goes to the options fragment serialized, under the FormField simple
        // class name key. Its result comes back through onEditPromptOptionsSubmit.
        EditPromptOptionsFragment editPromptOptionsFragment = new PCBEnrollmentKBAOptionsFragment();
        editPromptOptionsFragment.setOptionsDelegate(this);

        Bundle arguments = new Bundle();
        arguments.putSerializable(FormField.class.getSimpleName(), formEditPromptView.prompt);
        // This cast assumes the host activity is a BaseToolbarActivity.
        BaseToolbarActivity activity = (BaseToolbarActivity)getActivity();
        activity.addFragment(editPromptOptionsFragment, arguments);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the next item is handled here, and it submits through onSubmit(). Every other item
        // goes to the base class.
        if (itemId == IdIds.menu_next) {
            onSubmit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        postViewAnalytics();
    }

    @Override
    public void onSubmit(boolean setMaritalStatusRequired) {
        preSubmitPrompts();

        // The loader is shown before validation, so each early return must hide it again, as the
        // validation failure below does.
        displayLoader(true);

        // restriction would be if an input was empty
        for (FormField formField : (List<FormField>) (List) promptsListAdapter.getListData()) {
            // A required prompt with any null or empty part stops submission before any network
            // call; optional prompts are not checked. For example, a required prompt whose second
            // of two parts is "" shows the incomplete dialog.
            if (formField.isRequired) {
                for (FormFieldPart part : formField.parts) {
                    if (TextUtils.isEmpty(part.value)) {
                        displayLoader(false);
                        DialogHelper.showSignOutDialog(getActivity(), TextFormatter.getString(StringResources.pcb_kba_error_incomplete), false);
                        return;
                    }
                }
            }
        }

        // Sends the enrollment id, the verification state currently held and the source. The
        // listener handles both outcomes and hides the loader first in each.
        PcbCashManager.getInstance().verifyIdentity(enrollment.id, identityVerificationState, mSource, new PcbCashManager.IdentityVerificationListener() {
            @Override
            public void onQueryIdentityVerificationSuccess(PCBIdentityVerificationState identityVerificationState, String errorMessage) {
                displayLoader(false);

                // pop back and do again PI
                if (identityVerificationState == null || identityVerificationState.getStatus() == PCBIdentityVerificationState.Status.VERIFIED) {
                    // The response is asynchronous, so the activity can be gone when it arrives.
                    // Each branch checks for that before touching the UI.
                    if (getActivity() != null) {
                        // Pops this fragment and then pushes the personal info fragment for the
                        // same enrollment.
                        getActivity().getSupportFragmentManager().popBackStack();
                        BaseToolbarActivity baseToolbarActivity = (BaseToolbarActivity)PCBEnrollmentKBAFragment.this.getActivity();

                        // Add personal info fragment
                        PCBEnrollmentPersonalInfoFragment.addEnrollmentFragment(baseToolbarActivity, PCBEnrollmentKBAFragment.this.enrollment, mSource);
                    }
                } else if (identityVerificationState != null && identityVerificationState.getStatus() == PCBIdentityVerificationState.Status.INDIVIDUAL_NOT_FOUND) {
                    // keep the new IVS
                    PCBEnrollmentKBAFragment.this.identityVerificationState = identityVerificationState;

                    if (getActivity() != null) {
                        // An empty server message falls back to the generic request-failed text.
                        // Pressing OK restarts the open-account flow, which requires the host to
                        // be a PCBEnrollmentActivity.
                        DialogHelper.showMessageWithButton(getActivity(), TextUtils.isEmpty(errorMessage) ? TextFormatter.getString(StringResources.form_error_request_failed) : errorMessage, TextFormatter.resolveStringRes(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    ((PCBEnrollmentActivity) getActivity()).startPCBOpenAccountFlow();
                                }
                            }
                        });
                    }
                } else if (identityVerificationState != null && identityVerificationState.getStatus() == PCBIdentityVerificationState.Status.FAILED) {
                    // === KBA Failed ===
                    PCBEnrollmentKBAFragment.this.identityVerificationState = identityVerificationState;

                    if (getActivity() != null) {
                        // Uses the same message fallback. Pressing OK replaces the root with an
                        // in-review error view that has no extra text and -1L.
                        DialogHelper.showMessageWithButton(getActivity(), TextUtils.isEmpty(errorMessage) ? TextFormatter.getString(StringResources.form_error_request_failed) : errorMessage, TextFormatter.resolveStringRes(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PCBErrorFragment pcbErrorFragment = PCBErrorFragment.errorFragmentWithErrorView(
                                        new PCBErrorView(getActivity(), PCBErrorView.PCBErrorViewType.PCBErrorInReviewView, enrollment, mSource, null, -1L));
                                BaseToolbarActivity baseToolbarActivity = (BaseToolbarActivity)PCBEnrollmentKBAFragment.this.getActivity();
                                baseToolbarActivity.addRootFragment(pcbErrorFragment, new Bundle());
                            }
                        });
                    }
                } else {
                    // reset IVS with new one, reinitialize Prompts with those from the IVS
                    PCBEnrollmentKBAFragment.this.identityVerificationState = identityVerificationState;
                    // Any status not handled above ends here. The new questions replace the list,
                    // and the adapter is refreshed so the user can answer them.
                    initializePrompts();
                    promptsListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onQueryIdentityVerificationError(String errorMessage) {
                displayLoader(false);
                // A transport error shows its message unchanged. Pressing OK makes the root an
                // in-review error view labelled "Under KBA Manual Review".
                DialogHelper.showMessageWithButton(getActivity(), errorMessage, TextFormatter.resolveStringRes(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PCBErrorFragment pcbErrorFragment = PCBErrorFragment.errorFragmentWithErrorView(
                                new PCBErrorView(getActivity(), PCBErrorView.PCBErrorViewType.PCBErrorInReviewView, enrollment, mSource, "Under KBA Manual Review", -1L));
                        BaseToolbarActivity baseToolbarActivity = (BaseToolbarActivity)PCBEnrollmentKBAFragment.this.getActivity();
                        baseToolbarActivity.addRootFragment(pcbErrorFragment, new Bundle());
                    }
                });
            }
        });
    }

    @Override
    public void onSubmitSuccess() {
        // Depends on promptPerson being non-null, which readArguments ensures.
        enableUI(true);
        promptPerson = PersonManager.getInstance().getPeoplePersonWithId(promptPerson.id);
    }

    @Override
    public void readArguments(@NonNull Bundle bundle) {
        super.readArguments(bundle);

        // The enrollment is overwritten only when its key is present, so an earlier value survives
        // otherwise.
        if (bundle.get(PCBEnrollment.class.getSimpleName()) != null) {
            enrollment = (PCBEnrollment) bundle.getSerializable(PCBEnrollment.class.getSimpleName());
        }
        // The clone is made only on the first call, so later argument reads do not discard a
        // person that is already held.
        if (promptPerson == null) {
            promptPerson = (Person)PersonManager.getInstance().getCurrentPerson().clone();
        }
        if (bundle.getSerializable(PCBIdentityVerificationState.class.getSimpleName()) != null) {
            identityVerificationState = (PCBIdentityVerificationState) bundle.getSerializable(PCBIdentityVerificationState.class.getSimpleName());
        }
    }

    @Override
    public void initializePrompts() {
        // identityVerificationState must be non-null here, either from the arguments or from a
        // previous response.
        refreshPrompts(identityVerificationState.prompts);
    }

    @Override
    public int navigationItemTitleId() {
        return TextFormatter.resolveStringRes(StringResources.identity_verification);
    }

    @Override
    public void onEditPromptOptionsSubmit(@NonNull EditPromptStepsFragment editPromptFragment, @NonNull FormField prompt, @NonNull FormFieldPart part) {
        // The option's value is not read here; the delegate only navigates back to the step list.
        editPromptFragment.goBack();
    }
}
