/*
 * Stand-in for Zendesk Support's ArticleItem (zendesk.support), which no registry here serves: a
 * help centre article that HelpCenterProvider holds.
 */
package zendesk.support;

public class ArticleItem {
    public final long id;
    public final long sectionId;
    public final String title;
    public final String body;

    public ArticleItem(long id, long sectionId, String title, String body) {
        this.id = id;
        this.sectionId = sectionId;
        this.title = title;
        this.body = body;
    }
}
