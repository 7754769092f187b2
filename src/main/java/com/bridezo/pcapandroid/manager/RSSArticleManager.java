/*
 * Caches article lists per feed URL in one shared map and loads missing feeds in the background. A
 * caller asks for one feed or several. A cached list goes to the listener at once. A missing one
 * starts an ArticleFeedLoadTask, whose parser runs off the main thread and whose onPostExecute
 * stores a non-null result before calling the listener. getArticleWithSlug searches only what is
 * already cached.
 */
package com.bridezo.pcapandroid.manager;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.model.RSSArticle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.RssArticleHelper;
import android.os.AsyncTask;

public class RSSArticleManager {
	public static final String BLOG_FEED_URL = "https://www.blog-feed.example/api/blog/json";

	public static final String QUERY_PARAM_HIDE_NAVIGATION = "?displayMobileNavigation=0";

	public Map<String, List<RSSArticle>> feedArticles;

	public static RSSArticleManager getInstance() {
		return instance;
	}

	/**
	 * Built when the class loads, so getInstance never returns null. The constructor stays public,
	 * so other instances with their own maps can still be made.
	 */
	public static RSSArticleManager instance = new RSSArticleManager();

	public RSSArticleManager() {
		feedArticles = new HashMap<>();
	}

	@Nullable
	public RSSArticle getArticleWithSlug(String slug) {
		// HashMap order is unspecified, so if two cached feeds hold articles with the same slug,
		// which one is returned is not fixed.
		for (String key : feedArticles.keySet()) {
			List<RSSArticle> articles = feedArticles.get(key);

			if (articles == null) {
				continue;
			}

			for (RSSArticle article : articles) {
				if (RssArticleHelper.getSlugFromUri(Uri.parse(article.url)).equals(slug)) {
					return article;
				}
			}
		}

		return null;
	}

	public void getArticlesFromFeed(String feedUrl, OnArticleLoadCompleteListener listener) {
		List<RSSArticle> articles = feedArticles.get(feedUrl);

		// Only a missing entry triggers a fetch. A failed feed is not cached, so it is fetched again.
		if (articles == null) {
			new ArticleFeedLoadTask(feedUrl, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			if (listener != null) {
				listener.onLoadComplete(articles);
			}
		}
	}

	/**
	 * The listener is called once per URL: right away for cached feeds and later for fetched ones,
	 * so results arrive feed by feed in no set order.
	 */
	public void getArticlesFromFeeds(List<String> urls, OnArticleLoadCompleteListener listener) {
		for (String url : urls) {
			List<RSSArticle> articles = feedArticles.get(url);

			if (articles == null) {
				getArticlesFromFeed(url, listener);
			}
			else {
				if (listener != null) {
					listener.onLoadComplete(articles);
				}
			}
		}
	}

	public interface OnArticleLoadCompleteListener {
		void onLoadComplete(List<RSSArticle> articles);
		void onLoadError();
	}

	public class ArticleFeedLoadTask extends AsyncTask<Void, Void, List<RSSArticle>> {
		public String feedUrl;
		public OnArticleLoadCompleteListener listener;

		public ArticleFeedLoadTask(String feedUrl, OnArticleLoadCompleteListener listener) {
			this.feedUrl = feedUrl;
			this.listener = listener;
		}

		@Override
		public List<RSSArticle> doInBackground(Void... params) {
			RSSArticleParser parser = new RSSArticleParser();

			return parser.parseArticles(feedUrl);
		}

		@Override
		public void onPostExecute(List<RSSArticle> articles) {
			if (articles != null) {
				feedArticles.put(feedUrl, articles);

				if (listener != null) {
					listener.onLoadComplete(articles);
				}
			}
			else {
				if (listener != null) {
					listener.onLoadError();
				}
			}
		}
	}
}
