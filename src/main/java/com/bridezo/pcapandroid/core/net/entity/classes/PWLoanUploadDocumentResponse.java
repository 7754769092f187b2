/*
 * Serializable result of a document upload: a list of per-file entries with id, name and status,
 * plus one confirmation number for the whole upload.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import java.io.Serializable;
import java.util.List;

public class PWLoanUploadDocumentResponse implements Serializable {
    private static final long serialVersionUID = -5501085097989620887L;

    public List<PWFileUpload> files;
    public String confirmationNumber;

    /**
     * Also implements Serializable, because entries in the outer class's files list are serialized
     * along with it.
     */
    public static class PWFileUpload implements Serializable {
        private static final long serialVersionUID = 877805712031452259L;

        public String id;
        public String name;
        public String status;
    }
}
