/*
 * Customizes the multi-option form screen for trustees. The too-many-selections error fills a
 * trustees format string with the part's maxItems, the header title is the prompt's hint (null
 * when there is no prompt), and the navigation title comes from the trustees screen title
 * resource.
 */
package com.bridezo.pcapandroid.pctransfer.ui.accountdetail

import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.forms.FormFieldMultiOptionsFragment
import app.helpers.TextFormatter
import app.resources.ResourceIds

internal class TransferTrusteesMultiOptionsFragment : FormFieldMultiOptionsFragment() {

    override fun getMaximumSelectionError(promptPart: FormFieldPart): String {
        return String.format(
            TextFormatter.getString(ResourceIds.form_error_trustees_max_input),
            promptPart.maxItems
        )
    }

    override fun promptsViewHeaderTitle(): String? {
        return prompt?.hint
    }

    override fun navigationItemTitleId(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.trustees_screen_title)
    }
}
