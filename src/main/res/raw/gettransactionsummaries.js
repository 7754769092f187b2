/*
 * Cash-flow and spending summaries for CashFlowSummaryBridge, run in its script context.
 * getTransactionSummaries(filter) reads the transactions already picked for the filter's date range
 * and accounts, and returns for income and expense (credits and debits counted in cash manager) and
 * for budgeting (spending, refunds taken off): the total, the average per interval, one aggregate
 * per day or month from startDate to endDate, and the categories and merchants, as the include*
 * flags ask. Amounts are the transactions' own; a split transaction counts each split under its
 * category. Dates are "yyyy-MM-dd".
 */
var GetTransactionSummaries = (function () {
    var DAY_MS = 86400000;

    function pad(n) {
        return (n < 10 ? '0' : '') + n;
    }

    function format(time) {
        var d = new Date(time);
        return d.getUTCFullYear() + '-' + pad(d.getUTCMonth() + 1) + '-' + pad(d.getUTCDate());
    }

    function parse(date) {
        var p = String(date).substring(0, 10).split('-');
        return Date.UTC(Number(p[0]), Number(p[1]) - 1, Number(p[2]));
    }

    // The date of the interval that a transaction date falls in.
    function intervalOf(date, intervalType) {
        var day = String(date).substring(0, 10);
        return intervalType === 'MONTH' ? day.substring(0, 7) + '-01' : day;
    }

    // Every interval date from start to end: each day, or the first of each month.
    function intervals(start, end, intervalType) {
        var dates = [];
        var last = parse(end);
        var time = parse(start);
        if (intervalType === 'MONTH') {
            var first = new Date(time);
            var year = first.getUTCFullYear();
            var month = first.getUTCMonth();
            for (time = Date.UTC(year, month, 1); time <= last; time = Date.UTC(year, ++month, 1)) {
                dates.push(format(time));
            }
        } else {
            for (; time <= last; time += DAY_MS) {
                dates.push(format(time));
            }
        }
        return dates;
    }

    function sum(entries) {
        var amount = 0;
        for (var i = 0; i < entries.length; i++) {
            amount += entries[i].amount;
        }
        return amount;
    }

    // One aggregate per interval with the amount of the entries in it and, if asked, their transactions.
    function aggregates(entries, dates, intervalType, withTransactions) {
        var byDate = {};
        var list = [];
        for (var i = 0; i < dates.length; i++) {
            var aggregate = {date: dates[i], amount: 0};
            if (withTransactions) {
                aggregate.transactions = [];
            }
            byDate[dates[i]] = aggregate;
            list.push(aggregate);
        }
        for (var e = 0; e < entries.length; e++) {
            var bucket = byDate[intervalOf(entries[e].transaction.transactionDate, intervalType)];
            if (!bucket) {
                continue;
            }
            bucket.amount += entries[e].amount;
            if (withTransactions && bucket.transactions.indexOf(entries[e].transaction) < 0) {
                bucket.transactions.push(entries[e].transaction);
            }
        }
        return list;
    }

    // The entries grouped by key, in the order each key first appears.
    function groupBy(entries, keyOf) {
        var groups = {};
        var keys = [];
        for (var i = 0; i < entries.length; i++) {
            var key = keyOf(entries[i]);
            if (!groups[key]) {
                groups[key] = [];
                keys.push(key);
            }
            groups[key].push(entries[i]);
        }
        return {keys: keys, groups: groups};
    }

    function partSummary(fields, entries, whole, filter, dates, withAggregates, withTransactions) {
        var amount = sum(entries);
        fields.amount = amount;
        fields.average = dates.length ? amount / dates.length : 0;
        fields.percent = whole ? amount / whole * 100 : 0;
        fields.numberOfTransactions = entries.length;
        if (withAggregates) {
            fields.aggregates = aggregates(entries, dates, filter.intervalType, withTransactions);
        }
        return fields;
    }

    function typeSummary(filter, dates, names, included, signOf) {
        var entries = [];
        var parts = [];
        for (var i = 0; i < filter.transactions.length; i++) {
            var transaction = filter.transactions[i];
            if (!included(transaction)) {
                continue;
            }
            var sign = signOf(transaction);
            entries.push({transaction: transaction, amount: sign * transaction.amount});
            var pieces = transaction.splits && transaction.splits.length ? transaction.splits : [transaction];
            for (var p = 0; p < pieces.length; p++) {
                parts.push({transaction: transaction, amount: sign * pieces[p].amount, categoryId: String(pieces[p].categoryId)});
            }
        }
        var total = sum(entries);
        var summary = {total: total, average: dates.length ? total / dates.length : 0};
        if (filter.includeAggregates) {
            summary.aggregates = aggregates(entries, dates, filter.intervalType, filter.includeAggregateTransactions);
        }
        var byCategory = groupBy(parts, function (part) {
            return part.categoryId;
        });
        if (filter.includeCategories) {
            summary.categories = [];
        }
        if (filter.includeMerchants) {
            summary.merchants = {};
        }
        for (var c = 0; c < byCategory.keys.length; c++) {
            var categoryId = byCategory.keys[c];
            var inCategory = byCategory.groups[categoryId];
            if (filter.includeCategories) {
                summary.categories.push(partSummary({transactionCategoryId: categoryId, name: names[categoryId] || ''},
                        inCategory, total, filter, dates, filter.includeCategoryAggregates, filter.includeCategoryAggregateTransactions));
            }
            if (filter.includeMerchants) {
                var categoryAmount = sum(inCategory);
                var byMerchant = groupBy(inCategory, function (part) {
                    return part.transaction.merchantId || part.transaction.description || '';
                });
                var merchants = [];
                for (var m = 0; m < byMerchant.keys.length; m++) {
                    var inMerchant = byMerchant.groups[byMerchant.keys[m]];
                    merchants.push(partSummary({id: byMerchant.keys[m], name: inMerchant[0].transaction.description || '', transactionCategoryId: categoryId},
                            inMerchant, categoryAmount, filter, dates, filter.includeMerchantAggregates, filter.includeMerchantAggregateTransactions));
                }
                summary.merchants[categoryId] = merchants;
            }
        }
        return summary;
    }

    function positive() {
        return 1;
    }

    return {
        getTransactionSummaries: function (filter) {
            var dates = intervals(filter.startDate, filter.endDate, filter.intervalType);
            var names = {};
            for (var i = 0; i < filter.categories.length; i++) {
                names[String(filter.categories[i].transactionCategoryId)] = filter.categories[i].name;
            }
            var result = {startDate: filter.startDate, endDate: filter.endDate, intervalType: filter.intervalType};
            if (filter.includeIncome) {
                result.income = typeSummary(filter, dates, names, function (t) {
                    return t.includeInCashManager && t.isCredit;
                }, positive);
            }
            if (filter.includeExpense) {
                result.expense = typeSummary(filter, dates, names, function (t) {
                    return t.includeInCashManager && !t.isCredit;
                }, positive);
            }
            if (filter.includeBudgeting) {
                result.budgeting = typeSummary(filter, dates, names, function (t) {
                    return t.isSpending;
                }, function (t) {
                    return t.isCredit ? -1 : 1;
                });
            }
            return result;
        }
    };
})();
