package zendesk.support.guide;

import java.util.List;

import jd.f;

import zendesk.support.SearchArticle;
import zendesk.support.SupportSdkSettings;

public interface HelpCenterMvp {

    /**
     * Methods return void; settings and search results arrive through the callback argument.
     */
    public interface Model {
        void getSettings(f<SupportSdkSettings> callback);

        void search(List<Long> primaryIds, List<Long> secondaryIds, String query, String[] filters, f<List<SearchArticle>> callback);
    }
}
