/*
 * Serializable feed with a nullable list of articles. clone builds a new ArrayList and clones each
 * article into it, so the copy shares no list or article with the original; a null list stays
 * null.
 */
package com.bridezo.pcapandroid.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RSSArticleFeed implements Serializable, Cloneable {
    private static final long serialVersionUID = 1240866141267185697L;

    @Nullable
    public List<RSSArticle> items = null;

    @NonNull
    @Override
    public Object clone() {
        RSSArticleFeed feed = new RSSArticleFeed();
        if (this.items != null) {
            feed.items = new ArrayList<>(this.items.size());
            for (RSSArticle article : this.items) {
                feed.items.add((RSSArticle)article.clone());
            }
        }
        return feed;
    }
}
