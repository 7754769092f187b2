package app.core;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading bundled text and picked documents.
 */
public class UriUtils2 {

    /**
     * A file that the class path holds (as under tests) wins over the app's asset of that name.
     * Returns null when neither can be read.
     */
    public static String readTestOrAssetText(String fileName, String charsetName) {
        InputStream stream = UriUtils2.class.getClassLoader() == null ? null
                : UriUtils2.class.getClassLoader().getResourceAsStream(fileName);
        try {
            if (stream == null) {
                stream = AppContext.getAppContext().getAssets().open(fileName);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, count);
            }
            stream.close();
            return bytes.toString(charsetName == null ? "UTF-8" : charsetName);
        } catch (IOException e) {
            return null;
        }
    }

    public static Intent createOpenDocumentIntent(String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        return intent;
    }

    /** The name the provider shows for the document, else the last part of its path. */
    public static String getFileName(Uri uri) {
        String name = queryString(uri, OpenableColumns.DISPLAY_NAME);
        return name != null ? name : uri == null ? null : uri.getLastPathSegment();
    }

    /** Milliseconds since the epoch, or 0 when the provider does not say. */
    public static long getLastModified(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            return new File(uri.getPath()).lastModified();
        }
        String modified = queryString(uri, DocumentsContract.Document.COLUMN_LAST_MODIFIED);
        return modified != null ? Long.parseLong(modified) : 0;
    }

    private static String queryString(Uri uri, String column) {
        if (uri == null || !"content".equals(uri.getScheme())) {
            return null;
        }
        Context context = AppContext.getAppContext();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // A provider without the column answers as if it had no value.
        }
        return null;
    }

    public static String fileName(Uri uri) {
        return getFileName(uri);
    }

    /** The whole content of the document, or null when it can't be read. */
    public static byte[] bytes(Uri uri) {
        try (InputStream stream = AppContext.getAppContext().getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
