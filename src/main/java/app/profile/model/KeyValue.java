/*
 * Serializable pair of a public string key and a public string value.
 */
package app.profile.model;

import java.io.Serializable;

public class KeyValue implements Serializable {

	private static final long serialVersionUID = 2828427104783793763L;

	public String value;
	
	public String key;
}
