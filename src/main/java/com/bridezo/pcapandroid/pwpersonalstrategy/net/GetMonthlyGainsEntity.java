/*
 * Holds a web response whose payload is an ordered list of monthly gain records. The list is
 * created empty whenever SpData is constructed.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.TaxableGains;

import java.util.ArrayList;
import java.util.List;

public class GetMonthlyGainsEntity extends BaseWebEntity {
	private static final long serialVersionUID = -256879354993993217L;

	public SpData spData;

	public static class SpData {
		public List<TaxableGains.MonthlyGain> monthlyGains = new ArrayList<>();
	}
}
