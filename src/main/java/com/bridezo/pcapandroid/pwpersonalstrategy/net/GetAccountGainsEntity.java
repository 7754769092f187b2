/*
 * Holds a web response whose payload maps string keys to account gain records. The map is created
 * empty whenever SpData is constructed.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.TaxableGains;

import java.util.HashMap;
import java.util.Map;

public class GetAccountGainsEntity extends BaseWebEntity {
	private static final long serialVersionUID = 8030384277024833728L;

	public SpData spData;

	public static class SpData {
		public Map<String, TaxableGains.AccountGain> accountGains = new HashMap<>();
	}
}
