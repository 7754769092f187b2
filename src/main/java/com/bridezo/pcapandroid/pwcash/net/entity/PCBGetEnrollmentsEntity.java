/*
 * Response wrapper that extends BaseWebEntity and whose spData holds a list of PCBEnrollment
 * objects together with an eligibility flag.
 */
package com.bridezo.pcapandroid.pwcash.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;

import java.util.List;

public class PCBGetEnrollmentsEntity extends BaseWebEntity {

    private static final long serialVersionUID = -1282955739285109164L;
    public SpData spData;

    /**
     * Payload shape for this response; eligible is a boxed Boolean, so it can be null as well as
     * true or false.
     */
    public static class SpData {
        public Boolean eligible;
        public List<PCBEnrollment> enrollments;
    }
}
