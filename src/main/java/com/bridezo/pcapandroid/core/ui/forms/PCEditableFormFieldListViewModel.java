/*
 * Editable list view model whose header and footer titles are plain fields set by callers, null
 * until set, and whose isEditable always returns true.
 */
package com.bridezo.pcapandroid.core.ui.forms;

public class PCEditableFormFieldListViewModel extends PCFormFieldListViewModel {
    private String headerText;
    private String footerText;
    
    @Override
    public String getHeaderTitle() {
        return headerText;
    }

    @Override
    public String getFooterTitle() {
        return footerText;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    public final void setFooterTitle(String footerText) {
        this.footerText = footerText;
    }

    public final void setHeaderTitle(String headerText) {
        this.headerText = headerText;
    }
}
