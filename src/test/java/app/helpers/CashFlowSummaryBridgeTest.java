/*
 * Feeds hand-built transactions and four fixed categories into the shared TransactionManager
 * singleton, asks it for cash-flow and spending summaries, and checks totals, per-category amounts
 * and percents. summarize resets the manager, replaces its categories, creates the lookup and puts
 * the transactions straight into transactionsById. It then starts the query and polls until
 * results land in cashFlowSummaries. The two tests cover plain income and expenses, then
 * transfers, refunds and splits.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.PCTransactionSplit;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.CashFlowDataType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/** The cash-flow and spending totals that the app's script computes, asked for as CashFlowFragment and SpendingFragment ask TransactionManager. */
@RunWith(RobolectricTestRunner.class)
public class CashFlowSummaryBridgeTest {

    /**
     * Each transaction is dated today in account 5001. credit marks money coming in, cashFlow sets
     * includeInCashManager and spending sets isSpending, so each flag decides which summaries the
     * amount can reach.
     */
    private static Transaction transaction(long id, long categoryId, double amount, boolean credit, boolean cashFlow, boolean spending) {
        Transaction t = new Transaction();
        t.userTransactionId = id;
        t.userAccountId = 5001;
        t.categoryId = categoryId;
        t.amount = amount;
        t.isCredit = credit;
        t.includeInCashManager = cashFlow;
        t.isSpending = spending;
        t.description = "Store " + categoryId;
        t.transactionDate = DateUtils2.formatIsoDate(new Date());
        return t;
    }

    private static TransactionCategory category(long id, String name, String type) {
        TransactionCategory c = new TransactionCategory();
        c.transactionCategoryId = id;
        c.name = name;
        c.type = type;
        return c;
    }

    /**
     * The manager is a singleton that keeps state between tests, so the loading state is reset and
     * the categories are replaced before each query. The lookup is created before the transactions
     * are put into transactionsById.
     */
    private static TransactionSummaries summarize(Transaction... transactions) throws InterruptedException {
        TransactionManager manager = TransactionManager.getInstance(RuntimeEnvironment.getApplication());
        manager.resetLoadingState();
        List<TransactionCategory> categories = new ArrayList<>();
        categories.add(category(1, "Paychecks/Salary", TransactionCategory.INCOME));
        categories.add(category(4, "Groceries", TransactionCategory.EXPENSE));
        categories.add(category(5, "Restaurants", TransactionCategory.EXPENSE));
        categories.add(category(20, "Transfers", TransactionCategory.TRANSFER));
        manager.updateCategories(categories);
        manager.createTransactionsLookup();
        for (Transaction t : transactions) {
            manager.transactionsById.put(t.userTransactionId, t);
        }
        manager.queryCashFlowData(EnumSet.of(CashFlowDataType.CASHFLOW, CashFlowDataType.SPENDING), true);
        // The query answers asynchronously. Each pass sleeps 20 ms and then drains the main looper
        // so posted results are delivered, for at most 500 passes (about 10 seconds). A non-null
        // startDate is the sign that summaries arrived.
        for (int i = 0; i < 500 && manager.cashFlowSummaries.startDate == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no summaries came back", manager.cashFlowSummaries.startDate);
        return manager.cashFlowSummaries;
    }

    /**
     * getCashFlowCategory returns null for a category with no summary, as the transfer check
     * shows, so this helper only suits categories that are present.
     */
    private static double amount(long categoryId, List<TransactionCategorySummary> categories) {
        return TransactionCategorySummary.getCashFlowCategory(categoryId, categories).amount;
    }

    @Test
    public void incomeExpenseAndSpendingTotalsPerCategory() throws Exception {
        // The 5000 paycheck is income. The 120 and 80 expenses make expense 200, cash flow is 5000
        // − 200 = 4800, and both expenses also count as spending, so budgeting is 200 with
        // restaurants at 80 / 200 = 40 percent.
        TransactionSummaries summaries = summarize(
                transaction(1, 1, 5000, true, true, false),
                transaction(2, 4, 120, false, true, true),
                transaction(3, 5, 80, false, true, true));

        assertEquals(5000, summaries.income.total, 0.001);
        assertEquals(200, summaries.expense.total, 0.001);
        assertEquals(4800, summaries.cashflow.total, 0.001);
        assertEquals(5000, amount(1, summaries.income.categories), 0.001);
        assertEquals(120, amount(4, summaries.expense.categories), 0.001);
        assertEquals(200, summaries.budgeting.total, 0.001);
        assertEquals(80, amount(5, summaries.budgeting.categories), 0.001);
        assertEquals(40, TransactionCategorySummary.getCashFlowCategory(5, summaries.budgeting.categories).percent, 0.001);
        assertEquals(1, TransactionSummaries.getMerchantCashFlowCategories(summaries, 5, TransactionFilterType.Spending).size());
    }

    @Test
    public void transfersLeftOutRefundsTakenOffAndSplitsCountedPerCategory() throws Exception {
        // The 100 purchase is split 60 to groceries and 40 to restaurants, and each split points
        // back to transaction 3.
        Transaction split = transaction(3, 4, 100, false, true, true);
        split.splits = new ArrayList<>();
        split.splits.add(split(3, 4, 60));
        split.splits.add(split(3, 5, 40));
        // The 1000 transfer is outside cash flow and its category is a transfer, so income stays 0
        // and category 20 never appears. Expense is 150 + 100 = 250. The 30 credit is spending but
        // not cash flow, so it only lowers spending: groceries 150 + 60 − 30 = 180, restaurants
        // 40, total 220.
        TransactionSummaries summaries = summarize(
                transaction(1, 20, 1000, false, false, false),
                transaction(2, 4, 150, false, true, true),
                split,
                transaction(4, 4, 30, true, false, true));

        assertEquals(0, summaries.income.total, 0.001);
        assertEquals(250, summaries.expense.total, 0.001);
        assertNull(TransactionCategorySummary.getCashFlowCategory(20, summaries.expense.categories));
        assertEquals(220, summaries.budgeting.total, 0.001);
        assertEquals(180, amount(4, summaries.budgeting.categories), 0.001);
        assertEquals(40, amount(5, summaries.budgeting.categories), 0.001);
    }

    /**
     * The split stores its parent's id as a string.
     */
    private static PCTransactionSplit split(long id, long categoryId, double amount) {
        PCTransactionSplit s = new PCTransactionSplit();
        s.userTransactionId = String.valueOf(id);
        s.categoryId = categoryId;
        s.amount = amount;
        return s;
    }
}
