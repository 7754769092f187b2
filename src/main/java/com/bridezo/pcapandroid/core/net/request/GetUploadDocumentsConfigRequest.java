/*
 * Parameterless request that fetches the document-upload configuration, typed to return an
 * UploadDocumentsConfigResponse.
 */
package com.bridezo.pcapandroid.core.net.request;

import com.bridezo.pcapandroid.core.model.uploaddocuments.UploadDocumentsConfigResponse;
import com.talrador.pwcore.net.PWWebRequest;

/**
 * Get the configuration to upload documents.
 */
public final class GetUploadDocumentsConfigRequest extends PWWebRequest<UploadDocumentsConfigResponse> {

    /**
     * The endpoint path and response class are fixed, so every instance issues the same request.
     */
    public GetUploadDocumentsConfigRequest() {
        super("/participant-web-services/rest/document/uploadDocuments/config",
                UploadDocumentsConfigResponse.class);
    }
}
