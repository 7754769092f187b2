/*
 * Extends BaseWebEntity with an spData wrapper whose nested SpData holds a list of AppointmentType
 * values, alongside a fixed serialVersionUID.
 */
package com.bridezo.pcapandroid.pcadvisor.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcadvisor.model.AppointmentType;

import java.util.List;

public class EligibleMeetingEntity extends BaseWebEntity {
    public SpData spData;

    public static class SpData {
        public List<AppointmentType> appointmentTypes;
    }

    private static final long serialVersionUID = 2417359956802856504L;
}
