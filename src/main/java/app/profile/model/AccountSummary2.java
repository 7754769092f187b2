/*
 * Serializable holder for an account summary: tag strings, label and value lists for accounts and
 * liabilities, account links, a nullable active flag and a label.
 */
package app.profile.model;

import java.io.Serializable;
import java.util.List;

public class AccountSummary2 implements Serializable {

	private static final long serialVersionUID = 5815769620742672838L;

	public List<String> tags;
	public List<LabelValue> accounts;
	public List<LabelValue> liabilities;
	public List<AccountLink> links;
	
	public Boolean active;
	public String label;

	public static class LabelValue implements Serializable {
		private static final long serialVersionUID = 5977289927056317455L;

		public String label;
		public String value;
	}
	
	/**
	 * Because this is a non-static inner class, each AccountLink holds a reference to an enclosing
	 * AccountSummary2 and needs one to be created.
	 */
	public class AccountLink implements Serializable {
		private static final long serialVersionUID = -4431949075281508575L;

		public String accountId;
		public String accountName;
	}
}
