/*
 * Wraps the document upload settings for an account.
 */
package com.bridezo.pcapandroid.core.model.uploaddocuments;

public class AccountCustomization {
    public DocumentUpload documentUpload;
}
