/*
 * Serializable holder for a street, city and postal code, all strings.
 */
package app.model;

import java.io.Serializable;

public class AddressRecord implements Serializable {
	private static final long serialVersionUID = 9147272620988646092L;

	public String street;
	public String city;
	public String postalCode;
}
