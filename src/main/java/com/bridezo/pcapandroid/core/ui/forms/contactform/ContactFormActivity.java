/*
 * Hosts the contact form: it sets up the window and toolbar, then mounts a new form fragment whose
 * arguments carry the recipient string copied from the launching intent.
 */
package com.bridezo.pcapandroid.core.ui.forms.contactform;

import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;

public class ContactFormActivity extends TimeoutToolbarActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize();
		// Keeps the soft keyboard closed when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		createContentView();
        setBarBackgroundColor(false);

		ContactFormFragment frag = new ContactFormFragment();
		Bundle args = new Bundle();
		args.putString(ContactFormFragment.EXTRA_RECIPIENT, getIntent().getStringExtra(ContactFormFragment.EXTRA_RECIPIENT));
		this.addRootFragment(frag, args);
	}
}
