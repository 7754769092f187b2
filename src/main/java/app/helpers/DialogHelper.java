/*
 * Builds and shows Android alert and progress dialogs through static helpers. Most public methods
 * turn string resource ids into text with TextFormatter and pass it on to showAlertDialog, either
 * through showCancelableDialog (cancelable) or showNonCancelableDialog (not cancelable). A single
 * static ProgressDialog is shared between calls. showProgressDialog replaces it, and
 * dismissProgressDialog, showMessageDialog and showSignOutDialog close it before going on.
 * showViewDialog and createProgressBarDialog build their dialogs outside that path.
 */
package app.helpers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import res.R;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBarTextDialog;

public class DialogHelper {

	/**
	 * Holds the last dialog created by showProgressDialog. It is not cleared on dismissal, so
	 * dismissProgressDialog relies on isShowing to skip a dialog that is already closed.
	 */
	public static ProgressDialog progressDialog;

	/** Shows a dialog containing any View passed in.
	 * Returns dialog so caller can perform additional actions */
	public static Dialog showViewDialog(Context context, String title, View view, DialogInterface.OnClickListener onClickListener) {
		// The supplied view sits under the title, with one OK button whose listener may be null.
		// Unlike showAlertDialog, this path has no null-context check and leaves any progress
		// dialog open.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.ok), onClickListener);
		builder.setView(view);

		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static void dismissProgressDialog() {
		// Both checks make this a no-op when no progress dialog was ever shown or the last one is
		// already gone, so callers may invoke it freely.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static AlertDialog showTitledMessageDialogRes(Context context, int titleRes, int messageRes, DialogInterface.OnClickListener okListener) {
		return showMessageDialog(context, TextFormatter.getString(titleRes), TextFormatter.getString(messageRes), okListener);
	}

	public static AlertDialog showMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
		// Closes any pending spinner first, so it does not stay on screen beneath the message.
		dismissProgressDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.ok), okListener);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static AlertDialog showSignOutDialog(Context context, String message, boolean showOnlyOK) {
		// The progress dialog is dismissed before the null-context check, so it closes even when
		// no dialog can be shown and null is returned.
		dismissProgressDialog();
		if (context == null) {
			return null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		// With showOnlyOK true, pressing OK signs out through BaseProfileManager with false.
		// Otherwise OK has no listener and only closes the dialog.
		if (showOnlyOK) {
			builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BaseProfileManager.getInstance().signOut(false);
						}
					}
			);
		} else {
			builder.setPositiveButton(TextFormatter.resolveStringRes(android.R.string.ok), null);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static void showProgressDialog(Context context, String message) {
		dismissProgressDialog();
		// Passes a null title and true for indeterminate. The previous dialog is closed on the
		// line before, so the field only ever tracks the one now showing.
		progressDialog = ProgressDialog.show(context, null, message, true);
	}

	public static PCProgressBarTextDialog createProgressBarDialog(Context context, String message) {
		// Returned unshown and not stored in progressDialog, so the caller must show and dismiss
		// it; dismissProgressDialog does not reach it.
		PCProgressBarTextDialog dialog = new PCProgressBarTextDialog(context, R.style.TransparentProgressDialogStyle, message);
		return dialog;
	}


	public static AlertDialog showTwoButtonMessageRes(Context context, int textId, int button1TextId, int button2TextId, final DialogInterface.OnClickListener onButton1, final DialogInterface.OnClickListener onButton2) {
		// No title is passed, and the dialog is cancelable.
		return showTwoButtonDialog(context, null, TextFormatter.getString(textId), button1TextId, button2TextId, onButton1, onButton2);
	}

	public static AlertDialog showMessageWithButtonText(Context context, CharSequence message, int buttonTextId, DialogInterface.OnClickListener onButton2) {
		// A null message throws NullPointerException at toString.
		return showMessageWithButton(context, message.toString(), buttonTextId, onButton2);
	}

	public static AlertDialog showMessageWithButton(Context context, String message, int buttonTextId, final DialogInterface.OnClickListener onButton2) {
		// Builds a one-button dialog: the button text goes on the positive button, and onButton2
		// becomes its listener.
		return showCancelableDialog(context, null, message, TextFormatter.getString(buttonTextId), null, onButton2, null);
	}

	public static AlertDialog showTwoButtonDialog(Context context, String title, String message, int button1TextId, int button2TextId, DialogInterface.OnClickListener onButton1, DialogInterface.OnClickListener onButton2) {
		return showCancelableDialog(context, title, message, TextFormatter.getString(button1TextId), TextFormatter.getString(button2TextId), onButton1, onButton2);
	}

	public static AlertDialog showCancelableDialog(Context context, String titleText, String messageText, String button1Text, String button2Text, DialogInterface.OnClickListener onButton1, DialogInterface.OnClickListener onButton2) {
		return showAlertDialog(context, titleText, messageText, button1Text, button2Text, onButton1, onButton2, true);
	}

	public static AlertDialog showCancelDialogRes(Context context, int textId, int cancelButtonTextId, final DialogInterface.OnClickListener onCancelListener) {
		return showCancelDialog(context, TextFormatter.getString(textId), cancelButtonTextId, onCancelListener);
	}

	public static AlertDialog showCancelDialog(Context context, String text, int cancelButtonTextId, final DialogInterface.OnClickListener onCancelListener) {
		// The Cancel text becomes the positive button with a null listener, which just closes the
		// dialog. The text from cancelButtonTextId goes on the negative button wired to
		// onCancelListener. For example, showCancelDialog(ctx, "Stop?", id, l) shows a Cancel
		// button that only closes the dialog, and a button for id that calls l.
		return showTwoButtonDialog(context, null, text, TextFormatter.resolveStringRes(android.R.string.cancel), cancelButtonTextId, null, onCancelListener);
	}

	public static AlertDialog showOkDialogRes(Context context, int textId, final DialogInterface.OnClickListener okButtonListener) {
		return showOkDialog(context, TextFormatter.getString(textId), okButtonListener);
	}

	public static AlertDialog showOkDialogText(Context context, CharSequence text, final DialogInterface.OnClickListener okButtonListener) {
		// resolveStringRes yields an id here, which is later turned into text by getString inside
		// showMessageWithButton.
		return showMessageWithButtonText(context, text, TextFormatter.resolveStringRes(android.R.string.ok), okButtonListener);
	}

	public static AlertDialog showOkDialog(Context context, String text, final DialogInterface.OnClickListener okButtonListener) {
		return showMessageWithButton(context, text, TextFormatter.resolveStringRes(android.R.string.ok), okButtonListener);
	}

	public static AlertDialog showSignOutDialogRes(Context context, int messageRes, boolean showOnlyOK) {
		return showSignOutDialog(context, TextFormatter.getString(messageRes), showOnlyOK);
	}

	public static AlertDialog showTwoButtonDialogRes(Context context, int titleTextResId, int yesTextResId, int laterTextResId, DialogInterface.OnClickListener onYesClicked, DialogInterface.OnClickListener onNoClicked) {
		// The text resolved from titleTextResId becomes the dialog message; no title is set.
		return showTwoButtonMessage(context, TextFormatter.getString(titleTextResId), yesTextResId, laterTextResId, onYesClicked, onNoClicked);
	}

	public static AlertDialog showOkMessageDialogRes(Context context, int messageResId, DialogInterface.OnClickListener onOk) {
		return showOkMessageDialog(context, TextFormatter.getString(messageResId), onOk);
	}

	public static AlertDialog showTwoButtonMessage(Context context, String message, int button1TextId, int button2TextId, final DialogInterface.OnClickListener onButton1, final DialogInterface.OnClickListener onButton2) {
		// Not cancelable, so neither the back key nor a touch outside closes it; a button press is
		// required.
		return showNonCancelableDialog(context, null, message, TextFormatter.getString(button1TextId), TextFormatter.getString(button2TextId), onButton1, onButton2);
	}

	public static AlertDialog showOkMessageDialog(Context context, String message, final DialogInterface.OnClickListener onOk) {
		// Uses getString on the OK id directly, where most other OK buttons go through
		// resolveStringRes first.
		return showNonCancelableDialog(context, null, message, TextFormatter.getString(android.R.string.ok), null, onOk, null);
	}

	public static AlertDialog showNonCancelableDialog(Context context, String titleText, String messageText, String button1Text, String button2Text, DialogInterface.OnClickListener onButton1, DialogInterface.OnClickListener onButton2) {
		return showAlertDialog(context, titleText, messageText, button1Text, button2Text, onButton1, onButton2, false);
	}

	public static AlertDialog showOptionalDialogRes(Context context, int titleRes, int messageRes, DialogInterface.OnClickListener okListener) {
		// Ids of zero or below count as absent and become null, which showAlertDialog then skips.
		// For example, titleRes 0 with a valid messageRes gives an untitled dialog.
		String title = titleRes > 0 ? TextFormatter.getString(titleRes) : null;
		String message = messageRes > 0 ? TextFormatter.getString(messageRes) : null;
		return showTitledDialog(context, title, message, okListener);
	}

	public static AlertDialog showTitledDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
		return showCancelableDialog(context, title, message, TextFormatter.getString(android.R.string.ok), null, okListener, null);
	}

	public static AlertDialog showAlertDialog(
			Context context,
			String title,
			String message,
			String button1,
			String button2,
			DialogInterface.OnClickListener onButton1,
			DialogInterface.OnClickListener onButton2,
			boolean isCancelable) {
		// Every wrapper above returns this null, so callers must handle a missing dialog.
		if (context == null) {
			return null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty string leaves out that part of the dialog. For example, a null button2
		// gives a single positive button.
		if (title != null && !title.isEmpty()) {
			builder.setTitle(title);
		}
		if (message != null && !message.isEmpty()) {
			builder.setMessage(message);
		}
		if (button1 != null && !button1.isEmpty()) {
			builder.setPositiveButton(button1, onButton1);
		}
		if (button2 != null && !button2.isEmpty()) {
			builder.setNegativeButton(button2, onButton2);
		}
		// Decides whether the back key or a touch outside can close the dialog without a button
		// press.
		builder.setCancelable(isCancelable);
		AlertDialog dialog = builder.create();
		// The dialog is already showing when returned, so callers can dismiss it or change it
		// directly.
		dialog.show();
		return dialog;
	}

}
