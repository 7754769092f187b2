package cd;

import android.content.Intent;
import android.net.Uri;

import app.core.UriUtils2;

/**
 * The document picker and file details of {@link UriUtils2} under the name and the forms that
 * their callers use.
 */
public final class FileUtils extends UriUtils2 {

    public static Intent createPickIntent(String[] mimeTypes) {
        return createOpenDocumentIntent(mimeTypes);
    }

    public static Intent createFileChooserIntent(String[] mimeTypes) {
        return createOpenDocumentIntent(mimeTypes);
    }

    // The file's size in bytes, or null when it can't be read.
    public static Long getFileSize(Uri uri) {
        byte[] bytes = bytes(uri);
        return bytes != null ? (long) bytes.length : null;
    }
}
