package com.bridezo.pcapandroid.ui.rssarticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.ui.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        String page = shadowOf(AppDriver.first(app.current.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1>Rates hold steady as inflation cools</h1><p>Policy makers kept rates where they were"));
    }

}
