/*
 * Web entity whose payload carries lists of market quotes (indices, gainers and losers), a quotes
 * date held as a long, and a YouIndex percentage change.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Quote;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPublicQuotesEntity extends BaseWebEntity {
	private static final long serialVersionUID = -8341983121964351674L;
	
	public static class SpData implements Serializable {
		private static final long serialVersionUID = -8341983162734351674L;

		public static class YouIndex implements Serializable {
			private static final long serialVersionUID = -8729883162734351674L;
			/**
			 * NaN marks a percent change that was never set, which tells it apart from a real 0.0.
			 * Test it with Double.isNaN, because NaN never equals itself.
			 */
			public double percentChange = Double.NaN;
		}
		public ArrayList<Quote> indices;
		public ArrayList<Quote> gainers;
		public ArrayList<Quote> losers;
		public long quotesDate;
		public YouIndex youIndex;
	}
	public SpData spData;

}
