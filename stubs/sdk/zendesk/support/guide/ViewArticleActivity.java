/*
 * Stand-in for Zendesk Guide's ViewArticleActivity (zendesk.support.guide), which no registry here
 * serves: one help centre article (extra "article_id"), its title over its text.
 */
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import zendesk.support.ArticleItem;
import zendesk.support.Support;

public class ViewArticleActivity extends Activity {
    static final String EXTRA_ARTICLE_ID = "article_id";

    public static void show(Context context, long articleId) {
        context.startActivity(new Intent(context, ViewArticleActivity.class).putExtra(EXTRA_ARTICLE_ID, articleId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The article is read from the in-memory provider, not fetched over the network as in the
        // Guide SDK.
        ArticleItem article = Support.INSTANCE.helpCenterProvider().getArticle(getIntent().getLongExtra(EXTRA_ARTICLE_ID, 0));
        setTitle(article == null ? "Help Center" : article.title);
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(article == null ? "This article is not available." : article.body);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
