/*
 * Web entity that adds one field, spData, carrying an EmpowerContextProfile.
 */
package com.bridezo.pcapandroid.core.net.entity;

import com.bridezo.pcapandroid.core.model.person.EmpowerContextProfile;

public class UpdateUserContextProfileEntity extends BaseWebEntity {

    private static final long serialVersionUID = -5893232776278884599L;

    public EmpowerContextProfile spData;
}
