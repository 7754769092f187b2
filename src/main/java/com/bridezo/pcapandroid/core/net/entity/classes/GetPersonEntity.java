/*
 * Web entity that adds one field, spData, carrying a single Person.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

//region Classes
public class GetPersonEntity extends BaseWebEntity {
    //region PublicDeclarations
    private static final long serialVersionUID = 8292140091488506759L;

    public Person spData;
    //endregion
}
//endregion
