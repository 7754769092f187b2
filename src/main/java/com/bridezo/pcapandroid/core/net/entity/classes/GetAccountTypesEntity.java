/*
 * Web entity whose spData lists AccountType values; registerTypeAdapter installs
 * AccountTypeJsonDeserializer for AccountType on a Gson builder.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.bridezo.pcapandroid.core.model.AccountType;
import com.bridezo.pcapandroid.core.model.AccountTypeJsonDeserializer;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class GetAccountTypesEntity extends BaseWebEntity {

    private static final long serialVersionUID = -7039437513977774709L;

    public List<AccountType> spData;

    /**
     * Must run before builder.create(), since a Gson instance only uses adapters registered by the
     * time it was built.
     */
    public static void registerTypeAdapter(@NonNull GsonBuilder builder) {
        builder.registerTypeAdapter(AccountType.class, new AccountTypeJsonDeserializer());
    }
}
