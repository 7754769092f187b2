package ub;

import app.helpers.FileDownloadTask;

/**
 * The file types of {@link FileDownloadTask.FileType} under the name that their callers import:
 * a picker may offer every type the app can open.
 */
public final class FileChooserIntents {
    private FileChooserIntents() {
    }

    public static final class FileType {
        public static final FileDownloadTask.FileType PDF = FileDownloadTask.FileType.PDF;

        private FileType() {
        }

        public static String[] getAllowedTypes() {
            return FileDownloadTask.FileType.getAllMimeTypes();
        }

        public static String[] getIntentType() {
            return FileDownloadTask.FileType.getAllMimeTypes();
        }

        public static String[] allTypes() {
            return FileDownloadTask.FileType.getAllMimeTypes();
        }
    }
}
