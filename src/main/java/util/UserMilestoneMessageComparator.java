package util;

import app.helpers.ReflectionUtils;

/**
 * The field-by-field equality of {@link ReflectionUtils} under the name that its callers import.
 */
public final class UserMilestoneMessageComparator extends ReflectionUtils {
}
