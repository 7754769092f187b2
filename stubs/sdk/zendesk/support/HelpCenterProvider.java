/*
 * Stand-in for Zendesk Support's help centre (zendesk.support), which no registry here serves: it
 * holds a small help centre in memory, sections and their articles, that HelpCenterActivity and
 * ViewArticleActivity show.
 */
package zendesk.support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpCenterProvider {
    private final List<SectionItem> sections = Arrays.asList(
            new SectionItem(360001000001L, "Getting started"),
            new SectionItem(360001000002L, "Linking accounts"),
            new SectionItem(360001000003L, "Security"));

    private final List<ArticleItem> articles = Arrays.asList(
            new ArticleItem(360010000001L, 360001000001L, "What the dashboard shows",
                    "The dashboard adds up your linked accounts: net worth, cash flow, budget and investments."),
            new ArticleItem(360010000002L, 360001000001L, "How spending is calculated",
                    "Spending adds up the outflows of your linked bank and card accounts, less transfers between them."),
            new ArticleItem(360010000003L, 360001000002L, "Why an account is not updating",
                    "An institution may ask you to sign in again or answer a security question. Open the account and follow the prompt."),
            new ArticleItem(360010000004L, 360001000002L, "Removing an account",
                    "Open the account's settings and choose Close account. Its history is removed from your totals."),
            new ArticleItem(360010000005L, 360001000003L, "Two-step verification",
                    "Each new device is verified with a code sent by email, text or call, or with your authenticator app."));

    public List<SectionItem> getSections() {
        return sections;
    }

    /** The articles of a section, or all of them for a null section. */
    public List<ArticleItem> getArticles(Long sectionId) {
        List<ArticleItem> found = new ArrayList<>();
        for (ArticleItem article : articles) {
            if (sectionId == null || article.sectionId == sectionId) {
                found.add(article);
            }
        }
        return found;
    }

    /** The article with this id, or null. */
    public ArticleItem getArticle(long id) {
        for (ArticleItem article : articles) {
            if (article.id == id) {
                return article;
            }
        }
        return null;
    }

    public SectionItem getSection(long id) {
        for (SectionItem section : sections) {
            if (section.id == id) {
                return section;
            }
        }
        return null;
    }
}
