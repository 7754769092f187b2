/*
 * Supplies the terms screen's title, explanation and summary. Both texts read the
 * "integratedTermsAndConditions" map from the profile manager's style sheets: the explanation uses
 * its "heading" entry and the summary uses its "content" entry. If that entry is missing, is not a
 * map, or is empty, a fixed string resource is returned. Otherwise TosTextBuilder builds the text
 * from the entry and the participant's institutional partner name.
 */
package com.bridezo.pcapandroid.core.ui.addaccount.addaccountoptinterms

import app.helpers.TextFormatter
import app.helpers.TosTextBuilder
import resources.R
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel

class AddAccountOptInTermsViewModel : PCContentViewModel() {
    override fun getTitle(): String {
        return TextFormatter.getResourceString(R.string.terms_and_conditions)
    }

    /**
     * Nothing is loaded here; each getter reads the profile manager every time it is called.
     */
    override fun initializeModel() {
    }

    override fun getContentExplanation(): CharSequence? {
        val empowerStyleSheets: Map<String, Any>? = BaseProfileManager.getInstance().empowerStyleSheets();
        // The as? casts turn a missing key or a value of another type into null. For example,
        // style sheets without "integratedTermsAndConditions" give a null heading, so
        // add_account_optin_explanation is returned.
        val termsAndConditions = empowerStyleSheets?.get("integratedTermsAndConditions") as? Map<*, *>
        val heading = termsAndConditions?.get("heading") as? Map<String, Any>
        if (heading.isNullOrEmpty()) {
            return TextFormatter.getResourceString(R.string.add_account_optin_explanation)
        } else {
            // The partner name stays null unless both uiPreferences and its participantPreferences
            // exist; it is passed to the builder either way.
            var institutionalPartnerName: String? = null;
            val uiPreferencesProfile = BaseProfileManager.getInstance().uiPreferences;
            if (uiPreferencesProfile != null) {
                val participantPreferences = uiPreferencesProfile.participantPreferences;
                if (participantPreferences != null) {
                    institutionalPartnerName = participantPreferences.institutionalPartnerName;
                }
            }
            return TosTextBuilder.buildTosText(heading, institutionalPartnerName);
        }
    }

    override fun getContentSummary(): CharSequence? {
        val empowerStyleSheets: Map<String, Any>? = BaseProfileManager.getInstance().empowerStyleSheets();
        val termsAndConditions = empowerStyleSheets?.get("integratedTermsAndConditions") as? Map<*, *>
        // This is the same lookup as for the explanation but reads "content"; an empty content map
        // also falls back to the bundled terms string.
        val content = termsAndConditions?.get("content") as? Map<String, Any>
        if (content.isNullOrEmpty()) {
            return TextFormatter.getResourceString(R.string.add_account_optin_terms_and_conditions)
        } else {
            var institutionalPartnerName: String? = null;
            val uiPreferencesProfile = BaseProfileManager.getInstance().uiPreferences;
            if (uiPreferencesProfile != null) {
                val participantPreferences = uiPreferencesProfile.participantPreferences;
                if (participantPreferences != null) {
                    institutionalPartnerName = participantPreferences.institutionalPartnerName;
                }
            }
            return TosTextBuilder.buildTosText(content, institutionalPartnerName);
        }
    }
}
