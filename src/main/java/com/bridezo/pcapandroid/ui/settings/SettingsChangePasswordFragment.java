/*
 * Lets the user set a new password from settings. A static launcher opens a host activity that
 * carries this fragment's class name, the current password and the settings update source.
 * readArguments keeps that password, and initializePrompts builds a single required password
 * field. onSubmit checks the new value's length and sends the old and new passwords in a profile
 * update request, with this fragment as the listener. The completion callback confirms and goes
 * back; the error callback either clears the entered values or signs a locked user out.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivityDialog;
import com.bridezo.pcapandroid.core.ui.forms.EditPersonFragment;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;
import com.bridezo.pcapandroid.ui.loginregistration.StartActivity;

import java.util.ArrayList;
import java.util.List;

import analytics.AccountNavigator;
import app.analytics2.TriState;

import tb.LinkUtils;
import tb.ResourceStrings;

import cd.AppContextProvider;
import xc.DeviceUtil;

public class SettingsChangePasswordFragment extends EditPersonFragment implements ProfileManager.UpdateUserProfileListener {

    /**
     * Bundle key shared by the launcher and readArguments, so both sides read and write the same
     * extra.
     */
    public static final String CURRENT_PASSWORD_KEY = "CURRENT_PASSWORD_KEY";
    /**
     * Stays empty unless a non-empty value arrives in the arguments; it is sent as "oldPasswd" on
     * submit.
     */
    private String currentPassword = "";

    public static void startChangePasswordFragmentFromSettings(Context context, String currentPassword) {
        // Tablets get the dialog-style host activity and other devices the full toolbar activity,
        // both resolved from the extras below.
        Intent intent = new Intent(context, DeviceUtil.isTablet(context) ? TimeoutToolbarActivityDialog.class : TimeoutToolbarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bridezo.extra.FRAGMENT_CLASS_NAME", SettingsChangePasswordFragment.class.getName());
        bundle.putString(CURRENT_PASSWORD_KEY, currentPassword);
        // The update source is stored by ordinal under the enum's simple name, so the reader must
        // decode it with the same key and ordinal lookup.
        bundle.putInt(Person.PersonUpdateSource.class.getSimpleName(), Person.PersonUpdateSource.SETTINGS.ordinal());
        // Two soft-input flags are OR-ed into one value: the keyboard starts hidden and the window
        // pans rather than resizes.
        bundle.putInt("bridezo.extra.SOFT_INPUT_MODE", WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Title id of the fragment.
     */
    @Override
    public int navigationItemTitleId() {
        return ResourceStrings.resolveResId(R.string.password);
    }

    /**
     * Adds the accept menu item.
     */
    @Override
    public MenuItem initializeNavigationItem(final Menu menu) {
        MenuItem menuItem = menu.add(0, R.id.menu_accept, Menu.CATEGORY_CONTAINER, "");
        setMenuItemIcon(menuItem, R.drawable.ic_action_done);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return menuItem;
    }

    @Override
    public void initializePrompts() {
        List<FormField> visibleFields = null;
        if (promptsListAdapter != null) {
            // The raw-List double cast bypasses generic checking, because the adapter's list is
            // not typed as FormField.
            visibleFields = (List<FormField>) (List) promptsListAdapter.getListData();
        }

        // Existing adapter rows are reused so typed values survive re-initialization; the default
        // field is built only when there are none.
        if ((visibleFields == null) || (visibleFields.isEmpty())) {
            visibleFields = new ArrayList<>();

            FormField formField = new FormField();
            formField.isRequired = true;
            formField.label = ResourceStrings.getString(R.string.new_password);

            FormFieldPart formFieldPart = new FormFieldPart();
            // This id must match the "passwd" check in onSubmit, or the entered value is never
            // read or validated.
            formFieldPart.id = "passwd";
            formFieldPart.type = "PASSWORD";
            formFieldPart.placeholderValue = ResourceStrings.getString( R.string.hint_password);
            formField.parts.add(formFieldPart);

            visibleFields.add(formField);
        }

        refreshPrompts((List) visibleFields);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_next) {
            onSubmit();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountNavigator.trackScreen(
                getActivity(),
                ResourceStrings.getString(R.string.password),
                "Settings",
                null
        );
    }

    @Override
    public void onSubmit(boolean vaultAuthenticated) {
        // Validation below may fail and return early, so that branch must undo the loader and
        // re-enable the UI itself.
        preSubmitPrompts();

        displayLoader(true);

        String password = "";
        List<FormField> visibleFields = (List<FormField>) (List) promptsListAdapter.getListData();
        // Only parts with id "passwd" inside required fields are checked; if none exists, password
        // stays empty and the request is still sent.
        for (FormField visibleField : visibleFields) {
            if (visibleField.isRequired) {
                for (FormFieldPart part : visibleField.parts) {
                    if (part.id.equals("passwd")) {
                        // The length bounds are inclusive: a value of exactly PASSWORD_MIN_LENGTH
                        // or PASSWORD_MAX_LENGTH passes, and one character fewer or more fails.
                        if (TextUtils.isEmpty(part.value)
                                || (part.value.length() < BaseLoginManager.PASSWORD_MIN_LENGTH)
                                || (part.value.length() > BaseLoginManager.PASSWORD_MAX_LENGTH)) {
                            displayLoader(false);
                            enableUI(true);
                            // Builds the error text from the part's name plus the minimum and
                            // maximum, each rendered through the x_characters string.
                            String message = ResourceStrings.formatString(R.string.form_error_length,
                                    part.name,
                                    ResourceStrings.formatString(R.string.x_characters, BaseLoginManager.PASSWORD_MIN_LENGTH),
                                    ResourceStrings.formatString(R.string.x_characters, BaseLoginManager.PASSWORD_MAX_LENGTH)
                            );
                            LinkUtils.showMessage(getActivity(), message, false);
                            return;
                        }

                        password = part.value;
                    }
                }
            }
        }

        WebRequest webRequest = ProfileManager.getUpdateProfileWebRequest();
        webRequest.setParameter("oldPasswd", currentPassword);
        webRequest.setParameter("passwd", password);
        // The request carries the old password, the new password and the "Pw" flag; this fragment
        // receives the complete or error callback.
        webRequest.setFlag("Pw");
        ProfileManager.getInstance(AppContextProvider.getContext()).updateUserProfile(webRequest, this);
    }

    @Override
    public void onUpdateUserProfileComplete() {
        // Loader and UI are restored and the success event tracked even when isActive is false;
        // only the alert is skipped.
        displayLoader(false);
        enableUI(true);

        AccountNavigator.getInstance().trackEvent(AppContextProvider.getContext(), TriState.TRUE, "Settings", "Settings Password");

        if (isActive) {
            String message = ResourceStrings.getString(R.string.dialog_message_change_password_success);

            LinkUtils.showAlert(getActivity(), message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaves the screen only after the user dismisses the confirmation.
                    goBack();
                }
            });
        }
    }

    @Override
    public void onUpdateUserProfileError(String msg) {
        displayLoader(false);
        enableUI(true);

        AccountNavigator.getInstance().trackEvent(AppContextProvider.getContext(), TriState.FALSE, "Settings", "Settings Password");

        if (isActive) {
            // The locked state decides the dismiss action: locked users are signed out, others get
            // the entered values cleared so they can retry.
            boolean locked = LoginManager.getInstance().isLockedUser();
            LinkUtils.showAlert(getActivity(), msg, locked ? lockedUserDialogCallback : clearPasswordCallback);
        }
    }

    @Override
    public void readArguments(@NonNull Bundle arguments) {
        super.readArguments(arguments);

        // A missing or empty argument leaves the field at its initial value rather than
        // overwriting it.
        if (!TextUtils.isEmpty(arguments.getString(CURRENT_PASSWORD_KEY))) {
            currentPassword = arguments.getString(CURRENT_PASSWORD_KEY);
        }
    }

    @Override
    public void initializePromptPerson() {
        // Works on the object returned by clone() on the current person, cast back to Person,
        // rather than on the instance held by PersonManager.
        promptPerson = (Person) PersonManager.getInstance().getCurrentPerson().clone();
    }

    private DialogInterface.OnClickListener lockedUserDialogCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Signs out before starting StartActivity; CLEAR_TOP with SINGLE_TOP reuses an
            // existing StartActivity and drops the activities above it, and this host activity is
            // then finished.
            ProfileManager.getInstance(getActivity()).signOut(false);

            Intent intent = new Intent(getActivity(), StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    };

    public DialogInterface.OnClickListener clearPasswordCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Empties every part of every row, not only the password part, then redraws the
            // prompts from the same list.
            List<FormField> visibleFields = (List<FormField>) (List) promptsListAdapter.getListData();
            for (FormField formField : visibleFields) {
                for (FormFieldPart formFieldPart : formField.parts) {
                    formFieldPart.value = "";
                }
            }

            refreshPrompts((List) visibleFields);
        }
    };

}
