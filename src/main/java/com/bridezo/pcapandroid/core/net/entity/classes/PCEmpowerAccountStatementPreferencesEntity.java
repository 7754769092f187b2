/*
 * Response wrapper that carries statement preferences directly as spData, with no nested payload
 * class and no override of its own.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.PCEmpowerAccountStatementPreferences;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class PCEmpowerAccountStatementPreferencesEntity extends BaseWebEntity {
    private static final long serialVersionUID = 938224661241366472L;

    public PCEmpowerAccountStatementPreferences spData;
}
