/*
 * Opens RSS articles from a link. The last path segment, taken from the fragment when the URI has
 * one, is used as a slug and looked up in RSSArticleManager. A matching article opens in a
 * shareable web view with the blog name as title and its URL attached.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.manager.RSSArticleManager;
import com.bridezo.pcapandroid.model.RSSArticle;

import java.util.List;

import app.helpers.TextFormatter;
import app.helpers.UrlOpener;

public class RssArticleHelper {

    public static String getSlugFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        List<String> pathSegments;
        String fragment = uri.getFragment();

        // Example: a URI whose fragment is "/articles/my-post" is reparsed by parseUri without its
        // leading slash, giving the segments articles and my-post and so the slug "my-post".
        if(fragment != null && fragment.length() > 0) {
            Uri fragmentUri = UriUtils.parseUri(fragment);
            pathSegments = fragmentUri.getPathSegments();
        } else {
            pathSegments = uri.getPathSegments();
        }

        if (pathSegments == null || pathSegments.isEmpty()) {
            return null;
        }

        String slug = pathSegments.get(pathSegments.size() - 1);
        return slug;
    }

    public static void openArticleFromUri(@NonNull Context context, @NonNull Uri uri) {
        String slug = getSlugFromUri(uri);
        RSSArticle article = RSSArticleManager.getInstance().getArticleWithSlug(slug);
        // When no article matches, including the case of a null slug, nothing opens and nothing is
        // reported.
        if (article != null) {
            openArticle(context, article);
        }
    }

    public static void openArticle(@NonNull Context context, @NonNull final RSSArticle article) {
        UrlOpener.openWebViewWithShare(context, article.getHtmlArticleContent(context),  TextFormatter.getString(R.string.daily_capital_blog), article.url);
    }
}
