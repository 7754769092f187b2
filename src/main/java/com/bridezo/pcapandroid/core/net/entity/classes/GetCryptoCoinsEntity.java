/*
 * Web entity whose spData is a plain list of strings.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class GetCryptoCoinsEntity extends BaseWebEntity {

    private static final long serialVersionUID = 9027202050016590742L;

    public List<String> spData;
}
