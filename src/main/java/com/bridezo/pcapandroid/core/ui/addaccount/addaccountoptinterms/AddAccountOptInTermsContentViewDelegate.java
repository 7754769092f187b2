/*
 * Callback for the action button on the opt-in terms content.
 */
package com.bridezo.pcapandroid.core.ui.addaccount.addaccountoptinterms;

public interface AddAccountOptInTermsContentViewDelegate {
	void actionButtonTapped();
}
