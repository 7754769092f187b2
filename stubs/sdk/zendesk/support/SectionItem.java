/*
 * Stand-in for Zendesk Support's SectionItem (zendesk.support), which no registry here serves: a
 * help centre section that HelpCenterProvider holds.
 */
package zendesk.support;

public class SectionItem {
    public final long id;
    public final String name;

    public SectionItem(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
