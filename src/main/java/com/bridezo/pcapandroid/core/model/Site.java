/*
 * Serializable description of a linkable site: its identifiers, flags, login prompts and
 * instruction text. Helpers build HTML-like instruction text, return the prompt list either shared
 * or copied, and, for home sites, insert a checked checkbox part into prompts that hold a current
 * balance part.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Site implements Serializable
{
	private static final long serialVersionUID = -4098276291710088076L;

	public long siteId;
	public long popularity;
	public long productId;
	public String name;
	public String homeUrl;
	public List<FormField> prompts;
	public List<String> accountTypes;
	public String logoPath;
	public boolean isCrypto;
	public boolean isOAuth;
	public boolean isMultiLogin;
	public boolean isManual;
	public boolean isManualPortfolio;
	public boolean isHome;
	public boolean isEsog;
	public String loginUrl;
	public String instructions = "";
	public List<String> suggestedSites;
	public String orgName;
	public String additionalAccountsLinkedMessage;
	public boolean isSuggested;
	public boolean isSiteInBlackoutPeriod;
	public boolean isLinkable = true;

	public static final String ARGS_SITE = "args.SITE";
	public static final String NAME = "name";
	public static final String IS_MANUAL = "isManual";
	public static final String IS_MANUALPORTFOLIO = "isManualPortfolio";
	public static final String IS_ESOG = "isEsog";
	public static final String PRODUCT_ID = "productId";
	public static final String USER_ACCOUNT_NAME = "userAccountName";
	public static final String SITE_ID = "siteId";
	public static final String ZILLOW_TERMS_OF_USE_URL = "https://bridgedataoutput.com/zillowterms";
	public static final String ZILLOW_ZESTIMATE_URL = "https://www.zillow.com/zestimate/";

	public static class MFAType {
		public static final String PIN = "PIN";
		public static final String CAPTCHA = "CAPTCHA";
	}
	/**
	 * True only when mfaType is exactly PIN or CAPTCHA; with the default empty string it is false.
	 */
	public boolean shouldHoldForSpecialMFA(){
		return mfaType.equals(MFAType.PIN) ||  mfaType.equals(MFAType.CAPTCHA);
	}
	public String mfaType = "";
	/**
	 * Uses the given list, not the prompts field, and returns the first non-null validation
	 * message in list order. A null list, or one where every field is valid, gives null.
	 */
	public String getPromptErrorMessage(List<FormField> prompts) {
		if (prompts != null) {
			for (FormField field : prompts) {
				String errorMsg = field.getValidationErrorMessage();
				if (errorMsg != null) {
					return errorMsg;
				}
			}
		}
		return null;
	}

	public String getAdditionalInstructions()
	{
		// With instructions "Log in" and suggested sites A and B this returns "Log
		// in<p>A<br>B<br>". If either part is null or empty, instructions is returned unchanged.
		String additionalInstructions = getSuggestedSites();
		if (additionalInstructions != null && !additionalInstructions.isEmpty() && instructions != null && !instructions.isEmpty())
		{
			return instructions + "<p>" + additionalInstructions;
		}
		return instructions;
	}

	public String getSuggestedSites()
	{
		if (suggestedSites != null && !suggestedSites.isEmpty())
		{
			StringBuilder sb = new StringBuilder();
			// Every entry, the last included, is followed by <br>; a null or empty list yields
			// null, not an empty string.
			for (int i = 0; i < suggestedSites.size(); i++)
			{
				String item = suggestedSites.get(i);
				item += "<br>";
				sb.append(item);
			}
			return sb.toString();
		}
		return null;
	}

	public List<FormField> getPrompts(boolean deep)
	{
		// Deep mode clones each field so callers may edit the copies, and turns a null list into a
		// new empty one. Shallow mode returns the field itself, possibly null, so edits reach this
		// site.
		if (deep)
		{
			if (prompts == null)
				return new ArrayList<>();
			ArrayList<FormField> cloned = new ArrayList<>(prompts.size());
			for (FormField formField : prompts)
				cloned.add((FormField) formField.clone());

			return cloned;
		}
		else
		{
			return prompts;
		}
	}

	// For home sites, prepends a "use home valuation" checkbox before each current balance part
	public void updateLoginPrompts() {
		// Because field.parts is replaced with a new list, the inner loop keeps iterating the old
		// one. Each currentBalance match puts one checkbox with value true at the front, and each
		// further call inserts another.
		if (isHome && prompts != null) {
			for (FormField field : prompts) {
				for (FormFieldPart part : field.parts) {
					if (part.id.equalsIgnoreCase("currentBalance")) {
						FormFieldPart fakePart = new FormFieldPart();
						fakePart.id = "useHomeValuation";
						fakePart.type = "CHECKBOX";
						fakePart.value = Boolean.valueOf(true).toString();
						ArrayList<FormFieldPart> parts = new ArrayList<>(field.parts);
						parts.add(0, fakePart);
						field.parts = parts;
					}
				}
			}
		}
	}
}
