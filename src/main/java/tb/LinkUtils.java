package tb;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.helpers.DialogHelper;

/**
 * The message dialogs of {@link DialogHelper} under the name and the forms that their callers use.
 */
public final class LinkUtils extends DialogHelper {

    public static AlertDialog showAlert(Context context, String message, DialogInterface.OnClickListener okListener) {
        return showOkDialog(context, message, okListener);
    }

    public static AlertDialog showInfo(Context context, String message, DialogInterface.OnClickListener okListener) {
        return showOkDialog(context, message, okListener);
    }

    public static AlertDialog showInfoDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
        return showOkDialog(context, message, okListener);
    }

    public static AlertDialog showContent(Context context, String message, DialogInterface.OnClickListener okListener) {
        return showOkDialog(context, message, okListener);
    }

    public static AlertDialog showDescription(Context context, String message, DialogInterface.OnClickListener okListener) {
        return showOkDialog(context, message, okListener);
    }

    public static AlertDialog showErrorMessage(Context context, String message, DialogInterface.OnClickListener okListener) {
        return showOkDialog(context, message, okListener);
    }

    public static AlertDialog showErrorWithCallback(Context context, String message, DialogInterface.OnClickListener okListener) {
        return showOkDialog(context, message, okListener);
    }

    public static AlertDialog showNotice(Context context, String message, boolean showOnlyOK) {
        return showMessage(context, message, showOnlyOK);
    }

    public static AlertDialog showConfirmation(Context context, String title, String message, String button1, String button2,
                                               DialogInterface.OnClickListener onButton1, DialogInterface.OnClickListener onButton2) {
        return showAlert(context, title, message, button1, button2, onButton1, onButton2);
    }

    public static void showPopup(Context context, String title, View view, DialogInterface.OnClickListener okListener) {
        showViewDialog(context, title, view, okListener);
    }
}
