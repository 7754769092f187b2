/*
 * Holds what is needed to send one request and renders its body in one of two encodings. Callers
 * fill parameterMap through setParameter, or buildCustomRequest parses a query string into it, and
 * may add file parts with setUriParameter. isMultiPartForm then tells them which renderer to use:
 * getPostParameters returns a urlencoded string, while setMultiPartFormBody streams the same
 * parameters and the file parts to an output stream, reading Uri parts through the app's
 * ContentResolver. All requests in the process share one boundary string.
 */
package com.bridezo.pcapandroid.core.net;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import app.core.AppContext;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One call to the server, run by WebServiceTask: its id (a ServerTaskId ordinal, handed back on the
 * entity), the URL (an "api/..." path is resolved against the environment's root URL), the entity
 * class the answer is parsed into, and the form parameters. With a file part (setUriParameter) the
 * request is sent as multipart/form-data, otherwise form-urlencoded.
 */
public class WebRequest {
    /**
     * The random UUID is drawn once, when the class loads, so every request of the process uses
     * the same boundary, and it is unlikely to occur inside a part.
     */
    public static final String STRING_BOUNDARY = "0xKhTmLbOuNdArY-" + UUID.randomUUID();
    private static final String STRING_BOUNDARY_SEPARATOR = "--" + STRING_BOUNDARY + "\r\n";
    private static final String STRING_BOUNDARY_END = "--" + STRING_BOUNDARY + "--\r\n";
    /** Uri parameters under these names describe the file parts; they are not parts themselves. */
    private static final String FILE_NAME = "fileName";
    private static final String CONTENT_TYPE = "contentType";

    public int id;
    public String url;
    public Class<? extends BaseWebEntity> entityClass;
    public String performanceTraceName;
    /**
     * Declared as HashMap but created as LinkedHashMap, so parameters are written in the order
     * they were first set; setting a key again replaces its value in place.
     */
    public HashMap<String, String> parameterMap = new LinkedHashMap<>();
    /** File parts (Uri or byte[]) by part name, and their optional fileName and contentType. */
    public final Map<String, Object> uriParameterMap = new LinkedHashMap<>();
    /** Kinds of credential a request carries (BaseLoginManager.Flag). */
    public final Set<String> flags = new LinkedHashSet<>();

    public WebRequest(int id, String url, Class<? extends BaseWebEntity> entityClass) {
        this(id, url, entityClass, null);
    }

    /**
     * performanceTraceName is null when the three-argument constructor is used.
     */
    public WebRequest(int id, String url, Class<? extends BaseWebEntity> entityClass, String performanceTraceName) {
        this.id = id;
        this.url = url;
        this.entityClass = entityClass;
        this.performanceTraceName = performanceTraceName;
    }

    /**
     * A request to a path the server named, with its parameters given as a query string
     * ("a=1&b=2"). Null when there is no path.
     */
    public static WebRequest buildCustomRequest(String apiPath, String apiParam) {
        if (TextUtils.isEmpty(apiPath)) {
            return null;
        }
        WebRequest request = new WebRequest(ServerTaskId.AVAILABLE.ordinal(), apiPath, BaseWebEntity.class);
        if (!TextUtils.isEmpty(apiParam)) {
            // Example: "a=1&b&=3" sets a to "1" and b to "", and skips "=3" because its key is
            // empty; keys and values are URL-decoded, so "x=a%20b" gives "a b".
            for (String pair : apiParam.split("&")) {
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                if (!key.isEmpty()) {
                    request.setParameter(decode(key), i < 0 ? "" : decode(pair.substring(i + 1)));
                }
            }
        }
        return request;
    }

    public void setParameter(String key, String value) {
        parameterMap.put(key, value);
    }

    public String getParameter(String key) {
        return parameterMap.get(key);
    }

    public void setUriParameter(String key, Object value) {
        uriParameterMap.put(key, value);
    }

    public void setFlag(String flag) {
        flags.add(flag);
    }

    /**
     * Any entry makes this true, even a lone fileName or contentType entry, which then yields a
     * multipart body with no file part.
     */
    public boolean isMultiPartForm() {
        return !uriParameterMap.isEmpty();
    }

    /** The form-urlencoded body: "key=value" pairs in UTF-8, joined by '&'. */
    public String getPostParameters() {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // encode turns null into "", so a null value still sends "key=", and a space becomes
            // "+".
            body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return body.toString();
    }

    /** Writes the parameters as form fields, then each file part, then the closing boundary. */
    public void setMultiPartFormBody(DataOutputStream outputStream) {
        try {
            for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
                // Unlike getPostParameters, a null value drops the field here; names are written
                // as given and values as UTF-8 bytes.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                outputStream.writeBytes(STRING_BOUNDARY_SEPARATOR);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                outputStream.write(entry.getValue().getBytes("UTF-8"));
                outputStream.writeBytes("\r\n");
            }
            // Read once, outside the loop, so one given name and type apply to every file part;
            // their own entries are Strings, which the loop skips as neither byte[] nor Uri.
            Object givenName = uriParameterMap.get(FILE_NAME);
            Object givenType = uriParameterMap.get(CONTENT_TYPE);
            for (Map.Entry<String, Object> entry : uriParameterMap.entrySet()) {
                Object value = entry.getValue();
                String fileName = givenName instanceof String ? (String) givenName : null;
                String contentType = givenType instanceof String ? (String) givenType : null;
                byte[] bytes = null;
                if (value instanceof byte[]) {
                    bytes = (byte[]) value;
                } else if (value instanceof Uri) {
                    Uri uri = (Uri) value;
                    ContentResolver resolver = AppContext.getAppContext().getContentResolver();
                    // The whole file is read into memory; readBytes reports a read failure as
                    // IllegalStateException, which the IOException catch below does not catch, so
                    // it reaches the caller.
                    bytes = readBytes(resolver, uri);
                    if (fileName == null) {
                        fileName = displayName(resolver, uri);
                    }
                    if (contentType == null) {
                        contentType = resolver.getType(uri);
                    }
                }
                if (bytes == null) {
                    continue;
                }
                outputStream.writeBytes(STRING_BOUNDARY_SEPARATOR);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + (fileName == null ? entry.getKey() : encode(fileName)) + "\"\r\n");
                outputStream.writeBytes("Content-Type: " + (TextUtils.isEmpty(contentType) ? "application/octet-stream" : contentType) + "\r\n\r\n");
                outputStream.write(bytes);
                outputStream.writeBytes("\r\n");
            }
            outputStream.writeBytes(STRING_BOUNDARY_END);
        } catch (IOException e) {
            // A write failure is only logged, leaving on the stream whatever was already written,
            // without the closing boundary.
            e.printStackTrace();
        }
    }

    private static byte[] readBytes(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            // openInputStream can return null, and the caller then skips this part.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read file part " + uri, e);
        }
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // A failed query or an empty cursor falls back to the Uri's last path segment, which can
        // itself be null.
        return uri.getLastPathSegment();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String decode(String value) {
        try {
            // URLDecoder throws on a malformed escape such as "%zz"; the raw text is kept then.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
