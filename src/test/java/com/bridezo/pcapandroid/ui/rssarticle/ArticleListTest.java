/*
 * Checks the market-commentary feed by driving the app through an AppDriver, which is created with
 * each test instance and stopped after each test. Two tests sign in, click "No" and open the
 * drawer entry, then inspect either the article opened in the web view or the list rows. The third
 * test skips the UI and calls RSSArticleManager's singleton directly, records which listener
 * callback fires, and then checks the manager's feedArticles map.
 */
package com.bridezo.pcapandroid.ui.rssarticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.webview.WebViewActivity;
import com.bridezo.pcapandroid.manager.RSSArticleManager;
import com.bridezo.pcapandroid.model.RSSArticle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J144 the market commentary from the drawer; J156 an article read inside the app. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theCommentaryListsTheFeedAndOpensAnArticleInTheApp() throws Exception {
        app.signIn();
        app.click("No");
        app.drawer("Market commentary");
        app.click("Rates hold steady as inflation cools");
        assertEquals(app.texts(), WebViewActivity.class, app.current.getClass());
        // The article reaches the web view as HTML data with a base URL rather than as a loaded
        // URL, so the test reads the last loadDataWithBaseURL call from the shadow of the first
        // WebView under the decor view.
        String page = shadowOf(AppDriver.first(app.current.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadDataWithBaseURL().data;
        // The expected text runs straight from the closing heading tag into the paragraph, so the
        // title and body must be joined with no whitespace between them.
        assertTrue(page, page.contains("<h1>Rates hold steady as inflation cools</h1><p>Policy makers kept rates where they were"));
    }

    // the feed's articles have no picture: none of them keeps loading
    @Test
    public void articlesWithoutAPictureStopLoading() throws Exception {
        app.signIn();
        app.click("No");
        app.drawer("Market commentary");
        ListView list = AppDriver.first(app.screen(), ListView.class);
        List<View> articles = new ArrayList<>();
        // getChildCount covers only the rows the ListView has laid out, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ArticleItemView) {
                articles.add(row);
            } else if (row instanceof LinearLayout) {
                articles.add(((LinearLayout) row).getChildAt(0));
                articles.add(((LinearLayout) row).getChildAt(1));
            }
        }
        assertEquals(app.texts(), 3, articles.size());
        for (View article : articles) {
            // Each article is checked through the first PCProgressBar found inside it.
            assertEquals(app.texts(article), View.GONE, AppDriver.first(article, PCProgressBar.class).getVisibility());
        }
    }

    // a feed the site does not serve (404): an error, not an empty feed, and not kept, so a later visit asks again
    @Test
    public void aFeedThatFailsIsAnErrorAndNotKept() throws Exception {
        // No sign-in happens here; the manager is called directly against the running server.
        app.serve();
        String feed = PCServerEnvironmentUtils.marketingServer(RuntimeEnvironment.getApplication()) + "api/blog/none";
        List<String> calls = new ArrayList<>();
        RSSArticleManager.getInstance().getArticlesFromFeed(feed, new RSSArticleManager.OnArticleLoadCompleteListener() {
            @Override
            public void onLoadComplete(List<RSSArticle> articles) {
                calls.add("complete " + articles.size());
            }

            @Override
            public void onLoadError() {
                calls.add("error");
            }
        });
        // The request completes asynchronously; without settling, calls would still be empty when
        // asserted.
        app.settle(2);
        // "[error]" means exactly one callback fired, and it was onLoadError rather than
        // onLoadComplete.
        assertEquals("[error]", calls.toString());
        // feedArticles is keyed by the feed URL, so a missing key means the failed result was not
        // cached.
        assertFalse(RSSArticleManager.getInstance().feedArticles.containsKey(feed));
    }
}
