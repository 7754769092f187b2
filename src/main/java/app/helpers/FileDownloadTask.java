/*
 * Downloads a file over HTTPS on a background thread and saves it as a temp file in the app's
 * external Downloads directory. On the main thread it then turns the file into a content URI and
 * either opens it in an external viewer or passes it to a caller-supplied callback. The first
 * execute argument is the URL and the second is the temp-file prefix. The nested FileType enum
 * supplies the file suffix, the MIME type for the view intent, and lookups between extensions and
 * MIME types.
 */
package app.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.core.AppContext;
import app.core.NumberUtils;
import app.resources7.StringResources;

import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.talrador.pwcore.net.PWWebRequest;
import com.talrador.pwcore.net.PWWebServiceTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.AsyncTask;

public class FileDownloadTask extends AsyncTask<String, Long, File> {

    public Context context;
    public FileType fileType;
    public OpenCallback callback;
    /**
     * Read only inside doInBackground, so it must be set before execute; false selects the
     * WebRequest/WebServiceTask connection path.
     */
    public boolean usePwService = false;

    public FileDownloadTask(Context context, FileType fileType) {
        this.context = context;
        this.fileType = fileType;
    }

    public FileDownloadTask(Context context, FileType fileType, OpenCallback openCallback) {
        this(context, fileType);
        this.callback = openCallback;
    }

    /**
     * When a callback is set, it replaces launching a viewer and receives the content URI in
     * onPostExecute on the main thread.
     */
    public interface OpenCallback {
        void onFileReady(Uri uri, FileType fileType);
    }

    @Override
    public File doInBackground(String... params) {
        HttpURLConnection connection;
        if (!usePwService) {
            WebRequest downloadReq = new WebRequest(NumberUtils.incrementWrapping(new AtomicInteger(ServerTaskId.AVAILABLE.ordinal())), params[0], BaseWebEntity.class);
            // Default parameters are added to the request before the connection is built from it.
            WebServiceTask.Companion.updateWebRequestWithDefaultParams(context, downloadReq);
            connection = WebServiceTask.Companion.createDefaultHttpsURLConnection(downloadReq, HttpUtils.NETWORK_REQUEST_DEFAULT_READ_TIMEOUT, "GET", true);
        } else {
            PWWebRequest downloadRequest = new PWWebRequest<>(params[0], Object.class);
            connection = PWWebServiceTask.createDefaultHttpsUrlConnection(downloadRequest);
        }

        // Status stays 0 if getResponseCode throws, so a failed connection falls through to the
        // final return null.
        int status = 0;
        try {
            status = connection.getResponseCode();
        } catch (Exception ignored) {}

        if (status == HttpURLConnection.HTTP_OK) {
            InputStream input = WebServiceTask.Companion.getInputStreamContent(connection);
            FileOutputStream fos = null;
            File file = null;
            if (input != null) {
                // File.createTempFile rejects prefixes shorter than three characters.
                String name = params[1]; // temp file prefix
                String extension = fileType.getExtension();
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // getExternalFilesDir returns null when shared storage is unavailable; the stream
                // is closed and null is returned, so onPostExecute does nothing.
                if (dir == null) {
                    try {
                        input.close();
                    } catch (Exception ex) { }
                    return null;
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try {
                    // prefix of 3 letters required for temp file
                    file = File.createTempFile(name, extension, dir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos = new FileOutputStream(file, false);
                    long total = 0;
                    byte[] data = new byte[1024];
                    int count;
                    // Copies in 1 KB chunks and publishes the running byte total after each read,
                    // so a 2500-byte body read in full buffers reports 1024, 2048 and 2500.
                    while ((count = input.read(data)) != -1) {
                        fos.write(data, 0, count);
                        total += count;
                        publishProgress(total);
                    }
                    fos.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (file != null) {
                        file.delete();
                    }
                    file = null;
                }
                // The output stream is closed after the try block, so it is closed whether the
                // copy succeeded or failed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ex) { }
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) { }
            }
            // Null when the response had no body stream or the download failed.
            return file;
        }
        return null;
    }

    @Override
    public void onPostExecute(File file) {
        // A null result from any failure path ends the task without a message.
        if (file == null) {
            return;
        }
        File temp = new File(file.getPath());
        // The authority is the package name plus ".provider", which must match a FileProvider
        // whose paths cover the external Downloads directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, AppContext.getAppContext().getPackageName() + ".provider", temp);
        if (callback == null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Uses the first MIME type of the FileType; the read-grant flag lets the viewer open
            // the content URI, and NEW_TASK allows starting from a non-Activity context.
            intent.setDataAndType(uri, FileType.getMimeTypes(fileType)[0]);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app handles the MIME type; an error dialog is shown
                // instead.
                DialogHelper.showSignOutDialog(context, TextFormatter.getString(StringResources.dialog_message_open_file_error_msg), false);
            }
        } else {
            callback.onFileReady(uri, fileType);
        }
    }

    /**
     * The first MIME type of each constant is treated as its primary type.
     */
    public static enum FileType {
        CSV(".csv", new String[]{"text/csv", "application/csv", "text/x-csv", "text/comma-separated-values"}),
        TXT(".txt", new String[]{"text/plain"}),
        DOC(".doc", new String[]{"application/msword"}),
        DOCX(".docx", new String[]{"application/vnd.openxmlformats-officedocument.wordprocessingml.document"}),
        XLS(".xls", new String[]{"application/vnd.ms-excel"}),
        XLSX(".xlsx", new String[]{"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"}),
        RTF(".rtf", new String[]{"application/rtf"}),
        PDF(".pdf", new String[]{"application/pdf"}),
        TIFF(".tiff", new String[]{"image/tiff"}),
        GIF(".gif", new String[]{"image/gif"}),
        BMP(".bmp", new String[]{"image/bmp", "image/x-ms-bmp", "image/x-windows-bmp"}),
        JPG(".jpg", new String[]{"image/jpeg"}),
        JPEG(".jpeg", new String[]{"image/jpeg"}),
        PNG(".png", new String[]{"image/png"});

        public String extension;
        public String[] mimeTypes;

        FileType(String extension, String[] mimeTypes) {
            this.extension = extension;
            this.mimeTypes = mimeTypes;
        }

        public String getExtension() {
            return extension;
        }

        /**
         * Matches the extension exactly, including the leading dot and case, so "pdf" or ".PDF"
         * returns null.
         */
        public static String[] getMimeTypesForExtension(String extension) {
            for (int i = 0; i < FileType.values().length; i++) {
                if (FileDownloadTask.FileType.values()[i].extension.equals(extension)) {
                    return FileDownloadTask.FileType.values()[i].mimeTypes;
                }
            }
            return null;
        }

        public static String[] getMimeTypes(FileType fileType) {
            return fileType.mimeTypes;
        }

        /**
         * Maps an alias to its constant's primary type, so "text/x-csv" gives "text/csv" and
         * "image/x-ms-bmp" gives "image/bmp"; an unknown type is returned unchanged.
         */
        public static String getPrimaryMimeType(String mimeType) {
            for (int i = 0; i < FileType.values().length; i++) {
                String[] mimeTypes = FileType.values()[i].mimeTypes;
                for (String fileMimeType : mimeTypes) {
                    if (fileMimeType.equals(mimeType)) {
                        return FileDownloadTask.FileType.values()[i].mimeTypes[0];
                    }
                }
            }
            return mimeType;
        }

        /**
         * Flattens every constant's MIME types in enum order after Intent.normalizeMimeType,
         * keeping duplicates, so "image/jpeg" appears twice.
         */
        public static String[] getAllMimeTypes() {
            ArrayList<String> mimeTypesList = new ArrayList<>();
            for (int i = 0; i < FileType.values().length; i++) {
                String[] mimeTypes = FileDownloadTask.FileType.values()[i].mimeTypes;
                for (String mimeType : mimeTypes) {
                    mimeTypesList.add(android.content.Intent.normalizeMimeType(mimeType));
                }
            }
            return mimeTypesList.toArray(new String[]{});
        }
    }
}
