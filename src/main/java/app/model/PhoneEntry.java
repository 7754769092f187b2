/*
 * Serializable phone entry with a label, a number and a flag marking it primary.
 */
package app.model;

import java.io.Serializable;

public class PhoneEntry implements Serializable {
	private static final long serialVersionUID = -3334124822372645068L;

	public String phoneLabel;
	public String phoneNumber;
	public boolean primary;
}
