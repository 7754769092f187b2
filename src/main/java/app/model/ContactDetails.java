/*
 * Serializable contact record kept as five public, mutable string fields with no checks.
 */
package app.model;

import java.io.Serializable;

public class ContactDetails implements Serializable {
	private static final long serialVersionUID = -1801565693323713832L;
	
	public String contactName;
	public String contactPhone;
	public String contactEmail;
	public String contactAddress;
	public String contactNotes;
}
