/*
 * Stand-in for Zendesk Guide's HelpCenterActivity (zendesk.support.guide), which no registry here
 * serves: a list of the help centre's sections, or of one section's articles (extra
 * "section_id"); a section opens its articles, an article opens ViewArticleActivity.
 */
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zendesk.support.ArticleItem;
import zendesk.support.HelpCenterProvider;
import zendesk.support.SectionItem;
import zendesk.support.Support;

public class HelpCenterActivity extends Activity {
    static final String EXTRA_SECTION_ID = "section_id";

    public static void show(Context context) {
        context.startActivity(new Intent(context, HelpCenterActivity.class));
    }

    public static void showSection(Context context, long sectionId) {
        context.startActivity(new Intent(context, HelpCenterActivity.class).putExtra(EXTRA_SECTION_ID, sectionId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sections and articles come from the in-memory HelpCenterProvider, whereas the Guide
        // SDK's activity loads them from the Help Center over the network.
        HelpCenterProvider provider = Support.INSTANCE.helpCenterProvider();
        ListView list = new ListView(this);
        List<String> rows = new ArrayList<>();
        if (getIntent().hasExtra(EXTRA_SECTION_ID)) {
            SectionItem section = provider.getSection(getIntent().getLongExtra(EXTRA_SECTION_ID, 0));
            setTitle(section == null ? "Help Center" : section.name);
            List<ArticleItem> articles = provider.getArticles(section == null ? -1L : section.id);
            for (ArticleItem article : articles) {
                rows.add(article.title);
            }
            list.setOnItemClickListener((parent, view, position, id) -> ViewArticleActivity.show(this, articles.get(position).id));
        } else {
            setTitle("Help Center");
            List<SectionItem> sections = provider.getSections();
            for (SectionItem section : sections) {
                rows.add(section.name);
            }
            list.setOnItemClickListener((parent, view, position, id) -> showSection(this, sections.get(position).id));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
