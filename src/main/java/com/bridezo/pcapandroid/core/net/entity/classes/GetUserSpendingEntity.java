/*
 * Response wrapper that nests a list of spending intervals inside spData; it declares no methods,
 * so it adds no post-processing step of its own.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.TargetSpendingInterval;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class GetUserSpendingEntity extends BaseWebEntity {
    private static final long serialVersionUID = -7634280980505438777L;

    public SpData spData;

    public static class SpData {
        public List<TargetSpendingInterval> intervals;
    }
}
