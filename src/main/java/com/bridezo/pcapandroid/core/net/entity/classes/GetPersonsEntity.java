/*
 * Web entity whose spData is a list of Person records.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

//region Classes
public class GetPersonsEntity extends BaseWebEntity {

    private static final long serialVersionUID = -7596759728855690842L;

    public List<Person> spData;
}
//endregion
