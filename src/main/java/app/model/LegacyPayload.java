/*
 * Serializable class with no fields except its fixed serialVersionUID.
 */
package app.model;

import java.io.Serializable;

public class LegacyPayload implements Serializable {
	private static final long serialVersionUID = -2613168146767471343L;
}
