/*
 * Web entity whose spData wraps a list of PersonAccount records in its result field; the explicit
 * empty constructor leaves that list null.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.person.PersonAccount;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

//region Classes
public class GetPersonAccountsEntity extends BaseWebEntity {
    //region PublicDeclarations
    private static final long serialVersionUID = 1149485847123281973L;

    public static class SpData {
        public List<PersonAccount> result;

        public SpData() {
        }
    }

    public SpData spData;
    //endregion
}
//endregion
