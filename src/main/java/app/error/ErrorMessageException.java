/*
 * Exception whose message must be non-null and goes straight to BaseException.
 */
package app.error;

import androidx.annotation.NonNull;

import errors.BaseException;

public class ErrorMessageException extends BaseException {
    public ErrorMessageException(@NonNull String message) {
        super(message);
    }
}
