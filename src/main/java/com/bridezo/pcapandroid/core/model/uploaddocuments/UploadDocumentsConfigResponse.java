/*
 * Response wrapper that carries the upload configuration in its data field.
 */
package com.bridezo.pcapandroid.core.model.uploaddocuments;

public class UploadDocumentsConfigResponse {
    public UploadDocumentsConfig data;
}
