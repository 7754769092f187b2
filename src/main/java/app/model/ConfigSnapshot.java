/*
 * Serializable type that declares no fields, only a fixed serialVersionUID.
 */
package app.model;

import java.io.Serializable;

public class ConfigSnapshot implements Serializable {
	private static final long serialVersionUID = 3821011399548304884L;
}
