/*
 * Response wrapper for a submitted support request, holding a success flag and a message text
 * inside spData, with no methods of its own.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class SubmitSupportTicketEntity extends BaseWebEntity {
    private static final long serialVersionUID = 2329677308687880638L;

    public SpData spData;

    public static class SpData {
        public boolean isSuccess;
        public String message;
    }
}
