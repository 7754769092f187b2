/*
 * Extends BaseWebEntity with an spData wrapper whose nested SpData carries a single appointmentId
 * string.
 */
package com.bridezo.pcapandroid.pcadvisor.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class CancelAppointmentEntity extends BaseWebEntity {
    public SpData spData;

    public static class SpData {
        public String appointmentId;
    }

    private static final long serialVersionUID = -3653718799613543831L;
}
