/*
 * Serializable user profile; active is a Boolean object, so it may be null.
 */
package app.model;

import java.io.Serializable;

public class UserProfile implements Serializable {
	private static final long serialVersionUID = -8808845487801469976L;

	public String firstName;
	public String lastName;
	public String email;
	public Boolean active;
}
