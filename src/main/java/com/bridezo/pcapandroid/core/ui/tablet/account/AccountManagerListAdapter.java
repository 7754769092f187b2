/*
 * Tablet account-manager list adapter. It puts one net-worth chart row ahead of the inherited
 * account sections. In net-worth mode it also draws a header for each section showing its title
 * and value. populate refreshes the chart with assets and liabilities for the new date range. For
 * other modes it then re-sorts the one section that matches networthType, using the stored
 * sortIndex and sortDirection. getView returns the chart for the net-worth section, a
 * renderer-built row for PCAccountListItem entries, and for accounts a row class chosen by
 * getDefaultView.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.account.AccountListAdapter;
import com.bridezo.pcapandroid.core.ui.chart.networth.NetWorthBarChartHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.resources.ResourceIds;
import app.resources2.DimenIds;

import app.helpers.TextFormatter;
import app.helpers.ViewTags;
import app.helpers.DateRange;
import app.helpers.ThemeColors;

import app.registry.ServiceRegistry;

import app.referral.PersonFormRenderer;

import app.core.AppContext;

public class AccountManagerListAdapter extends com.bridezo.pcapandroid.core.ui.account.AccountManagerListAdapter {

    /**
     * Reports exactly one item so the list reserves a single row for the chart; getView answers
     * that row by section type alone, without calling getItem.
     */
    public static class NetworthSection extends AccountListAdapter.AccountSection {
        public NetworthSection(String sectionName) {
            super(sectionName, false, false);
        }
        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Works on mixed section items: a non-Account on the left ranks first, otherwise a non-Account
     * on the right ranks last, and only two Accounts reach Account.SORT_ALPHABETICAL. Under
     * Collections.reverseOrder the non-Account entries end up last instead, which sort(boolean)
     * then undoes.
     */
    private static Comparator<Object> SORT_ALPHABETICAL = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (!(lhs instanceof Account)) {
                return -1;
            }
            if (!(rhs instanceof Account)) {
                return 1;
            }
            return Account.SORT_ALPHABETICAL.compare((Account) lhs, (Account) rhs);
        }
    };

    /**
     * Same non-Account handling as SORT_ALPHABETICAL, delegating to Account.SORT_INTEREST_RATE;
     * used only for cash sections, whose lists keep their non-Account entries.
     */
    private static Comparator<Object> SORT_INTEREST_RATE = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (!(lhs instanceof Account)) {
                return -1;
            }
            if (!(rhs instanceof Account)) {
                return 1;
            }
            return Account.SORT_INTEREST_RATE.compare((Account) lhs, (Account) rhs);
        }
    };

    /**
     * Same non-Account handling as SORT_ALPHABETICAL, delegating to Account.SORT_BALANCE for cash
     * sections.
     */
    private static Comparator<Object> SORT_BALANCE = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (!(lhs instanceof Account)) {
                return -1;
            }
            if (!(rhs instanceof Account)) {
                return 1;
            }
            return Account.SORT_BALANCE.compare((Account) lhs, (Account) rhs);
        }
    };

    protected NetworthSection networthSection;
    protected NetWorthBarChartHeader networthChart;
    /**
     * -1 matches no column in sort(boolean), so no comparator runs until sort(int, direction,
     * boolean) sets a real index.
     */
    protected int sortIndex = -1;
    protected SortHeaderItem.SortDirection sortDirection = SortHeaderItem.SortDirection.SORT_NONE;

    /**
     * The section and chart are built once; getView hands back this same chart instance every time
     * the net-worth row is drawn.
     */
    public AccountManagerListAdapter(Context context, int accountStatusIconWidth, int accountStatusIconHeight) {
        super(context, accountStatusIconWidth, accountStatusIconHeight);
        this.networthSection = new NetworthSection("");
        this.networthChart = new NetWorthBarChartHeader(context);
    }

    @Override
    public void buildInitialSections() {
        // Added before the parent builds its sections so the chart row comes ahead of the account
        // sections.
        addSection(networthSection);
        super.buildInitialSections();
    }

    /**
     * Header with two unsortable columns: the title, with weight 2, and a balance column whose
     * width is balance_list_item_width. AccountManagerListItem gives its balance block that same
     * width, so the header and row columns line up.
     */
    public class AccountManagerNetworthHeader extends SortHeader {

        public AccountManagerNetworthHeader(Context context) {
            super(context);
            setBackgroundColor(ThemeColors.getLightBackground());

            Resources res = context.getResources();
            addUnsortHeaderItem(TextFormatter.getString(ResourceIds.account), false, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            addUnsortHeaderItem(TextFormatter.getString(ResourceIds.balance), true, new LinearLayout.LayoutParams(res.getDimensionPixelSize(DimenIds.balance_list_item_width), LinearLayout.LayoutParams.WRAP_CONTENT));

            // Set default sort
            setSort(0, SortHeaderItem.SortDirection.SORT_ASCENDING);
        }

        public void setTitle(String title) {
            // Child 0 is the first item the constructor added, the title column; the title is
            // upper-cased with the device locale.
            SortHeaderItem item = (SortHeaderItem) sortItemView.getChildAt(0);
            item.setText(title.toUpperCase(Locale.getDefault()));
        }

        public void setValue(String value) {
            // Child 1 is the balance column added second in the constructor.
            SortHeaderItem item = (SortHeaderItem) sortItemView.getChildAt(1);
            item.setText(value);
        }

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Section headers exist only in net-worth mode; other modes get a new blank View on every
        // call, and convertView is ignored.
        if (this.networthType == com.bridezo.pcapandroid.core.model.NetworthType.NETWORTH) {
            AccountSection section = (AccountSection) getSection(position);
            String title = section.getTitle();
            AccountManagerNetworthHeader headerView;
            // A recycled view is reused only if it is already this header type; otherwise a new
            // header is built.
            if (convertView != null && convertView instanceof AccountManagerNetworthHeader) {
                headerView = (AccountManagerNetworthHeader) convertView;
            } else {
                headerView = new AccountManagerNetworthHeader(context);
            }
            headerView.setTitle(title);
            headerView.setValue(section.getValue());
            return headerView;
        }
        return new View(context);
    }

    @Override
    public View getView(int sectionIndex, int pos, View convertView, ViewGroup parent) {
        AccountSection section = (AccountSection) getSection(sectionIndex);
        // Checked before getItem because the chart section's single row has no backing item.
        if (section instanceof NetworthSection) {
            if (this.networthType == com.bridezo.pcapandroid.core.model.NetworthType.NETWORTH) {
                return networthChart;
            } else {
                return new View(context);
            }
        }
        Object listItem = getItem(sectionIndex, pos);
        if (listItem == null) {
            // No item at this position yields a null row.
            return null;
        }
        if (listItem instanceof PCAccountListItem) {
            // Referral rows are built by a PersonFormRenderer found in ServiceRegistry; if none is
            // registered, the row is null.
            PersonFormRenderer referralRenderer = ServiceRegistry.getShared().findComponent(PersonFormRenderer.class);
            if (referralRenderer != null) {
                return referralRenderer.createRowView(this, context, sectionIndex, pos, convertView);
            }
            return null;
        }
        Account account = (Account) listItem;
        // getDefaultView reuses convertView only when it is already the row class for the current
        // networthType.
        AccountManagerListItem accountManagerListItem = getDefaultView(account, convertView);
        accountManagerListItem.setSectionIndex(sectionIndex);
        accountManagerListItem.setOffsetInSection(pos);
        // isCurrent is an inherited field and decides which refresh text the row shows.
        accountManagerListItem.setAccount(account, isCurrent);
        // Tag the row with the account's automation tag
        ViewTags.setTag(account.getAutomationTag(), accountManagerListItem);
        return accountManagerListItem;
    }

    @Override
    public void populate(Map<ProductType, List<Account>> newProductAccountMap, DateRange newDateRange) {
        super.populate(newProductAccountMap, newDateRange);
        AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
        // The chart is refreshed before the net-worth early return, so it follows every date-range
        // change in any mode.
        networthChart.updateNetworth(accountManager.getAssets(newDateRange), accountManager.getLiabilities(newDateRange));
        if (this.networthType == com.bridezo.pcapandroid.core.model.NetworthType.NETWORTH) {
            return;
        }
        // Re-applies the last chosen column and direction to the freshly populated section and
        // notifies the list.
        sort(true);
    }

    /**
     * Stores the column and direction before sorting, so later populate calls keep the same order.
     */
    public void sort(int sortIndex, SortHeaderItem.SortDirection direction, boolean shouldNotify) {
        this.sortIndex = sortIndex;
        this.sortDirection = direction;
        sort(shouldNotify);
    }

    @Override
    public AccountManagerListItem getDefaultView(Account account, View convertView) {
        AccountManagerListItem item;
        switch (this.networthType) {
            case CASH:
            case LOAN:
            case MORTGAGE:
                if (convertView != null && convertView instanceof NetworthInterestRateListItem) {
                    item = (NetworthInterestRateListItem) convertView;
                } else {
                    item = new NetworthInterestRateListItem(context, accountStatusIconWidth, accountStatusIconHeight);
                }
                break;
            case INVESTMENT:
                if (convertView != null && convertView instanceof NetworthInvestmentListItem) {
                    item = (NetworthInvestmentListItem) convertView;
                } else {
                    item = new NetworthInvestmentListItem(context, accountStatusIconWidth, accountStatusIconHeight);
                }
                break;
            case CREDIT:
                if (convertView != null && convertView instanceof NetworthCreditListItem) {
                    item = (NetworthCreditListItem) convertView;
                } else {
                    item = new NetworthCreditListItem(context, accountStatusIconWidth, accountStatusIconHeight);
                }
                break;
            default:
                if (convertView != null && convertView instanceof NetworthListItem) {
                    item = (NetworthListItem) convertView;
                } else {
                    item = new NetworthListItem(context, accountStatusIconWidth, accountStatusIconHeight);
                }
                break;
        }
        return item;
    }

    public void sort(boolean shouldNotify) {
        // Bail-out for sorting on networth
        if (this.networthType == NetworthType.NETWORTH) {
            return;
        }
        // Maps the view type to the section at that ProductType's ordinal; any other type leaves
        // the section null and returns without notifying.
        AccountSection accountSection = null;
        if (this.networthType == NetworthType.CASH) {
            accountSection = (AccountSection) getSection(ProductType.Cash.ordinal());
        } else if (this.networthType == NetworthType.INVESTMENT) {
            accountSection = (AccountSection) getSection(ProductType.Investment.ordinal());
        } else if (this.networthType == NetworthType.CREDIT) {
            accountSection = (AccountSection) getSection(ProductType.Credit_Cards.ordinal());
        } else if (this.networthType == NetworthType.LOAN) {
            accountSection = (AccountSection) getSection(ProductType.Loan.ordinal());
        } else if (this.networthType == NetworthType.MORTGAGE) {
            accountSection = (AccountSection) getSection(ProductType.Mortgage.ordinal());
        }
        if (accountSection == null) {
            return;
        }
        // The list from getItems is sorted in place.
        List accountList = accountSection.getItems();
        if (accountList == null) {
            return;
        }
        // Column 0 is the name for every type. Example: descending over [PC, A, B], where PC is a
        // PCAccountListItem, gives [B, A, PC]. The trailing PC then moves to the front, giving
        // [PC, B, A].
        if (this.sortIndex == 0) {
            Collections.sort(accountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? SORT_ALPHABETICAL : Collections.reverseOrder(SORT_ALPHABETICAL));
            if (accountList.size() > 1) {
                Object lastItem = accountList.get(accountList.size() - 1);
                if (lastItem instanceof PCAccountListItem) {
                    accountList.remove(lastItem);
                    accountList.add(0, lastItem);
                }
            }
        } else if (this.networthType == NetworthType.CASH) {
            if (this.sortIndex == 1) {
                Collections.sort(accountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? SORT_INTEREST_RATE : Collections.reverseOrder(SORT_INTEREST_RATE));
            } else if (this.sortIndex == 2) {
                Collections.sort(accountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? SORT_BALANCE : Collections.reverseOrder(SORT_BALANCE));
            }
            // Same move-to-front step as the name column, so after a descending sort a trailing
            // PCAccountListItem returns to the top.
            if (accountList.size() > 1) {
                Object lastItem = accountList.get(accountList.size() - 1);
                if (lastItem instanceof PCAccountListItem) {
                    accountList.remove(lastItem);
                    accountList.add(0, lastItem);
                }
            }
        } else {
            // For credit, investment, loan and mortgage, only Account entries are copied and
            // sorted with Account's own comparators. The section list is then rewritten with just
            // those accounts.
            List<Account> parsedAccountList = new ArrayList<>();
            for (Object object : accountList) {
                if (object instanceof Account) {
                    parsedAccountList.add((Account) object);
                }
            }
            // Credit columns: 1 is credit limit, 2 is APR and 3 is balance.
            if (this.networthType == NetworthType.CREDIT) {
                if (this.sortIndex == 1) {
                    Collections.sort(parsedAccountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Account.SORT_CREDIT_LIMIT : Collections.reverseOrder(Account.SORT_CREDIT_LIMIT));
                } else if (this.sortIndex == 2) {
                    Collections.sort(parsedAccountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Account.SORT_APR : Collections.reverseOrder(Account.SORT_APR));
                } else if (this.sortIndex == 3) {
                    Collections.sort(parsedAccountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Account.SORT_BALANCE : Collections.reverseOrder(Account.SORT_BALANCE));
                }
            } else if (this.networthType == NetworthType.INVESTMENT) {
                // Investment columns: 1 is available cash, 2 is fees per year and 3 is balance.
                if (this.sortIndex == 1) {
                    Collections.sort(parsedAccountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Account.SORT_AVAILABLE_CASH : Collections.reverseOrder(Account.SORT_AVAILABLE_CASH));
                } else if (this.sortIndex == 2) {
                    Collections.sort(parsedAccountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Account.SORT_FEES_PER_YEAR : Collections.reverseOrder(Account.SORT_FEES_PER_YEAR));
                } else if (this.sortIndex == 3) {
                    Collections.sort(parsedAccountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Account.SORT_BALANCE : Collections.reverseOrder(Account.SORT_BALANCE));
                }
            } else {
                // Loan and mortgage columns: 1 is interest rate and 2 is balance.
                if (this.sortIndex == 1) {
                    Collections.sort(parsedAccountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Account.SORT_INTEREST_RATE : Collections.reverseOrder(Account.SORT_INTEREST_RATE));
                } else if (this.sortIndex == 2) {
                    Collections.sort(parsedAccountList, this.sortDirection == SortHeaderItem.SortDirection.SORT_ASCENDING ? Account.SORT_BALANCE : Collections.reverseOrder(Account.SORT_BALANCE));
                }
            }
            accountList.clear();
            accountList.addAll(parsedAccountList);
        }
        // Callers that batch several changes can pass false and notify once themselves.
        if (shouldNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the type; nothing is re-sorted or redrawn until populate or sort runs.
     */
    public void setNetworthType(NetworthType type) {
        this.networthType = type;
    }

    public void setOnTransferFundsClickListener(View.OnClickListener transferFundsOnClickListener) {
        this.networthChart.setTransferFundsButtonClickListener(transferFundsOnClickListener);
    }
}
