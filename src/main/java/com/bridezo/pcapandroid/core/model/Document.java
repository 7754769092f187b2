/*
 * Models a stored document whose ISO date string is parsed lazily and cached. getDocumentMap
 * groups a list of documents by calendar day in a TreeMap ordered newest first, using the shared
 * descending comparator. getFileType maps the extension text onto a download file type. The
 * listener interfaces carry the results of fetch and upload calls.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import app.helpers.DateUtils2;
import app.helpers.FileDownloadTask;

public class Document implements Serializable {

    private static final long serialVersionUID = -8069286562207384130L;

    public static final String DOCUMENT_TYPE_REPORT = "REPORT";
    public static final String DOCUMENT_TYPE_TAX = "PERSHING_TAX_FILE";
    public static final String DOCUMENT_TYPE_PCB_TAX = "PCB_TAX_FILE";
    public static final String DOCUMENT_RETAIL_STATEMENT  = "RETAIL_STATEMENT";
    public static final String DOCUMENT_RETAIL_LEGAL_DOCUMENT = "RETAIL_LEGAL_DOCUMENT";

    public String documentDate;
    public String extensionType;
    public String documentType;
    public long userPersonId;
    public long edocumentId;
    public String documentSource;
    public String documentTitle;
    public String url;
    public Date parsedDocumentDate;

    public Document() {
        this.documentDate = "";
        this.extensionType = "";
        this.documentType = "";
        this.userPersonId = -1;
        this.edocumentId = -1;
        this.documentSource = "";
        this.documentTitle = "";
        this.url = "";
    }

    // Date comparator for sorting from recent to oldest date
    public static Comparator<Date> dateDescendingComparator = new Comparator<Date>() {
        @Override
        public int compare(Date date1, Date date2) {
            // Flips the sign of the natural comparison, so a later date sorts first and equal
            // dates still return 0.
            int comparison = date1.compareTo(date2);
            if (comparison > 0) {
                return -1;
            } else if (comparison < 0) {
                return 1;
            }

            return comparison;
        }
    };

    public static TreeMap<Date, List<Document>> getDocumentMap(List<Document> documents) {
        // The loop works on a copy of the list, so the caller's list is never modified.
        ArrayList<Document> documentsCopy = new ArrayList<>(documents);

        // Document date descending order comparator
        TreeMap<Date, List<Document>> map = new TreeMap<>(dateDescendingComparator);

        for (Document document : documentsCopy) {
            // Documents from the same day at different times share one start-of-day key; for
            // example, two documents from the same morning and evening fall into one list.
            Date documentDate = DateUtils2.startOfDay(document.date());
            List<Document> documentsOfCurrentDate = new ArrayList<>();

            if (map.containsKey(documentDate)) {
                documentsOfCurrentDate = map.get(documentDate);
            }

            documentsOfCurrentDate.add(document);
            map.put(documentDate, documentsOfCurrentDate);
        }

        return map;
    }

    public Date date() {
        if (this.parsedDocumentDate == null) {
            // Parsed only once and then cached, so later changes to documentDate are not picked
            // up.
            this.parsedDocumentDate = DateUtils2.parseIsoDate(this.documentDate);
        }

        return this.parsedDocumentDate;
    }

    public FileDownloadTask.FileType getFileType() {
        FileDownloadTask.FileType fileType = null;
        for (FileDownloadTask.FileType type : FileDownloadTask.FileType.values()) {
            // The match is exact and case-sensitive against the enum constant names; if no
            // constant matches, the method returns null.
            if (type.name().equals(this.extensionType)) {
                fileType = type;
                break;
            }
        }

        return fileType;
    }

    public interface GetDocumentsListener {
        void onGetDocumentsComplete(List<Document> records);
        void onGetDocumentsError(int serverErrorCode, String title, List<PCError> errors);
    }

    public interface UploadDocumentListener {
        void onUploadDocumentComplete(Document document);
        void onUploadDocumentsError(int serverErrorCode, String title, List<PCError> errors);
    }
}
