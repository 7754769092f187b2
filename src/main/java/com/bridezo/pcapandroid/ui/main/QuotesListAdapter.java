/*
 * Adapts a list of quotes for a ListView, drawing each one with a QuoteListItem. getView reuses
 * the recycled view when it is a QuoteListItem and creates a new one otherwise. Item ids are just
 * list positions.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridezo.pcapandroid.model.Quote;

import java.util.ArrayList;
import java.util.List;

public class QuotesListAdapter extends BaseAdapter
{
    protected List<Quote> quotes = new ArrayList<>();
    protected Context context;

    public QuotesListAdapter(Context context) {
        this.context = context;
    }

    public int getCount()
    {
        return quotes.size();
    }
    public Quote getItem(int position)
    {
        return quotes.get(position);
    }
    public long getItemId(int position)
    {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Quote quote = getItem(position);

        QuoteListItem listItem;
        if (convertView != null && convertView instanceof QuoteListItem) {
            listItem = (QuoteListItem)convertView;
        }
        else {
            listItem = new QuoteListItem(context);
        }

        listItem.setData(quote);
        return listItem;
    }
    /**
     * Keeps the given list reference itself, not a copy, so later changes to that list appear the
     * next time the view redraws.
     */
    public void updatePublicQuotes(List<Quote> quotes)
    {
        this.quotes = quotes;
        notifyDataSetChanged();
    }
}
