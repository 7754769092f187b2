/*
 * Extends BaseWebEntity with an spData wrapper whose nested SpData class holds a list of
 * Appointment objects, and pins serialVersionUID.
 */
package com.bridezo.pcapandroid.pcadvisor.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;

import java.util.List;

public class AppointmentEntity extends BaseWebEntity {
    public AppointmentEntity.SpData spData;

    public static class SpData {
        public List<Appointment> appointments;
    }

    private static final long serialVersionUID = 2978241376303828670L;
}
