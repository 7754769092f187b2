/*
 * Fills a plain ListView with rows read from the contacts provider and keeps a parallel list of
 * string triples, so that a tap can find its row by position. onCreateView either loads the
 * contacts at once or asks for READ_CONTACTS. onRequestPermissionsResult loads them only on a
 * grant, so a refusal leaves the list empty. Email rows are read before phone rows, and each pass
 * is sorted by display name, so a contact with both an email and a number appears twice.
 */
package contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.helpers.TextFormatter;
import app.referral2.ReferralManager;

/**
 * The content of ContactReferralActivity: the device's contacts that have an email address or a
 * phone number; tapping one opens an email or a text message to that contact with the referral
 * message and link. Reading contacts asks for the permission first.
 */
public class ContactReferralFragment extends BaseFragment {
    /**
     * Each row is {name, address, "true" or "false" for email}; it is kept index-aligned with the
     * adapter's rows.
     */
    private final List<String[]> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenShareReferralContacts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The position indexes contacts directly. This holds only because loadContacts adds one
        // adapter row per contact, in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> shareWith(contacts.get(position)));
        rootView.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // If the permission was already granted, the rows load now; otherwise the answer arrives
        // in onRequestPermissionsResult, carrying this enum ordinal as its request code.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, ActivityRequestCode.READ_CONTACTS.ordinal());
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission is asked for. A denial or an
        // empty result array loads nothing.
        if (requestCode == ActivityRequestCode.READ_CONTACTS.ordinal() && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /** Each row: name, address, and whether the address is an email (else a phone number). */
    private void loadContacts() {
        // Clearing both lists first keeps a repeated load from duplicating rows and keeps the two
        // lists aligned.
        contacts.clear();
        adapter.clear();
        // Emails go first, then phones. For example, a contact with an email and a number yields
        // two rows, and the email row comes first.
        readContacts(ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS, true);
        readContacts(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER, false);
        for (String[] contact : contacts) {
            adapter.add(contact[0] + "\n" + contact[1]);
        }
    }

    private void readContacts(Uri uri, String addressColumn, boolean email) {
        // The projection puts the name at index 0 and the address at index 1. Try-with-resources
        // closes the cursor, and a null cursor just skips the loop.
        try (Cursor cursor = requireContext().getContentResolver().query(uri,
                new String[] {ContactsContract.Contacts.DISPLAY_NAME, addressColumn}, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String address = cursor.getString(1);
                // Rows with an empty address are skipped. A missing name falls back to the
                // address, so a nameless number shows the number on both lines.
                if (address != null && !address.isEmpty()) {
                    String name = cursor.getString(0);
                    // The email flag is stored as text so the row fits a String array; shareWith
                    // reads it back with parseBoolean.
                    contacts.add(new String[] {name == null ? address : name, address, String.valueOf(email)});
                }
            }
        }
    }

    private void shareWith(String[] contact) {
        // The referral URL fills the placeholder in the shared message text.
        String message = String.format(Locale.US, TextFormatter.getString(R.string.referral_share_message), ReferralManager.getReferralUrl());
        Intent intent;
        if (Boolean.parseBoolean(contact[2])) {
            // A mailto URI with ACTION_SENDTO limits the matching apps to email handlers.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contact[1], null));
            intent.putExtra(Intent.EXTRA_SUBJECT, ReferralManager.getShareTitle(getActivity()));
            intent.putExtra(Intent.EXTRA_TEXT, message);
        } else {
            // An smsto URI addresses the text message, and "sms_body" carries its text.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", contact[1], null));
            intent.putExtra("sms_body", message);
        }
        // A chooser lets the user pick which app sends the message.
        startActivity(Intent.createChooser(intent, TextFormatter.getString(R.string.share)));
    }
}
