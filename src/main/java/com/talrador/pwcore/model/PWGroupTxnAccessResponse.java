package com.talrador.pwcore.model;

import json.JsonName;

import java.io.Serializable;

public class PWGroupTxnAccessResponse implements Serializable {
    private static final long serialVersionUID = -4798204560491559861L;
    /**
     * JSON keys differ from the field names. Boolean stays null when a key is absent.
     */
    @JsonName("WNCHAL")
    public Boolean futureEnabled;

    @JsonName("WNHFAL")
    public Boolean futureDisabled;
}
