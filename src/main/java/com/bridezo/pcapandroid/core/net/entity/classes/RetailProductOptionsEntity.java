/*
 * Response wrapper that nests a list of retail product options inside spData; it declares no
 * methods and does no post-processing.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.RetailProductOption;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class RetailProductOptionsEntity extends BaseWebEntity {
    private static final long serialVersionUID = 9026050489423195454L;

    public SpData spData;

    public static class SpData {
        public List<RetailProductOption> options;
    }
}
