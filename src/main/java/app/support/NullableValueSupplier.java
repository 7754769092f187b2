/*
 * Supplies a single string value that may be null.
 */
package app.support;

import androidx.annotation.Nullable;

public interface NullableValueSupplier {
    @Nullable
    String getValue();
}
