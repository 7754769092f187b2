package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;

/**
 * Stand-in for the blog's JSON feed that the market commentary list reads (api/blog/json, a bare
 * RSSArticleFeed: items of title, summary, url, featured_image, date_published, content_html,
 * author), from the articles the stand-in holds ("blogArticles": slug, title, summary, author,
 * daysAgo, content_html), newest first; each article's url is its page here, blog/<slug>, which
 * shows content_html.
 */
final class BlogApi {
    static final String FEED = "api/blog/json";
    static final String PAGE_PREFIX = "blog/";

    private BlogApi() {
    }

    /** The feed, or an article page; null for any other path. */
    static String serve(StubServer server, HttpExchange ex, String path) {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + server.port() : host) + "/";
        JsonArray items = new JsonArray();
        for (JsonObject household : server.store.households) {
            for (JsonElement e : Store.arr(household, "blogArticles")) {
                JsonObject a = e.getAsJsonObject();
                if (path.equals(PAGE_PREFIX + Store.str(a, "slug"))) {
                    return "<html><body><h1>" + Store.str(a, "title") + "</h1>" + Store.str(a, "content_html") + "</body></html>";
                }
                JsonObject item = new JsonObject();
                for (String key : new String[] {"title", "summary", "content_html"}) {
                    item.add(key, a.get(key));
                }
                item.addProperty("url", base + PAGE_PREFIX + Store.str(a, "slug"));
                item.addProperty("featured_image", "");
                item.addProperty("date_published", LocalDate.now(Store.ZONE).minusDays((long) Store.num(a, "daysAgo")) + "T09:00:00Z");
                JsonObject author = new JsonObject();
                author.add("name", a.get("author"));
                item.add("author", author);
                items.add(item);
            }
        }
        if (!path.equals(FEED)) {
            return null;
        }
        JsonObject feed = new JsonObject();
        feed.add("items", items);
        return StubServer.GSON.toJson(feed);
    }
}
