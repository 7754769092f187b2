/*
 * Shows the blog feed as a list: the newest article in a large header card, a shadow and a
 * "previous articles" label as further headers, then the remaining articles two per row in small
 * cards. onActivityCreated sets the adapter and asks RSSArticleManager for the articles of each
 * feed URL. onLoadComplete collects the results and, once the callback count matches the number of
 * feeds and any article arrived, sorts them, removes duplicates and fills the header and the
 * adapter. Until then the list is hidden and a progress bar spins. A click on any card opens its
 * article through RssArticleHelper.
 */
package com.bridezo.pcapandroid.ui.rssarticle;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.manager.RSSArticleManager;
import com.bridezo.pcapandroid.model.RSSArticle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.core.RssArticleHelper;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class ArticleListFragment extends BaseFragment implements RSSArticleManager.OnArticleLoadCompleteListener, BannerFragmentNavigationCode {

    private ArticleListAdapter adapter;
    protected ListView list;
    private PCProgressBar loadingView;
    private List<String> feedUrls;
    private List<RSSArticle> articles;
    /**
     * Number of onLoadComplete calls so far; the list is filled when it reaches feedUrls.size().
     */
    private int onLoadCompleteCounter;
    private ArticleItemView articleHeaderView;
    /**
     * Shared by the header and all grid cards; the instanceof check lets it read the article from
     * whichever card was clicked.
     */
    private View.OnClickListener articleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ArticleItemView) {
                ArticleItemView item = (ArticleItemView) v;
                RssArticleHelper.openArticle(item.getContext(), item.getArticle());
            }
        }
    };

    /**
     * Maps two articles to each list row; items is the article list without the header article.
     */
    public class ArticleListAdapter extends BaseAdapter {

        private LinearLayout.LayoutParams itemParams;
        private Context context;
        private List<RSSArticle> items;

        public ArticleListAdapter(Context context) {
            this.context = context;
            int padding = Dimens.Companion.getBaseUnit(context);
            // Width 0 with weight 1 splits each row evenly between its two cards.
            itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            itemParams.setMargins(padding, 0, padding, padding * 2);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows built below are LinearLayouts carrying their ViewHolder as tag, so a
            // LinearLayout convertView is reused with both of its cards.
            if (convertView instanceof LinearLayout) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                holder.leftView = new ArticleItemView(context);
                holder.leftView.setOnClickListener(articleClickListener);
                holder.rightView = new ArticleItemView(context);
                holder.rightView.setOnClickListener(articleClickListener);
                LinearLayout view = new LinearLayout(context);
                view.addView(holder.leftView, itemParams);
                view.addView(holder.rightView, itemParams);
                convertView = view;
                convertView.setTag(holder);
            }
            // Row p shows items 2p and 2p+1; with 5 items, row 2 shows item 4 and hides the right
            // card.
            int index = position*2;
            //left
            RSSArticle article = getItem(index);
            holder.leftView.setArticleInfo(article);
            index++;
            //right
            if(index < items.size()) {
                article = getItem(index);
                holder.rightView.setArticleInfo(article);
                holder.rightView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the empty half, so a lone last card stays half
                // width.
                holder.rightView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        public void swapData(List<RSSArticle> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RSSArticle getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            // Rows for two items each, rounded up: 5 items give 3 rows; before swapData there are
            // none.
            return items == null ? 0 : (items.size() + 1)/2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public static class ViewHolder {
        ArticleItemView leftView;
        ArticleItemView rightView;

        private ViewHolder() {
        }
    }

    /**
     * Removes each entry whose URL equals that of the entry before it, keeping the first of a run,
     * and changes the given list in place. Only neighbours are compared, so it runs after sorting.
     * For URLs A, A, B: index 1 is removed and i steps back, so A is then compared with B. Entries
     * with a null URL are never removed.
     */
    private List<RSSArticle> removeDuplicateArticles(List<RSSArticle> sorted) {
        for (int i = 0; i < sorted.size() - 1; i++) {
            RSSArticle article1 = sorted.get(i);
            RSSArticle article2 = sorted.get(i + 1);
            if (null != article1.url && article1.url.equals(article2.url)) {
                sorted.remove(i + 1);
                i--;
            }
        }
        return sorted;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = requireContext();
        FrameLayout frame = new FrameLayout(context);
        frame.setId(ViewHelper.generateId());
        list = new DefaultListView(context);
        // The platform list id; getScrollingViewId reports this list's id.
        list.setId(android.R.id.list);
        list.setItemsCanFocus(true);
        frame.addView(list);

        // Large card for the newest article, added as the first header so it scrolls with the
        // list.
        articleHeaderView = new ArticleItemView(context, true);
        articleHeaderView.setOnClickListener(articleClickListener);
        list.addHeaderView(articleHeaderView);

        View shadowView = ViewHelper.createShadowView(context);
        shadowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 4));
        list.addHeaderView(shadowView);

        int padding = Dimens.Companion.getHalfUnit(context);
        DefaultTextView previousArticles = new DefaultTextView(context);
        previousArticles.setText(TextFormatter.resolveStringRes(R.string.label_previous_articles));
        previousArticles.setListSubLabelTextSize();
        previousArticles.setPadding(padding, padding, padding, padding);
        list.addHeaderView(previousArticles);

        list.setDividerHeight(0);
        // Hidden until onLoadComplete has articles; the centred 100x100 px progress bar shows
        // meanwhile.
        list.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100, Gravity.CENTER);
        loadingView = new PCProgressBar(context);
        loadingView.animate(true);
        frame.addView(loadingView, params);

        // rootView is inherited from BaseFragment; the whole frame goes into it.
        rootView.addView(frame);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ArticleListAdapter(getActivity());
        list.setAdapter(adapter);
        // onLoadComplete waits for one callback per URL in this list before filling the view.
        feedUrls = new ArrayList<>();
        // The blog lives on the marketing site of the chosen environment.
        feedUrls.add(PCServerEnvironmentUtils.marketingServer(getActivity()) + "api/blog/json");
        articles = new ArrayList<RSSArticle>();
        onLoadCompleteCounter = 0;
        RSSArticleManager.getInstance().getArticlesFromFeeds(feedUrls, this);
    }

    @Override
    public void onLoadComplete(List<RSSArticle> articles) {
        // Called once per feed; results accumulate in this.articles.
        onLoadCompleteCounter++;
        if(articles.size() > 0) {
            this.articles.addAll(articles);
        }
        // When no feed returned articles, nothing here changes: the spinner keeps turning and the
        // list stays hidden.
        if(onLoadCompleteCounter == feedUrls.size()
                && this.articles.size() > 0) {
            //sort articles
            Collections.sort(this.articles, new Comparator<RSSArticle>() {
                @Override
                public int compare(RSSArticle o1, RSSArticle o2) {
                    Date d1 = o1.date_published;
                    if (d1 == null) {
                        return o2.date_published == null ? 0 : -1;
                    }
                    Date d2 = o2.date_published;
                    if (d2 == null) {
                        return 1;
                    }
                    return d2.compareTo(d1);
                }
            });
            this.articles = removeDuplicateArticles(this.articles);
            loadingView.animate(false);
            list.setVisibility(View.VISIBLE);
            // The list is non-empty here, so index 0 exists; the header gets the newest article
            // and the adapter a subList view of the rest, which is empty when only one article
            // loaded.
            RSSArticle first = this.articles.get(0);
            articleHeaderView.setArticleInfo(first);
            adapter.swapData(this.articles.subList(1, this.articles.size()));
        }
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void didMarkUserMessageViewed() {
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenMarketCommentary;
    }

    @Override
    public int getScrollingViewId() {
        return ViewHelper.getIdOrNone(list);
    }
}
