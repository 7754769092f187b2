/*
 * Declares a callback-based model contract for fetching support SDK settings and searching
 * articles.
 */
package zendesk.support.guide;

import java.util.List;

import com.zendesk.service.ZendeskCallback;

import zendesk.support.SearchArticle;
import zendesk.support.SupportSdkSettings;

public interface HelpCenterMvp {

    public interface Model {
        void getSettings(ZendeskCallback<SupportSdkSettings> callback);

        /**
         * Results arrive through the callback rather than as a return value.
         */
        void search(List<Long> primaryIds, List<Long> secondaryIds, String query, String[] filters, ZendeskCallback<List<SearchArticle>> callback);
    }
}
