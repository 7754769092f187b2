/*
 * Serializable holder of a single nullable Boolean enabled flag.
 */
package app.profile.model;

import java.io.Serializable;

public class Preferences implements Serializable {

	private static final long serialVersionUID = -2337041368297569165L;

	public Boolean enabled;
}
