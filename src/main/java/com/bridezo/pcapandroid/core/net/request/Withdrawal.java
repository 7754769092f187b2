/*
 * Plain record of one withdrawal: its reason code, status and event id, all held as strings.
 */
package com.bridezo.pcapandroid.core.net.request;

public class Withdrawal {

    public String reasonCode;
    public String status;
    public String eventId;
}
