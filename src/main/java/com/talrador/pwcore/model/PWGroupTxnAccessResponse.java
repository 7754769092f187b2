/*
 * Serializable response with two nullable Boolean flags, each read by Gson from the JSON key named
 * in its SerializedName annotation.
 */
package com.talrador.pwcore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PWGroupTxnAccessResponse implements Serializable {
    private static final long serialVersionUID = -4798204560491559861L;
    @SerializedName("WNCHAL")
    public Boolean futureEnabled;

    @SerializedName("WNHFAL")
    public Boolean futureDisabled;
}
