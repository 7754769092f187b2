package xc;

import app.core.DeviceUtils;

/**
 * The device checks of {@link DeviceUtils} under the name that its callers import.
 */
public final class DeviceUtil extends DeviceUtils {
}
