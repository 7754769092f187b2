/*
 * Declares a callback-based model contract for loading help content, either across primary and
 * secondary id lists or for one section.
 */
package zendesk.support.guide;

import java.util.List;

import com.zendesk.service.ZendeskCallback;

import zendesk.support.ArticleItem;
import zendesk.support.HelpItem;
import zendesk.support.SectionItem;

public interface HelpMvp {

    public interface Model {
        void getArticles(List<Long> primaryIds, List<Long> secondaryIds, String[] filters, ZendeskCallback<List<HelpItem>> callback);

        /**
         * Yields only article items, unlike getArticles, which yields general help items.
         */
        void getArticlesForSection(SectionItem sectionItem, String[] filters, ZendeskCallback<List<ArticleItem>> callback);
    }
}
