/*
 * Feeds a sectioned list of accounts with sticky headers. Each AccountSection holds a header
 * title, a header value and its own item list, and the adapter maps a section index and item
 * position to header and row views. populate takes a map of section title to accounts: it reuses
 * the section whose title matches or appends a new one, replaces that section's items with a copy,
 * and marks the section dirty. buildInitialSections runs only while the adapter has no sections,
 * and setSectionValues runs after every populate; both are empty here, and a subclass can override
 * them. isCurrent, set from the date range, is passed to every account row.
 */
package com.bridezo.pcapandroid.core.ui.accountselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.list.SectionedAdapter;
import com.bridezo.pcapandroid.core.ui.list.SectionedStickyHeaderAdapter;
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.helpers.DateRange;

public class AccountSelectorListAdapter extends SectionedStickyHeaderAdapter {

    /**
     * Icon sizes are handed to each new PCAccountListItem; -1 is replaced by either constructor.
     */
    protected int accountStatusIconWidth = -1;
    protected int accountStatusIconHeight = -1;

    /**
     * Passed to setDefaultView for each account row; populate sets it to whether the date range
     * ends in the future.
     */
    protected boolean isCurrent = true;
    protected Context context;

    public AccountSelectorListAdapter(Context context) {
        super();

        this.context = context;

        this.accountStatusIconWidth = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
        this.accountStatusIconHeight = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
    }

    public AccountSelectorListAdapter(Context context, int accountStatusIconWidth, int accountStatusIconHeight) {
        super();

        this.context = context;

        this.accountStatusIconWidth = accountStatusIconWidth;
        this.accountStatusIconHeight = accountStatusIconHeight;
    }

    public static class AccountSection extends SectionedAdapter.Section {

        String title;
        String value;
        List<Object> items;
        /**
         * Set to true by populate whenever this section's items are replaced.
         */
        boolean isDirty;

        public AccountSection(String title) {
            // Uses the defaults: a subdivider after each item and a header that is not sticky.
            this(title, true, false);
        }

        public AccountSection(String title, boolean addSubdividerAfterItem, boolean stickyHeader) {
            super(addSubdividerAfterItem, stickyHeader);

            this.title = title;
        }

        @Override
        public int getCount() {
            // A section whose item list was never set counts as empty instead of throwing.
            int count = 0;
            if (items != null) {
                count = items.size();
            }
            return count;
        }

        public List<Object> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setItems(List<Object> items) {
            this.items = items;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Linear search that returns the first section with exactly this title, or null. Every section
     * is cast to AccountSection, so only that type may be added to this adapter.
     */
    private AccountSection getSection(String title) {
        for (int i = 0; i < getSectionCount(); i++) {
            AccountSection section = (AccountSection) getSection(i);
            if (section.title.equals(title)) {
                return section;
            }
        }
        return null;
    }

    public View getDefaultView(Account account, View view) {
        PCAccountListItem l;
        // convertView is reused only when it is already a PCAccountListItem; null or any other
        // view gets a new item built with the icon sizes.
        if (view != null && (view instanceof PCAccountListItem)) {
            l = (PCAccountListItem) view;
        } else {
            l = new PCAccountListItem(context, accountStatusIconWidth, accountStatusIconHeight);
        }

        l.setDefaultView(account, isCurrent);
        return l;
    }

    @Override
    public boolean isHeaderItemEnabled(int sectionIndexInAdapter) {
        return false;
    }

    @Override
    public View getHeaderView(int sectionIndexInAdapter, View view, ViewGroup parent) {
        AccountSection s = (AccountSection) getSection(sectionIndexInAdapter);
        PCSectionHeaderListItem header;
        // The recycled view is reused only when it is a PCAccountHeaderListItem.
        if (view != null && (view instanceof PCAccountHeaderListItem)) {
            header = (PCAccountHeaderListItem) view;
        } else {
            header = new PCAccountHeaderListItem(context);
        }
        header.setData(s.title, s.value);
        return header;
    }

    @Override
    public long getItemId(int sectionIndexInAdapter, int itemPositionInSection) {
        Object object = getItem(sectionIndexInAdapter, itemPositionInSection);
        // Only Account items have an id, their userAccountId; other items, including null, map to
        // 0.
        if (object instanceof Account) {
            Account o = (Account) getItem(sectionIndexInAdapter, itemPositionInSection);
            return o != null ? o.userAccountId : 0;
        }
        return 0;
    }

    @Override
    public Object getItem(int sectionIndexInAdapter, int itemPositionInSection) {
        AccountSection section = (AccountSection) getSection(sectionIndexInAdapter);
        // The list calls this only for positions below getCount, which is 0 while items is null,
        // so items is read only after populate or setItems has set it.
        return section.items.get(itemPositionInSection);
    }

    @Override
    public View getView(int sectionIndexInAdapter, int itemPositionInSection, View convertView, ViewGroup parent) {
        Object obj = getItem(sectionIndexInAdapter, itemPositionInSection);
        View v;

        // Items that are not accounts get a new, empty row on every call; convertView is not
        // reused for them.
        if (obj instanceof Account) {
            v = getDefaultView((Account)obj, convertView);
        }
        else {
            v = new PCAccountListItem(context, accountStatusIconWidth, accountStatusIconHeight);
        }

        return v;
    }

    /**
     * Populates the list using the accounts in the provided map
     * @param accountListMap account lists keyed by section title
     */
    public void populate(Map<String, List<Account>> accountListMap, DateRange dateRange) {
        populate(accountListMap, dateRange, true);
    }

    /**
     * Populates the list using the accounts in the provided map
     * @param accountListMap account lists keyed by section title
     * @param dateRange for the list of accountListMap
     * @param notifyDataSetChanged true if we should notify the adapter when we are finished.
     */
    public void populate(Map<String, List<Account>> accountListMap, DateRange dateRange, boolean notifyDataSetChanged) {
        // isCurrent changes only how rows drawn after this call render.
        boolean todaysDate = dateRange.endsInFuture();
        isCurrent = todaysDate;
        // Notifications are switched off during the rebuild and back on at the end, with at most
        // one notifyDataSetChanged in between.
        setNotificationsEnabled(false);

        // If we're starting with an empty adapter, we should build the initial sections
        if (getSectionCount() == 0) {
            buildInitialSections();
        }

        // Add the accountListMap to the matching sections, creating missing ones
        for (String type : accountListMap.keySet()) {
            List<Account> accounts = accountListMap.get(type);
            SectionedAdapter.Section s = getSection(type);
            if (s == null) {
                s = new AccountSection(type);
                addSection(s);
            }
            ((AccountSection)s).setItems(new ArrayList<Object>(accounts));
            ((AccountSection)s).isDirty = true;
        }

        // Runs after every section has its new items, so an override can read the updated lists.
        setSectionValues(dateRange);

        invalidate();

        // Pass false when the caller sends the notification itself.
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }

        setNotificationsEnabled(true);
    }

    public void buildInitialSections() {}

    public void setSectionValues(DateRange dateRange) {}
}
