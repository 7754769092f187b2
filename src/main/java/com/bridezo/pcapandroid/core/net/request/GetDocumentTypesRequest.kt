/*
 * Typed web request whose path embeds accuCode and fileName as its last two segments, with
 * AccountCustomization as the response type.
 */
package com.bridezo.pcapandroid.core.net.request

import com.bridezo.pcapandroid.core.model.uploaddocuments.AccountCustomization
import com.talrador.pwcore.net.PWWebRequest

class GetDocumentTypesRequest(accuCode: String, fileName: String) :
    PWWebRequest<AccountCustomization>("/ui/customization-ui/customizations/$accuCode/$fileName", AccountCustomization::class.java)
