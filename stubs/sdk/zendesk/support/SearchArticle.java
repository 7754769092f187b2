/*
 * Stand-in for Zendesk Support's SearchArticle (zendesk.support), which no registry here serves. Only the
 * library's own guide interfaces in the tree name it, and they call none of its members.
 */
package zendesk.support;

public class SearchArticle {
}
