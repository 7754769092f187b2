/*
 * Serializable class with no fields beyond its fixed serialVersionUID.
 */
package app.model;

import java.io.Serializable;

public class BaseSerialRecord implements Serializable {
	private static final long serialVersionUID = 2233428473874865595L;
}
