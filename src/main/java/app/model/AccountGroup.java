/*
 * Serializable group of phone entries with an id, a name and an expanded flag.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class AccountGroup implements Serializable {
	private static final long serialVersionUID = -7714336453377186906L;

	public String groupId;
	public String groupName;
	public List<PhoneEntry> phones;

	public boolean expanded;
}
