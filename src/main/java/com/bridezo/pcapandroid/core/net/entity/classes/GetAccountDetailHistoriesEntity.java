/*
 * Web entity whose spData wraps a list of AccountDetailHistory records; the list is null until
 * assigned, since SpData sets no default.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.AccountDetailHistory;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.ArrayList;

public class GetAccountDetailHistoriesEntity extends BaseWebEntity {

    private static final long serialVersionUID = -7974018247754850575L;

    public SpData spData;

    public static class SpData {
        public ArrayList<AccountDetailHistory> histories;
    }
}
