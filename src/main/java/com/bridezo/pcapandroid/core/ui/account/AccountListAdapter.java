package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.list.SectionedAdapter;
import com.bridezo.pcapandroid.core.ui.list.SectionedStickyHeaderAdapter;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.BrandingHelper;
import app.helpers.DateRange;
import app.helpers.TextFormatter;

/**
 * ListAdapter for displaying Accounts in sections by Product Type.
 */

public class AccountListAdapter extends SectionedStickyHeaderAdapter {


    /**
     * By default there is one section per ProductType value.
     */
    protected final static int NUM_PRODUCT_TYPES = ProductType.values().length;

    protected NetworthType networthType = NetworthType.NETWORTH;
    protected boolean isCurrent = true;
    protected Context context;

    protected int accountStatusIconWidth;
    protected int accountStatusIconHeight;


    public AccountListAdapter(Context context, int iconWidth, int iconHeight) {
        this(context, NUM_PRODUCT_TYPES, iconWidth, iconHeight);
    }

    public AccountListAdapter(Context context, int sectionCount, int iconWidth, int iconHeight) {
        super(sectionCount);
        this.context = context;
        this.accountStatusIconWidth = iconWidth;
        this.accountStatusIconHeight = iconHeight;
    }


    /**
     * Sections are added in ProductType.values() order. This is what makes
     * sectionIndexForProductType's ordinal lookup valid.
     */
    public void buildInitialSections(){
        for (ProductType productType : ProductType.values()) {
            AccountSection accountSection = new AccountSection(productType.toString());
            addSection(accountSection);
        }
    }


    @Override
    public View getView(int section, int item, View convertView, ViewGroup parent) {

        // Items can be non-Account views, such as the one AccountManagerListAdapter inserts. Those
        // get a fresh PCAccountListItem here.
        Object obj = getItem(section, item);
        if(obj instanceof Account) {
            return getDefaultView((Account) obj, convertView);
        }
        return new PCAccountListItem(context, accountStatusIconWidth, accountStatusIconHeight);
    }


    public View getDefaultView(Account account, View convertView) {

        PCAccountListItem accountListItem = null;
        // The convert view is reused only when it is already a PCAccountListItem. Other recycled
        // views are discarded.
        if ((convertView == null) || !(convertView instanceof PCAccountListItem)) {
            accountListItem = new PCAccountListItem(context, accountStatusIconWidth, accountStatusIconHeight);
        }
        else {
            accountListItem = (PCAccountListItem) convertView;
        }

        accountListItem.setDefaultView(account, isCurrent);

        return accountListItem;
    }


    @Override
    public Object getItem(int section, int item) {
        AccountSection acctSection = (AccountSection) getSection(section);
        // An empty section yields null for any item index. A non-empty one is indexed directly, so
        // an index past the end throws.
        if(!acctSection.items.isEmpty()){
            Object obj = acctSection.items.get(item);
            return obj;
        }

        return null;
    }

    @Override
    public long getItemId(int sectionIndex, int itemIndex) {
        if(getItem(sectionIndex, itemIndex) instanceof Account){
            Account account = (Account) getItem(sectionIndex, itemIndex);
            // Non-Account items, and null, map to id 0.
            return (account != null) ? account.userAccountId : 0;
        }
        return 0;
    }

    @Override
    public boolean isHeaderItemEnabled(int section) {
        return false;
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        AccountSection accountSection = (AccountSection) getSection(section);


        PCSectionHeaderListItem sectionHeader = null;
        // The convert view is reused only if it is a PCAccountHeaderListItem.
        if((convertView == null) || !(convertView instanceof PCAccountHeaderListItem)){
            sectionHeader = new PCAccountHeaderListItem(context);
        }
        else {
            sectionHeader = (PCAccountHeaderListItem) convertView;
        }
        sectionHeader.setData(accountSection.title, accountSection.value);

        if(BrandingHelper.isMainBrandApp()) {
            sectionHeader.setLabelStyle(true, true);
        }
        else {
            sectionHeader.setLabelStyle(false, false);
        }

        return sectionHeader;
    }


    public void populate(Map<ProductType, List<Account>> accounts, DateRange selectedRange) {
        populate(accounts, selectedRange, true);
    }

    public void populate(Map<ProductType, List<Account>> accounts, DateRange selectedRange, boolean notifyChange) {
        // A null range counts as current, as does a range whose end is in the future. This decides
        // how each row renders.
        isCurrent = selectedRange == null || selectedRange.endsInFuture();

        // Notifications stay off while sections are rebuilt, so listeners never observe a
        // half-filled state.
        setNotificationsEnabled(false);

        // Build sections if we haven't already :)
        if(getSectionCount() == 0){
            buildInitialSections();
        }

        //Iterate through each productType in incoming Map
        Set<ProductType> productTypes = accounts.keySet();
        // First pass: fill every product type present in the map and mark its section dirty. Types
        // missing from the map are handled in the second pass.
        for (ProductType pt : productTypes) {

            //Get the List<Account> for the productType
            List<Account> acctList = accounts.get(pt);

            //Use that List<Account> to set the Adapters AccountSection.items
            AccountSection section = (AccountSection) getSection(sectionIndexForProductType(pt));
            // The list is copied, so later changes to the section items do not alter the caller's
            // list.
            section.setItems(new ArrayList<Object>(acctList));
            // These two sections show no header total. An empty string clears the value.
            if(pt.equals(ProductType.Still_Importing) || pt.equals(ProductType.Attention_Needed)) {
                section.value = "";
            }
            else {
                Double productTypeBalance = AccountManager.getInstance(AppContext.getAppContext()).getProductTypeBalance(pt, selectedRange);
                // A null balance means no figure is available for the range, which differs from a
                // zero balance.
                if (productTypeBalance == null) {
                    section.value = TextFormatter.getString(ResourceIds.data_not_available);
                } else {
                    section.value = NumberFormatUtils.formatCurrency(productTypeBalance, true, false, 2);
                }
            }

            // Mark as dirty
            section.setDirty(true);
        }

        // For Any Sections with Empty data, set to EMPTY Lists
        for (ProductType pt : ProductType.values()) {
            // Second pass: dirty sections are left as filled and their flag is reset. Clean ones
            // get an empty list and a formatted 0.00 total.
            AccountSection sec = (AccountSection) getSection(sectionIndexForProductType(pt));
            if (sec.isDirty) {
                // Section was filled above; reset the flag
                sec.isDirty = false;
            } else {
                // No data for this section; set it to empty
                sec.setItems(new ArrayList<Object>());
                sec.value = NumberFormatUtils.formatCurrency(0.00, true, false, 2);
            }
        }

        // invalidate() always runs. notifyDataSetChanged() is left to callers that pass
        // notifyChange false.
        invalidate();
        if(notifyChange) {
            notifyDataSetChanged();
        }

        setNotificationsEnabled(true);
    }

    public int sectionIndexForProductType(ProductType productType) {
        // This relies on buildInitialSections having added one section per ProductType in
        // declaration order.
        return productType.ordinal();
    }




    public static class AccountSection extends SectionedAdapter.Section {

        List<Object> items;
        String value;
        /**
         * isDirty is set only during populate. It is reset before populate returns.
         */
        boolean isDirty;
        String title;

        public AccountSection(String title){
            this(title, true, false);

        }
        public AccountSection(String title, boolean enableHeader, boolean firstInListViewSection){
            super(enableHeader, firstInListViewSection);
            this.title = title;
        }
        public int getCount() {
            return (items == null ? 0 : items.size());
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
        public void setDirty(boolean isDirty){
            this.isDirty = isDirty;
        }
        public void setItems(List<Object> items){
            this.items = items;
        }
        public void setTitle(String title){
            this.title = title;
        }
        public void setValue(String value){
            this.value = value;
        }
    }
}
