/*
 * Selects transactions for list screens through a chain of checks: a date window, a duplicate
 * flag, a filter type, a free-text search and an optional caller predicate. The ForRange methods
 * resolve start and end dates from DateRangeSelectionManager and delegate to the date-based
 * methods. Those methods walk a LongSparseArray or a List and keep, in input order, each
 * transaction for which matchesFilter returns true. matchesFilter runs each later check only while
 * the transaction still matches. It fetches the account lazily and reuses it in the search step.
 * transactionComparator orders dates and transactions newest first.
 */
package app.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.PCTransactionSplit;
import com.bridezo.pcapandroid.core.model.PCTransactionTag;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransactionFilter {

    /**
     * Dates sort descending; transactions sort descending by date, with ties ordered by
     * description, ignoring case, e.g. "apple" before "Bank". Any other pairing, including a Date
     * against a Transaction, compares as equal.
     */
    public static Comparator<Object> transactionComparator = new Comparator<Object>() {
        @Override
        public int compare(Object object1, Object object2) {
            if (object1 instanceof Date && object2 instanceof Date) {
                Date date1 = (Date) object1;
                Date date2 = (Date) object2;
                return date2.compareTo(date1);
            } else if (object1 instanceof Transaction && object2 instanceof Transaction) {
                Transaction transaction1 = (Transaction) object1;
                Transaction transaction2 = (Transaction) object2;
                Date dateA = transaction1.date();
                Date dateB = transaction2.date();
                int compare = dateB.compareTo(dateA);
                if (compare == 0) {
                    return transaction1.description.compareToIgnoreCase(transaction2.description);
                }
                return compare;
            }
            return 0;
        }
    };

    public static List<Transaction> getFilteredTransactionsForRange(final Context context,
                                                                    LongSparseArray<Transaction> transactions,
                                                                    DateRangeType dateRangeType,
                                                                    String dateFormat,
                                                                    TransactionFilterType filterType,
                                                                    boolean showDuplicateTxns,
                                                                    String searchTerm,
                                                                    TransactionFilterMatcher matcher) {
        DateRangeSelectionManager dateRangeManager = DateRangeSelectionManager.getInstance();
        DateRange dateRange = dateRangeManager.getSelectedDateRange(dateRangeType);
        Date startDate = dateRange.getStartDate(true);
        // Cashflow and strategy-activity ranges end at the range's current end date; all other
        // types use getEndDate(true).
        Date endDate = (dateRangeType == DateRangeType.CASHFLOW || dateRangeType == DateRangeType.STRATEGY_ACTIVITY ? dateRange.getCurrentEndDate() : dateRange.getEndDate(true));
        return getFilteredTransactions(context, transactions, startDate, endDate, dateFormat, filterType, showDuplicateTxns, searchTerm, matcher);
    }

    public static List<Transaction> getFilteredTransactions(final Context context,
                                                            LongSparseArray<Transaction> transactions,
                                                            Date startDate,
                                                            Date endDate,
                                                            String dateFormat,
                                                            TransactionFilterType filterType,
                                                            boolean showDuplicateTxns,
                                                            String searchTerm,
                                                            TransactionFilterMatcher matcher)
    {
        // A null source yields a new empty list rather than null, so callers can add to or iterate
        // over the result.
        if (transactions == null) {
            return new ArrayList<>();
        }

        List<Transaction> filteredList = new ArrayList<>(transactions.size());
        for (int i = 0; i < transactions.size(); i++) {
            // valueAt walks a LongSparseArray in ascending key order, so the output follows key
            // order.
            Transaction transaction = transactions.valueAt(i);
            if (matchesFilter(context, transaction, startDate, endDate, dateFormat, filterType, showDuplicateTxns, searchTerm, matcher)) {
                filteredList.add(transaction);
            }
        }

        return filteredList;
    }

    public static List<Transaction> getFilteredTransactionListForRange(final Context context,
                                                                       List<Transaction> transactionList,
                                                                       DateRangeType dateRangeType,
                                                                       String dateFormat,
                                                                       TransactionFilterType filterType,
                                                                       boolean showDuplicateTxns,
                                                                       String searchTerm,
                                                                       TransactionFilterMatcher matcher) {
        DateRangeSelectionManager dateRangeManager = DateRangeSelectionManager.getInstance();
        DateRange dateRange = dateRangeManager.getSelectedDateRange(dateRangeType);
        Date startDate = dateRange.getStartDate(true);
        Date endDate = (dateRangeType == DateRangeType.CASHFLOW || dateRangeType == DateRangeType.STRATEGY_ACTIVITY ? dateRange.getCurrentEndDate() : dateRange.getEndDate(true));
        return getFilteredTransactionList(context, transactionList, startDate, endDate, dateFormat, filterType, showDuplicateTxns, searchTerm, matcher);
    }

    public static List<Transaction> getFilteredTransactionList(final Context context,
                                                               List<Transaction> transactionList,
                                                               Date startDate,
                                                               Date endDate,
                                                               String dateFormat,
                                                               TransactionFilterType filterType,
                                                               boolean showDuplicateTxns,
                                                               String searchTerm,
                                                               TransactionFilterMatcher matcher)
    {
        if (transactionList == null) {
            return new ArrayList<>();
        }

        List<Transaction> filteredList = new ArrayList<>(transactionList.size());
        for (Transaction transaction : transactionList) {
            if (matchesFilter(context, transaction, startDate, endDate, dateFormat, filterType, showDuplicateTxns, searchTerm, matcher)) {
                filteredList.add(transaction);
            }
        }
        return filteredList;
    }

    /**
     * Returns true only if the transaction passes every check in turn: the date window,
     * duplicates, the filter type, the search term, then the matcher.
     */
    public static boolean matchesFilter(final Context context,
                                        Transaction transaction,
                                        Date startDate,
                                        Date endDate,
                                        String dateFormat,
                                        TransactionFilterType filterType,
                                        boolean showDuplicateTxns,
                                        String searchTerm,
                                        TransactionFilterMatcher matcher)
    {
        Boolean matchesFilter = true;

        // Both bounds are inclusive, and a null bound leaves that side open; a transaction dated
        // exactly on startDate passes.
        if ((startDate != null && transaction.date().compareTo(startDate) < 0) ||
                (endDate != null && transaction.date().compareTo(endDate) > 0))
        {
            matchesFilter = false;
        }

        if (matchesFilter == false) {
            return false;
        } else if (showDuplicateTxns != true && transaction.isDuplicate == true) {
            return false;
        }

        Account account = null;
        // CashManager, Income, Expense and Spending each test transaction flags first; the
        // transaction then also needs an account that exists and is not excluded from the
        // household. Income requires a credit and Expense a non-credit, both within the cash
        // manager.
        if (filterType != TransactionFilterType.All) {
            if (filterType == TransactionFilterType.CashManager) {
                matchesFilter = (transaction.includeInCashManager == true);
                if (matchesFilter) {
                    account = AccountManager.getInstance(context).getAccountWithUserAccountId(transaction.userAccountId);
                    matchesFilter = (account != null && !account.isExcludeFromHousehold);
                }
            } else if (filterType == TransactionFilterType.Income) {
                matchesFilter = (transaction.isCredit == true && transaction.includeInCashManager == true);
                if (matchesFilter) {
                    account = AccountManager.getInstance(context).getAccountWithUserAccountId(transaction.userAccountId);
                    matchesFilter = (account != null && !account.isExcludeFromHousehold);
                }
            } else if (filterType == TransactionFilterType.Expense) {
                matchesFilter = (transaction.isCredit == false && transaction.includeInCashManager == true);
                if (matchesFilter) {
                    account = AccountManager.getInstance(context).getAccountWithUserAccountId(transaction.userAccountId);
                    matchesFilter = (account != null && !account.isExcludeFromHousehold);
                }
            } else if (filterType == TransactionFilterType.Spending) {
                matchesFilter = (transaction.isSpending == true);
                if (matchesFilter) {
                    account = AccountManager.getInstance(context).getAccountWithUserAccountId(transaction.userAccountId);
                    matchesFilter = (account != null && !account.isExcludeFromHousehold);
                }
            } else {
                // For the remaining types the account is fetched up front; it is also kept for the
                // account-name search below.
                account = AccountManager.getInstance(context).getAccountWithUserAccountId(transaction.userAccountId);
                // Without an account, or for any other filter type, the transaction stays matched
                if (account != null) {
                    if (filterType == TransactionFilterType.Cash) {
                        matchesFilter = account.isBank();
                    } else if (filterType == TransactionFilterType.Investment) {
                        matchesFilter = account.isInvestment();
                    } else if (filterType == TransactionFilterType.Credit) {
                        // Credit, Loan and Mortgage compare the account's derived product type
                        // against a single value.
                        ProductType productType = ProductType.getProductType(account);
                        matchesFilter = (productType == ProductType.Credit_Cards);
                    } else if (filterType == TransactionFilterType.Loan) {
                        ProductType productType = ProductType.getProductType(account);
                        matchesFilter = (productType == ProductType.Loan);
                    } else if (filterType == TransactionFilterType.Mortgage) {
                        ProductType productType = ProductType.getProductType(account);
                        matchesFilter = (productType == ProductType.Mortgage);
                    } else if (filterType == TransactionFilterType.Trade_Reason) {
                        // Trade_Reason needs an on-us or on-us 401K account, and then a category
                        // whose key is a trade reason.
                        matchesFilter = (account.isOnUs || account.isOnUs401K);
                        if (matchesFilter) {
                            TransactionManager txnManager = TransactionManager.getInstance(context);
                            TransactionCategory category = txnManager.getTransactionCategory(transaction);
                            matchesFilter = TransactionCategory.isTradeReason(category.transactionCategoryKey);
                        }
                    }
                }
            }
        }

        // The search runs only when earlier checks passed and the term is non-empty. A term of
        // only spaces trims to "", which every contains test matches.
        if (matchesFilter == true && searchTerm != null && !searchTerm.isEmpty()) {
            String lowerSearchTerm = searchTerm.toLowerCase().trim();
            //test date fields
            String formattedDate = DateUtils2.formatDateWithUtcFlag(transaction.date(), (dateFormat == null || dateFormat.isEmpty() ? "MMM d yyyy" : dateFormat), false);
            matchesFilter = formattedDate.toLowerCase().contains(lowerSearchTerm);
            //test description field
            if (matchesFilter == false) {
                String description = transaction.description.toLowerCase();
                matchesFilter = description.contains(lowerSearchTerm);
            }
            //test transaction category field
            if (matchesFilter == false) {
                // Without splits, the transaction's own category name is searched. With splits,
                // each split's category is resolved by id, empty names are skipped and the first
                // hit stops the loop.
                if (transaction.splits.isEmpty()) matchesFilter = transaction.categoryName.toLowerCase().contains(lowerSearchTerm);
                else {
                    TransactionManager txnManager = TransactionManager.getInstance(AppContext.getAppContext());

                    for (PCTransactionSplit split : transaction.splits) {
                        String catName = txnManager.getTransactionCategoryName(split.categoryId);
                        matchesFilter = !TextUtils.isEmpty(catName) && catName.toLowerCase().contains(lowerSearchTerm.trim());

                        if (matchesFilter) break;
                    }
                }
            }
            //test account name field
            if (matchesFilter == false) {
                // Reuses the account fetched by the filter-type step. Otherwise, for example under
                // the All filter, the account is looked up here.
                if (account == null) account = AccountManager.getInstance(context).getAccountWithUserAccountId(transaction.userAccountId);

                if (account != null) {
                    // The firm name is tested first, then the account name.
                    matchesFilter = account.firmName.toLowerCase().contains(lowerSearchTerm);
                    if (matchesFilter == false) {
                        String accountName = account.name.toLowerCase();
                        matchesFilter = accountName.contains(lowerSearchTerm);
                    }
                }
            }
            // test transaction amount field
            if (matchesFilter == false) {
                // Debits are negated before formatting, so the term is matched against the signed
                // amount string that formatCurrency returns; that string itself is not lowercased.
                String formattedPreviewTxnAmount = NumberFormatUtils.formatCurrency(transaction.isCredit ? transaction.amount : -transaction.amount, true, false, true, 2);
                matchesFilter = formattedPreviewTxnAmount.contains(lowerSearchTerm);
            }
            // test cust tags field
            if (matchesFilter == false) {
                TransactionManager txnManager = TransactionManager.getInstance(AppContext.getAppContext());

                // Without splits, the transaction's own tags are searched. With splits, only the
                // union of the split tags is searched, and the HashSet looks up each tag id once.
                if (transaction.splits.isEmpty()) {
                    for (Long tagID : transaction.customTags.getAllTags()) {
                        PCTransactionTag tag = txnManager.getTransactionTag(tagID);
                        matchesFilter = tag != null && tag.tagName.toLowerCase().contains(searchTerm.toLowerCase().trim());
                        if (matchesFilter == true) break;
                    }
                } else {
                    Set<Long> allSplitTags = new HashSet<>();

                    for (PCTransactionSplit split : transaction.splits) allSplitTags.addAll(split.customTags.getAllTags());
                    for (Long tagID : allSplitTags) {
                        PCTransactionTag tag = txnManager.getTransactionTag(tagID);
                        matchesFilter = tag != null && tag.tagName.toLowerCase().contains(searchTerm.toLowerCase().trim());
                        if (matchesFilter == true) break;
                    }
                }
            }
        }


        // The caller's matcher runs last and only for transactions that passed everything else, so
        // it can exclude them but never add them back.
        if (matchesFilter == true && matcher != null) {
            matchesFilter = matcher.onTransactionFilterMatcher(transaction);
        }
        return matchesFilter;
    }

    /**
     * Extra predicate supplied by callers; returning false removes the transaction.
     */
    public interface TransactionFilterMatcher {
        boolean onTransactionFilterMatcher(Transaction transaction);
    }
}
