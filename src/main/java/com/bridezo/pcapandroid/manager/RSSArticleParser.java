package com.bridezo.pcapandroid.manager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.model.RSSArticle;
import com.bridezo.pcapandroid.model.RSSArticleFeed;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class RSSArticleParser {
	/**
	 * Returns null when the feed could not be read: a non-200 status, an exception or a body without
	 * items. A feed that lists no items gives an empty list.
	 */
	public List<RSSArticle> parseArticles(String feedUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(feedUrl).openConnection());

			HttpUtils.httpURLConnectionWithTSLSupport(connection);

			connection.connect();

			if (connection.getResponseCode() == 200) {
				// No charset is passed, so the body is decoded with the platform default charset.
				try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
					RSSArticleFeed articleFeed = new Gson().fromJson(reader, RSSArticleFeed.class);

					if (articleFeed != null && articleFeed.items != null) {
						return articleFeed.items;
					}
				}
			}
			else {
				connection.getResponseMessage();
			}
		}
		catch (Exception ex) {
			ex.getMessage();
		}
		finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}
}
