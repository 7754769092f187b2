/*
 * Builds a contact form in code, prefills it from stored person and login data, checks the entries
 * and passes them to the profile manager, which reports back through the email listener callbacks.
 * onCreateView builds the views, then onActivityCreated resolves the recipient, sets the title and
 * fills the username view and phone field. Clicking send runs verifyFields and, only if it
 * succeeds, sendSupportEmail, which disables the inputs until onEmailUsComplete or onEmailUsError
 * enables them again. The isActive flag from the base class keeps result dialogs from appearing
 * while the fragment is paused.
 */
package com.bridezo.pcapandroid.core.ui.forms.contactform;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.person.NameInfo;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;

import app.core.NumberFormatUtils;
import app.core.ViewUtils2;

import app.resources7.DrawableIds;
import app.resources7.StringResources;

import app.helpers.ButtonUtils;
import app.helpers.DialogHelper;
import app.helpers.EditTextFactory;
import app.helpers.LoginPrefs;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

/**
 * Acts as its own click listener for the send button and as the listener that receives the outcome
 * of the emailUs request.
 */
public class ContactFormFragment extends BaseFragment implements BaseProfileManager.EmailUsListener, View.OnClickListener {
	/**
	 * Argument key shared with ContactFormActivity, which copies the intent extra of the same name
	 * into the fragment arguments.
	 */
	static public final String EXTRA_RECIPIENT = "extra_recipient";
	/**
	 * Resolved in onActivityCreated, where a missing or empty value becomes SUPPORT; it is then
	 * passed to emailUs unchanged.
	 */
	private String recipient;
	private BaseProfileManager profileManager;

	/**
	 * Shows the login user id but is not sent with the message and is not toggled by
	 * setUIElementsEnabled.
	 */
	private DefaultTextView textUsername;
	private EditText editFirstName;
	private EditText editLastName;
	private EditText editPhoneNumber;
	private EditText editSubject;
	private EditText editBody;
	private Button btnSend;

	public ContactFormFragment() {
		super();
	}

	/**
	 * Nests a padded vertical column inside a scroll view: subject and body first, then a
	 * contact-info label, the name, phone and username views, and finally the send button.
	 */
	private View buildContentView(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();

		// Converts 15 dp to pixels for the margins; the padding is twice that, so the column gets
		// 30 dp on every side.
		final int MARGIN_PIXELS = ViewUtils2.dpToPxInt(getActivity(), 15);
		final int PADDING_PIXELS = MARGIN_PIXELS * 2;

		// Each factory call takes the activity, input-type flags, a hint string and a number; the
		// subject and body capitalise sentences, and only the body allows multiple lines.
		editSubject = EditTextFactory.createEditText(
				activity,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
				TextFormatter.resolveStringRes(StringResources.hint_contact_form_subject),
				128);

		editBody = EditTextFactory.createEditText(
				activity,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
				TextFormatter.resolveStringRes(StringResources.hint_contact_form_body),
				512);

		editFirstName = EditTextFactory.createEditText(
				activity,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
				TextFormatter.resolveStringRes(StringResources.first_name),
				40);

		editLastName = EditTextFactory.createEditText(
				activity,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
				TextFormatter.resolveStringRes(StringResources.last_name),
				40);

		// Phone input class, so the keyboard offers a phone-number layout.
		editPhoneNumber = EditTextFactory.createEditText(
				activity,
				InputType.TYPE_CLASS_PHONE,
				TextFormatter.resolveStringRes(StringResources.hint_phone_number),
				14);

		// Names come from the main person; null or empty names are skipped, so the field keeps its
		// hint.
		NameInfo name = PersonManager.getInstance().getMainPerson().name;
		String firstName = name.firstName;
		String lastName = name.lastName;
		if (!TextUtils.isEmpty(firstName)) {
			editFirstName.setText(firstName);
		}
		if (!TextUtils.isEmpty(lastName)) {
			editLastName.setText(lastName);
		}

		ScrollView scrollView = new ScrollView(activity);
		// A fade length of zero removes the shading at the scroll edges.
		scrollView.setFadingEdgeLength(0);
		LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(scrollViewParams);

		LinearLayout rootView = new LinearLayout(activity);
		ViewUtils2.makeRootFocusable(rootView);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setGravity(Gravity.CENTER_HORIZONTAL);
		rootView.setPadding(PADDING_PIXELS, PADDING_PIXELS, PADDING_PIXELS, PADDING_PIXELS);
		// The column fills the width but wraps its height, so a tall form can scroll.
		scrollView.addView(rootView,
				ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT);

		// One params object is shared by every field and the username view, giving each full width
		// and a 15 dp bottom margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = MARGIN_PIXELS;

		rootView.addView(editSubject, params);
		rootView.addView(editBody, params);

		DefaultTextView textContactInfo = ViewHelper.createLabel(activity, TextFormatter.resolveStringRes(StringResources.text_contact_info));
		LinearLayout.LayoutParams informationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin separates the contact section from the message fields above it.
		informationParams.topMargin = MARGIN_PIXELS;
		rootView.addView(textContactInfo, informationParams);

		// Show the username as a read only view
		textUsername = new DefaultTextView(activity);
		textUsername.setListLabelTextSize();
		textUsername.setSingleLine(true);
		textUsername.setEllipsize();
		textUsername.setBackgroundResource(DrawableIds.textfield_selector);
		// Stays disabled for good, because setUIElementsEnabled never includes it; its text is set
		// later in onActivityCreated.
		textUsername.setEnabled(false);

		rootView.addView(editFirstName, params);
		rootView.addView(editLastName, params);
		rootView.addView(editPhoneNumber, params);
		rootView.addView(textUsername, params);

		// The send button's clicks reach onClick because this fragment is registered as its
		// listener.
		btnSend = ButtonUtils.createStyledButton(getActivity(), TextFormatter.resolveStringRes(StringResources.btn_send), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
		btnSend.setOnClickListener(this);
		ButtonUtils.applyDefaultMargins(btnSend, true, true);
		rootView.addView(btnSend);

		return scrollView;
	}

	@Override
	public NavigationCode navigationCodeForScreen() {
		return NavigationCode.AppNavigationScreenContactUs;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Replaces the base implementation without calling it, so the base class never builds its
		// RelativeLayout for this screen.
		return buildContentView(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Requires an arguments bundle, which ContactFormActivity always supplies.
		Bundle args = getArguments();
		recipient = args.getString(EXTRA_RECIPIENT);
		// Example: an intent without the extra gives null, so the recipient becomes SUPPORT and
		// the support title is used; any value other than support, in any letter case, gets the
		// advisor title.
		if (recipient == null || recipient.isEmpty()) {
			recipient = "SUPPORT";
		}

		if (recipient.equalsIgnoreCase("SUPPORT")) {
			getActivity().setTitle(TextFormatter.resolveStringRes(StringResources.email_support));
		} else {
			getActivity().setTitle(TextFormatter.resolveStringRes(StringResources.email_advisor));
		}

		profileManager = BaseProfileManager.getInstance();
		// Shows the user id stored by LoginPrefs in the username view.
		String userEmail = LoginPrefs.getUserId(getActivity());
		textUsername.setText(userEmail);

		// The phone comes from the current person, whereas the names came from the main person; a
		// null phone leaves the field empty, and any other value is formatted before display.
		String phone = PersonManager.getInstance().getCurrentPerson().phone;
		if (phone != null) {
			phone = NumberFormatUtils.formatPhoneNumber(phone);
			editPhoneNumber.setText(phone);
		}
	}

	/**
	 * Checks the first name, last name, phone, subject and body in that order, which is not the
	 * order on screen. The first failure shows a dialog, selects that field's text and returns
	 * false. Text fields need only one character, so a single space passes.
	 */
	private boolean verifyFields() {
		if (editFirstName.length() < 1) {
			DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(StringResources.dialog_message_invalid_first_name), false);
			editFirstName.selectAll();
			return false;
		}
		if (editLastName.length() < 1) {
			DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(StringResources.dialog_message_invalid_last_name), false);
			editLastName.selectAll();
			return false;
		}
		// The phone must convert through toTenDigitPhone to a non-null value; sendSupportEmail
		// runs the same conversion, so the value sent is the converted form.
		if (TextFormatter.toTenDigitPhone(editPhoneNumber.getText().toString()) == null) {
			DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(StringResources.invalid_phone_number_message), false);
			editPhoneNumber.selectAll();
			return false;
		}
		if (editSubject.length() < 1) {
			DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(StringResources.dialog_message_invalid_email_subject), false);
			editSubject.selectAll();
			return false;
		}
		if (editBody.length() < 1) {
			DialogHelper.showSignOutDialogRes(getActivity(), TextFormatter.resolveStringRes(StringResources.dialog_message_invalid_email_body), false);
			editBody.selectAll();
			return false;
		}
		return true;
	}

	private void sendSupportEmail() {
		String recipient = this.recipient;

		String firstName = editFirstName.getText().toString();
		String lastName = editLastName.getText().toString();
		String phoneNumber = TextFormatter.toTenDigitPhone(editPhoneNumber.getText().toString());
		String subject = editSubject.getText().toString();
		String body = editBody.getText().toString();
		// Disables the inputs before the request so a second tap cannot send again; both listener
		// callbacks enable them again.
		setUIElementsEnabled(false);
		profileManager.emailUs(firstName, lastName, phoneNumber, subject, body, recipient, this);
	}

	@Override
	public void onClick(View view) {
		// Accepts the send button or the body field as the source and ignores any other view.
		if (view == btnSend || view == editBody) {
			if (verifyFields()) {
				sendSupportEmail();
			}
		}
	}

	/**
	 * Overrides the base version without calling it, so the base class toolbar toggle is not
	 * applied here.
	 */
	@Override
	public void setUIElementsEnabled(boolean enabled) {
		editFirstName.setEnabled(enabled);
		editLastName.setEnabled(enabled);
		editPhoneNumber.setEnabled(enabled);
		editSubject.setEnabled(enabled);
		editBody.setEnabled(enabled);
		btnSend.setEnabled(enabled);
	}

	/**
	 * Enables the inputs even while paused; the confirmation appears only when the fragment is
	 * active, and pressing OK leaves through goBack.
	 */
	@Override
	public void onEmailUsComplete() {
		setUIElementsEnabled(true);
		if (isActive) {
			DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(StringResources.dialog_message_email_succeeded), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					goBack();
				}
			});
		}
	}

	/**
	 * On failure the inputs return for another try, and the manager's message is shown as given if
	 * the fragment is active.
	 */
	@Override
	public void onEmailUsError(String errorMessage) {
		setUIElementsEnabled(true);
		if (isActive) {
			DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
		}
	}
}
