/*
 * Computes cash-flow and spending summaries by handing transactions to a JavaScript function and
 * turning its result back into Java model objects. loadScript compiles the summary function into a
 * shared static JavaScript context, and buildCategoriesArray stores the category list there;
 * requestSummaries answers null until both exist. Each request copies the transactions into a
 * SummaryFetchThread, which holds scriptLock while it builds a filter object of dates, interval,
 * flags and selected transactions, calls the function, and parses the reply through
 * translateSummaries and its nested translate helpers. The parsed result is posted to the main
 * thread's looper, and the callback runs there.
 */
package app.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.PCTransactionCustomTags;
import com.bridezo.pcapandroid.core.model.PCTransactionSplit;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.CashFlowDataType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaryAggregate;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionTypeSummary;
import com.bridezo.pcapandroid.core.net.WebServiceTask;

import com.bridezo.pcapandroid.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import org.liquidplayer.javascript.JSArray;
import org.liquidplayer.javascript.JSBaseArray;
import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSException;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSObject;
import org.liquidplayer.javascript.JSValue;

/**
 * Every member is static, so the context, the compiled function and the categories are shared by
 * all callers in the process.
 */
public class CashFlowSummaryBridge {
    /**
     * JavaScript context used for every compile, conversion and call in this class;
     * getScriptContext creates it on first use.
     */
    public static org.liquidplayer.javascript.JSContext scriptContext;
    /**
     * Compiled summary entry point; it stays null until loadScript compiles it, and
     * requestSummaries answers null while it is null.
     */
    public static org.liquidplayer.javascript.JSFunction summaryFunction;
    /**
     * Category list built by buildCategoriesArray and sent to each summary call as the categories
     * property of the filter object.
     */
    public static org.liquidplayer.javascript.JSObject categoriesArray;
    /**
     * Held by SummaryFetchThread for the whole build, call and parse sequence, so two fetch
     * threads never run that sequence at the same time.
     */
    public static final ReentrantLock scriptLock = new ReentrantLock();

    /**
     * Receives the parsed summaries, or null. Null comes directly on the caller's thread when a
     * prerequisite is missing, and from the main thread when the computation throws or the script
     * reports an error.
     */
    public interface SummaryCallback {
        void onResult(@Nullable TransactionSummaries summaries);
    }

    /**
     * Starts a background thread that computes the transaction summaries in the JS context.
     */
    @SuppressWarnings("unchecked")
    public static void requestSummaries(DateRange filter, LongSparseArray<Transaction> beforeTransactions, HashSet<Long> tickerFilters, EnumSet<CashFlowDataType> dataTypes, SummaryCallback callback) {
        // Each missing prerequisite answers null synchronously on the calling thread, and no
        // thread is started.
        if (summaryFunction == null) {
            callback.onResult(null);
            return;
        }
        if (categoriesArray == null) {
            callback.onResult(null);
            return;
        }
        // The thread's constructor reads the size of this map, so a null map is rejected here
        // first.
        if (beforeTransactions == null) {
            callback.onResult(null);
            return;
        }
        // The constructor copies the map and clones each transaction on the calling thread, so
        // entries added to or removed from the caller's map afterwards are not seen by the
        // computation.
        SummaryFetchThread fetchThread = new SummaryFetchThread(filter, beforeTransactions, tickerFilters, dataTypes, callback);
        fetchThread.start();
    }



    /**
     * Returns the chart color for the given transaction filter type.
     */
    public static int cashFlowTotal(TransactionFilterType type) {
        // Ocean blue is the default for any type the switch does not name; the three named cases
        // each set alpha to 1f on their own base color.
        int color = ThemeColors.getOceanBlue();
        switch (type) {
            case CashManager:
                color = ColorPalette.withAlpha(ThemeColors.getOceanBlue(), 1f);
                break;
            case Income:
                color = ColorPalette.withAlpha(ThemeColors.getPrimaryAccent(), 1f);
                break;
            case Expense:
                color = ColorPalette.withAlpha(ThemeColors.getAlternateOrange(), 1f);
        }
        return color;
    }

    /**
     * Load the JS Summary function from R.raw
     */
    public static void loadScript(Context context) {
        // Returns early once a function has been compiled. A failed compile leaves summaryFunction
        // null, so the next call reads and compiles the resource again.
        if (summaryFunction != null) {
            return;
        }

        // The raw resource is read whole into a string and evaluated in the shared context by
        // compileSummaryFunction.
        InputStream ins = context.getResources().openRawResource(R.raw.gettransactionsummaries);
        if (ins != null) {
            summaryFunction = compileSummaryFunction(WebServiceTask.Companion.convertInputStreamToStringWebEntity(ins).value);
            // The stream is closed after its text has been read and compiled; a failure to close
            // is only printed.
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static org.liquidplayer.javascript.JSContext getScriptContext() {
        // The context is created on first use and kept, and its handler receives exceptions raised
        // by scripts run in it.
        if (scriptContext == null) {
            scriptContext = new JSContext();
            scriptContext.setExceptionHandler(new JSContext.IJSExceptionHandler() {
                @Override
                public void handle(JSException e) {
                    e.stack();
                }
            });
        }

        return scriptContext;
    }

    /**
     * Compile the summary function
     */
    public static JSFunction compileSummaryFunction(String function) {
        // The script must define a global object with this name that holds a function with the
        // name below; anything else makes this method return null.
        String objectName = "GetTransactionSummaries";
        String functionName = "getTransactionSummaries";

        org.liquidplayer.javascript.JSContext js = getScriptContext();
        if (js == null) {
            return null;
        }
        // Evaluating the script defines its globals in the shared context, so the returned
        // function belongs to that context and is later called with it.
        js.evaluateScript(function);
        JSValue summaryClass = js.property(objectName);

        //If can convert to an object then grab for the function we need
        if (summaryClass.isObject()) {
            JSObject summaryObject = summaryClass.toObject();
            JSValue getSummary = summaryObject.property(functionName);

            //If we can convert to Function then we have a valid function to call on JS context
            if (getSummary != null && !getSummary.isNull() && !getSummary.isUndefined()) {
                return getSummary.toFunction();
            }
        }

        return null;
    }


    /**
     * This function loads all the Transaction Categories into the JS context so that they only have to be loaded once
     */
    public static void buildCategoriesArray(Vector<TransactionCategory> categories) {
        // Each category becomes a two-property object of id and name, appended in vector order.
        JSArray<JSObject> instance = new JSArray<JSObject>(getScriptContext(), JSObject.class);
        for (int index = 0; index < categories.size(); ++index) {
            TransactionCategory category = categories.get(index);

            //If the category has no name do not include it
            if (TextUtils.isEmpty(category.name)) {
                continue;
            }

            JSObject obj = new JSObject(getScriptContext());
            obj.property("transactionCategoryId", category.transactionCategoryId);
            obj.property("name", category.name);

            instance.add(obj);
        }
        // Replaces any earlier array; a fetch thread reads this field when it runs, not when it is
        // started.
        categoriesArray = instance;
    }


    /*********************************************************************************
     * DATA TRANSLATION
     *********************************************************************************/

    /**
     * Convert JSValue to Transaction object
     */
    @Nullable
    public static Transaction translateTransaction(@NonNull JSValue jsValue) {
        // Returns null for a null or non-object value and for an object whose error property is a
        // non-empty string; otherwise each property is copied onto the Transaction field of the
        // same name by reflection.
        Transaction transaction = null;

        if (jsValue == null || !jsValue.isObject()) {
            return transaction;
        }

        JSObject jsTransaction = jsValue.toObject();

        JSValue error = jsTransaction.property("error");
        if (error.isString() && !TextUtils.isEmpty(error.toString())) {
            new StringBuilder().append("ERROR: translateJSValueToTransactionSplit ").append(error);
            return null;
        }
        transaction = new Transaction();

        // A property with no matching field, or whose value the field cannot take, throws inside
        // the try below and is skipped without stopping the loop.
        String[] propertyNames = jsTransaction.propertyNames();
        for (String propertyName : propertyNames) {
            JSValue value = jsTransaction.property(propertyName);

            // customTags and splits need nested conversion instead of a reflective set; customTags
            // is left unset when the value is not an object, while splits always receive a list,
            // empty for a non-object.
            if (propertyName.equals("customTags")) {
                if (value.isObject()) {
                    transaction.customTags = translateCustomTags(value);
                }
                continue;
            } else if (propertyName.equals("splits")) {
                transaction.splits = translateSplits(value);
                continue;
            }

            if (TextUtils.isEmpty(propertyName)) {
                continue;
            }

            try {
                double doubleVal;
                long longVal;
                int intVal;
                String stringVal;
                Boolean booleanVal;
                Field field;

                if (value.isNumber()) {
                    // The number is parsed from its text form into a double before being matched
                    // to the field type.
                    doubleVal = Double.parseDouble(value.toString());
                    field = Transaction.class.getDeclaredField(propertyName);
                    if (field != null) {
                        try {
                            //TRY TO SAFELY CAST THE VALUE AS THE PROPER NUMBER
                            field.set(transaction, doubleVal);
                        } catch (Exception e) {
                            //IF THAT FAILS TRY TO EXPLICITLY SET AS LONG
                            if (field.getType() == long.class) {
                                // Example: a long field given 1700000000000.0 rejects the double,
                                // because reflection does not narrow a Double to long, and
                                // receives 1700000000000L here.
                                longVal = (long) doubleVal;
                                field.set(transaction, longVal);
                            } else {
                                // Any other numeric field gets the value truncated toward zero as
                                // an int, so 12.9 becomes 12.
                                intVal = (int) doubleVal;
                                field.set(transaction, intVal);
                            }
                        }
                    }
                } else if (value.isString()) {
                    stringVal = value.toString();
                    // Strings are set only where the field accepts a String; otherwise the set
                    // throws and the property is skipped.
                    field = Transaction.class.getDeclaredField(propertyName);
                    if (field != null) {
                        field.set(transaction, stringVal);
                    }
                } else if (value.isBoolean()) {
                    // Booleans are set on the same-named field, which must accept a Boolean.
                    booleanVal = value.toBoolean();
                    field = Transaction.class.getDeclaredField(propertyName);
                    if (field != null) {
                        field.set(transaction, booleanVal);
                    }
                }
            } catch (Exception ex) {
                new StringBuilder().append("ERROR: translateJSValueToTransaction ").append(ex.getMessage());
            }

        }

        return transaction;
    }

    /**
     * Convert JSValue to List of TransactionCategorySummary objects
     */
    public static List<TransactionCategorySummary> translateCategorySummaries(@Nullable JSValue jsValue) {

        // A null or non-object value yields an empty list, never null.
        if (jsValue == null || !jsValue.isObject()) {
            return new ArrayList<>();
        }

        JSObject jsCategorySummaries = jsValue.toObject();

        String[] propertyNames = jsCategorySummaries.propertyNames();
        List<TransactionCategorySummary> categorySummaries = new ArrayList<>(propertyNames.length);

        for (int i = 0; i < propertyNames.length; ++i) {
            // Positions 0 to n-1 are read, n being the property count, which fits an array-shaped
            // value; entries that fail translation are left out.
            JSValue jsValue1 = jsCategorySummaries.propertyAtIndex(i);
            TransactionCategorySummary category = translateCategorySummary(jsValue1);
            if (category != null) {
                categorySummaries.add(category);
            }
        }

        return categorySummaries;
    }

    /**
     * Convert JSValue to TransactionCategorySummary object
     */
    @Nullable
    public static TransactionCategorySummary translateCategorySummary(@Nullable JSValue jsValue) {
        // Returns null for non-objects, for an error string, and for an empty string id; a
        // non-numeric string id throws NumberFormatException out of this method, and
        // translateSummaries' per-property catch then drops the whole type summary that contained
        // it.
        if (jsValue == null || !jsValue.isObject()) {
            return null;
        }

        JSObject jsCategorySummary = jsValue.toObject();

        JSValue error = jsCategorySummary.property("error");
        if (error.isString() && !TextUtils.isEmpty(error.toString())) {
            new StringBuilder().append("ERROR: translateJSValueToTransactionCategorySummary ").append(error);
            return null;
        }

        TransactionCategorySummary categorySummary = new TransactionCategorySummary();
        JSValue jsTransactionCategoryId = jsCategorySummary.property("transactionCategoryId");
        // A string id is parsed before the property loop so the aggregates branch below already
        // has it; a numeric id is not handled here and is set by reflection inside the loop.
        if (jsTransactionCategoryId != null && jsTransactionCategoryId.isString()) {
            if (TextUtils.isEmpty(jsTransactionCategoryId.toString())) {
                return null;
            }
            categorySummary.transactionCategoryId = Long.parseLong(jsTransactionCategoryId.toString());
        }


        String[] propertyNames = jsCategorySummary.propertyNames();
        for (String propertyName : propertyNames) {
            JSValue value = jsCategorySummary.property(propertyName);

            if (propertyName.equals("aggregates")) {
                // The category id lets translateTransactions replace split transactions by their
                // share in this category.
                categorySummary.aggregates = translateAggregates(value, categorySummary.transactionCategoryId);
                continue;
            }

            if (TextUtils.isEmpty(propertyName)) {
                continue;
            }

            try {
                double doubleVal;
                String stringVal;
                Field field;

                if (value.isNumber()) {
                    doubleVal = value.toNumber();
                    field = TransactionCategorySummary.class.getDeclaredField(propertyName);
                    // A double field takes the value directly; a field that rejects a Double gets
                    // it truncated to int.
                    try {
                        field.set(categorySummary, doubleVal);
                    } catch (Exception intEx) {
                        field.set(categorySummary, (int) doubleVal);
                    }

                } else if (value.isString()) {
                    stringVal = value.toString();
                    if (TextUtils.isEmpty(stringVal)) {
                        continue;
                    }
                    // transactionCategoryId repeats the parse done above, and the JS property id
                    // is stored in merchantCategoryId, not in a field named id.
                    if (propertyName.equals("transactionCategoryId")) {
                        categorySummary.transactionCategoryId = Long.parseLong(stringVal);
                    } else if (propertyName.equals("id")) {
                        categorySummary.merchantCategoryId = stringVal;
                    } else {
                        field = TransactionCategorySummary.class.getDeclaredField(propertyName);
                        field.set(categorySummary, stringVal);
                    }
                }
            } catch (Exception ex) {
                new StringBuilder().append("ERROR: translateJSValueToTransactionCategorySummary ").append(ex.getMessage());
            }
        }

        return categorySummary;
    }

    /**
     * Convert JSValue to PCTransactionCustomTags object
     */
    @Nullable
    public static PCTransactionCustomTags translateCustomTags(@NonNull JSValue jsValue) {
        PCTransactionCustomTags customTags = null;
        // Returns null for a non-object or an error string; otherwise an object whose tag lists
        // are filled from systemTags and userTags.
        if (jsValue == null || !jsValue.isObject()) {
            return customTags;
        }

        JSObject jsCustomTags = jsValue.toObject();

        JSValue error = jsCustomTags.property("error");
        if (error.isString() && !TextUtils.isEmpty(error.toString())) {
            new StringBuilder().append("ERROR: translateJSValueToTransactionCustomTags ").append(error);
            return null;
        }

        customTags = new PCTransactionCustomTags();

        String[] propertyNames = jsCustomTags.propertyNames();
        for (String propertyName : propertyNames) {
            JSValue value = jsCustomTags.property(propertyName);
            // Only systemTags and userTags are read; every other property is ignored.
            boolean isSystem = propertyName.equals("systemTags");
            if (isSystem || propertyName.equals("userTags")) {

                // Each tag list is read by position: numbers are truncated to long, numeric
                // strings are parsed, and empty strings and other types are skipped; a non-numeric
                // string throws out of this method.
                JSObject tags = value.toObject();
                int count = tags.propertyNames().length;
                List<Long> longData = new ArrayList<>(count);

                for (int i = 0; i < count; ++i) {
                    value = tags.propertyAtIndex(i);
                    if (value.isNumber()) {
                        longData.add((long) value.toNumber().doubleValue());
                    } else if (value.isString()) {
                        String val = value.toString();
                        if (!TextUtils.isEmpty(val)) {
                            longData.add(Long.parseLong(value.toString()));
                        }
                    }
                }

                if (isSystem) {
                    // Tags are appended to the object's existing lists.
                    customTags.systemTags.addAll(longData);
                } else {
                    customTags.userTags.addAll(longData);
                }
            }
        }

        return customTags;
    }

    /**
     * Convert JSValue to a map of merchant keys to lists of TransactionCategorySummary objects
     */
    public static Map<String, List<TransactionCategorySummary>> translateMerchantSummaries(@Nullable JSValue jsValue) {

        // A null or non-object value yields an empty map, never null.
        if (jsValue == null || !jsValue.isObject()) {
            return new HashMap<>();
        }

        JSObject jsMerchantSummaries = jsValue.toObject();

        String[] merchantKeys = jsMerchantSummaries.propertyNames();
        Map<String, List<TransactionCategorySummary>> merchantSummaries = new HashMap<>(merchantKeys.length);

        // Each merchant key maps to a list of category summaries, looked up by name here rather
        // than by position; a non-object entry is skipped and gets no map entry.
        for (String key : merchantKeys) {
            JSValue jsValue1 = jsMerchantSummaries.property(key);
            if (!jsValue1.isObject()) {
                continue;
            }

            JSObject jsCategorySummaries = jsValue1.toObject();

            String[] propertyNames = jsCategorySummaries.propertyNames();
            List<TransactionCategorySummary> categorySummaries = new ArrayList<>(propertyNames.length);

            for (String propertyName : propertyNames) {
                JSValue jsValue2 = jsCategorySummaries.property(propertyName);
                TransactionCategorySummary category = translateCategorySummary(jsValue2);
                if (category != null) {
                    categorySummaries.add(category);
                }
            }
            // An empty key is left out of the map, after its summaries have already been
            // translated.
            if (!TextUtils.isEmpty(key)) {
                merchantSummaries.put(key, categorySummaries);
            }
        }

        return merchantSummaries;
    }

    /**
     * Builds a split from a JS object the same way translateTransaction builds a transaction;
     * categoryId becomes a long whether it arrives as a number or a string, and customTags is
     * always passed to translateCustomTags, which yields null for a non-object.
     */
    @Nullable
    public static PCTransactionSplit translateSplit(@NonNull JSValue jsValue) {
        PCTransactionSplit split = null;

        if (jsValue == null || !jsValue.isObject()) {
            return split;
        }

        JSObject jsSplit = jsValue.toObject();

        JSValue error = jsSplit.property("error");
        if (error.isString() && !TextUtils.isEmpty(error.toString())) {
            new StringBuilder().append("ERROR: translateJSValueToTransactionSplit ").append(error);
            return null;
        }

        split = new PCTransactionSplit();

        String[] propertyNames = jsSplit.propertyNames();
        for (String propertyName : propertyNames) {
            JSValue value = jsSplit.property(propertyName);
            if (propertyName.equals("customTags")) {
                split.customTags = translateCustomTags(value);
                continue;
            }

            if (TextUtils.isEmpty(propertyName)) {
                continue;
            }

            try {
                double doubleVal;
                String stringVal;
                Boolean booleanVal;
                Field field;

                if (value.isNumber()) {
                    doubleVal = value.toNumber();
                    // categoryId is cast straight to long, so 42.0 becomes 42.
                    if (propertyName.equals("categoryId")) {
                        split.categoryId = (long) doubleVal;
                    } else {
                        field = PCTransactionSplit.class.getDeclaredField(propertyName);
                        try {
                            field.set(split, doubleVal);
                        } catch (Exception ex) {
                            field.set(split, (int) doubleVal);
                        }
                    }

                } else if (value.isString()) {
                    stringVal = value.toString();
                    if (!TextUtils.isEmpty(stringVal)) {
                        // An empty string is skipped, so categoryId keeps its default.
                        if (propertyName.equals("categoryId")) {
                            split.categoryId = Long.parseLong(stringVal);
                        } else {
                            field = PCTransactionSplit.class.getDeclaredField(propertyName);
                            field.set(split, stringVal);
                        }
                    }
                } else if (value.isBoolean()) {
                    // Booleans such as excludeSplit are set by name; translateTransactions later
                    // leaves out splits whose excludeSplit is true.
                    booleanVal = value.toBoolean();
                    field = PCTransactionSplit.class.getDeclaredField(propertyName);
                    field.set(split, booleanVal);
                    if (split.excludeSplit) {
                        int X = 0;
                    }
                }
            } catch (Exception ex) {
                new StringBuilder().append("ERROR: translateJSValueToTransactionSplit ").append(ex.getMessage());
            }

        }

        return split;
    }

    /**
     * The value must be non-null, because isObject is called on it directly; a non-object gives an
     * empty list.
     */
    public static ArrayList<PCTransactionSplit> translateSplits(@NonNull JSValue jsValue) {

        if (!jsValue.isObject()) {
            return new ArrayList<>(0);
        }

        JSObject jsSplits = jsValue.toObject();

        String[] propertyNames = jsSplits.propertyNames();
        ArrayList<PCTransactionSplit> splits = new ArrayList<>(propertyNames.length);

        // Splits are read by position 0 to n-1, and any that translate to null are left out.
        for (int i = 0; i < propertyNames.length; ++i) {
            JSValue jsValue1 = jsSplits.propertyAtIndex(i);
            PCTransactionSplit split = translateSplit(jsValue1);
            if (split != null) {
                splits.add(split);
            }
        }

        return splits;
    }


    /**
     * Convert JSValue to TransactionSummaries object
     */
    @Nullable
    public static TransactionSummaries translateSummaries(@Nullable JSValue jsValue) {
        // Returns null for a non-object or an error string; otherwise fills the three type
        // summaries, the date range and the interval, then derives a cashflow summary from income
        // and expense.
        if (jsValue == null || !jsValue.isObject()) {
            return null;
        }

        JSObject jsSummaries = jsValue.toObject();

        JSValue error = jsSummaries.property("error");
        if (error.isString() && !TextUtils.isEmpty(error.toString())) {
            new StringBuilder().append("ERROR: translateJsValueToTransactionSummaries ").append(error);
            return null;
        }

        TransactionSummaries summaries = new TransactionSummaries();
        String[] propertyNames = jsSummaries.propertyNames();
        for (String propertyName : propertyNames) {
            try {
                JSValue value = jsSummaries.property(propertyName);

                // income, expense and budgeting become TransactionTypeSummary objects set by
                // reflection on the same-named field; an exception in one property is caught so
                // the others still load.
                switch (propertyName) {
                    case "income":
                    case "expense":
                    case "budgeting":
                        //Translate the children and assign the object
                        TransactionTypeSummary typeSummary = translateTypeSummary(value);
                        TransactionSummaries.class.getDeclaredField(propertyName).set(summaries, typeSummary);
                        break;
                    case "startDate":
                        summaries.startDate = DateUtils2.parseIsoDate(value.toString());
                        break;
                    case "endDate":
                        summaries.endDate = DateUtils2.parseIsoDate(value.toString());
                        break;
                    case "intervalType":
                        String stringVal = value.toString();
                        if (TextUtils.isEmpty(stringVal)) {
                            // Empty interval text moves on to the next property, leaving
                            // intervalType at its default.
                            continue;
                        }
                        // The text is matched without regard to case; any value other than DAY,
                        // WEEK or MONTH leaves intervalType unchanged.
                        if (stringVal.equalsIgnoreCase("DAY")) {
                            summaries.intervalType = TimeIntervalType.DAY;
                        } else if (stringVal.equalsIgnoreCase("WEEK")) {
                            summaries.intervalType = TimeIntervalType.WEEK;
                        } else if (stringVal.equalsIgnoreCase("MONTH")) {
                            summaries.intervalType = TimeIntervalType.MONTH;
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception ex) {
                new StringBuilder().append("ERROR: translateJsValueToTransactionSummaries ").append(ex.getMessage());
            }
        }

        // This runs after the loop because the dates and interval can come after the type
        // summaries in property order. Each summary gets its own clone of the dates, and both
        // dates must have been parsed, since cloning a null date throws out of this method.
        if (summaries.income != null) {
            summaries.income.intervalType = summaries.intervalType;
            summaries.income.startDate = (Date) summaries.startDate.clone();
            summaries.income.endDate = (Date) summaries.endDate.clone();
        }
        if (summaries.expense != null) {
            summaries.expense.intervalType = summaries.intervalType;
            summaries.expense.startDate = (Date) summaries.startDate.clone();
            summaries.expense.endDate = (Date) summaries.endDate.clone();
        }

        // cashflow is derived here, not read from the script, and exists only when both income and
        // expense do.
        if (summaries.income != null && summaries.expense != null) {
            TransactionTypeSummary cashflow = new TransactionTypeSummary();
            cashflow.intervalType = summaries.intervalType;
            cashflow.startDate = (Date) summaries.startDate.clone();
            cashflow.endDate = (Date) summaries.endDate.clone();
            // Example: income total 5000 and expense total 3200 give a cashflow total of 1800; the
            // average is the same difference of averages.
            cashflow.total = summaries.income.total - summaries.expense.total;
            cashflow.average = summaries.income.average - summaries.expense.average;
            if (summaries.income.aggregates != null && summaries.expense.aggregates != null) {
                // Buckets are paired by position up to the shorter list, so 12 income and 11
                // expense buckets give 11 cashflow buckets, each dated from the income side.
                int aggregateCount = Math.min(summaries.income.aggregates.size(), summaries.expense.aggregates.size());
                List<TransactionSummaryAggregate> aggregates = new ArrayList<>(aggregateCount);
                for (int i = 0; i < aggregateCount; ++i) {
                    TransactionSummaryAggregate income = summaries.income.aggregates.get(i);
                    TransactionSummaryAggregate expense = summaries.expense.aggregates.get(i);
                    TransactionSummaryAggregate aggregate = new TransactionSummaryAggregate();
                    aggregate.date = (Date) income.date.clone();
                    aggregate.amount = income.amount - expense.amount;
                    // Both cumulative values are running sums from translateAggregates, so this
                    // difference is the running sum of bucket differences: income 100 and 250 with
                    // expense 40 and 90 give 60 and 160.
                    aggregate.cumulativeAmount = income.cumulativeAmount - expense.cumulativeAmount;
                    // The bucket's transactions are a new list holding the income transactions
                    // first, then the expense ones.
                    List<Transaction> transactions = new ArrayList<>(income.transactions);
                    transactions.addAll(expense.transactions);
                    aggregate.transactions = transactions;
                    aggregates.add(aggregate);
                }
                cashflow.aggregates = aggregates;
            }
            summaries.cashflow = cashflow;
        }
        // budgeting gets the interval and its own date clones, but no derived totals.
        if (summaries.budgeting != null) {
            summaries.budgeting.intervalType = summaries.intervalType;
            summaries.budgeting.startDate = (Date) summaries.startDate.clone();
            summaries.budgeting.endDate = (Date) summaries.endDate.clone();
        }

        return summaries;
    }

    /**
     * Convert JSValue to TransactionSummaryAggregates object
     */
    public static List<TransactionSummaryAggregate> translateAggregates(@Nullable JSValue jsValue, long categoryId) {
        // A null or non-object value yields an empty list. Aggregates are read by position, and a
        // malformed date throws out of this method.
        if (jsValue == null || !jsValue.isObject()) {
            return new ArrayList<>();
        }

        JSObject jsAggregates = jsValue.toObject();

        int aggregatesCount = jsAggregates.propertyNames().length;

        List<TransactionSummaryAggregate> aggregates = new ArrayList<>(aggregatesCount);

        for (int i = 0; i < aggregatesCount; ++i) {
            JSValue jsValue1 = jsAggregates.propertyAtIndex(i);
            if (!jsValue1.isObject()) {
                continue;
            }

            JSObject jsAggregate = jsValue1.toObject();
            String[] propertyNames = jsAggregate.propertyNames();

            //Translate all the properties at once
            TransactionSummaryAggregate aggregate = new TransactionSummaryAggregate();
            for (String name : propertyNames) {
                JSValue value = jsAggregate.property(name);
                // The date text is split on hyphens as year, month and day; the month is reduced
                // by one for Calendar's zero-based months, so a month part of 03 becomes index 2,
                // and the time is set to midnight.
                if (name.equals("date")) {
                    Calendar cal;
                    String[] dateParts = value.toString().split("-");
                    cal = DateUtils2.getCalendar(true);
                    cal.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]), 0, 0, 0);
                    // Calendar.set with six fields leaves milliseconds unchanged, so they are
                    // cleared here; equal dates then compare equal.
                    cal.set(Calendar.MILLISECOND, 0);
                    aggregate.date = cal.getTime();
                } else if (name.equals("transactions")) {
                    // Type-level callers pass -1 and category summaries pass their id; only a
                    // positive id turns on split expansion.
                    aggregate.transactions = translateTransactions(value, categoryId);
                } else if (!TextUtils.isEmpty(name) && value.isNumber()) {
                    Field num;
                    double val = value.toNumber();
                    try {
                        num = TransactionSummaryAggregate.class.getDeclaredField(name);
                        if (num != null) {
                            try {
                                //Try to set the value in double first. If that fails use int
                                num.set(aggregate, val);
                            } catch (Exception e) {
                                //Fall back to setting the value as an int
                                num.set(aggregate, (int) val);
                            }
                        }
                    } catch (Exception ex) {
                        new StringBuilder().append("ERROR: translateJSValueToTransactionSummaryAggregates ").append(ex.getMessage());
                    }
                }
            }
            aggregates.add(aggregate);
        }

        // cumulativeAmount is recomputed as a running sum in list order and overwrites any value
        // sent by the script; amounts 100, -30 and 50 give 100, 70 and 120.
        double cumTotal = 0.0f;
        for (TransactionSummaryAggregate aggregate : aggregates) {
            cumTotal += aggregate.amount;
            aggregate.cumulativeAmount = cumTotal;
        }
        return aggregates;
    }

    /**
     * Convert JSValue to TransactionTypeSummary object
     */
    @Nullable
    public static TransactionTypeSummary translateTypeSummary(@Nullable JSValue jsValue) {
        // Returns null for a non-object or an error string; otherwise nested lists and maps go to
        // their translators and numeric properties are set by reflection.
        if (jsValue == null || !jsValue.isObject()) {
            return null;
        }

        JSObject jsTypeSummary = jsValue.toObject();

        JSValue error = jsTypeSummary.property("error");
        if (error.isString() && !TextUtils.isEmpty(error.toString())) {
            new StringBuilder().append("ERROR: translateJsValueToTransactionTypeSummary ").append(error);
            return null;
        }

        TransactionTypeSummary typeSummary = new TransactionTypeSummary();

        String[] propertyNames = jsTypeSummary.propertyNames();
        for (String propertyName : propertyNames) {
            JSValue value = jsTypeSummary.property(propertyName);

            //Translate aggregates
            if (propertyName.equals("aggregates")) {
                // -1 keeps type-level aggregate transactions whole, without split expansion.
                typeSummary.aggregates = translateAggregates(value, -1);
            } else if (propertyName.equals("categories")) {
                typeSummary.categories = translateCategorySummaries(value);
            } else if (propertyName.equals("merchants")) {
                typeSummary.merchants = translateMerchantSummaries(value);
            } else if (!TextUtils.isEmpty(propertyName) && value.isNumber()) {

                Field num;
                double val = value.toNumber();
                try {
                    num = TransactionTypeSummary.class.getDeclaredField(propertyName);
                    if (num != null) {
                        try {
                            num.set(typeSummary, val);
                        } catch (Exception e) {
                            num.set(typeSummary, (int) val);
                        }
                    }
                } catch (Exception ex) {
                    new StringBuilder().append("ERROR: translateJsValueToTransactionTypeSummary ").append(ex.getMessage());
                }
            }
        }

        return typeSummary;
    }

    /**
     * Convert JSValue to Transactions List
     */
    @NonNull
    public static ArrayList<Transaction> translateTransactions(@NonNull JSValue jsValue, long categoryId) {
        // A null or non-object value yields an empty list; non-object entries and entries that
        // fail translation are left out.
        if (jsValue == null || !jsValue.isObject()) {
            return new ArrayList<>();
        }

        JSObject jsTransactions = jsValue.toObject();

        String[] propertyNames = jsTransactions.propertyNames();
        ArrayList<Transaction> transactions = new ArrayList<>(propertyNames.length);

        for (int i = 0; i < propertyNames.length; ++i) {
            //Translate each object and then add to the transactions list
            JSValue jsValue1 = jsTransactions.propertyAtIndex(i);
            if (!jsValue1.isObject()) {
                continue;
            }
            Transaction transaction = translateTransaction(jsValue1.toObject());
            if (transaction != null) {
                //Try to add the transaction as multiple transactions from splits
                if (categoryId > 0) {
                    List<PCTransactionSplit> splits = transaction.splits;
                    if (splits != null && splits.size() > 0) {
                        for (PCTransactionSplit split : transaction.splits) {
                            if (split.categoryId == categoryId && !split.excludeSplit) {
                                Transaction splitTransaction = transaction.clone();
                                splitTransaction.categoryId = split.categoryId;
                                splitTransaction.splitId = split.userTransactionId;
                                splitTransaction.amount = split.amount;
                                if (split.customTags != null) {
                                    // The copy gets its own clone of the split's tags, so later
                                    // edits to one copy's tags do not reach the split object.
                                    splitTransaction.customTags = split.customTags.clone();
                                }
                                // An empty split list leaves the copy as a plain transaction.
                                splitTransaction.splits = new ArrayList<>(0);
                                transactions.add(splitTransaction);
                            }
                        }
                    } else {
                        transactions.add(transaction);
                    }
                } else {
                    transactions.add(transaction);
                }
            }
        }

        return transactions;
    }

    /*********************************************************************************
     * JS FROM JAVA OBJECT PARSING
     *********************************************************************************/

    @Nullable
    public static JSObject customTagsToJs(@Nullable PCTransactionCustomTags customTags) {
        // Returns null for null tags; otherwise an object with systemTags and userTags arrays in
        // list order, the same two properties translateCustomTags reads back.
        if (customTags == null) {
            return null;
        }
        JSObject tags = new JSObject(getScriptContext());
        JSBaseArray customTagsValues;

        customTagsValues = new JSArray<JSValue>(getScriptContext(), JSValue.class);

        for (int i = 0; i < customTags.systemTags.size(); ++ i) {
           customTagsValues.add(new JSValue(getScriptContext(), customTags.systemTags.get(i)));
        }
        tags.property("systemTags", customTagsValues);

        customTagsValues = new JSArray<JSValue>(getScriptContext(), JSValue.class);

        for (int i = 0; i < customTags.userTags.size(); ++ i) {
            customTagsValues.add(new JSValue(getScriptContext(), customTags.userTags.get(i)));
        }
        tags.property("userTags", customTagsValues);

        return tags;
    }

    /**
     * Only the id, amount, categoryId and tags are sent; other split fields, such as excludeSplit,
     * are not passed to the script.
     */
    @NonNull
    public static JSObject splitToJs(@NonNull PCTransactionSplit split) {
        JSObject splitJs = new JSObject(CashFlowSummaryBridge.getScriptContext());

        splitJs.property("userTransactionId", split.userTransactionId);
        splitJs.property("amount", split.amount);
        splitJs.property("categoryId", split.categoryId);
        JSObject tags = customTagsToJs(split.customTags);
        if (tags != null) {
            splitJs.property("customTags", tags);
        }

        return splitJs;
    }

    /**
     * Convert the Transaction into a JSObject
     */
    @NonNull
    public static JSObject transactionToJs(@NonNull Transaction transaction) {
        // Sends the fields the summary script receives; tags, splits and referenceId are added
        // only when present.
        JSObject transactionJs = new JSObject(CashFlowSummaryBridge.getScriptContext());

        transactionJs.property("userTransactionId", transaction.userTransactionId);
        transactionJs.property("userAccountId", transaction.userAccountId);
        transactionJs.property("categoryId", transaction.categoryId);
        transactionJs.property("amount", transaction.amount);
        // In demo mode the date sent is transaction.date() formatted as ISO text instead of the
        // stored transactionDate value.
        if (DemoMode.Companion.isDemoModeEnabled()) {
            Date date = transaction.date();
            transactionJs.property("transactionDate", DateUtils2.formatIsoDate(date));
        } else {
            transactionJs.property("transactionDate", transaction.transactionDate);
        }
        transactionJs.property("description", transaction.description);
        transactionJs.property("merchantId", transaction.merchantId);
        transactionJs.property("isCredit", transaction.isCredit);
        transactionJs.property("includeInCashManager", transaction.includeInCashManager);
        transactionJs.property("isSpending", transaction.isSpending);
        JSObject tags = customTagsToJs(transaction.customTags);
        if (tags != null) {
            transactionJs.property("customTags", tags);
        }
        // Splits are sent only when the list is non-null and non-empty, each converted with
        // splitToJs.
        if (transaction.splits != null && transaction.splits.size() > 0) {
            JSArray<JSObject> splits = new JSArray<JSObject>(CashFlowSummaryBridge.getScriptContext(), JSObject.class);
            for (int i = 0; i < transaction.splits.size(); ++i) {
                PCTransactionSplit split = transaction.splits.get(i);
                JSObject splitJs = splitToJs(split);
                splits.add(splitJs);
            }
            transactionJs.property("splits", splits);
        }
        if (!TextUtils.isEmpty(transaction.referenceId)) {
            transactionJs.property("referenceId", transaction.referenceId);
        }
        transactionJs.property("accountId", transaction.accountId);
        transactionJs.property("accountName", transaction.accountName);
        transactionJs.property("originalDescription", transaction.originalDescription);
        transactionJs.property("originalCategoryId", transaction.originalCategoryId);
        transactionJs.property("transactionType", transaction.transactionType);
        transactionJs.property("status", transaction.status);
        transactionJs.property("isEditable", transaction.isEditable);
        transactionJs.property("isCancellable", transaction.isCancellable);
        transactionJs.property("isIncome", transaction.isIncome);
        transactionJs.property("hasViewed", transaction.hasViewed);
        transactionJs.property("isDuplicate", transaction.isDuplicate);

        return transactionJs;
    }

    /**
     * Runs one summary request off the main thread: the constructor snapshots the inputs, run
     * computes under scriptLock, and the result is posted to the main looper.
     */
    public static class SummaryFetchThread extends Thread implements Runnable {

        public final SummaryCallback callback;
        public final DateRange filter;
        public final HashSet<Long> accountIds;
        public final EnumSet<CashFlowDataType> dataTypes;
        public final LongSparseArray<Transaction> transactions;
        /**
         * Written in run while the lock is held, and read by notifyCallback on the main thread
         * after the post.
         */
        public TransactionSummaries summaries;

        public SummaryFetchThread(DateRange filter, LongSparseArray<Transaction> beforeTransactions, HashSet<Long> accountIds, EnumSet<CashFlowDataType> dataTypes, SummaryCallback callback) {
            this.filter = filter;
            this.accountIds = accountIds;
            this.dataTypes = dataTypes;
            this.callback = callback;

            // The copy keeps the same keys, and each source value must be non-null, since clone is
            // called on it.
            transactions = new LongSparseArray<>(beforeTransactions.size());

            for (int i = 0; i < beforeTransactions.size(); ++ i) {
                long key = beforeTransactions.keyAt(i);
                transactions.put(key, beforeTransactions.get(key).clone());
            }
         }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // The lock is taken before any use of the context and released in finally, even when
            // building, calling or parsing throws.
            getScriptLock().lock();
            try {
            JSObject filter_obj = new JSObject(CashFlowSummaryBridge.getScriptContext());
            // start and end are also used below to choose which transactions are sent.
            Date start = DateUtils2.getRangeStartDate(filter);
            String startDate = DateUtils2.formatIsoDate(start);
            filter_obj.property("startDate", startDate);

            Date end = DateUtils2.getRangeEnd(filter);
            String endDate = DateUtils2.formatIsoDate(end);
            filter_obj.property("endDate", endDate);

            String intervalType = "DAY";
            // The three named month ranges always use DAY; year ranges, and any other range whose
            // getMonthsBetween result is nonzero, use MONTH.
            if (filter.getType() != DateRange.DateRangeType2.MONTH_THIS && filter.getType() != DateRange.DateRangeType2.MONTH_LAST && filter.getType() != DateRange.DateRangeType2.MONTH_LAST_LAST &&
                    (filter.getType() == DateRange.DateRangeType2.YEAR_THIS || filter.getType() == DateRange.DateRangeType2.YEAR_LAST ||
                    DateUtils2.getMonthsBetween(filter.getStartDate(false), filter.getEndDate(false)) != 0)) {
                intervalType = "MONTH";
            } else {
                intervalType = "DAY";
            }
            filter_obj.property("intervalType", intervalType);


            // The cash-flow types request income and expense, and the spending types request
            // budgeting; both groups can be active at once.
            boolean includeIncomeAndExpenses = dataTypes.contains(CashFlowDataType.CASHFLOW) ||
                    dataTypes.contains(CashFlowDataType.CASHFLOW_COMPARISON) ||
                    dataTypes.contains(CashFlowDataType.CASHFLOW_DASHBOARD);
            boolean includeBudgeting = dataTypes.contains(CashFlowDataType.SPENDING) ||
                    dataTypes.contains(CashFlowDataType.SPENDING_COMPARISON) ||
                    dataTypes.contains(CashFlowDataType.SPENDING_DASHBOARD);


            JSArray<JSObject> transactions_obj = new JSArray<JSObject>(CashFlowSummaryBridge.getScriptContext(),
                        JSObject.class);

            int offset = 0;
            //Positive filter on transactions
            for (int i = 0; i < transactions.size(); ++i) {
                long id = transactions.keyAt(i);
                Transaction transaction = transactions.get(id);

                // A transaction is included when it belongs to any requested group; with neither
                // group requested every transaction is excluded and the script gets an empty list.
                boolean include = false;
                if (includeIncomeAndExpenses && includeBudgeting) {
                    include = transaction.includeInCashManager || transaction.isSpending;
                } else if (includeIncomeAndExpenses) {
                    include = transaction.includeInCashManager;
                } else if (includeBudgeting) {
                    include = transaction.isSpending;
                }

                //Include transaction if in the appropriate accounts; no account set means all accounts
                boolean within = true;
                // An empty non-null set excludes every transaction, unlike a null set.
                if (accountIds != null) {
                    within = !accountIds.isEmpty() && accountIds.contains(transaction.userAccountId);
                }
                if (!within || !include) {
                    continue;
                }

                //filter by date
                if (start.compareTo(transaction.date()) <= 0 && end.compareTo(transaction.date()) >= 0) {
                    // offset counts only included transactions, so they are appended densely in
                    // the map's key order.
                    transactions_obj.add(offset, transactionToJsObject(transaction));
                    ++offset;
                }
            }


            filter_obj.property("transactions", transactions_obj);
            filter_obj.property("categories", getCategoriesArray());

            // Income and expense are always requested together by the same flag.
            filter_obj.property("includeIncome", includeIncomeAndExpenses);
            filter_obj.property("includeExpense", includeIncomeAndExpenses);
            filter_obj.property("includeBudgeting", includeBudgeting);
            //Standard Data elements
            filter_obj.property("includeAggregates", !dataTypes.contains(CashFlowDataType.CASHFLOW_DASHBOARD) && !dataTypes.contains(CashFlowDataType.SPENDING_DASHBOARD));
            filter_obj.property("includeAggregateTransactions", !dataTypes.contains(CashFlowDataType.CASHFLOW_DASHBOARD) && !dataTypes.contains(CashFlowDataType.SPENDING_DASHBOARD));
            boolean includeInbound = !dataTypes.contains(CashFlowDataType.CASHFLOW_DASHBOARD) && !dataTypes.contains(CashFlowDataType.SPENDING_DASHBOARD);
            filter_obj.property("includeCategories", includeInbound);
            // Category and merchant transaction lists are never requested; only their aggregate
            // transactions can be.
            filter_obj.property("includeCategoryTransactions", false);
            filter_obj.property("includeCategoryAggregates", includeInbound);
            filter_obj.property("includeCategoryAggregateTransactions", includeInbound);
            // Merchant data comes only with the full SPENDING type, not with its comparison or
            // dashboard variants.
            boolean includeMerchants = dataTypes.contains(CashFlowDataType.SPENDING);
            filter_obj.property("includeMerchants", includeMerchants);
            filter_obj.property("includeMerchantTransactions", false);
            filter_obj.property("includeMerchantAggregates", includeMerchants);
            filter_obj.property("includeMerchantAggregateTransactions", includeMerchants);

            // The function is called with the context as this and the filter object as its only
            // argument.
            JSValue summary_value = getSummaryFunction().call(CashFlowSummaryBridge.getScriptContext(), filter_obj);
            summaries = CashFlowSummaryBridge.parseSummaries(summary_value);
            } catch (Exception e) {
                // Any exception while building, calling or parsing reports null to the callback.
                summaries = null;
            } finally {
            //Release the lock
            getScriptLock().unlock();
            }


            //Post the result in the main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The post happens after the lock is released, so a callback may start a new request
            // without waiting on this thread.
            Runnable transformationsFinished = new Runnable() {
                @Override
                public void run() {
                    notifyCallback();
                }
            };
            mainHandler.post(transformationsFinished);
        }

        /**
         * Runs on the main thread and passes whatever run stored, including null.
         */
        private void notifyCallback() {
            callback.onResult(summaries);
        }
    }

    /**
     * Returns the lock shared with every fetch thread.
     */
    public static ReentrantLock getScriptLock() {
        return scriptLock;
    }

    /**
     * Delegates to transactionToJs; the fetch thread calls it for each included transaction.
     */
    public static JSObject transactionToJsObject(Transaction transaction) {
        return CashFlowSummaryBridge.transactionToJs(transaction);
    }

    /**
     * Returns null until buildCategoriesArray has run.
     */
    public static JSObject getCategoriesArray() {
        return categoriesArray;
    }

    /**
     * Returns null until loadScript has compiled the function.
     */
    public static JSFunction getSummaryFunction() {
        return summaryFunction;
    }

    /**
     * Delegates to translateSummaries, so it returns null for a non-object or an error string.
     */
    public static TransactionSummaries parseSummaries(JSValue summary_value) {
        return CashFlowSummaryBridge.translateSummaries(summary_value);
    }
}
