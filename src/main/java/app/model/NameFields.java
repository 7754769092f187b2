/*
 * Serializable pair of strings for a nickname and a display name.
 */
package app.model;

import java.io.Serializable;

public class NameFields implements Serializable {
	private static final long serialVersionUID = 4733600320680561325L;

	public String nickname;
	public String displayName;
}
