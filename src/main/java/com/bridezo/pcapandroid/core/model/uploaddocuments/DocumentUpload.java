/*
 * Holds the list of document type categories used for uploads.
 */
package com.bridezo.pcapandroid.core.model.uploaddocuments;

import com.bridezo.pcapandroid.core.model.PCDocumentType;

import java.util.List;

public class DocumentUpload {
    public List<PCDocumentType> categories;
}
