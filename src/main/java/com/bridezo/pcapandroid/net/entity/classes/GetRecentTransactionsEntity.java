/*
 * Web entity whose serializable payload holds a list of recent transactions.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRecentTransactionsEntity extends BaseWebEntity{
	private static final long serialVersionUID = -8341983121969691674L;
	
	/**
	 * The payload is static, so it can be created without an outer entity, and Serializable, so it
	 * can be written with Java serialization.
	 */
	public static class SpData implements Serializable {
		private static final long serialVersionUID = -8341969662734351674L;
		public ArrayList<Transaction> transactions;
	}
	public SpData spData;

}
