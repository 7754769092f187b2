package ub;

import app.helpers.PersonManagerOverride;

/**
 * The person manager of {@link PersonManagerOverride} under the name that its callers import.
 */
public final class PersonManagerAccess extends PersonManagerOverride {
}
