/*
 * Wraps the Zendesk Support SDK for the app's help centre and support request form. init points
 * Support at the help centre URL from ZendeskConfig, and setUsername sets the identity that
 * submitTicketForm later reads back into a ticket field. fetchTicketFormFields reads the
 * configured ticket form, drops the fields the app fills itself, and turns the rest into FormField
 * prompts through toFormField. The UI fills those prompts, adds any from the get...Prompts
 * methods, and passes them to submitTicketForm. There a part's id decides where its value lands:
 * "subject" and "description" go to those request fields, a numeric id goes to that custom field,
 * and anything else becomes a text line in the description.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.ui.helpcenter.HelpCenterRequestFormActivity;
import com.bridezo.pcapandroid.ui.helpcenter.HelpCenterRequestFormActivityDialog;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.helpers.TextFormatter;
import tickets.TicketSubmitResponse;
import zendesk.support.CreateRequest;
import zendesk.support.Support;
import zendesk.support.TicketField;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;

/**
 * The help centre (Zendesk Guide) and the support request form (a Zendesk ticket form): opens the
 * centre, a section or an article, turns the ticket form's fields into form prompts and sends the
 * filled prompts as a ticket from the signed-in user.
 */
public class SupportCenterHelper {

    /**
     * fetchTicketFormFields reports only through the first method and submitTicketForm only
     * through the second, on success and on error alike.
     */
    public interface TicketFormListener {
        void onQueryTicketFormFieldsComplete(List<FormField> formFieldArray);

        void onSubmitTicketFormFieldsComplete(TicketSubmitResponse ticketFormResponse);
    }

    /** Ticket fields the app fills itself; the form does not show them. */
    static final long FIELD_APP_VERSION = 360033524214L;
    static final long FIELD_PLATFORM = 49457208L;
    static final long FIELD_DEVICE = 360033489213L;
    static final long FIELD_OS_VERSION = 360033527034L;
    static final long FIELD_USERNAME = 360033491553L;

    public static void init() {
        Support.INSTANCE.init(ZendeskConfig.INSTANCE.getUrl());
    }

    /** The requester of the tickets sent from now on. */
    public static void setUsername(String username) {
        Support.INSTANCE.setIdentity(username);
    }

    public static void openSupportCenter(Activity activity) {
        // Same screen as showSupportCenter, since an Activity is a Context.
        showSupportCenter(activity);
    }

    public static void showSupportCenter(Context context) {
        HelpCenterActivity.show(context);
    }

    public static void openSection(Activity activity, long sectionId) {
        HelpCenterActivity.showSection(activity, sectionId);
    }

    /** The help centre (Zendesk Guide) lists no categories here, so a category opens its sections. */
    public static void openCategory(Activity activity, long categoryId) {
        HelpCenterActivity.show(activity);
    }

    public static void openArticle(Activity activity, long articleId) {
        ViewArticleActivity.show(activity, articleId);
    }

    public static void showArticle(Activity activity, long articleId) {
        // Same as openArticle.
        openArticle(activity, articleId);
    }

    public static void submitSupportRequest(Activity activity) {
        // Tablets get the dialog version of the request form and phones get the full-screen
        // activity.
        activity.startActivity(new Intent(activity, DeviceUtils.isTablet(activity)
                ? HelpCenterRequestFormActivityDialog.class : HelpCenterRequestFormActivity.class));
    }

    /** The request form's fields as prompts; none when the form can't be had. */
    public static void fetchTicketFormFields(final TicketFormListener listener) {
        // The form id comes from ZendeskConfig, the same id submitTicketForm sets on the request,
        // so the fetched fields and the sent ticket refer to one form.
        Support.INSTANCE.requestProvider().getTicketForm(ZendeskConfig.INSTANCE.getRequestFormId(), new ZendeskCallback<List<TicketField>>() {
            @Override
            public void onSuccess(List<TicketField> fields) {
                List<FormField> prompts = new ArrayList<>();
                for (TicketField field : fields) {
                    long id = field.id;
                    // These five are skipped because submitTicketForm writes them itself from the
                    // app and device; every other field, subject and description included, becomes
                    // one prompt.
                    if (id == FIELD_APP_VERSION || id == FIELD_PLATFORM || id == FIELD_DEVICE
                            || id == FIELD_OS_VERSION || id == FIELD_USERNAME) {
                        continue;
                    }
                    prompts.add(toFormField(field));
                }
                listener.onQueryTicketFormFieldsComplete(prompts);
            }

            @Override
            public void onError(String errorMessage) {
                // A failed fetch uses the same callback with an empty list, so the caller sees a
                // form with no prompts rather than an error.
                listener.onQueryTicketFormFieldsComplete(new ArrayList<>());
            }
        });
    }

    static FormField toFormField(TicketField ticketField) {
        // Subject and description keep their type name as the part id, and every other field gets
        // its numeric id as text (e.g. id 42 gives "42"); submitTicketForm relies on this to route
        // each answer back to its field.
        String id = ticketField.type.equals("subject") || ticketField.type.equals("description") ? ticketField.type : String.valueOf(ticketField.id);
        // Tagger fields become OPTIONS, the description becomes a TEXT_BOX, and all others become
        // TEXT.
        String type = ticketField.type.equals("tagger") ? FormFieldPart.Type.OPTIONS
                : ticketField.type.equals("description") ? FormFieldPart.Type.TEXT_BOX : FormFieldPart.Type.TEXT;
        FormField field = prompt(id, ticketField.title, type, ticketField.required);
        // prompt adds exactly one part, so index 0 is the part that takes the field's options.
        FormFieldPart part = field.parts.get(0);
        // Option values go to validIds and option names to validValues, each in the order the
        // ticket field lists them.
        part.validIds.addAll(ticketField.optionValues);
        part.validValues.addAll(ticketField.optionNames);
        // When the field has a description, it becomes the part's placeholder.
        if (ticketField.description != null) {
            part.placeholderValue = ticketField.description;
        }
        return field;
    }

    /**
     * Builds a FormField with one part whose id routes its value on submit; the label serves as
     * both field label and part name, and isOptional is always the inverse of required.
     */
    static FormField prompt(String id, String label, String type, boolean required) {
        FormField field = new FormField();
        field.label = label;
        field.isRequired = required;
        FormFieldPart part = new FormFieldPart();
        part.id = id;
        part.name = label;
        part.type = type;
        part.isOptional = !required;
        field.parts.add(part);
        return field;
    }

    /**
     * Sends the prompts as one ticket: subject and description as such, the form's own fields by
     * their ids, the added description prompts as "label: value" lines after the description, and
     * the app version, platform, device, OS version and username filled in here.
     */
    public static void submitTicketForm(List<FormField> prompts, final TicketFormListener listener) {
        CreateRequest request = new CreateRequest();
        request.ticketFormId = ZendeskConfig.INSTANCE.getRequestFormId();
        StringBuilder details = new StringBuilder();
        for (FormField field : prompts) {
            for (FormFieldPart part : field.parts) {
                // "subject" and "description" parts set those request fields directly; if several
                // parts share one of these ids, the last one wins.
                if (part.id.equals("subject")) {
                    request.subject = part.value;
                } else if (part.id.equals("description")) {
                    request.description = part.value;
                } else if (TextUtils.isDigitsOnly(part.id) && !part.id.isEmpty()) {
                    request.customFields.put(Long.parseLong(part.id), part.value);
                } else if (!TextUtils.isEmpty(part.value)) {
                    // Any other part with a non-empty value becomes one "\nname: value" line,
                    // using the field label when the part has no name; empty answers add no line.
                    details.append('\n').append(TextUtils.isEmpty(part.name) ? field.label : part.name).append(": ").append(part.value);
                }
            }
        }
        if (details.length() > 0) {
            // The lines follow the description after one more newline, e.g. description "It fails"
            // and one line "Institution: X" give "It fails\n\nInstitution: X"; with no description
            // part, the text starts with "\n\n".
            request.description = (request.description == null ? "" : request.description) + "\n" + details;
        }
        Context context = AppContext.getAppContext();
        String version = "";
        // If the package lookup fails, the app version field is sent as an empty string.
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // The five hidden fields are filled here with versionName, "Android", manufacturer plus
        // model, the OS release, and the identity set by setUsername.
        request.customFields.put(FIELD_APP_VERSION, version);
        request.customFields.put(FIELD_PLATFORM, "Android");
        request.customFields.put(FIELD_DEVICE, Build.MANUFACTURER + " " + Build.MODEL);
        request.customFields.put(FIELD_OS_VERSION, Build.VERSION.RELEASE);
        request.customFields.put(FIELD_USERNAME, Support.INSTANCE.getIdentity());
        Support.INSTANCE.requestProvider().createRequest(request, new ZendeskCallback<CreateRequest>() {
            @Override
            public void onSuccess(CreateRequest created) {
                // Success carries the created request's id and an empty error list.
                listener.onSubmitTicketFormFieldsComplete(new TicketSubmitResponse(created.id, Collections.emptyList()));
            }

            @Override
            public void onError(String errorMessage) {
                // Failure carries id 0 and the error message as the only list entry, so callers
                // can tell the outcomes apart by the list.
                listener.onSubmitTicketFormFieldsComplete(new TicketSubmitResponse(0, Collections.singletonList(errorMessage)));
            }
        });
    }

    /** Description prompts for a cash account request. */
    public static FormField[] getPCCDescriptionPrompts() {
        // Ids such as "cash_account" are neither numeric nor subject or description, so
        // submitTicketForm appends their non-empty answers to the description as "label: value"
        // lines; both prompts are optional.
        return new FormField[] {
                prompt("cash_account", TextFormatter.getString(R.string.support_prompt_cash_account), FormFieldPart.Type.TEXT, false),
                prompt("cash_when", TextFormatter.getString(R.string.support_prompt_when), FormFieldPart.Type.TEXT, false)};
    }

    /** Description prompts for a retirement planner question. */
    public static FormField[] getRPDescriptionPrompts() {
        // One optional prompt, which ends up in the description like the cash prompts.
        return new FormField[] {prompt("planner_screen", TextFormatter.getString(R.string.support_prompt_planner_screen), FormFieldPart.Type.TEXT, false)};
    }

    /** Description prompts for a dashboard issue. */
    public static FormField[] getDashboardDescriptionPrompts() {
        return new FormField[] {prompt("dashboard_screen", TextFormatter.getString(R.string.support_prompt_dashboard_screen), FormFieldPart.Type.TEXT, false)};
    }

    /** Description prompts for an account that isn't updating: its institution and its name. */
    public static ArrayList<FormField> getAccountNotUpdatingPrompts() {
        // Unlike the array getters, this returns a list; institution is required and account name
        // is optional, and both answers end up as description lines.
        ArrayList<FormField> prompts = new ArrayList<>();
        prompts.add(prompt("institution", TextFormatter.getString(R.string.support_prompt_institution), FormFieldPart.Type.TEXT, true));
        prompts.add(prompt("account_name", TextFormatter.getString(R.string.support_prompt_account_name), FormFieldPart.Type.TEXT, false));
        return prompts;
    }
}
