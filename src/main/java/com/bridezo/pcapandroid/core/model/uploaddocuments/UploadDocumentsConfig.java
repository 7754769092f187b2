/*
 * Holds upload limits: the maximum file count and file size, and the list of file extensions.
 */
package com.bridezo.pcapandroid.core.model.uploaddocuments;

import java.util.List;

public class UploadDocumentsConfig {
    public int maxFileCount;
    public List<String> extensionList;
    public int maxFileSize;
}
