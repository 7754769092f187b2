/*
 * Holds the text, hyperlinkText and link strings, all empty by default so none is null unless set.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class PCHyperlink implements Serializable {
    private static final long serialVersionUID = -1471005066976438626L;

    public String text;
    public String hyperlinkText;
    public String link;

    public PCHyperlink() {
        text = "";
        hyperlinkText = "";
        link = "";
    }
}
