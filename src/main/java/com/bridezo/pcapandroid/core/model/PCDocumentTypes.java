/*
 * Groups the available document types with a maximum file size kept as a string. It also declares
 * a callback that either delivers the result or reports an error code, message and list of
 * PCError.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PCDocumentTypes implements Serializable {
    private static final long serialVersionUID = 6152603988751688298L;

    public List<PCDocumentType> documentTypeMapping;
    public String maxFileSize;

    public interface GetDocumentTypes {
        void onGetDocumentTypesComplete(PCDocumentTypes pcDocumentTypes);
        void onGetDocumentTypesError(int errorCode, String error, List<PCError> errorArray);
    }

    /**
     * Starts with an empty, non-null list and a null maxFileSize.
     */
    public PCDocumentTypes() {
        documentTypeMapping = new ArrayList<>();
        maxFileSize = null;
    }
}
